/*
 * Keeps bitmaps as PNG files under a fixed folder on external storage, one file per URL, named by
 * the URL's MD5 hex digest. Both operations do nothing, or return null, when storage is not
 * mounted. A successful read updates the file's modification time.
 */
package com.lanrono.driver.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 图片文件缓存：存在 SD 卡的 /pinche/imagecache/ 下，文件名取 url 的 MD5。
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "/pinche/imagecache/";

	private static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory() + CACHE_DIR);
	}

	private static boolean sdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** url 对应的缓存文件名：url 的 MD5 十六进制串（ImageDownloader 也用） */
	static String cacheName(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(url.getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff keeps each byte unsigned, so -1 prints as ff and 10 as 0a,
				// which gives 32 characters in all.
				buf.append(String.format("%02x", x & 0xff));
			}
			return buf.toString();
		} catch (Exception e) {
			// If the digest fails, the decimal hashCode is used instead, so different URLs can
			// then share a file.
			return String.valueOf(url.hashCode());
		}
	}

	private static File getCacheFile(String url) {
		return new File(getCacheDir(), cacheName(url));
	}

	/** 从文件缓存取图片，没有或读不出时返回 null */
	public Bitmap getImage(String url) {
		if (url == null || !sdcardReady()) {
			return null;
		}
		File file = getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// A file that will not decode is deleted, so the next call sees a miss.
			file.delete();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	/** 把图片以 PNG 存入文件缓存 */
	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || url == null || !sdcardReady()) {
			return;
		}
		File dir = getCacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFile(url));
			// PNG is lossless, so the quality value of 100 has no effect; any existing file is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
