/*
 * Collects the driver's head photo during registration and passes the accumulated
 * RegisterDriverInfo on to RegisterPassword. onCreate reads the info object from the launching
 * intent. Tapping the image opens PhotoListActivity under request 1001. onActivityResult then
 * stores the returned path with info.setHead, shows a 200 by 200 thumbnail and enables the confirm
 * button. The same callback also handles camera (1), crop (0) and gallery (7) results, routing
 * images through SelectPictureDialog's crop step and reading a finished crop back in
 * uploadNewPhoto.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.util.ImageUtils;
import com.example.lanrono_driver.R;

import java.io.File;

public class UpLoadHead extends BaseActivity implements View.OnClickListener
{

	private Context context;

	// 从相册上传
	private Button getPhoto;

	// 拍照上传
	private Button takePhoto;

	private ImageView head;

	// 记录司机信息
	private RegisterDriverInfo info;

	// 提示框
	private Dialog dialog;

	// 头像
	public Bitmap protraitBitmap;


	private Button sure;

	private SelectPictureDialog mSelectPictureDialog;

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		setContentView(R.layout.upload_head);
		// info must arrive in the launching intent, because later steps call setHead on it with no
		// null check.
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		context = this;
		head = (ImageView) findViewById(R.id.click_upload);
		sure = (Button) findViewById(R.id.sure);

		// One SelectPictureDialog is kept for the activity's lifetime, because onActivityResult
		// reads its original URI and cropped file after the external activities return.
		mSelectPictureDialog = new SelectPictureDialog(context);
		sure.setOnClickListener(this);
		head.setOnClickListener(this);

	}

	@Override
	public void initContentView()
	{
	}

	@Override
	public void initView()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.sure:
			next();
			break;
		case R.id.click_upload:
			Intent intent = new Intent();
			intent.setClass(context, PhotoListActivity.class);
			// Request code 1001 is what routes the picked path to the matching branch of
			// onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}


	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Any open prompt dialog is dismissed before the result is handled; a failure while
			// cancelling is only logged, so the result is still processed.
			if (dialog != null && dialog.isShowing())
			{
				dialog.cancel();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Cancelled or failed results are ignored entirely, leaving the current image and button
		// state unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				// 从摄像头返回
				Uri sourceUri = mSelectPictureDialog.getOrigUri();
				mSelectPictureDialog.startActionCrop(sourceUri);
				break;
			case 0:
				// 从剪切图片返回
				uploadNewPhoto();
				break;
			case 7:
				// 从相册选择返回
				Cursor cursor = null;
				try {
	                String[] proj = {MediaStore.Images.Media.DATA};
	                // The gallery URI is resolved to a file path through the media DATA column,
	                // and that file goes to the cropper. A null intent or cursor throws inside the
	                // try and ends in the load-failure toast.
	                cursor = context.getContentResolver().query(data.getData(), proj, null, null, null);
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                cursor.moveToFirst();
	                mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(cursor.getString(column_index))));
	            }catch (Exception e) {
	            	AppContext.Toast(context, "图片载入失败");
				} finally {
					if (cursor != null)
					{
						cursor.close();
					}
				}
				break;
			case 1001:
				// 从照片列表返回
				if (data != null)
				{
					String mDriverNewHeadPath = data.getStringExtra("path");
					// This assigns a local variable, so the protraitBitmap field keeps whatever
					// uploadNewPhoto last stored.
					Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(
							mDriverNewHeadPath, 200, 200);
					info.setHead(mDriverNewHeadPath);
					head.setImageBitmap(protraitBitmap);
					chageButton();
				}
				break;
			default:
				break;
			}
		}
	}

	/** 切换注册协议button的状态 */
	@SuppressWarnings("deprecation")
	private void chageButton()
	{
		// Called only after a head path has been stored in info, from both the photo-list branch
		// and the crop branch.
		sure.setEnabled(true);
		sure.setBackgroundResource(R.drawable.red_button);
	}

	private void next()
	{
		Intent intent_next = new Intent();
		Bundle mbBundle = new Bundle();
		// RegisterPassword receives the head path set here along with the fields filled in by
		// earlier registration steps.
		mbBundle.putSerializable("info", info);
		intent_next.putExtras(mbBundle);
		intent_next.setClass(getApplicationContext(), RegisterPassword.class);
		startActivity(intent_next);
	}

	// 上传新照片
	public void uploadNewPhoto()
	{

		// Nothing happens while the dialog has no file yet; a file object whose file is missing on
		// disk produces a toast instead.
		if (mSelectPictureDialog.getProtraitFile() != null)
		{
			if (mSelectPictureDialog.getProtraitFile().exists())
			{
				protraitBitmap = ImageUtils.loadImgThumbnail(mSelectPictureDialog.getProtraitFile()
						.toString(), 200, 200);
				head.setImageBitmap(protraitBitmap);
				info.setHead(mSelectPictureDialog.getProtraitFile().toString());
				chageButton();
			} else
			{
				AppContext.Toast(context, "头像不存在");
			}
		}
	}

	@Override
	public void initPresenter()
	{
	}

}
