/*
 * Builds a grid cell in code from three stacked ImageViews: the photo, a selection mark in the
 * top-right corner, and a camera tile over the photo that starts hidden. Its Checkable state only
 * decides which mark drawable is shown. A list in choice mode can therefore check and uncheck it.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.lanrono_driver.R;

/**
 * 相册网格的一格：图片，右上角的选中标记，以及盖在上面的拍照按钮（只在第一格显示）。
 */
public class PhotoGridItem extends FrameLayout implements Checkable {
	private final ImageView mImageView;
	private final ImageView mSelect;
	private final ImageView mcamera;
	private boolean mChecked;

	public PhotoGridItem(Context context) {
		super(context);
		// This is 100 dp in pixels, truncated; at density 2.75 it is 275 px. The photo and the
		// camera tile both use this height and the full cell width.
		int size = (int) (100 * context.getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setImageResource(R.drawable.timeline_image_loading);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, size));

		mSelect = new ImageView(context);
		mSelect.setImageResource(R.drawable.picture_unselected);
		// It is added after the photo, so it draws above the photo.
		addView(mSelect, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		mcamera = new ImageView(context);
		mcamera.setScaleType(ImageView.ScaleType.CENTER);
		mcamera.setBackgroundColor(0xff444444);
		mcamera.setImageResource(R.drawable.tu_ico);
		// Hidden by default; callers reach it through getMcamera to show it.
		mcamera.setVisibility(View.GONE);
		addView(mcamera, new LayoutParams(LayoutParams.MATCH_PARENT, size));
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public ImageView getMcamera() {
		return mcamera;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// toggle also goes through here, so the flag and the drawable always change together.
		mSelect.setImageResource(checked ? R.drawable.selected : R.drawable.picture_unselected);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
