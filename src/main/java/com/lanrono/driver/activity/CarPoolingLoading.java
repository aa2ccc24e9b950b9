/*
 * A driver waiting screen that shows an animated loading view and, after five seconds, asks the
 * server for the driver's current travel state, then opens the next screen based on the answer.
 * The delayed runnable sends "getcurrentdrivertravelstate" to observer2, which maps the returned
 * state string to a screen. State "1" leads to a passenger-match request handled by observer;
 * state "10" leads to an enterprise-audit request. observer stores isopen, num, allcount, list and
 * pointEntities, then sends message 110 to handler, which reads those fields to choose the screen.
 * Network failures show the same "no passengers" layout through observer.failure.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.MyLoadingView;
import com.example.lanrono_driver.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPoolingLoading extends BaseActivity implements View.OnClickListener {
	private LinearLayout insideBg, outsideBg;
	private MyLoadingView myLoadingView;
	private RelativeLayout outWholeLyt, inWholeLyt;
	private ImageView personIconIV;
	private TextView textTV;
	private Animation mAnimation;
	private Handler handlers;
	private Runnable runnable;
	/**
	 * Holds "KaiTong" from the match response; 1 sends handler down the passenger-selection path,
	 * and any other value opens Prompt.
	 */
	private int isopen;
	/**
	 * num and allcount hold "Finishers" and "CityUserCount" and are passed to Prompt as extras.
	 */
	private int num;
	private int allcount;
	private String city;
	/**
	 * The driver's own demand. It is added to list before any passenger, so in a filled list index
	 * 0 is the driver and the rest are passengers.
	 */
	private RegisterDriverInfo info = new RegisterDriverInfo();
	private List<RegisterDriverInfo> list = new ArrayList<RegisterDriverInfo>();
	/**
	 * Replaced by the parsed "PointList" on each successful match response, then sent to
	 * SelectPassengerActivity as the "point" extra.
	 */
	private List<RegisterDriverInfo.PointEntity> pointEntities = new ArrayList<RegisterDriverInfo.PointEntity>();

	@Override
	public void onClick(View v) {
		// The title_right case has no break and falls into default, which does nothing more.
		switch (v.getId()) {
		case R.id.carpoolingloading_back:
			finish();
			break;
		case R.id.title_right:
			startActivity(new Intent(this, UserCenterWorkLineActivity.class));
		default:
			break;
		}
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.carpoolingloading);
		// Gives the base activity this screen's handler, so messages routed through
		// mConnectHandler reach handleMessage below.
		mConnectHandler = handler;
		// Records this screen's name in the shared AppContext field.
		AppContext.whichclass = "CarPoolingLoading";
	}

	@Override
	public void initView() {
		TextView setRouteBtn = (TextView) findViewById(R.id.title_right);
		insideBg = (LinearLayout) findViewById(R.id.carpoolingloading_bg);
		outsideBg = (LinearLayout) findViewById(R.id.carpoolingloading_bg1);
		myLoadingView = new MyLoadingView(mContext);
		inWholeLyt = (RelativeLayout) findViewById(R.id.carpoolingloading_circle_ly);
		outWholeLyt = (RelativeLayout) findViewById(R.id.carpoolingloading_layout);
		personIconIV = (ImageView) findViewById(R.id.carpoolingloading_icon);
		textTV = (TextView) findViewById(R.id.carpoolingloading_text);
		RelativeLayout backLyt = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
		backLyt.setOnClickListener(this);
		setRouteBtn.setOnClickListener(this);

		// 将myLoadingView加入容器中
		if (inWholeLyt != null) {
			inWholeLyt.addView(myLoadingView);
		}
		// Sizes the loading view to the screen width and the height less a 72dp bar; at density 2
		// that is 144 px, so a 1920 px high display gives 1776. The view also receives handler, so
		// it can post messages such as 16 back to this activity.
		myLoadingView
				.refresh(getWindowManager().getDefaultDisplay().getWidth(),
						getWindowManager().getDefaultDisplay().getHeight()
								- dip2px(72), handler);

		// Played on textTV when message 16 arrives.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.loadingview);

		// This handler is kept apart from handler so that onDestroy can remove the pending
		// runnable, and so that audit state 4 can post the same runnable again.
		handlers = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// The request body is built from the saved user key and user id; if they were
				// never stored, it falls back to null and 0.
				ParamRequest param = new ParamRequest();

				String data = DriverConnect.getroute(

				PreferencesUtils.getStringPreference(getApplicationContext(),
						"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId", 0));

				param.inithttppost(mContext, "getcurrentdrivertravelstate", data,
						observer2);
			}
		};
		// The first state request fires only after a 5000 ms delay, so the loading animation runs
		// first.
		handlers.postDelayed(runnable, 5000);
	}

	/**
	 * Runs on the main thread. Message 110 means the match data is ready, and 16 starts the text
	 * animation.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 110) {
				if (isopen == 1) {
					Intent intent2 = new Intent(getApplicationContext(),
							SelectPassengerActivity.class);
					// When observer sends 110 with isopen 1, it has already added info, so list is
					// not empty. If list were empty, no screen would open and the activity would
					// simply finish.
					if (list.size() > 0) {
						intent2.putExtra("list", (Serializable) list);
						intent2.putExtra("point", (Serializable) pointEntities);
						startActivity(intent2);
					}
				} else {
					Intent intent2 = new Intent(mContext, Prompt.class);
					intent2.putExtra("num", num);
					intent2.putExtra("allcount", allcount);
					startActivity(intent2);
				}
				// Finishes on every 110, whichever branch ran, so this screen never stays under
				// the next one.
				finish();
			}
			if (msg.what == 16) {
				textTV.startAnimation(mAnimation);
			}
		}

	};

	NetManager.JSONObserver observer = new NetManager.JSONObserver() {

		@SuppressLint("NewApi")
		@Override
		public void success(JSONObject object) {

			// ReturnMode is parsed only to read the success flag. Without it, nothing is parsed
			// and no message is sent.
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			boolean err = model.getSuccess();
			try {
				if (err) {
					JSONObject obj = object.getJSONObject("Data");
					// isopen, num and allcount are read before any branch, so the Prompt path has
					// its numbers even when the match list is skipped.
					isopen = obj.getInt("KaiTong");
					num = obj.getInt("Finishers");
					allcount = obj.getInt("CityUserCount");
					// Replaces the field rather than appending, so the points always come from the
					// latest response.
					pointEntities = MyData.getPersons(
							obj.getJSONArray("PointList").toString(),
							RegisterDriverInfo.PointEntity.class);

					if (isopen == 1) {

						JSONArray array = obj.getJSONArray("MatchMsgList");
						// With no matched passengers, the screen switches to a gray "no one has
						// joined" layout and sends no 110. The activity then stays open until the
						// user leaves it.
						if (array.length() == 0) {
							// 没有乘客
							outsideBg.setBackgroundColor(getResources()
									.getColor(R.color.listview_divider));
							outWholeLyt.setBackgroundColor(getResources()
									.getColor(R.color.listview_divider));
							personIconIV.setImageResource(R.drawable.nonepasger_ico);
							ViewGroup.LayoutParams para = personIconIV
									.getLayoutParams();
							// Sizes are set in raw pixels, 150 by 150, not in dp.
							para.width = 150;
							para.height = 150;
							ViewGroup.LayoutParams layoutParams = insideBg
									.getLayoutParams();
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							ViewGroup.LayoutParams params = outsideBg
									.getLayoutParams();
							params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							textTV.setText("暂时没有人参与你的线路\n告诉身边的小伙伴一起加入超级顺风车吧");
							// View.setAlpha exists only from API 11, hence the version check and
							// the NewApi suppression on this method.
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								textTV.setAlpha(1);
							}
							textTV.setVisibility(View.VISIBLE);
							textTV.setTextColor(getResources().getColor(
									R.color.text_gray));
							textTV.setTextSize(14);
							inWholeLyt.setVisibility(View.GONE);
							insideBg.setBackgroundColor(getResources()
									.getColor(R.color.listview_divider));
						} else {
							// Fills the driver's demand from the top-level Data fields before the
							// passengers are read.
							info.setDemandID(obj.getInt("DemandID"));
							// Empty coordinate strings become 0 instead of reaching parseDouble. A
							// non-empty, non-numeric string throws NumberFormatException, which
							// this JSONException catch does not handle, so it leaves success.
							if (!"".equals(obj.getString("StartLat"))) {
								info.setFromlat(Double.parseDouble(obj
										.getString("StartLat")));
							} else {
								info.setFromlat(0);
							}
							if (!"".equals(obj.getString("StartLng"))) {
								info.setFromlng(Double.parseDouble(obj
										.getString("StartLng")));
							} else {
								info.setFromlng(0);
							}
							if (!"".equals(obj.getString("EndLat"))) {
								info.setTolat(Double.parseDouble(obj
										.getString("EndLat")));
							} else {
								info.setTolat(0);
							}
							if (!"".equals(obj.getString("EndLng"))) {
								info.setTolng(Double.parseDouble(obj
										.getString("EndLng")));
							} else {
								info.setTolng(0);
							}
							info.setType(obj.getInt("DemandType"));
							info.setSbnum(obj.getInt("PlanNumber"));

							city = obj.getString("CityName");

							String peoplecount = obj.getString("PeopleCount");
							String sex = obj.getString("Sex");
							// UserID is optional. If it is missing, the exception is logged and
							// info keeps whatever userid it already had.
							try {
								info.setUserid(obj.getInt("UserID"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							info.setPeoplecoun(peoplecount);
							info.setSex(sex);
							list.add(info);
							// One RegisterDriverInfo per matched passenger, added after info.
							// Unlike the driver's coordinates, passenger coordinates are parsed
							// with no empty-string check.
							for (int i = 0; i < array.length(); i++) {
								DecimalFormat df = new DecimalFormat("0.00");

								JSONObject jsonObject = array.getJSONObject(i);

								RegisterDriverInfo b = new RegisterDriverInfo();
								b.setFromlat(Double.parseDouble(jsonObject
										.getString("OnDriverLat")));
								b.setFromlng(Double.parseDouble(jsonObject
										.getString("OnDriverLng")));
								b.setPeoplecoun(String.valueOf(jsonObject
										.getInt("PeopleCount")));
								// IsEnterprise is optional. If it is missing, the flag keeps the
								// entity's default value.
								try {
									b.setIsEnterprise(jsonObject
											.getBoolean("IsEnterprise"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								b.setHead(jsonObject.getString("Head"));
								b.setName(jsonObject.getString("Name"));

								b.setTolat(Double.parseDouble(jsonObject
										.getString("UnderDriverLat")));
								b.setTolng(Double.parseDouble(jsonObject
										.getString("UnderDriverLng")));
								try {
									b.setUserid(object.getInt("UserID"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								b.setSex(jsonObject.getString("Sex"));
								// Any failure reading or parsing Distance is swallowed, and that
								// passenger is added with no distance set. An exact zero is stored
								// as "0.00" directly.
								try {
									double dou = Double.parseDouble(jsonObject
											.getString("Distance"));
									if (dou == 0) {
										b.setDistance("0.00");
									} else {
										// Rounds to two places, e.g. 3.456 becomes "3.46", 0.2
										// becomes "0.20" and 12 becomes "12.00".
										b.setDistance(df.format(Double
												.parseDouble(jsonObject
														.getString("Distance"))));
									}
								} catch (Exception e) {

								}

								b.setStarttime(jsonObject
										.getString("PassengerStarTime"));
								b.setStartaddress(jsonObject
										.getString("StartAddress"));
								b.setEndaddress(jsonObject
										.getString("EndAddress"));
								b.setDemandID(jsonObject
										.getInt("PassengerDemandID"));// 需求号
								b.setUserid(jsonObject.getInt("UserID"));
								// Every passenger starts unselected; the selection screen changes
								// this flag.
								b.setIsselect(false);
								list.add(b);
							}

							// Sent only after every entry has parsed. handler then starts
							// SelectPassengerActivity with list and pointEntities.
							handler.sendEmptyMessage(110);
						}
					} else {
						// Matching is not open for this driver, so 110 leads handler to Prompt
						// with num and allcount.
						handler.sendEmptyMessage(110);
					}
				}
			} catch (JSONException e) {
				// A JSONException at any step stops parsing. Entries already added stay in list,
				// and no 110 is sent, so the loading screen remains.
				e.printStackTrace();
			}
		}

		// Shows the same gray layout as an empty match list, with a different message. observer2
		// and the audit request also call this method on their failures.
		@SuppressLint("NewApi")
		@Override
		public void failure(String message) {

			outsideBg.setBackgroundColor(getResources().getColor(
					R.color.listview_divider));
			outWholeLyt.setBackgroundColor(getResources().getColor(
					R.color.listview_divider));
			personIconIV.setImageResource(R.drawable.nonepasger_ico);
			ViewGroup.LayoutParams para = personIconIV.getLayoutParams();
			para.width = 150;
			para.height = 150;
			ViewGroup.LayoutParams layoutParams = insideBg.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			ViewGroup.LayoutParams params = outsideBg.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			textTV.setText("暂时没有顺路的乘客");
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				textTV.setAlpha(1);
			}
			textTV.setVisibility(View.VISIBLE);
			textTV.setTextColor(getResources().getColor(R.color.text_gray));
			textTV.setTextSize(14);
			inWholeLyt.setVisibility(View.GONE);
			insideBg.setBackgroundColor(getResources().getColor(
					R.color.listview_divider));

		}

		@Override
		public void onstart() {

		}

		@Override
		public void success(String message) {

		}

	};

	/**
	 * Rounds half up to whole pixels; for example, 72dp at density 1.33 gives 95.76 + 0.5 = 96.26,
	 * which becomes 96.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loading view so it does not keep running after the screen closes.
		if (myLoadingView != null) {
			myLoadingView.stop();
		}
		// Removes only the pending delayed runnable; a request already sent still calls its
		// observer.
		handlers.removeCallbacks(runnable);
	}

	/**
	 * Handles the travel-state response. state is compared as a string from "1" to "12"; any other
	 * value does nothing and leaves the loading screen up.
	 */
	NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {

		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			boolean err = model.getSuccess();
			if (err) {
				try {
					JSONObject obj = object.getJSONObject("Data");
					String state = obj.getString("state");
					// State 1 is the only one that stays on this screen: it asks for passenger
					// details, and observer parses them.
					if ("1".equals(state)) {
						ParamRequest pmr = new ParamRequest();

						String data = DriverConnect
								.getroute(

								PreferencesUtils.getStringPreference(
										getApplicationContext(), "mUserKey",
										null), PreferencesUtils
										.getIntPreference(
												getApplicationContext(),
												"mUserId", 0));
						pmr.inithttppost(mContext, "tuisongchengkedetails_v4",
								data, observer);
					} else if ("2".equals(state)) {
						// States 2 and 8 both open WaitingPay.
						Intent i;
						i = new Intent(mContext, WaitingPay.class);
						startActivity(i);
						finish();
					} else if ("3".equals(state)) {
						Intent i;
						i = new Intent(mContext, OrderSuccess.class);
						startActivity(i);
						finish();
					} else if ("4".equals(state)) {
						// States 4 to 7 differ only in their toast text; each opens
						// UserCenterWorkLineActivity with bs 2 and finishes.
						toast.toastLong(mContext, "上班路线未添加");
						Intent i = new Intent(mContext,
								UserCenterWorkLineActivity.class);
						i.putExtra("bs", 2);
						startActivity(i);
						finish();
					} else if ("5".equals(state)) {
						toast.toastLong(mContext, "下班路线未添加");
						Intent i = new Intent(mContext,
								UserCenterWorkLineActivity.class);
						i.putExtra("bs", 2);
						startActivity(i);
						finish();
					} else if ("6".equals(state)) {
						toast.toastLong(mContext, "上班路线锁定");
						Intent i = new Intent(mContext,
								UserCenterWorkLineActivity.class);
						i.putExtra("bs", 2);
						startActivity(i);
						finish();
					} else if ("7".equals(state)) {
						toast.toastLong(mContext, "下班路线锁定");
						Intent i = new Intent(mContext,
								UserCenterWorkLineActivity.class);
						i.putExtra("bs", 2);
						startActivity(i);
						finish();
					} else if ("8".equals(state)) {
						Intent i = new Intent(mContext, WaitingPay.class);
						startActivity(i);
						finish();
					} else if ("9".equals(state)) {
						// State 9 opens UserAuthentication with bs 1.
						Intent intent = new Intent(mContext,
								UserAuthentication.class);
						intent.putExtra("bs", 1);
						startActivity(intent);
						finish();
					} else if ("10".equals(state)) {
						// State 10 asks for the driver's enterprise audit, handled by the inline
						// observer below.
						ParamRequest pMode = new ParamRequest();
						String data = DriverConnect
								.getroute(

								PreferencesUtils.getStringPreference(
										getApplicationContext(), "mUserKey",
										null), PreferencesUtils
										.getIntPreference(
												getApplicationContext(),
												"mUserId", 0));

						pMode.inithttppost(mContext,
								"getdriverenterpriseauditing", data,
								new NetManager.JSONObserver() {

									@Override
									public void success(JSONObject object) {
										ReturnMode model = MyData.getPerson(
												object.toString(),
												ReturnMode.class);
										boolean err = model.getSuccess();
										try {
											if (err) {
												JSONObject obj = object
														.getJSONObject("Data");
												int state = obj
														.getInt("EnterpriseState");
												String Remarks = obj
														.getString("Remarks");
												Intent intent;
												int id = obj.getInt("ID");
												String email = obj
														.getString("EnterpriseEmail");
												String name = obj
														.getString("EnterpriseName");
												String image = obj
														.getString("EnterpriseImg");
												// An empty EnterpriseName takes priority over
												// EnterpriseState and always opens WaitingAudit1
												// with bs 5.
												if ("".equals(name)) {
													intent = new Intent(
															mContext,
															WaitingAudit1.class);
													intent.putExtra("bs", 5);
													startActivity(intent);
													finish();
												} else {
													// States 1 to 5 each choose a screen and extras,
													// with 4 restarting the travel-state poll. Any other
													// value does nothing, and the screen stays.
													if (state == 1) {// 待审核
														intent = new Intent(
																mContext,
																WaitingAudit.class);
														intent.putExtra("id",
																id);
														intent.putExtra(
																"email", email);
														intent.putExtra("name",
																name);
														intent.putExtra(
																"image", image);
														startActivity(intent);
														finish();
													} else if (state == 2) {// 通过
														intent = new Intent(
																mContext,
																WaitingAudit1.class);
														intent.putExtra("bs", 1);
														intent.putExtra("id",
																id);
														intent.putExtra("name",
																name);
														intent.putExtra(
																"image", image);
														startActivity(intent);
														finish();
													} else if (state == 3) { // 不通过
														intent = new Intent(
																mContext,
																WaitingAudit1.class);
														intent.putExtra("bs", 1);
														intent.putExtra("id",
																id);
														intent.putExtra("name",
																name);
														intent.putExtra(
																"image", image);
														intent.putExtra(
																"reason",
																Remarks);
														startActivity(intent);
														finish();
													} else if (state == 4) {
														// 已通过: ask for the travel state again
														handlers.postDelayed(runnable, 5000);
													} else if (state == 5) { // 解绑

														intent = new Intent(
																mContext,
																WaitingAudit1.class);
														intent.putExtra("bs", 2);
														intent.putExtra("id",
																id);
														intent.putExtra("name",
																name);
														intent.putExtra(
																"image", image);
														intent.putExtra(
																"reason",
																Remarks);
														startActivity(intent);
														finish();
													}
												}

											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onstart() {
									}

									@Override
									public void failure(String message) {
										// An audit failure reuses the "no passengers" layout from
										// observer.
										observer.failure(message);
									}

									@Override
									public void success(String message) {
									}
								});

					} else if ("11".equals(state)) {
						// States 11 and 12 open the invitation-code and car-info screens, started
						// with the application context.
						Intent intent = new Intent(getApplicationContext(),
								InvitationCode.class);
						startActivity(intent);
						finish();
					} else if ("12".equals(state)) {
						Intent intent = new Intent(getApplicationContext(),
								RegisterCarInfo.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String message) {
			// A failed travel-state request shows the same gray "no passengers" layout as
			// observer.
			observer.failure(message);
		}

		@Override
		public void success(String message) {

		}

	};
}
