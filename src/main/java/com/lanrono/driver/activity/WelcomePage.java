/*
 * First-run guide and sign-in entry screen: a five-page pager with indicator dots, plus buttons
 * for WeChat login, registration and account login. onCreate marks isFirstRun false, registers the
 * WeChat API and builds the pager from prebuilt views. WeChat login runs as a chain. onClick sends
 * an authorization request, and getinfo(code) exchanges the code for a token and fetches the user
 * profile. login3 then posts the open id to the app server, which either logs the user in and
 * opens the home screen or leads to registration. The static welcomePage field exposes the current
 * instance.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.loopj.android.http.RequestParams;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePage extends Activity implements View.OnClickListener {

	/**
	 * ViewPager
	 */
	private ViewPager viewPager;

	private LoadingDialog mLoadingDialog;

	private Context mContext;
	/**
	 * A page indicator to indicate which page is currently selected.
	 */
	private ImageView pointIV0, pointIV1, pointIV2, pointIV3,pointIV4;

	/**
	 * Set in the constructor and cleared in onDestroy only if it still points to this instance, so
	 * destroying an older instance never clears a newer one.
	 */
	public static WelcomePage welcomePage;
	private static int c_id = 0;

	// 当前页面
	private int currIndex = 0;

	public WelcomePage() {
		welcomePage = WelcomePage.this;
	}

	private IWXAPI api;
	private String APP_ID = "YOUR_WECHAT_APP_ID";
	private String AppSecret = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Counts consecutive settled scroll callbacks on the last page; onPageScrolled uses it to
	 * leave the guide.
	 */
	int mNUM = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		try {
			// The low-profile UI flag is applied only above API 14; any failure is printed and
			// setup continues.
			if (Build.VERSION.SDK_INT > 14) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				getWindow().setAttributes(params);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		setContentView(R.layout.viewpager);
		mContext = WelcomePage.this;

		initView();

		LinearLayout wechat = (LinearLayout) findViewById(R.id.wechat_login);
		TextView regist = (TextView) findViewById(R.id.viewpager_regist);
		TextView login = (TextView) findViewById(R.id.viewpager_login);
		wechat.setOnClickListener(this);
		regist.setOnClickListener(this);
		login.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 默认不显示引导页面
		PreferencesUtils.setBooleanPreference(this, "isFirstRun", false);

		api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
		api.registerApp(APP_ID);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view0 = inflater.inflate(R.layout.firsrt_page_0, null);
		View view1 = inflater.inflate(R.layout.firsrt_page_1, null);
		View view2 = inflater.inflate(R.layout.firsrt_page_2, null);
		View view3 = inflater.inflate(R.layout.firsrt_page_3, null);
		View view4 = inflater.inflate(R.layout.firsrt_page_4, null);
		RelativeLayout layout = (RelativeLayout) view4
				.findViewById(R.id.wellcom);
		TextView view = (TextView) view4.findViewById(R.id.im_kaishi);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view0);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// The adapter reuses the five prebuilt views. instantiateItem adds the view for a position
		// and returns that same view as the key, isViewFromObject compares by identity, and
		// destroyItem removes it, so pages are never inflated again.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		viewPager.setAdapter(mPagerAdapter);

	}

	private void initView() {

		pointIV0 = (ImageView) findViewById(R.id.page0_select);
		pointIV1 = (ImageView) findViewById(R.id.page1_select);
		pointIV2 = (ImageView) findViewById(R.id.page2_select);
		pointIV3 = (ImageView) findViewById(R.id.page3_select);
		pointIV4 = (ImageView) findViewById(R.id.page1_select1);

	}

	/**
	 * Resets all five dots to the plain background, then highlights the one for index; an index
	 * outside 0 to 4 leaves every dot plain.
	 */
	public void selectIndex(int index) {
		pointIV0.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.board_layout));
		pointIV1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.board_layout));
		pointIV2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.board_layout));
		pointIV3.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.board_layout));
		pointIV4.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.board_layout));
		switch (index) {
		case 0:
			pointIV0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpage_select_layout));
			break;
		case 1:
			pointIV1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpage_select_layout));
			break;
		case 2:
			pointIV2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpage_select_layout));
			break;
		case 3:
			pointIV3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpage_select_layout));
			break;
		case 4:
			pointIV4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.viewpage_select_layout));
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int num) {

			currIndex = num;
			selectIndex(num);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Only the fifth page (index 4) counts. Each callback there with zero pixel offset
			// adds one, and any callback on another page resets the count. Example: after ten
			// settled callbacks mNUM is 10; the eleventh makes it 11, which passes mNUM > 10 and
			// leaves the guide.
			if (position == 4) {
				if (positionOffsetPixels == 0) {
					mNUM++;
					if (mNUM > 10) {
						// 已登录则进入主界面，随后关闭引导页

						if (AppContext.getUserKey() != null
								&& !AppContext.getUserKey().equals("")) {
							startActivity(new Intent(mContext, HomePageOne.class));
						}
						// The guide closes here whether or not a key exists; without a key no new
						// screen is started.
						finish();
					}
				}
			} else {
				mNUM = 0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wechat_login:
			AppCofig.wechat = 2;
			final SendAuth.Req req = new SendAuth.Req();
			// The userinfo scope is what allows the later profile request to return nickname, sex
			// and head image; state is a fixed marker string.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_lanrono";
			api.sendReq(req);
			break;
		case R.id.viewpager_regist:
			startActivity(new Intent(WelcomePage.this,
					RegisterLicenseInfo.class));
			break;
		case R.id.viewpager_login:
			startActivity(new Intent(WelcomePage.this, Login.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the login screen and closes the guide, regardless of login state.
	 */
	public void kaishi(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the dialog, then exchanges the authorization code for a token. The dialog is cancelled
	 * on every failure path; on the success path it stays up until login3's callback closes it.
	 */
	public void getinfo(String code) {
		showDialog(mContext, "正在获取用户信息");
		RequestParams param = new RequestParams();
		param.put("appid", APP_ID);
		param.put("secret", AppSecret);
		param.put("code", code);
		param.put("grant_type", "authorization_code");
		NetManager.getInstance().get(mContext,
				"https://api.weixin.qq.com/sns/oauth2/access_token?"
						+ param.toString(), null, new NetManager.JSONObserver() {
					@Override
					public void success(JSONObject object) {
						// A response whose text lacks "access_token" is treated as an error, and
						// its errmsg is toasted.
						if (object.toString().contains("access_token")) {
							try {
								String access_token = object
										.getString("access_token");
								String openid = object.getString("openid");
								String refresh_token = object
										.getString("refresh_token");

								RequestParams param = new RequestParams();
								param.put("access_token", access_token);
								param.put("openid", openid);

								// Second request: the token and open id fetch the profile, whose
								// nickname, sex, head image URL and open id are handed to login3.
								NetManager.getInstance()
										.get(mContext,
												"https://api.weixin.qq.com/sns/userinfo?"
														+ param.toString(),
												null, new NetManager.JSONObserver() {
													@Override
													public void success(
															JSONObject object) {
														try {
															String name = object
																	.getString("nickname");
															int sex = object
																	.getInt("sex");
															String header = object
																	.getString("headimgurl");
															String userOpenid = object
																	.getString("openid");
															// A sex value of 1 maps to male; every other value,
															// including 0, maps to female.
															if (sex == 1) {
																login3(userOpenid,
																		name,
																		header,
																		"男");
															} else {
																login3(userOpenid,
																		name,
																		header,
																		"女");
															}

														} catch (JSONException e) {
															e.printStackTrace();
															cancelDialog();
														}

													}

													@Override
													public void success(
															String content) {
														
													}

													@Override
													public void onstart() {
														
													}

													@Override
													public void failure(
															String error) {
														cancelDialog();
													}
												});
							} catch (JSONException e) {
								cancelDialog();
								e.printStackTrace();
							}
						} else {
							cancelDialog();
							try {
								Toast.makeText(mContext,
										object.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onstart() {
						
					}

					@Override
					public void success(String content) {
						
					}

					@Override
					public void failure(String error) {
						cancelDialog();
					}
				});

	}

	/**
	 * 微信登录
	 *
	 * @param openid
	 * @param name
	 * @param header
	 * @param sex
	 */
	private void login3(final String openid, final String name, final String header,
			final String sex) {

		// The profile values are final so the callback can pass them to registration when the
		// server does not know this open id.
		final String data1 = DriverConnect.login3(openid, 1);
		ParamRequest param = new ParamRequest();
		param.inithttppost(mContext, "openlogin", data1, new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode Model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				// On success the returned Key and Id are saved as the login, and any existing
				// socket is closed and replaced with a new one. The home screen then opens.
				if (Model.getSuccess()) {
					final Map<String, Object> map = JSON.parseObject(Model
							.getData().toString().trim());
					String Key = map.get("Key").toString();
					// The cast requires Id to parse as an Integer; any other type throws
					// ClassCastException inside the callback.
					int UserId = (Integer) map.get("Id");
					PreferencesUtils.setIntPreference(AppContext.mConext,
							"mUserId", UserId);
					PreferencesUtils.setStringPreferences(AppContext.mConext,
							"mUserKey", "" + Key);
					if (AppContext.mySocket != null) {
						AppContext.mySocket.close();
					}
					AppContext.mySocket = new MySocket();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HomePageOne.class);
					startActivity(intent);
					finish();
				} else {
					try {
						// On failure the Error text inside Data decides the path: empty leads to
						// registration prefilled with open id, head image and sex, and anything
						// else is toasted. A missing Data or Error is only printed.
						JSONObject string = object.getJSONObject("Data");
						String msg = string.getString("Error");
						// 无错误信息表示该微信账号尚未注册
						if ("".equals(msg)) {
							RegisterDriverInfo info = new RegisterDriverInfo();
							info.setOpenId(openid);
							info.setWeixinhead(header);
							info.setSex(sex);
							Intent intent = new Intent(mContext,
									RegisterLicenseInfo.class);
							Bundle mbBundle = new Bundle();
							mbBundle.putSerializable("info", info);
							intent.putExtras(mbBundle);
							startActivity(intent);
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void success(String content) {

			}

			@Override
			public void onstart() {
			}

			@Override
			public void failure(String error) {
				cancelDialog();
			}
		});
	}

	/**
	 * Each call creates a new non-cancelable dialog and replaces the reference, so cancelDialog
	 * reaches only the latest one; creation errors are printed and ignored.
	 */
	public void showDialog(Context context, String message) {
		try {
			mLoadingDialog = new LoadingDialog(context, message);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelDialog() {
		// Does nothing when no dialog was created or it is already closed.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (welcomePage == this) {
			welcomePage = null;
		}
	}
}
