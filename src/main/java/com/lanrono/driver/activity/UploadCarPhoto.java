/*
 * Collects the driver's vehicle photo during registration and passes RegisterDriverInfo on to
 * UpLoadHead. Tapping the image shows a SelectPictureDialog given view info 1. Its results come
 * back through onActivityResult: request 1 (camera) and request 7 (gallery) feed the cropper, and
 * request 0 (crop done) loads the cropped file, stores it with info.setCarPic and enables the
 * confirm button. The class also has its own bottom chooser and its own camera, gallery and crop
 * launchers. These name temp files under FILE_SAVEPATH by timestamp and keep the latest path in
 * protraitPath, protraitFile and cropUri.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.util.ImageUtils;
import com.example.lanrono_driver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadCarPhoto extends BaseActivity implements View.OnClickListener
{


	private Context context;

	// 记录司机信息
	private RegisterDriverInfo info;

	private ImageView head;

	// 上传头像
	private Button sure;

	// 从相册上传
	private Button getPhoto;

	// 相机拍照上传
	private Button takePhoto;

	private final int PIC = 1;
	private final int PHO = 2;
	// 提示框
	private Dialog dialog;

	// 头像
	public Bitmap protraitBitmap;

	public String protraitPath;// 照片的存储路径(包含照片的名字)
	public File protraitFile;// 照片临时文件(回收照片)
	private Bitmap photo; // 照片
	/**
	 * After getCameraTempFile, origUri and cropUri both point at the camera output;
	 * getUploadTempFile later moves only cropUri to the crop output.
	 */
	private Uri origUri;
	private Uri cropUri;

	/**
	 * Built once per instance from the external storage root; both temp-file helpers create this
	 * directory on demand.
	 */
	private final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory() + "/pinche/image/"; // 照片的存储路径

	private SelectPictureDialog mSelectPictureDialog;

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		setContentView(R.layout.upload_carphoto);
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		context = this;
		head = (ImageView) findViewById(R.id.click_upload);

		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		head.setOnClickListener(this);

		mSelectPictureDialog = new SelectPictureDialog(context);
		// The value 1 is passed to the shared picture dialog here, while UploadMaterial passes 4
		// to 7 for its four material images.
		mSelectPictureDialog
				.setDialogViewInfo(1);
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
			mSelectPictureDialog.show();
			break;
		default:
			break;
		}
	}

	/** 上传照片的dialog */
	@SuppressWarnings("deprecation")
	private void upload()
	{
		// Builds a dialog anchored to the bottom of the screen whose two buttons start the gallery
		// pick (request 7) or the camera (request 1).
		dialog = new Dialog(context, R.style.mmimagedialog);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.upload_photo, null);
		takePhoto = (Button) layout.findViewById(R.id.takePhoto);
		getPhoto = (Button) layout.findViewById(R.id.getPhotoFromSD);
		getPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startImagePick();
			}
		});
		takePhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 startActionCamera();
			}
		});
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

		// The width is overwritten with the display width after show(); the other window
		// attributes keep the values read back from the window.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results are handled, so a cancelled camera or crop leaves the previous
		// photo and button state untouched.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// The camera wrote to the dialog's original URI, and that image is cropped next.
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
				try {
	                String[] proj = {MediaStore.Images.Media.DATA};
	                // Resolves the picked content URI to a file path through the DATA column. A
	                // null intent or cursor throws, the inner finally runs, and the outer catch
	                // shows the load-failure toast.
	                Cursor cursor = context.getContentResolver().query(data.getData(), proj, null, null, null);
	                try {
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                cursor.moveToFirst();
	                mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(cursor.getString(column_index))));
	                } finally {
	                	cursor.close();
	                }
	            }catch (Exception e) {
	            	AppContext.Toast(context, "图片载入失败");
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
		sure.setEnabled(true);
		sure.setBackgroundResource(R.drawable.red_button);
	}

	@Override
	public void initContentView()
	{
	}

	@Override
	public void initView()
	{
	}

	private void next()
	{
		Intent intent_next = new Intent();
		Bundle mbBundle = new Bundle();
		mbBundle.putSerializable("info", info);
		intent_next.putExtras(mbBundle);
		// This step continues to the head-photo screen, carrying the car picture path inside info.
		intent_next.setClass(getApplicationContext(), UpLoadHead.class);
		startActivity(intent_next);
	}

	/**
	 * Returns a file URI for the camera to write into, or null with a toast when external storage
	 * is not mounted. The name is time_camera_ plus a 14-digit yyyyMMddHHmmss stamp, so two calls
	 * within the same second map to the same file.
	 */
	private Uri getCameraTempFile()
	{
		// 用当前时间给取得的图片命名
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
		} else
		{
			AppContext.Toast(context, "无法保存上传的图片，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// 照片命名
		String cropFileName = "time_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// origUri gets the same URI so that a later crop can start from the camera's output.
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * Builds the crop output URI with the same extension as the source image. The source path
	 * comes from ImageUtils: the URI is first treated as non-standard, then looked up as a media
	 * image. A missing or blank extension becomes jpg; for example, a source ending in photo.png
	 * gives time_crop_<stamp>.png. Returns null, with no toast, when storage is not mounted.
	 */
	@SuppressWarnings("deprecation")
	private Uri getUploadTempFile(Activity activity, Uri uri)
	{
		Uri uTmpF = null;
		// 用当前时间给取得的图片命名
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
		} else
		{
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		// 如果是标准Uri
		if (isEmpty(thePath))
		{
			thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
		}
		String ext = getFileFormat(thePath);
		ext = isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "time_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		System.out.println("剪切路径" + protraitPath);
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		uTmpF = cropUri;
		return uTmpF;
	}

	/** ***************************拍照开始*********************************** */
	public void startActionCamera()
	{
		// When getCameraTempFile returns null, a null EXTRA_OUTPUT is placed on the intent.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		// 从摄像头返回结果
		startActivityForResult(camera, 1);
	}

	/**
	 * 裁剪功能 默认剪切图像大小为400*400
	 * 
	 * @param data
	 */
	public void startActionCrop(Uri data)
	{
		// Requests a square crop scaled to 400 by 400 pixels, written to the file that
		// getUploadTempFile names. Building the extra also repoints protraitPath, protraitFile and
		// cropUri to that crop file, and the result returns as request 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(this, data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);// 输出图片大小
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param fileName
	 */
	public static String getFileFormat(String fileName)
	{
		// Returns the text after the last dot only when that dot lies in the final path segment.
		// For example, /a/b.png gives png. In /a.b/c the dot at index 2 comes before the slash at
		// index 4, so the result is empty. With no dot, -1 is never above lastIndexOf('/'), so the
		// result is also empty.
		if (isEmpty(fileName))
			return "";
		int point = fileName.lastIndexOf('.');
		if (point <= fileName.lastIndexOf('/'))
			return "";
		return fileName.substring(point + 1);
	}

	// --判空处理
	/**
	 * 判断字符串是否为空，null、空字符串或只含空白字符都为true
	 * 
	 * @param input
	 */
	public static boolean isEmpty(String input)
	{
		// Only space, tab, carriage return and newline count as blank; any other character,
		// including other Unicode whitespace, makes the string non-empty.
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
			{
				return false;
			}
		}
		return true;
	}

	/** 上传新照片 */
	public void uploadNewPhoto()
	{

		// Reads the dialog's crop file, not this class's protraitFile field. Null means no crop
		// has been set up, and a missing file gives a toast.
		if (mSelectPictureDialog.getProtraitFile() != null)
		{
			if (mSelectPictureDialog.getProtraitFile().exists())
			{
				protraitBitmap = ImageUtils.loadImgThumbnail(mSelectPictureDialog.getProtraitFile()
						.toString(), 200, 200);
				head.setImageBitmap(protraitBitmap);
				// The stored car picture is the crop file path, which next() then sends on inside
				// info.
				info.setCarPic(mSelectPictureDialog.getProtraitFile().toString());
				chageButton();
			} else
			{
				AppContext.Toast(context, "照片不存在");
			}
		}
	}

	/*** 打开相册 */
	private void startImagePick()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request 7 brings the chosen image back into the gallery branch of onActivityResult.
		startActivityForResult(intent, 7);
	}

	@Override
	public void initPresenter()
	{
	}



}
