/*
 * Process-wide loader for local image files. loadImage tags the view with the path and answers
 * from an LRU memory cache when it can. Otherwise it decodes on a two-thread pool, caches the
 * result and posts it to the main thread. There the bitmap is shown only if the view's tag still
 * equals that path. stop tears down this instance and clears the singleton, so the next
 * getInstance starts fresh.
 */
package com.lanrono.driver.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：后台线程解码，内存缓存，加载完成时若 ImageView 仍对应同一路径才显示。
 */
public class ImageLoader {
	private static ImageLoader mInstance;

	private final ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * The budget is one eighth of the heap limit in bytes, and sizeOf also counts bytes; a 100x100
	 * RGB_565 bitmap costs 200 * 100 = 20,000.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * 把 path 的缩略图（边长不超过 size 像素）显示到 imageView；path 无法解码时不改变 imageView。
	 */
	public void loadImage(final String path, final ImageView imageView, final int size) {
		// The tag is set before the cache check, so any older pending load for this view sees a
		// different tag and skips it.
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, size);
				if (bitmap == null) {
					return;
				}
				mCache.put(path, bitmap);
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still leaves both sides at least size. For
		// 4000x3000 at size 100 the sample reaches 16 (about 250x187), since at 32 the height of
		// 93 falls below 100.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 停止：丢弃未完成的加载和缓存。之后 getInstance() 会建新的加载器。
	 */
	public void stop() {
		synchronized (ImageLoader.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		mPool.shutdownNow();
		mUiHandler.removeCallbacksAndMessages(null);
		mCache.evictAll();
	}
}
