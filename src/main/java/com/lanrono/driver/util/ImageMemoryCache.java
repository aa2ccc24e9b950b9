/*
 * Wraps an LruCache whose budget and entry sizes are both measured in bytes. The limit is one
 * eighth of the app's memory class, and each bitmap costs rowBytes × height.
 */
package com.lanrono.driver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按 url 存放，占用不超过应用可用内存的 1/8，超出时丢弃最久没用的图片。
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// For example, a memory class of 64 gives 1024·1024·64/8 = 8,388,608 bytes, and a 200x100
		// ARGB_8888 bitmap costs 800 · 100 = 80,000 bytes.
		int cacheSize = 1024 * 1024 * memClass / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** 取缓存的图片，没有时返回 null */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
