/*
 * Shows the driver's phone number and lets them bind or unbind a WeChat account. On setup it
 * registers with the WeChat SDK and asks the server (getmodelbyuseridtype) for existing bindings,
 * switching the button to 解绑 when a non-empty OpenID comes back. Tapping the button while it reads
 * 绑定 sends a WeChat authorization request; getinfo later trades the returned code for a token,
 * fetches the profile and passes its openid to band, which posts bindingopenplatform. Any other
 * label makes a tap call unband, which posts unbundlingopenplatform. The button text is the only
 * state that decides which path a tap takes.
 */
package com.lanrono.driver.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.loopj.android.http.RequestParams;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle to the most recently constructed instance, assigned in the constructor and
	 * never reset in this class.
	 */
	public static AccountSecurity welcomePage = null;

	public AccountSecurity() {
		welcomePage = this;
	}

	private TextView bindTV;
	private TextView telTV;
	private String telphone;// 电话号码
	private String APP_ID="YOUR_WECHAT_APP_ID";
	private String AppSecret="YOUR_WECHAT_APP_SECRET";
	private String openid;

	@Override
	public void initContentView() {
		setContentView(R.layout.accountsecurity);
		// Null when the launching intent has no tel extra; initView shows this value in telTV.
		telphone = getIntent().getStringExtra("tel");
	}

	@Override
	public void initView() {
		bindTV = (TextView) findViewById(R.id.accountsecurity_band);
		telTV = (TextView) findViewById(R.id.accountsecurity_tel);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		title.setText("账号与安全");
		bindTV.setOnClickListener(this);
		telTV.setText(telphone);
		// The api must be created and registered here, because onClick sends the authorization
		// request through this reference.
		api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
		api.registerApp(APP_ID);
		getstatue();
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountsecurity_band:
			// The label doubles as the binding state: exactly 绑定 starts WeChat authorization, and
			// any other text, such as 解绑 set by getstatue or band, unbinds.
			if ("绑定".equals(bindTV.getText().toString())) {
				AppCofig.wechat=1;
				// The snsapi_userinfo scope matters because getinfo later calls the sns/userinfo
				// endpoint with the token obtained from this authorization.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_lanrono";
				api.sendReq(req);
			}else{
				// The dialog is closed by cancelDialog in both the success and failure callbacks
				// of unband.
				showDialog(mContext,"正在解绑");
				unband();
			}
			break;
		case R.id.titlebar_back:
			finish();
			break;
		}
	}

	private IWXAPI api; //微信api的引用
	
	
	/**
	 * Asks the server for this user's bindings and stores each entry's OpenID in the openid field,
	 * so the last entry wins. A non-empty OpenID flips the button to 解绑; an empty list or empty
	 * IDs leave the default label. The discarded getInt calls still throw if a key is missing or
	 * not an int, which ends the loop in the catch.
	 */
	private void getstatue() {
		// Session credentials come from preferences: a missing key is passed as null and a missing
		// id as 0.
		String params = DriverConnect.getroute(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));

		ParamRequest request = new ParamRequest();
		request.inithttppost(mContext, "getmodelbyuseridtype", params,
				new NetManager.JSONObserver() {

					@Override
					public void onstart() {

					}

					@Override
					public void success(String content) {

					}

					@Override
					public void success(JSONObject object) {
						ReturnMode model = MyData.getPerson(object.toString(),
								ReturnMode.class);
						if (model.getSuccess()) {
							try {
								JSONArray array = object.getJSONArray("Data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									openid=obj.getString("OpenID");
									obj.getInt("UserID");
									obj.getInt("ID");
									obj.getInt("UserType");
									obj.getInt("PlatformType");
									if(!"".equals(openid)){
										bindTV.setBackgroundResource(R.drawable.drakbg1);
										bindTV.setText("解绑");
										bindTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void failure(String erro) {

					}
				});
	}
	/**
	 * Posts unbundlingopenplatform with the stored key, id and the constant 1. On success the
	 * button returns to the red 绑定 look so the next tap binds again; the server message is toasted
	 * in both outcomes.
	 */
	private void unband() {
		String params = DriverConnect.unband(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0),1);

		ParamRequest request = new ParamRequest();
		request.inithttppost(mContext, "unbundlingopenplatform", params,
				new NetManager.JSONObserver() {

					@Override
					public void onstart() {

					}

					@Override
					public void success(String content) {

					}

					@Override
					public void success(JSONObject object) {
						cancelDialog();
						ReturnMode model = MyData.getPerson(object.toString(),
								ReturnMode.class);
						if (model.getSuccess()) {
							Toast.makeText(mContext, model.getMsg(),
									Toast.LENGTH_LONG).show();
							bindTV.setBackgroundResource(R.drawable.red_bg1);
							bindTV.setText("绑定");
							bindTV.setTextColor(getResources().getColor(R.color.white));
						} else {
							Toast.makeText(mContext, model.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void failure(String erro) {
						cancelDialog();
					}
				});
	}
	/**
	 * Posts bindingopenplatform with the stored key, id, the constant 1 and the WeChat openid. It
	 * also closes the 正在绑定 dialog that getinfo opened, on success, refusal or failure.
	 */
	private void band(String wxopenid) {
		String params = DriverConnect.band(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0),1,wxopenid);

		ParamRequest request = new ParamRequest();
		request.inithttppost(mContext, "bindingopenplatform", params,
				new NetManager.JSONObserver() {

					@Override
					public void onstart() {

					}

					@Override
					public void success(String content) {

					}

					@Override
					public void success(JSONObject object) {
						cancelDialog();
						ReturnMode model = MyData.getPerson(object.toString(),
								ReturnMode.class);
						if (model.getSuccess()) {
							Toast.makeText(mContext, model.getMsg(),
									Toast.LENGTH_LONG).show();
							bindTV.setBackgroundResource(R.drawable.drakbg1);
							bindTV.setText("解绑");
							bindTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
						} else {
							Toast.makeText(mContext, model.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void failure(String erro) {
						cancelDialog();
					}
				});
	}
	/**
	 * Exchanges a WeChat authorization code for an access token, uses the token and openid to
	 * fetch the user profile, and hands the profile's openid to band. The 正在绑定 dialog stays open
	 * across all three requests; every failure callback and JSON error closes it, and on success
	 * band's callbacks do.
	 */
	public void getinfo(String code){
		showDialog(mContext,"正在绑定");
		 RequestParams params=new RequestParams();
		 params.put("appid", APP_ID);
		 params.put("secret", AppSecret);
		 params.put("code", code);
		 params.put("grant_type", "authorization_code");
		 // The query string comes from RequestParams.toString appended to the endpoint URL, which
		 // is why no params object is passed to get.
		 NetManager.getInstance().get(mContext,"https://api.weixin.qq.com/sns/oauth2/access_token?"+params.toString(), null,new NetManager.JSONObserver() {
			
			@Override
			public void success(JSONObject json) {
				// A reply without access_token is taken as an error reply, and its errmsg is
				// toasted.
				if(json.toString().contains("access_token")){
					try {
						final String access_token=json.getString("access_token");
						final String openid=json.getString("openid");
						json.getString("refresh_token");
						RequestParams params=new RequestParams();
						params.put("access_token", access_token);
						params.put("openid", openid);
						NetManager.getInstance().get(mContext, "https://api.weixin.qq.com/sns/userinfo?"+params.toString(), null, new NetManager.JSONObserver() {
							
							@Override
							public void success(JSONObject object) {
								try {
									object.getString("nickname");
									object.getInt("sex");
									object.getString("headimgurl");
									// The openid bound is the one from the profile reply, not the
									// one from the token reply.
									String openid = object.getString("openid");
									band(openid);
								} catch (JSONException e) {
									cancelDialog();
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void success(String content) {
								
							}
							
							@Override
							public void failure(String erro) {
								cancelDialog();
								
							}
							
							@Override
							public void onstart() {
								
								
							}
						});
						
					} catch (JSONException e) {
						cancelDialog();
						e.printStackTrace();
					}
				}else{
					cancelDialog();
					try {
						Toast.makeText(mContext,json.getString("errmsg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void success(String content) {
				
			}
			
			@Override
			public void failure(String erro) {
				cancelDialog();
				
			}
			
			@Override
			public void onstart() {
				
			}
		});
		
	}
}
