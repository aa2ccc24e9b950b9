// Stand-in for AMap's map SDK: a marker image (a bitmap, or the default pin of a hue).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final float hue;

	BitmapDescriptor(Bitmap bitmap, float hue) {
		this.bitmap = bitmap;
		this.hue = hue;
	}
}
