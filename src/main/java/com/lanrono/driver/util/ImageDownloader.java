/*
 * Loads a bitmap for a URL through three stages: this downloader's own memory cache, then a file
 * in the given folder, then an HTTP download saved to that file. A memory hit is delivered
 * synchronously on the caller's thread. Otherwise a new thread per request loads the image and
 * posts the outcome to the main looper, where show sets the image and invokes the callback.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载：先查内存，再查 SD 卡上的文件缓存（folder 目录），都没有时在后台线程下载并存入两级缓存。
 * 结果回到主线程：ImageView 的 tag 仍是这个 url 时显示图片，然后回调 OnImageDownload（失败时 bitmap 为 null）。
 */
public class ImageDownloader {

	public interface OnImageDownload {
		void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView);
	}

	/** 下载器自己的内存缓存，键为 url，最多保留 30 张 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(30);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param url 图片地址
	 * @param imageView 显示图片的控件，tag 应为 url
	 * @param folder SD 卡上的缓存目录，如 "/pinche/drvierpic/"
	 * @param context SD 卡不可用时用应用缓存目录
	 * @param download 结果回调（主线程）
	 * @param width 解码后的最大宽度（像素）
	 * @param height 解码后的最大高度（像素）
	 */
	public void imageDownload(final String url, final ImageView imageView,
			String folder, Context context, final OnImageDownload download,
			final int width, final int height) {
		// A null or empty url returns without ever invoking the callback.
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			show(cached, url, imageView, download);
			return;
		}
		// Names the file with ImageFileCache.cacheName, the same name ImageFileCache uses,
		// although the directory here is folder.
		final File cacheFile = new File(getCacheDir(folder, context), ImageFileCache.cacheName(url));
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// intern gives one shared String per path, so threads loading the same file take
				// the same lock. A second request therefore waits, then finds the file that the
				// first one saved.
				synchronized (cacheFile.getAbsolutePath().intern()) {
					if (cacheFile.exists()) {
						bitmap = decode(cacheFile.getAbsolutePath(), width, height);
					}
					// decode deletes a file it cannot read, so a corrupt cached file is downloaded
					// again here.
					if (bitmap == null && saveFromUrl(url, cacheFile)) {
						bitmap = decode(cacheFile.getAbsolutePath(), width, height);
					}
				}
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						show(result, url, imageView, download);
					}
				});
			}
		}.start();
	}

	private static void show(Bitmap bitmap, String url, ImageView imageView,
			OnImageDownload download) {
		// If a view's tag changed to another url while loading, the view keeps its current image,
		// but the callback still fires.
		if (bitmap != null && imageView != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
		if (download != null) {
			download.onDownloadSucc(bitmap, url, imageView);
		}
	}

	private static File getCacheDir(String folder, Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// folder is appended as a plain string, so it needs a leading '/'.
			dir = new File(Environment.getExternalStorageDirectory() + folder);
		} else {
			dir = new File(context.getCacheDir(), folder);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 下载到文件，成功返回 true */
	private static boolean saveFromUrl(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial file so that it is not later read as a cached image.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 按 width x height 缩小采样解码，文件不是图片时删掉并返回 null */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while both halved sides still meet the target: 1600x1200 at 400x300
		// gives sample 4, which decodes to about 400x300 pixels.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			new File(path).delete();
		}
		return bitmap;
	}
}
