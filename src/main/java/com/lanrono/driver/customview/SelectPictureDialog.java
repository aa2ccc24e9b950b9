/*
 * Offers a dialog for getting a picture: the camera button launches the camera intent (request
 * code 1000) with a timestamped output file under FILE_SAVEPATH, and the gallery button launches
 * PhotoListActivity (request code 1001). Both then dismiss; cancel or a touch on the background
 * only dismisses. mViewInfo picks the hint panel added to mDialogInfo and the crop shape used by
 * startActionCrop. startActionCrop starts a crop (request code 0) whose output file is made by
 * getUploadTempFile. The temp-file methods record the target in protraitPath/protraitFile, so the
 * last one called decides where the picture lands. The context is cast to Activity in onClick and
 * startActionCrop, so it must be an Activity.
 */
package com.lanrono.driver.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrono.driver.activity.PhotoListActivity;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.ImageUtils;
import com.example.lanrono_driver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 选择照片的对话框
 * 
 */
public class SelectPictureDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * 存放上传文件的目录
	 */
	public static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory() + "/pinche/image/";

	private Button mCamera;
	private Button mImageView;
	private Button mCancel;
	/**
	 * The Context is cast to Activity for every startActivityForResult call in this dialog.
	 */
	private Context mConext;
	/**
	 * protraitPath and protraitFile are overwritten by each call to getCameraTempFile or
	 * getUploadTempFile, so they always name the most recently prepared target.
	 */
	public String protraitPath;
	public File protraitFile;
	public Bitmap protraitBitmap;
	/**
	 * Set only by getCameraTempFile or setOrigUri; getUploadTempFile leaves it alone, so after a
	 * crop it still holds the camera file.
	 */
	private Uri origUri;
	/**
	 * Holds the last target Uri from either temp-file method.
	 */
	private Uri cropUri;
	private LinearLayout mDialogInfo;
	/**
	 * 0 shows no panel and gives a square crop; 1 to 7 each build a panel; any other non-zero
	 * value builds no panel but still gives the 4:3 crop.
	 */
	private int mViewInfo = 0;
	
	public SelectPictureDialog(Context context) {
		super(context, R.style.mmimagedialog);
		this.mConext = context;
	}
	/***
	 * 设置需要显示的Dialog类型。 0 为默认 1 为车辆信息 2 为证件信息
	 * @param num
	 */
	@SuppressWarnings("deprecation")
	public void setDialogViewInfo(int num) {
		// Before onCreate mDialogInfo is null, so this only stores the value and onCreate builds
		// the panel. Afterwards it rebuilds the panel at once; 0 or a value outside 1 to 7 leaves
		// the current panel as it is.
		mViewInfo = num;
		if (mDialogInfo != null) {
			if (mViewInfo == 1) {

				mDialogInfo.removeAllViews();
				final View mCarView = View.inflate(mConext,
						R.layout.view_car_info, null);
				// The new Handler posts to the calling thread's looper, and the add runs 100 ms
				// after the removal above.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCarView);

					}
				}, 100);
			} else if (mViewInfo == 2) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.view_card_info, null);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			} else if (mViewInfo == 3) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.view_card_info, null);
				((ImageView)mCardView.findViewById(R.id.view_card_info_img)).setImageResource(R.drawable.jsz_exp);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			}else if (mViewInfo == 4) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.upload_mingpain, null);
				// Here the layout's own image is kept, whereas onCreate sets mingpian_show for the
				// same value 4.
				ImageView view = (ImageView)mCardView.findViewById(R.id.upload_image);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			}else if (mViewInfo == 5) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.upload_mingpain, null);
				((ImageView)mCardView.findViewById(R.id.upload_image)).setImageResource(R.drawable.gongpai_show);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			}else if (mViewInfo == 6) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.upload_mingpain, null);
				((ImageView)mCardView.findViewById(R.id.upload_image)).setImageResource(R.drawable.zaizhi_show);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			}else if (mViewInfo == 7) {

				mDialogInfo.removeAllViews();
				final View mCardView = View.inflate(mConext,
						R.layout.upload_mingpain, null);
				ImageView img = (ImageView)mCardView.findViewById(R.id.upload_image);
				// INVISIBLE hides the sample image but keeps its space in the panel layout.
				img.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mDialogInfo.addView(mCardView);

					}
				}, 100);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View main = View.inflate(mConext, R.layout.upload_photo, null);

		setContentView(main);

		mCamera = (Button) findViewById(R.id.takePhoto);
		mImageView = (Button) findViewById(R.id.getPhotoFromSD);
		mDialogInfo = (LinearLayout) findViewById(R.id.select_image_title_ly);
		mCancel = (Button) findViewById(R.id.select_dialog_cancel);
		// Same panel choice as setDialogViewInfo, but with a 1000 ms delay before the panel is
		// added.
		if (mViewInfo == 1) {
			mDialogInfo.removeAllViews();
			final View mCarView = View.inflate(mConext,
					R.layout.view_car_info, null);
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
					mDialogInfo.addView(mCarView);
	
				}
			}, 1000);
		}
		else if (mViewInfo == 2) {
			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,R.layout.view_card_info, null);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}
		else if (mViewInfo == 3) {

			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,
					R.layout.view_card_info, null);
			((ImageView)mCardView.findViewById(R.id.view_card_info_img)).setImageResource(R.drawable.jsz_exp);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}else if (mViewInfo == 4) {
			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,
					R.layout.upload_mingpain, null);
			((ImageView)mCardView.findViewById(R.id.upload_image)).setImageResource(R.drawable.mingpian_show);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}else if (mViewInfo == 5) {

			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,
					R.layout.upload_mingpain, null);
			((ImageView)mCardView.findViewById(R.id.upload_image)).setImageResource(R.drawable.gongpai_show);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}else if (mViewInfo == 6) {

			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,
					R.layout.upload_mingpain, null);
			((ImageView)mCardView.findViewById(R.id.upload_image)).setImageResource(R.drawable.zaizhi_show);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}else if (mViewInfo == 7) {

			mDialogInfo.removeAllViews();
			final View mCardView = View.inflate(mConext,
					R.layout.upload_mingpain, null);
			ImageView img = (ImageView)mCardView.findViewById(R.id.upload_image);
			img.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mDialogInfo.addView(mCardView);

				}
			}, 1000);
		}
		mCancel.setOnClickListener(this);

		mCamera.setOnClickListener(this);
		mImageView.setOnClickListener(this);

		// Only touches that no button handles reach the root view, and any such touch dismisses
		// the dialog.
		main.setOnTouchListener(this);

	}

	/**
	 * 修改资料头像文件
	 * 
	 * @return
	 */
	public File getProtraitFile() {

		return protraitFile;
	}

	public void setProtraitFile(File protraitFile) {
		this.protraitFile = protraitFile;
	}

	public Bitmap getProtraitBitmap() {

		return protraitBitmap;
	}

	public void setProtraitBitmap(Bitmap protraitBitmap) {

		this.protraitBitmap = protraitBitmap;
	}

	/**
	 * Absolute path of the last camera or crop target, meant to be read after the launched
	 * activity returns.
	 */
	public String getProtraitPath() {
		return protraitPath;
	}

	public void setProtraitPath(String protraitPath) {
		this.protraitPath = protraitPath;
	}

	public Uri getOrigUri() {
		return this.origUri;
	}

	public void setOrigUri(Uri origUri) {
		this.origUri = origUri;
	}

	@Override
	public void onClick(View v) {
		// The request codes 1000 and 1001 let the caller's onActivityResult tell a camera result
		// from a gallery pick.
		switch (v.getId()) {
		case R.id.takePhoto: {

			// 调用系统的拍照意图
			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// When storage is not mounted this is null after a toast, and the camera intent still
			// starts without an output Uri.
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
			((Activity) mConext).startActivityForResult(mIntent,
					1000);
			dismiss();
			break;
		}
		case R.id.getPhotoFromSD:

			// 到图片列表中选择图片
			Intent intent=new Intent();
			intent.setClass(mConext, PhotoListActivity.class);
			// "type" is read by PhotoListActivity; this dialog always sends 2.
			intent.putExtra("type", 2);
			((Activity) mConext).startActivityForResult(intent,
					1001);
			dismiss();
			break;
		case R.id.select_dialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/***
	 * 用当前时间给取得的图片命名
	 */
	private Uri getCameraTempFile() {
		// Uses external storage only when it is mounted; the result of mkdirs is not checked.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			AppContext.Toast(mConext, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		// 用当前时间给取得的图片命名,防止重名
		SimpleDateFormat tempName = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = tempName.format(new Date());
		String cropFileName = "time_camera_" + timeStamp + ".jpg";

		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		// The camera file serves as both the original and the crop Uri until a crop target
		// replaces cropUri.
		this.origUri = this.cropUri;
		return cropUri;
	}

	/***
	 * 用当前时间给取得的图片命名
	 */
	public Uri getUploadTempFile(Activity act, Uri uri) {
		// Returns null without a toast when storage is not mounted, and then the crop intent gets
		// a null output.
		Uri tempUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			return null;
		}
		// 用当前时间给取得的图片命名,防止重名
		SimpleDateFormat tempName = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = tempName.format(new Date());

		// The source path is resolved from a non-standard Uri first and falls back to a
		// media-store lookup only when that gives a blank result.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(act, uri);
		}
		// The crop file keeps the source extension: a source of /sdcard/a.png gives
		// time_crop_<stamp>.png, and a source with no extension gives .jpg.
		String ext = getFileFormat(thePath);
		
		ext = isEmpty(ext) ? "jpg" : ext;
		
		// 照片命名
		String cropFileName = "time_crop_" + timeStamp + "." + ext;
		
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		System.out.println("剪切路径"+protraitPath);
		
		protraitFile = new File(protraitPath);
		tempUri = Uri.fromFile(protraitFile);
		this.cropUri = tempUri;
		return cropUri;
	}

	/**
	 * 判断字符串是否为null、空串或只含空白字符
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {

		// Only space, tab, CR and LF count as blank: " \t" gives true, while " a" gives false at
		// the 'a'.
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 照片裁剪
	 * 
	 * @param uri
	 */
	public void startActionCrop(Uri uri) {
		// Building the output Uri here also updates protraitPath and protraitFile, so the caller
		// finds the cropped image there when request code 0 returns.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("output",
				getUploadTempFile((Activity) mConext, uri));
		intent.putExtra("crop", "true");
		// Mode 0 crops 1:1 to 600x600; every other mode crops 4:3 to 600x450.
		if (mViewInfo==0) {
			// aspectX , aspectY 是裁剪框宽高的比例
			
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			
			// outputX , outputY 是裁剪图片宽高
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
		}else {
			// aspectX , aspectY 是裁剪框宽高的比例
			
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			
			// outputX , outputY 是裁剪图片宽高
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 450);
		}
		
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		((Activity) mConext).startActivityForResult(intent,
				0);
	}

	/**
	 * This overload does nothing.
	 */
	public void startActionCrop(String url) {
	}

	/***
	 * 获取后缀名
	 * 
	 * @return
	 */
	public static String getFileFormat(String fileName) {
		if (isEmpty(fileName))
			return "";
		// With no '.' in the file name itself, "" is returned. A trailing '.' gives
		// "".
		int point = fileName.lastIndexOf('.');
		// A dot in a directory part is ignored: "a.b/c" has '.' at 1 and '/' at 3, so the result
		// is "". "dir/x.jpg" gives "jpg".
		if (point <= fileName.lastIndexOf('/'))
			return "";
		return fileName.substring(point + 1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed after dismissing.
		dismiss();
		return false;
	}

}
