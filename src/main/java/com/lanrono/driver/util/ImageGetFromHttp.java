/*
 * Fetches an image from a URL and decodes it into a Bitmap, returning null for a null URL, any
 * exception or data that does not decode.
 */
package com.lanrono.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageGetFromHttp {
	private static final String LOG_TAG = "ImageGetFromHttp";

	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		if (url != null) {
			try {
				URL c_url = new URL(url.toString());
				InputStream bitmap_data = c_url.openStream();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes at full resolution with no downscaling.
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeStream(bitmap_data, null, options);
				} finally {
					bitmap_data.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
