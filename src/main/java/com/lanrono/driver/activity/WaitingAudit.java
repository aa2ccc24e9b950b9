/*
 * Runs the screen where a driver enters the emailed verification code. initContentView must run
 * before initView, since initView shows the email read from the launching intent. The confirm
 * button is enabled only while the code field is non-empty. The resend link posts a new send
 * request; confirming posts the code with the stored user key and id. When the code is accepted
 * and the screen was not opened with getmoney 1, the numeric state in the reply picks the next
 * activity, and state 10 triggers a second request whose enterprise audit fields choose a
 * WaitingAudit1 mode.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingAudit extends BaseActivity implements View.OnClickListener {
	private EditText edit;
	private Button next;
	private TextView view;
	private String email;
	private String image;
	private String name;
	private int id, mode;
	private int getmoney;
	/**
	 * Set in the constructor, so it refers to the most recently created instance, even before
	 * initContentView has run, until that instance is destroyed.
	 */
	public static WaitingAudit audit;

	public WaitingAudit() {
		audit = this;
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.waitingaudit);
		// Missing int extras default to 0. Missing string extras come back null.
		id = getIntent().getIntExtra("id", 0);
		email = getIntent().getStringExtra("email");
		name = getIntent().getStringExtra("name");
		image = getIntent().getStringExtra("image");
		mode = getIntent().getIntExtra("bs", 0);
		getmoney = getIntent().getIntExtra("getmoney", 0);
	}

	@Override
	public void initView() {
		view = (TextView) findViewById(R.id.waitingaudit_text);
		// Tells the user which address the code was sent to.
		view.setText("我们已把验证码发送到:\n" + email + "的邮箱中，注意查收");
		TextView submit = (TextView) findViewById(R.id.waitingaudit_btn);
		TextView forget = (TextView) findViewById(R.id.waitingaudit_yzm);
		next = (Button) findViewById(R.id.waitingaudit_ok);
		edit = (EditText) findViewById(R.id.waitingaudit_edit);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.waitingaudit_back);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		submit.setOnClickListener(this);
		forget.setOnClickListener(this);

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button follows whether the field has at least one character. Typing "4"
				// enables it with the red background; deleting that last character disables it and
				// turns it gray again.
				if (s.toString() != null && !"".equals(s.toString())) {
					next.setEnabled(true);
					next.setBackgroundResource(R.drawable.red_button);
				} else {
					next.setEnabled(false);
					next.setBackgroundResource(R.color.gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.waitingaudit_back:
			finish();
			break;
		case R.id.waitingaudit_btn:
			// Forwards the identity received from the launching intent to AgencyCertification,
			// always with bs 10 rather than the mode this screen was opened with.
			intent = new Intent(mContext, AgencyCertification.class);
			intent.putExtra("id", id);
			intent.putExtra("bs", 10);
			intent.putExtra("name", name);
			intent.putExtra("email", email);
			intent.putExtra("image", image);
			startActivity(intent);
			break;
		case R.id.waitingaudit_yzm:
			// The resend request is skipped only when email is exactly the empty string.
			if (!"".equals(email)) {
				showDialog(mContext, "正在重新发送...");
				final ParamRequest paramRequest = new ParamRequest();
				// Builds the payload for the resend request. "RestPostEmail" names the remote
				// action that ParamRequest posts it to.
				String data = DriverConnect.resetemail(email);
				paramRequest.inithttppost(mContext, "RestPostEmail", data,
						new NetManager.JSONObserver() {

							@Override
							public void success(JSONObject object) {
								cancelDialog();
								// The reply is mapped to ReturnMode, whose success flag chooses
								// between a confirmation toast and the server's message.
								ReturnMode Model = MyData
										.getPerson(object.toString(),
												ReturnMode.class);
								if (Model.getSuccess()) {
									toast.toastLong(mContext, "重新发送成功");
								} else {
									toast.toastLong(mContext, Model.getMsg());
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
								// A transport failure only hides the progress dialog and shows no
								// message.
								cancelDialog();
							}
						});
			}
			break;
		case R.id.waitingaudit_ok:
			showDialog(mContext, "正在验证...");
			final ParamRequest paramRequest = new ParamRequest();
			// The payload combines the saved "mUserKey" (default null) and "mUserId" (default 0)
			// with the code as typed, untrimmed.
			String data = DriverConnect.emailVerification(PreferencesUtils
					.getStringPreference(getApplicationContext(), "mUserKey",
							null), PreferencesUtils.getIntPreference(
					getApplicationContext(), "mUserId", 0), edit.getText()
					.toString());
			paramRequest.inithttppost(mContext, "driverenterpriseemailyanzheng",
					data, new NetManager.JSONObserver() {

						@Override
						public void success(JSONObject object) {
							cancelDialog();
							ReturnMode Model = MyData.getPerson(
									object.toString(), ReturnMode.class);
							if (Model.getSuccess()) {
								try {
									// The enterprise flag is set before state is parsed, so it
									// stays true even if the parsing below throws.
									AppContext.isIsEnterprise = true;
									// Data.state arrives as a string. A non-numeric value throws
									// inside this try, so no activity is started, but finish()
									// below still runs.
									String states = object.getJSONObject("Data").getString(
											"state");
									int statue = Integer.parseInt(states);
									// With getmoney 1 the state is ignored and the screen just
									// closes.
									if (getmoney == 1) {
										finish();
									} else {
										Intent intent2;
										// Routing by state: 1 opens CarPoolingLoading, 2 and 8
										// open WaitingPay, and 3 opens OrderSuccess. States 4 to 7
										// show a toast and open the work-line screen with bs 2, 9
										// opens UserAuthentication with bs 1, 11 opens
										// InvitationCode and 12 opens RegisterCarInfo. Any other
										// value, such as 0 or 13, falls through to
										// CarPoolingLoading.
										if (statue == 1) {
											intent2 = new Intent(mContext,
													CarPoolingLoading.class);
											startActivity(intent2);
										} else if (statue == 2) {
											startActivity(new Intent(mContext,
													WaitingPay.class));
										} else if (statue == 3) {
											startActivity(new Intent(mContext,
													OrderSuccess.class));
										} else if (statue == 4) {
											toast.toastLong(
													mContext, "上班路线未添加");
											intent2 = new Intent(mContext,
													UserCenterWorkLineActivity.class);
											intent2.putExtra("bs", 2);
											startActivity(intent2);
										} else if (statue == 5) {
											toast.toastLong(
													mContext, "下班路线未添加");
											intent2 = new Intent(mContext,
													UserCenterWorkLineActivity.class);
											intent2.putExtra("bs", 2);
											startActivity(intent2);
										} else if (statue == 6) {
											toast.toastLong(
													mContext, "上班路线锁定");
											intent2 = new Intent(mContext,
													UserCenterWorkLineActivity.class);
											intent2.putExtra("bs", 2);
											startActivity(intent2);
										} else if (statue == 7) {
											toast.toastLong(
													mContext, "下班路线锁定");
											intent2 = new Intent(mContext,
													UserCenterWorkLineActivity.class);
											intent2.putExtra("bs", 2);
											startActivity(intent2);
										} else if (statue == 8) {
											startActivity(new Intent(mContext,
													WaitingPay.class));
										} else if (statue == 9) {// 上传证件照进行审核
											intent2 = new Intent(mContext,
													UserAuthentication.class);
											intent2.putExtra("bs", 1);
											startActivity(intent2);
										} else if (statue == 10) {
											// State 10 issues a second request for the enterprise
											// audit record. The outer callback does not wait for
											// it and goes on to finish() right after it is issued.
											ParamRequest param = new ParamRequest();
											String data = DriverConnect.getroute(PreferencesUtils
													.getStringPreference(
															getApplicationContext(),
															"mUserKey", null),
													PreferencesUtils
															.getIntPreference(
																	getApplicationContext(),
																	"mUserId",
																	0));
											param.inithttppost(
													mContext,
													"getdriverenterpriseauditing",
													data,
													new NetManager.JSONObserver() {

														@Override
														public void success(
																String content) {

														}

														@Override
														public void success(
																JSONObject object) {// 判断司机企业审核状态接口
															// Only a successful reply is routed. A failed one, a
															// transport failure or a JSON error leaves no
															// navigation and no message.
															ReturnMode model;
															model = MyData
																	.getPerson(
																			object.toString(),
																			ReturnMode.class);
															boolean booleanValue = model
																	.getSuccess();
															try {
																if (booleanValue) {
																	JSONObject object2 = object
																			.getJSONObject("Data");
																	// These locals shadow the activity's fields of the
																	// same names, so the values forwarded below come
																	// from this reply, not from the launching intent.
																	int state1 = object2.getInt("EnterpriseState");
																	String Remarks = object2.getString("Remarks");
																	String name = object2
																			.getString("EnterpriseName");
																	String email = object2
																			.getString("EnterpriseEmail");
																	String image = object2
																			.getString("EnterpriseImg");
																	int id = object2
																			.getInt("ID");
																	Intent intents;
																	// An empty EnterpriseName takes priority over any
																	// state and opens WaitingAudit1 in mode 5 with no
																	// other extras.
																	if ("".equals(name)) {
																		intents = new Intent(
																				mContext,
																				WaitingAudit1.class);
																		intents.putExtra(
																				"bs",
																				5);
																		startActivity(intents);
																	} else if (state1 != 1) {
																		// State 2 opens WaitingAudit1 in mode 1 with the
																		// enterprise details, and state 3 does the same plus
																		// the Remarks as "reason".
																		if (state1 == 2) {
																			intents = new Intent(
																					mContext,
																					WaitingAudit1.class);
																			intents.putExtra(
																					"bs",
																					1);
																			intents.putExtra(
																					"id",
																					id);
																			intents.putExtra(
																					"email",
																					email);
																			intents.putExtra(
																					"name",
																					name);
																			intents.putExtra(
																					"image",
																					image);
																			startActivity(intents);
																		} else if (state1 == 3) {
																			Intent intent2 = new Intent(
																					mContext,
																					WaitingAudit1.class);
																			intent2.putExtra(
																					"bs",
																					1);
																			intent2.putExtra(
																					"id",
																					id);
																			intent2.putExtra(
																					"email",
																					email);
																			intent2.putExtra(
																					"name",
																					name);
																			intent2.putExtra(
																					"reason",
																					Remarks);
																			intent2.putExtra(
																					"image",
																					image);
																			startActivity(intent2);
																		} else if (state1 == 4) {
																			Intent intent2 = new Intent(
																					mContext,
																					CarPoolingLoading.class);
																			startActivity(intent2);
																		} else if (state1 == 5) {
																			Intent intent5 = new Intent(
																					mContext,
																					WaitingAudit1.class);
																			intent5.putExtra(
																					"bs",
																					2);
																			intent5.putExtra(
																					"id",
																					id);
																			intent5.putExtra(
																					"email",
																					email);
																			intent5.putExtra(
																					"name",
																					name);
																			intent5.putExtra(
																					"image",
																					image);
																			intent5.putExtra(
																					"reason",
																					Remarks);
																			startActivity(intent5);
																		} else {
																			Intent intent2 = new Intent(
																					mContext,
																					CarPoolingLoading.class);
																			startActivity(intent2);
																		}
																	}
																}
															} catch (JSONException e) {
																// A missing key such as EnterpriseImg lands here, so
																// none of the routing above runs.
																e.printStackTrace();
															}
														}

														@Override
														public void onstart() {

														}

														@Override
														public void failure(
																String error) {

														}
													});
										} else if (statue == 11) {
											intent2 = new Intent(mContext,
													InvitationCode.class);
											startActivity(intent2);
										} else if (statue == 12) {
											intent2 = new Intent(mContext,
													RegisterCarInfo.class);
											startActivity(intent2);
										} else {
											intent2 = new Intent(mContext,
													CarPoolingLoading.class);
											startActivity(intent2);
										}
									}
								} catch (Exception e) {
								}
							} else {
								// A rejected code keeps the screen open for another try.
								toast.toastLong(mContext, Model.getMsg());
								return;
							}
							// An accepted code closes this screen after the routing above.
							finish();
						}

						@Override
						public void success(String content) {

						}

						@Override
						public void onstart() {

						}

						@Override
						public void failure(String error) {
							// As with resend, a failed verification request only hides the dialog.
							cancelDialog();
						}
					});

			break;

		default:
			break;
		}
	}

	@Override
	public void initPresenter() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points to this instance, so destroying
		// an older instance cannot wipe out a newer one.
		if (audit == this) {
			audit = null;
		}
	}

}
