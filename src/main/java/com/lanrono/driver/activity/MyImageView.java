/*
 * Loads the picture from "image_path" as a thumbnail and clips its centre to the aspect ratio
 * chosen by "type". The user can rotate it and then save it. mSource always holds the current
 * orientation, and mClip is rebuilt from it after each rotation. save writes mClip as a JPEG and
 * returns its path.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片裁剪预览：打开 "image_path" 的图片，按 "type" 取中间一块（2 为 4:3 的证件、车辆照片，其它为 1:1 的头像），
 * 可旋转；点保存后写成 jpg，以 RESULT_OK 返回，"path" 为新文件路径。
 */
public class MyImageView extends BaseActivity implements View.OnClickListener {
	private ImageView mClipView;
	private Bitmap mSource;
	private Bitmap mClip;
	private int mType;

	@Override
	public void initContentView() {
		setContentView(R.layout.showclipimage);
		setTitle("裁剪图片", null, null);
	}

	@Override
	public void initView() {
		mType = getIntent().getIntExtra("type", 0);
		mClipView = (ImageView) findViewById(R.id.id_clipImageLayout);
		findViewById(R.id.xuanzhuan).setOnClickListener(this);
		findViewById(R.id.show_clip_image_save).setOnClickListener(this);

		// Asks ImageUtils for a thumbnail with 1024 by 1024 limits. On null the screen closes
		// before clip, which needs mSource.
		mSource = ImageUtils.loadImgThumbnail(getIntent().getStringExtra("image_path"), 1024, 1024);
		if (mSource == null) {
			AppContext.Toast(this, "图片载入失败");
			finish();
			return;
		}
		clip();
	}

	@Override
	public void initPresenter() {

	}

	/** 从 mSource 中间取出目标宽高比的一块，缩到不超过 800x600（头像 600x600） */
	private void clip() {
		// Type 2 aims for 800x600 (4:3) and any other value for 600x600 (1:1).
		int outW = mType == 2 ? 800 : 600;
		int outH = 600;
		int w = mSource.getWidth();
		int h = mSource.getHeight();
		// Take the full width first and shrink the height if it is too tall. For type 2 and a
		// 1024x768 source: cw=1024, ch=768, which fits, scale=0.78125, giving 800x600. For an
		// avatar from the same source: ch=1024>768, so ch=768, cw=768, scale=0.78125, giving
		// 600x600.
		int cw = w, ch = w * outH / outW;
		if (ch > h) {
			ch = h;
			cw = h * outW / outH;
		}
		// The scale is capped at 1, so a crop smaller than the target is never enlarged.
		float scale = Math.min(1f, (float) outW / cw);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The offsets centre the crop; integer division drops half a pixel on odd margins.
		mClip = Bitmap.createBitmap(mSource, (w - cw) / 2, (h - ch) / 2, cw, ch, matrix, true);
		mClipView.setImageBitmap(mClip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xuanzhuan:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Rotation replaces mSource with a rotated copy and then clips it again, so repeated
			// taps add up and the crop always follows the current orientation.
			mSource = Bitmap.createBitmap(mSource, 0, 0, mSource.getWidth(), mSource.getHeight(), matrix, true);
			clip();
			break;
		case R.id.show_clip_image_save:
			save();
			break;
		}
	}

	private void save() {
		File dir = new File(AppCofig.FILE_SAVEPATH);
		if (!dir.exists()) {
			// Creates the save folder and any missing parents before the first write.
			dir.mkdirs();
		}
		// A millisecond timestamp gives each save its own file name.
		String path = AppCofig.FILE_SAVEPATH + "clip_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			mClip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// On any failure a toast shows and the screen stays open with no result set, so the
			// user can try again.
			AppContext.Toast(this, "图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
