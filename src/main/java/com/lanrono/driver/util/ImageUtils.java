/*
 * Static bitmap helpers for stretching to an exact size, sampled thumbnails that keep aspect
 * ratio, rounded-corner masking, resolving image URIs to file paths, and mapping a membership
 * title to a drawable. loadImgThumbnail samples while decoding and calls zoomBitmap only to shrink
 * further.
 */
package com.lanrono.driver.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.lanrono_driver.R;

/**
 * 图片工具：缩放、缩略图、圆角、Uri 取路径、会员等级图标。
 */
public class ImageUtils {

	/** 会员等级名称的关键字和对应图标，顺序同 MyLevel 的等级表 */
	private static final String[] HUIYUAN_NAMES = { "注册", "铁牌", "铜牌", "银牌",
			"黄金", "铂金", "蓝宝石", "红宝石", "钻石" };
	/**
	 * This array runs parallel to HUIYUAN_NAMES: icon i belongs to name i, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] HUIYUAN_ICONS = { R.drawable.zhuce,
			R.drawable.tiepai, R.drawable.tongpai, R.drawable.yinpai,
			R.drawable.huangjin, R.drawable.bojin, R.drawable.lanbaoshi,
			R.drawable.hongbaoshi, R.drawable.zuanshi };

	/** 把图片缩放成 w x h */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales each axis separately, so the aspect ratio is not kept: 400x200 to 100x100 uses
		// factors of 0.25 and 0.5.
		matrix.postScale((float) w / width, (float) h / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 读取本地图片的缩略图：按比例缩小到不超过 w x h，不放大。文件读不出时返回 null。
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Uses the same power-of-two sampling as ImageDownloader.decode, then the smaller of the
		// two ratios fits the result. For example, 1000x500 into 300x300 keeps sample 1 and gets
		// scale 0.3, giving 300x150.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// A scale of 1 or more means the bitmap already fits, so it is returned without being
		// enlarged.
		if (scale >= 1) {
			return bitmap;
		}
		return zoomBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	/** 圆角图片，roundPx 为圆角半径 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// stay transparent and the mask's colour never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** file:// 形式的 Uri 直接取路径；其它 Uri 返回 null，由 getAbsoluteImagePath 查询 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** 通过媒体库查询 content:// 图片的文件路径，查不到时返回 null */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// column is -1 when the provider lacks the DATA column, which is why it is checked
				// before reading.
				if (column >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/** 会员等级名称对应的图标，没有对应的返回 0 */
	public static int getHuiyuanIco(String title) {
		if (title == null) {
			return 0;
		}
		for (int i = 0; i < HUIYUAN_NAMES.length; i++) {
			// The first name in array order that is found inside the title wins: a title
			// containing 黄金 returns the huangjin icon.
			if (title.contains(HUIYUAN_NAMES[i])) {
				return HUIYUAN_ICONS[i];
			}
		}
		return 0;
	}
}
