/*
 * Fills a photo-picker grid where each item is an image file name, plus a "xiangji" item that acts
 * as a camera button. Image items load a 200×200 center-cropped thumbnail through Picasso.
 * Clicking one opens MyImageView for mDirPath + item with request code 1001. The camera item
 * starts the system capture activity with request code 1, writing to a timestamped file whose path
 * is kept in protraitPath so the hosting Activity can read it through getProtraitPath when the
 * result arrives. The constructor's context must be an Activity, because both click handlers cast
 * it.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrono.driver.activity.MyImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	/**
	 * Static, so every adapter instance shares this one list.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	private final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory() + "/pinche/image/";
	public String protraitPath;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, int type) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.type = type;
	}

	/**
	 * This initializer runs before the constructor body, so the type passed to the constructor is
	 * the value that remains.
	 */
	private int type = 0;

	@Override
	public void convert(final ViewHolder viewHolder, final String item) {
		// 设置no_pic
		viewHolder.setImageResource(R.id.id_item_image,
				R.drawable.timeline_image_loading);
		// 设置no_selected
		viewHolder.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);

		// The placeholders set above are applied on every bind because recycled rows may still
		// show a previous item's image or selection.
		final ImageView mImageView = viewHolder.getView(R.id.id_item_image);
		final LinearLayout mSelect = viewHolder
				.getView(R.id.id_item_image_camera_ly);
		String ss = item;

		// "xiangji" marks the camera entry
		if (ss.equals("xiangji")) {
			mSelect.setVisibility(View.VISIBLE);
			mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.timeline_image_loading));
			mSelect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent camera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						camera.putExtra(MediaStore.EXTRA_OUTPUT,
								getCameraTempFile());
						((Activity) mContext).startActivityForResult(camera, 1);
						((Activity) mContext).overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					} catch (Exception e) {

					}
				}
			});
		} else {
			// Hiding the camera layout matters for recycled rows that last showed the camera
			// entry.
			mSelect.setVisibility(View.GONE);
			Picasso.with(mContext).load(new File(item)).resize(200, 200)
					.centerCrop().config(Bitmap.Config.RGB_565)
					.into(mImageView);
			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inten = new Intent(mContext, MyImageView.class);
					inten.putExtra("image_path", mDirPath + item);
					inten.putExtra("type", type);
					((Activity) mContext).startActivityForResult(inten, 1001);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				}
			});
		}

		// Clears any color filter a recycled row may still carry.
		mImageView.setColorFilter(null);

	}

	private Uri getCameraTempFile() {
		Uri uri = null;
		// 检查是否有存储卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Creates the whole directory tree if it is missing.
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// 用当前时间给取得的图片命名
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String timeStamp = timeStampFormat.format(new Date());
			// The name is "time_camera_" plus fourteen timestamp digits (yyyyMMddHHmmss), so
			// captures taken within the same second share one name.
			String filename = "time_camera_" + timeStamp + ".jpg";

			// 结果路径
			protraitPath = FILE_SAVEPATH + filename;
			System.out.println(protraitPath);
			uri = Uri.fromFile(new File(protraitPath));
		} else {
			// Without mounted external storage, the capture intent gets a null output Uri.
			uri = null;
		}
		return uri;

	}

	public String getProtraitPath() {
		return protraitPath;
	}

}
