/*
 * Shows and edits the driver's car record. initPresenter fetches it with a "car_v3" post, and
 * success(JSONObject) parses the reply into a CarInfo that setCarinfo writes to the views, locking
 * or unlocking editing by its status. Clicks on form rows open picker activities under distinct
 * request codes, and onActivityResult writes each returned value back into its TextView. Car and
 * card pictures come from SelectPictureDialog results, handled by upface, or from
 * PhotoListActivity (result 1001); the shared imagetype field records which image the next result
 * belongs to. saveCarinfo reads the fields back, attaches any chosen image files, posts
 * "restrealcar" and updates the status views from the reply.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.CarInfo;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.carinfo.CarInfoSelect;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageDownloader;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * Serves as the click listener for every view registered in initView and as the observer for the
 * initial car fetch; the save request uses its own anonymous observer, so its replies never reach
 * this class's success and failure methods.
 */
@SuppressWarnings("deprecation")
public class MyCar extends BaseActivity implements View.OnClickListener,
		NetManager.JSONObserver {

	/**
	 * Last record parsed from the server; it stays null until a fetch succeeds, which is why
	 * onClick and onActivityResult check it before use.
	 */
	private CarInfo mCarInfo;
	private LinearLayout mCarImage;
	private ImageView mCarImg;
	private ImageView mCarsateImg;
	private TextView mCarsateMessage;
	private TextView mCarsate;

	private Button mCarAuthentication;
	private LinearLayout mCarModeLy;
	private TextView mCarModeTv;
	private LinearLayout mCarNumLy;
	private TextView mCarNumTv;
	private RelativeLayout mCarName;
	private ImageView mCardImg;

	/**
	 * Created lazily on the first getBitmap call.
	 */
	ImageDownloader mDownloader;

	/**
	 * Request codes for startActivityForResult. They must stay distinct from each other and from
	 * 0, 1, 7, 1000 and 1001, which onActivityResult also handles.
	 */
	private static final int Card = 15;
	private static final int NAME = 14;
	private static final int TYPE = 21;
	private static final int COLOR = 22;
	private static final int NUM = 23;
	private RelativeLayout phonenum_area;

	private Context context;
	private SelectPictureDialog mSelectPictureDialog;
	private Dialog dialog;

	private final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory() + "/pinche/image/";
	public File protraitFile;

	public Bitmap protraitBitmap;

	public String protraitPath;
	private TextView carType;
	private TextView carNum;
	private LinearLayout mCarColory;
	private TextView mCarColorTv;
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Paths of pictures picked in this screen; an empty value means no new picture, and
	 * saveCarinfo then sends no file for it.
	 */
	private String carimgpath = "";
	private String cardimgpath = "";
	/**
	 * Stays 0 until a picture view is clicked; with 0, upface stores nothing, while the 1001
	 * result treats any value other than 2 as the car image.
	 */
	private int imagetype = 0;

	/**
	 * The default car drawable is set first, so a null or empty URL leaves it in place; otherwise
	 * Picasso loads the URL resized to 180 by 100 dp, center-cropped, in RGB_565, which takes 2
	 * bytes per pixel instead of 4.
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (this) {

			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			myImageView.setTag(url);

			myImageView.setImageResource(R.drawable.carpic);
			if (url != null && !url.equals("")) {

				Picasso.with(mContext)
						.load(url)
						.placeholder(R.drawable.carpic)
						.error(R.drawable.carpic)
						.resize(UIHelper.dip2px(180, mContext),
								UIHelper.dip2px(100, mContext)).centerCrop()
						.config(Bitmap.Config.RGB_565).into(myImageView);
			}

		}

	}

	/**
	 * Status 0 (under review) and 2 (approved) disable editing and hide the title action; status 1
	 * (failed) enables editing, shows the cause and adds a submit title action wired to this
	 * activity's onClick. Any other status only fills the fields. An exception from a null field
	 * stops the remaining updates and is only printed.
	 */
	private void setCarinfo(CarInfo mCarinfo) {
		try {
			carNum.setText(mCarinfo.getCarNumber());

			carType.setText(mCarinfo.getCar());
			mCarColorTv.setText(mCarinfo.getCarColor());
			mCarModeTv.setText(mCarinfo.getCarType());
			getBitmap(mCarImg, mCarinfo.getCarPic());
			// Appending "" makes this the CharSequence overload; setText with a bare int would be
			// taken as a string resource id.
			mCarNumTv.setText(mCarinfo.getSeatNum() + "");
			if (mCarinfo.getStatus() == 0) {
				setEditEnable(false);
				mCarsate.setText("快速审核中");

				mCarsateImg
						.setBackgroundResource(R.drawable.authentication_auditing);
				mCarAuthentication.setVisibility(View.GONE);
				mCarsateMessage.setVisibility(View.GONE);
				findViewById(R.id.titlebar_rigth_tv).setVisibility(View.GONE);
			} else if (mCarinfo.getStatus() == 1) {
				setEditEnable(true);
				mCarsate.setText("认证失败");
				mCarsateMessage.setVisibility(View.VISIBLE);
				mCarsateImg
						.setBackgroundResource(R.drawable.authentication_warmred);
				mCarsateMessage.setText(mCarinfo.getCause());
				setTitle("我的车辆", "提交", this);
			} else if (mCarinfo.getStatus() == 2) {
				setEditEnable(false);
				mCarsateMessage.setVisibility(View.GONE);

				mCarsate.setText("已通过审核");
				mCarsateImg.setBackgroundResource(R.drawable.authentication_suc);
				findViewById(R.id.titlebar_rigth_tv).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored user key (null if absent) and user id (0 if absent), builds the payload
	 * with DriverConnect.getcar and posts it with this activity as observer, so the reply arrives
	 * at success, onstart or failure below.
	 */
	public void getCarData() {
		ParamRequest param = new ParamRequest();

		String data = DriverConnect.getcar(PreferencesUtils.getStringPreference(
				getApplicationContext(), "mUserKey",
				null), PreferencesUtils.getIntPreference(getApplicationContext(),
				"mUserId", 0));
		param.inithttppost(this, "car_v3", data, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case NAME:
			if (data != null) {
				carType.setText(data.getStringExtra("name"));
			}
			break;
		case Card:
			if (data != null) {
				carNum.setText(data.getStringExtra("name"));
				if (mCarInfo != null) {
					// Only the plate number is copied into mCarInfo; the other picks live only in
					// their TextViews, which saveCarinfo reads.
					mCarInfo.setCarNumber(data.getStringExtra("name"));
				}
			}
			break;

		case TYPE:
			if (data != null) {
				mCarModeTv.setText(data.getStringExtra("select"));
			}
			break;
		case COLOR:
			if (data != null) {
				mCarColorTv.setText(data.getStringExtra("select"));
			}
			break;
		case NUM:
			if (data != null) {
				mCarNumTv.setText(data.getStringExtra("select"));
			}
			break;
		default:
			break;
		}

		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
			case 1000: // 拍照（SelectPictureDialog）
				// upface reads the file that SelectPictureDialog recorded and assigns it by
				// imagetype.
				upface();
				break;

			case 1: // 裁剪
				// Crops from the original URI that the dialog stored when the photo was taken.
				mSelectPictureDialog.startActionCrop(mSelectPictureDialog
						.getOrigUri());
				break;

			case 7:
				Cursor cursor = null;
				try {
					// Result 7 carries a content URI, which is resolved to a file path through the
					// MediaStore DATA column before cropping. Null data, an empty cursor or a
					// missing column all end in the catch and its toast, and the finally block
					// still closes the cursor.
					String[] projection = { MediaStore.Images.Media.DATA };
					cursor = context
							.getContentResolver()
							.query(data.getData(), projection, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(
							cursor.getString(column_index))));
				} catch (Exception e) {
					AppContext.Toast(context, "图片载入失败");
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				break;
			// The photo list returns a plain path; by imagetype it becomes the card or the car
			// picture that saveCarinfo uploads.
			case 1001:
				if (data != null) {
					// The thumbnail is decoded within 600 by 450 for display only; the full file
					// at the stored path is what gets uploaded.
					Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(data.getStringExtra("path"),
							600, 450);
					if (imagetype == 2) {
						cardimgpath = data.getStringExtra("path");
						mCardImg.setImageBitmap(protraitBitmap);
					} else {
						carimgpath = data.getStringExtra("path");
						mCarImg.setImageBitmap(protraitBitmap);
					}
				}

				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_rigth_tv:
		// The title action (added only for status 1) and the submit button both save.
		case R.id.user_authentication_sure_btn:
			saveCarinfo();
			break;
		case R.id.type_area:
			Intent carname = new Intent(context, CarInfoSelect.class);
			startActivityForResult(carname, NAME);
			break;
		case R.id.car_num:
			Intent carnum = new Intent();
			carnum.setClass(context, GetCarCard.class);
			// The current plate is passed as "num" only when a record is loaded and its plate is
			// non-empty, so the plate screen can start from it.
			if (mCarInfo != null && !mCarInfo.getCarNumber().equals("")) {
				carnum.putExtra("num", mCarInfo.getCarNumber());
			}
			startActivityForResult(carnum, Card);
			break;
		case R.id.user_car_num_ly:
			Intent listnum = new Intent();
			listnum.setClass(context, RegisterList.class);
			// Each list picker gets its own request code as "selectType" and the current text as
			// "section", and the same code routes the result back to the matching TextView.
			listnum.putExtra("selectType", NUM);
			listnum.putExtra("section", mCarNumTv.getText().toString().trim());
			startActivityForResult(listnum, NUM);
			break;
		case R.id.user_car_type_ly:
			Intent listtype = new Intent();
			listtype.setClass(context, RegisterList.class);
			listtype.putExtra("selectType", TYPE);
			listtype.putExtra("section", mCarModeTv.getText().toString().trim());
			startActivityForResult(listtype, TYPE);
			break;
		case R.id.user_car_color_ly:
			Intent listcolor = new Intent();
			listcolor.setClass(context, RegisterList.class);
			listcolor.putExtra("selectType", COLOR);
			listcolor.putExtra("section", mCarColorTv.getText().toString()
					.trim());
			startActivityForResult(listcolor, COLOR);
			break;
		case R.id.user_car_img_tv:

			Intent intent = new Intent();
			intent.setClass(context, PhotoListActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 1001);
			// imagetype tells upface and the 1001 result which image a picture belongs to: 1 is the car image
			// and 2 is the card image. It is read only when the result arrives, so setting it
			// after the launch still takes effect.
			imagetype = 1;
			break;
		case R.id.user_card_img_tv:
			// The card picture goes through SelectPictureDialog, so its result arrives as a camera
			// or crop result that upface stores as cardimgpath because imagetype is 2.
			mSelectPictureDialog.setDialogViewInfo(2);
			mSelectPictureDialog.show();
			imagetype = 2;
			break;
		case R.id.phonenum_area:
			try {
				Intent intent1 = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in and needs no call
				// permission; if no app handles it, startActivity throws and the toast is shown.
				intent1.setAction(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:4000000000"));
				startActivity(intent1);
			} catch (Exception e) {
				AppContext.Toast(context, "请检查电话功能");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Disabled views receive no clicks, so while the status is 0 or 2 these rows and the submit
	 * button never reach onClick. mCardImg is not in this list and stays clickable.
	 */
	private void setEditEnable(boolean isOK) {

		mCarNumLy.setEnabled(isOK);
		mCarColory.setEnabled(isOK);
		mCarModeLy.setEnabled(isOK);
		mCarAuthentication.setEnabled(isOK);
		carNum.setEnabled(isOK);
		mCarName.setEnabled(isOK);
		mCarImg.setEnabled(isOK);
		mCarImage.setEnabled(isOK);

	}

	/**
	 * 显示选取的图片并记录其路径
	 */
	private void upface() {

		if (mSelectPictureDialog.getProtraitFile() != null) {
			if (mSelectPictureDialog.getProtraitFile().exists()) {
				if (imagetype == 1) {
					Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(
							mSelectPictureDialog.getProtraitFile().toString(),
							600, 450);
					carimgpath = mSelectPictureDialog.getProtraitFile()
							.toString();
					mCarImg.setImageBitmap(protraitBitmap);
				} else if (imagetype == 2) {
					Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(
							mSelectPictureDialog.getProtraitFile().toString(),
							600, 450);
					cardimgpath = mSelectPictureDialog.getProtraitFile()
							.toString();
					mCardImg.setImageBitmap(protraitBitmap);
				}

			} else {
				AppContext.Toast(context, "头像不存在");
			}
		}

	}

	/**
	 * The plate is checked first and returns early; car type and color are then required, while
	 * seat count and mode may be empty. For example, a plate with an empty type shows the type
	 * prompt and nothing is sent.
	 */
	private void saveCarinfo() {
		String card = carNum.getText().toString();
		String cartype = carType.getText().toString();
		String carnum = mCarNumTv.getText().toString();
		String carmode = mCarModeTv.getText().toString();
		String carcolor = mCarColorTv.getText().toString();
		if (card == null || card.equals("")) {
			AppContext.Toast(context, "请输入车牌");
			return;
		}
		if (cartype == null || cartype.equals("")) {
			AppContext.Toast(context, "请选择车型");
		} else if (carcolor == null || carcolor.equals("")) {
			AppContext.Toast(context, "请选择车辆颜色");
		} else {
			ParamRequest param = new ParamRequest();

			// User key and id come from AppContext here, while getCarData reads them from
			// preferences.
			String data = DriverConnect.restrealcar(AppContext.getUserKey(),
					AppContext.getUserid(), card, cartype, carnum, carmode,
					carcolor);
			// carPic and cardPic are attached only when their image paths have been chosen. If a
			// file is missing, the form is sent without that picture.
			if (carimgpath != null && !carimgpath.equals("")) {
				try {
					param.put("carPic", new File(carimgpath));
					param.setUploadPictures(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (!cardimgpath.equals("")) {
				try {
					param.put("cardPic", new File(cardimgpath));
					param.setUploadPictures(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// onstart shows the progress dialog; a plain-string reply is treated as a failed
			// submit. On a JSON reply, editing is re-enabled and the button shown only when
			// success is false.
			param.inithttppost(this, "restrealcar", data,
					new NetManager.JSONObserver() {

						@Override
						public void success(String content) {
							AppContext.Toast(context, "提交失败");
							cancelDialog();
						}

						@Override
						public void success(JSONObject object) {
							cancelDialog();
							ReturnMode model = MyData.getPerson(
									object.toString(), ReturnMode.class);
							setEditEnable(!model.getSuccess().booleanValue());
							AppContext.Toast(context, model.getMsg());
							mCarAuthentication
									.setVisibility(model.getSuccess() ? View.GONE
											: View.VISIBLE);
							mCarsate.setText(model.getSuccess() ? "认证成功"
									: "认证失败");

							// On success the status text just set is replaced by the under-review
							// state, matching what setCarinfo shows for status 0.
							if (model.getSuccess()) {

								setEditEnable(false);
								mCarsate.setText("快速审核中");
								mCarsateImg.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.authentication_auditing));
								mCarAuthentication.setVisibility(View.GONE);
							}
						}

						@Override
						public void onstart() {
							showDialog(context, "正在提交");
						}

						@Override
						public void failure(String error) {
							cancelDialog();
							AppContext.Toast(context, error);
						}
					});
		}
	}

	@Override
	public void success(String content) {
		AppContext.Toast(context, "获取失败");
		cancelDialog();
	}

	@Override
	public void success(JSONObject object) {
		cancelDialog();
		ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
		if (model.getSuccess()) {
			mCarInfo = JSON.parseObject(model.getData().toString().trim(),
					CarInfo.class);
			AppCofig.error("Car", model.toString());
			setCarinfo(mCarInfo);
		} else {
			toast.toastShort(getApplicationContext(), model.getMsg());
		}

	}

	@Override
	public void onstart() {
		showDialog(context, "请稍后");
	}

	@Override
	public void failure(String error) {
		cancelDialog();
		toast.toastLong(context, error);
	}

	@Override
	public void initContentView() {
		// context is set here, and the click handlers, dialogs and toasts all use it, so this must
		// run before any of them.
		setContentView(R.layout.mycar);
		setPageName("Mycar");
		context = this;
	}

	@Override
	public void initView() {
		// The dialog is bound to this activity so its camera and crop results come back to
		// onActivityResult. The title starts without an action; setCarinfo adds one only for
		// status 1.
		mSelectPictureDialog = new SelectPictureDialog(MyCar.this);
		carNum = (TextView) findViewById(R.id.car_num);
		carType = (TextView) findViewById(R.id.car_type);
		mCarNumLy = (LinearLayout) findViewById(R.id.user_car_num_ly);
		mCarNumTv = (TextView) findViewById(R.id.user_car_people_num);
		mCarModeLy = (LinearLayout) findViewById(R.id.user_car_type_ly);
		mCarModeTv = (TextView) findViewById(R.id.user_car_type_tv);
		mCarColory = (LinearLayout) findViewById(R.id.user_car_color_ly);
		mCarColorTv = (TextView) findViewById(R.id.user_car_color_tv);
		mCarAuthentication = (Button) findViewById(R.id.user_authentication_sure_btn);
		phonenum_area = (RelativeLayout) findViewById(R.id.phonenum_area);

		mCarsateMessage = (TextView) findViewById(R.id.user_authentication_errormessage_tv);
		mCarsate = (TextView) findViewById(R.id.user_authentication_sate_tv);
		mCarsateImg = (ImageView) findViewById(R.id.user_authentication_sate_img);
		mCarName = (RelativeLayout) findViewById(R.id.type_area);
		mCarImage = (LinearLayout) findViewById(R.id.user_car_img_ry);
		mCarImg = (ImageView) findViewById(R.id.user_car_img_tv);
		mCardImg = (ImageView) findViewById(R.id.user_card_img_tv);
		mCarImg.setOnClickListener(this);
		mCardImg.setOnClickListener(this);
		mCarName.setOnClickListener(this);
		phonenum_area.setOnClickListener(this);

		mCarNumLy.setOnClickListener(this);
		mCarColory.setOnClickListener(this);
		mCarModeLy.setOnClickListener(this);
		mCarAuthentication.setOnClickListener(this);
		carNum.setOnClickListener(this);
		setTitle("我的车辆", null, null);

	}

	@Override
	public void initPresenter() {
		// Starts the fetch whose reply fills the form through success(JSONObject).
		getCarData();
	}

}
