/*
 * Shows the detail of one trip: the passenger's name, avatar and star row, the two-way evaluations
 * (scores, tag chips and text), and buttons to collect or block the passenger and to share.
 * initContentView reads the order id, initView wires the views and requests share data, and
 * onResume requests the evaluation data. The network observers only parse replies into fields or
 * post a message code. handler then updates the views on the thread that created the activity,
 * using the fields the observers set. A collect or delete tap records the intended action in
 * iscollect, and handler reads it when the reply arrives.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Lable;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.view.Label;
import com.lanrono.driver.view.ScoreEvaluationView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TripDetail extends BaseActivity implements View.OnClickListener,
		ScoreEvaluationView.ScoreEvaluationListener, Label.GetlineListener {

	private TextView name;
	private RoundAngleImageView head;
	/**
	 * Read-only star bars. driverstart shows score1 (the TaDuiWo block) and passengerstart shows
	 * score (the WoDuiTa block); initView disables both so they only display.
	 */
	private ScoreEvaluationView driverstart;
	private ScoreEvaluationView passengerstart;
	// 评价标签
	private Label Label;
	private Label Label1;
	// 评价内容
	private TextView comment1;
	private TextView comment2;
	// 评价分数
	private LinearLayout startlayout;
	// 司机给乘客的评价分数
	private int score3;
	/**
	 * Share data from the getshare reply. The share click treats a null or empty title as not yet
	 * loaded.
	 */
	private String URL;
	private String title;
	private String Description;
	
	private String names;
	private String heads;
	private String[] taLabels;
	private String[] woLabels;
	/**
	 * score comes from WoDuiTa and score1 from TaDuiWo. Values above 5 are read as a ten-point
	 * scale and halved, both for the stars and for the good/bad chip choice.
	 */
	private int score;
	private int score1;
	/**
	 * Intent extra; 0 hides the share button and any other value shows it.
	 */
	private int evaluate = 0;
	private String content = "";
	private String content1 = "";
	// 订单id
	private int orderid;
	/**
	 * Both come from the evaluation reply. passengerid is sent with collect requests and passed to
	 * PassengerDetail, so it is 0 until that reply arrives.
	 */
	private int passengerid;
	private int type;

	private ImageView collect;
	private ImageView delete;
	/**
	 * flag true means the next collect tap collects (op 0), and false means it cancels (op 2).
	 * flag1 does the same for the delete button (op 1 or 2). handler sets both from CollectType
	 * and after each successful reply.
	 */
	private boolean flag = true;
	private boolean flag1 = true;
	/**
	 * Code of the pending action, read by handler on success: 1 collect, 2 block, 3 uncollect, 4
	 * unblock.
	 */
	private int iscollect;

	/**
	 * Margin params shared by every chip. initChildViews rebuilds them before it calls good or
	 * bad, which rely on them being set.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private List<com.lanrono.driver.bean.Lable> list = new ArrayList<com.lanrono.driver.bean.Lable>();
	private String lables;
	private String lables1;
	/**
	 * Counts getline callbacks: the first resizes Label and every later one resizes Label1.
	 */
	private int getlineCount;

	@Override
	public void initContentView() {
		setContentView(R.layout.tripdetail);
		// Missing extras default to 0.
		orderid = getIntent().getIntExtra("orderid", 0);
		evaluate = getIntent().getIntExtra("evaluate", 0);
	}

	@Override
	public void initView() {
		// This local shadows the String field title, which holds share data.
		TextView title = (TextView) this.findViewById(R.id.titlebar_title);
		RelativeLayout back = (RelativeLayout) this
				.findViewById(R.id.titlebar_back);
		LinearLayout share = (LinearLayout) this.findViewById(R.id.share);
		if (evaluate == 0) {
			share.setVisibility(View.GONE);
		} else {
			share.setVisibility(View.VISIBLE);
		}

		comment1 = (TextView) findViewById(R.id.comment1);
		comment2 = (TextView) findViewById(R.id.comment2);
		name = (TextView) findViewById(R.id.trip_name);
		head = (RoundAngleImageView) findViewById(R.id.trip_head);
		collect = (ImageView) findViewById(R.id.collect);
		delete = (ImageView) findViewById(R.id.delete);

		driverstart = (ScoreEvaluationView) findViewById(R.id.order_driver_pinglun);
		passengerstart = (ScoreEvaluationView) findViewById(R.id.order_passenger_pinglun);
		Label = (Label) findViewById(R.id.label);
		Label1 = (Label) findViewById(R.id.label1);
		startlayout = (LinearLayout) findViewById(R.id.comment_layout);
		back.setOnClickListener(this);
		collect.setOnClickListener(this);
		delete.setOnClickListener(this);
		share.setOnClickListener(this);
		Label.setLineListener(this);
		head.setOnClickListener(this);
		Label1.setLineListener(this);
		driverstart.setEnabled(false);
		passengerstart.setEnabled(false);
		title.setText("行程详情");
		// Requests share data once per creation; observer2 fills title, URL and Description for
		// the share click.
		ParamRequest param1 = new ParamRequest();
		String data1 = DriverConnect.GetShare(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0), orderid, 2);
		param1.inithttppost(mContext, "getshare", data1, observer2);
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void setScore(int score) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-requests the evaluation data on every resume, so returning from another screen
		// redraws through message 150.
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.GetComment(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0), orderid);
		param.inithttppost(mContext, "getdrivertodriverevaluationdata", data,
				observer1);
	}

	/**
	 * Clears both chip containers and refills them: woLabels go into Label1 and taLabels into
	 * Label, each styled by its own score. A score above 5 halves to at least 3 (6 gives 3, 10
	 * gives 5), so it always picks good. A score of 5 or less picks bad under 3, so 2 is bad and 3
	 * is good.
	 */
	private void initChildViews() {

		Label.removeAllViews();
		Label1.removeAllViews();
		lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = dip2px(mContext, 26);
		lp.leftMargin = 0;
		lp.rightMargin = dip2px(mContext, 10);
		lp.topMargin = dip2px(mContext, 10);
		lp.bottomMargin = 0;
		if (woLabels != null && woLabels.length > 0) {

			if (score > 5) {
				if (score / 2 < 3) {
					bad(woLabels, 2);
				} else {
					good(woLabels, 2);
				}
			} else {
				if (score < 3) {
					bad(woLabels, 2);
				} else {
					good(woLabels, 2);
				}
			}
		}
		if (taLabels != null && taLabels.length > 0) {

			if (score1 > 5) {
				if (score1 / 2 < 3) {
					bad(taLabels, 1);
				} else {
					good(taLabels, 1);
				}
			} else {
				if (score1 < 3) {
					bad(taLabels, 1);
				} else {
					good(taLabels, 1);
				}
			}

		}
	}

	/**
	 * Adds one red text chip per tag and uses its index as the view id. type 1 targets Label; any
	 * other value targets Label1.
	 */
	private void good(String[] ss, int type) {
		for (int i = 0; i < ss.length; i++) {

			TextView view = new TextView(this);
			view.setId(i);
			view.setGravity(Gravity.CENTER);
			view.setText(ss[i]);
			view.setTextColor(getResources().getColor(R.color.text_red));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lableview));
			if (type == 1) {
				Label.addView(view, lp);
			} else {
				Label1.addView(view, lp);
			}

		}
	}

	/**
	 * Adds one chip per tag, made of a 17dp cry_label icon and 11sp black text with 5dp left
	 * padding. type 1 targets Label; any other value targets Label1.
	 */
	private void bad(String[] ss, int type) {
		for (int i = 0; i < ss.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lablwview1));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			ImageView image = new ImageView(this);
			image.setLayoutParams(new LinearLayout.LayoutParams(dip2px(mContext, 17), dip2px(mContext, 17)));
			image.setImageResource(R.drawable.cry_label);
			layout.addView(image);
			TextView view = new TextView(this);

			view.setGravity(Gravity.CENTER);
			view.setText(ss[i]);
			view.setTextSize(11.0f);
			view.setTextColor(Color.BLACK);
			view.setPadding(dip2px(mContext, 5), 0, 0, 0);
			layout.addView(view);
			if (type == 1) {
				Label.addView(layout, lp);
			} else {
				Label1.addView(layout, lp);
			}

		}
	}

	/**
	 * Rounds dp times screen density to the nearest pixel. For example, 26dp at density 1.5 gives
	 * 39 + 0.5, truncated to 39; at density 2.75 it gives 71.5 + 0.5 = 72.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	public void getline(int line) {
		if (getlineCount == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Label
					.getLayoutParams();
			if (line == 1) {
				params.height = dip2px(mContext, 26) + dip2px(mContext, 10);
			} else if (line == 2) {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 2;
			} else if (line == 3) {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 3;
			} else {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 4;
			}
			Label.setLayoutParams(params);
			getlineCount++;
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Label1
					.getLayoutParams();
			if (line == 1) {
				params.height = dip2px(mContext, 26) + dip2px(mContext, 10);
			} else if (line == 2) {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 2;
			} else if (line == 3) {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 3;
			} else {
				params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 4;
			}
			Label1.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.collect:
			// Not collected yet, so send op 0 and remember action 1. The icons change only when
			// handler gets a success reply.
			if (flag == true) {
				iscollect = 1;
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.collect(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId",
								0), passengerid, 0);
				param.inithttppost(mContext, "addcollect", data, observer);
			} else {
				iscollect = 3;
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.collect(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId",
								0), passengerid, 2);
				param.inithttppost(mContext, "addcollect", data, observer);
			}

			break;
		case R.id.delete:
			// Not blocked yet, so send op 1 as action 2; otherwise op 2 cancels the block as
			// action 4.
			if (flag1 == true) {
				iscollect = 2;
				ParamRequest param1 = new ParamRequest();
				String data1 = DriverConnect.collect(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId",
								0), passengerid, 1);
				param1.inithttppost(mContext, "addcollect", data1, observer);
			} else {
				iscollect = 4;
				ParamRequest param1 = new ParamRequest();
				String data1 = DriverConnect.collect(PreferencesUtils
						.getStringPreference(getApplicationContext(),
								"mUserKey", null), PreferencesUtils
						.getIntPreference(getApplicationContext(), "mUserId",
								0), passengerid, 2);
				param1.inithttppost(mContext, "addcollect", data1, observer);
			}

			break;
		case R.id.share:
			// Until observer2 fills title, a tap only re-requests share data, and the dialog opens
			// on a later tap.
			if (title != null && !"".equals(title)) {
				PopularizeShareWeiXin ShareWeiXin = new PopularizeShareWeiXin(
						mContext, URL, R.style.mmdialog, title,
						Description);
				ShareWeiXin.show();
			}else{
				ParamRequest param1 = new ParamRequest();
				String data1 = DriverConnect.GetShare(PreferencesUtils
						.getStringPreference(getApplicationContext(), "mUserKey", null),
						PreferencesUtils.getIntPreference(getApplicationContext(),
								"mUserId", 0), orderid, 2);
				param1.inithttppost(mContext, "getshare", data1, observer2);
			}

			
			break;
		case R.id.trip_head:
			// Passes passengerid under the orderid extra key.
			Intent intent = new Intent(mContext, PassengerDetail.class);
			intent.putExtra("orderid", passengerid);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the addcollect reply. Success posts 110 and a request failure posts 120; a reply
	 * whose success is false posts nothing, so icons and flags stay as they were.
	 */
	NetManager.JSONObserver observer = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {

		}

		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (model.getSuccess()) {
				handler.sendEmptyMessage(110);
			}
		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {
			handler.sendEmptyMessage(120);
		}
	};
	/**
	 * Parses the evaluation reply into fields, then posts 150. On a JSONException, fields read
	 * before the failing key keep their new values, the rest keep their old ones, and 150 is still
	 * posted.
	 */
	NetManager.JSONObserver observer1 = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {

		}

		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (model.getSuccess()) {
				try {
					JSONObject obj = object.getJSONObject("Data");
					JSONObject obj1 = obj.getJSONObject("WoDuiTa");
					score = obj1.getInt("Score");
					lables = obj1.getString("EvaluationLabels");
					content =obj1.getString("EvaluationContent");
					JSONObject obj2 = obj.getJSONObject("TaDuiWo");
					score1 = obj2.getInt("Score");
					lables1 = obj2.getString("EvaluationLabels");
					content1 = obj2.getString("EvaluationContent");
					JSONObject obj3 = obj
							.getJSONObject("DriverToPassengerEvaluation");
					score3 = obj3.getInt("PassengerScore");
					names = obj3.getString("Name");
					heads = obj3.getString("Head");
					passengerid = obj3.getInt("PassengerID");
					type = obj.getInt("CollectType");
					// An empty tag string leaves the array unchanged (null at first), so
					// initChildViews skips that side.
					if (!"".equals(lables1)) {
						taLabels = lables1
								.split(",");
					}

					if (!"".equals(lables)) {
						woLabels = lables.split(",");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(150);
			}
		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {

		}
	};

	/**
	 * Bound to the looper of the thread that built the activity, so observer results reach the
	 * views only through these codes: 110 for a collect reply, 120 for a failure (nothing is
	 * done), and 150 for evaluation data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 110) {
				// iscollect selects the toast and icon pair. The flags are set so the next tap on
				// each button sends the opposite request.
				if (iscollect == 1) {
					AppContext.show(mContext, "收藏成功");
					flag = false;
					flag1 = true;
					collect.setImageResource(R.drawable.collected);

					delete.setImageResource(R.drawable.pull_black);
				} else if (iscollect == 2) {
					AppContext.show(mContext, "拉黑成功");
					flag1 = false;
					flag = true;
					collect.setImageResource(R.drawable.collect);
					delete.setImageResource(R.drawable.pull_blacked);
				} else if (iscollect == 3 || iscollect == 4) {
					if (iscollect == 3) {
						AppContext.show(mContext, "取消收藏成功");
					}
					if (iscollect == 4) {
						AppContext.show(mContext, "取消拉黑成功");
					}

					flag1 = true;
					flag = true;
					collect.setImageResource(R.drawable.collect);
					delete.setImageResource(R.drawable.pull_black);
				}
			}
			if (msg.what == 120) {

			}
			if (msg.what == 150) {
				// CollectType 0 shows collected, 1 shows blocked and 2 shows neither; any other
				// value leaves icons and flags as they were.
				if (type == 0) {
					flag = false;
					flag1 = true;
					collect.setImageResource(R.drawable.collected);

					delete.setImageResource(R.drawable.pull_black);
				} else if (type == 1) {

					flag1 = false;
					flag = true;
					collect.setImageResource(R.drawable.collect);
					delete.setImageResource(R.drawable.pull_blacked);
				} else if (type == 2) {
					flag1 = true;
					flag = true;
					collect.setImageResource(R.drawable.collect);
					delete.setImageResource(R.drawable.pull_black);
				}
				initChildViews();

				// A score of 0 or less hides its block; above 5 it is halved, so 8 shows 4 stars.
				if (score1 <= 0) {
					findViewById(R.id.evaluate_ta_wo_main_view).setVisibility(
							View.GONE);
				} else {
					if (score1 > 5) {
						findViewById(R.id.evaluate_ta_wo_main_view)
								.setVisibility(View.VISIBLE);
						driverstart.setSocre(score1 / 2);
					} else {
						findViewById(R.id.evaluate_ta_wo_main_view)
								.setVisibility(View.VISIBLE);
						driverstart.setSocre(score1);
					}
				}
				if (score <= 0) {
					findViewById(R.id.evaluate_wo_ta_main_view).setVisibility(
							View.GONE);
				} else {
					if (score > 5) {
						findViewById(R.id.evaluate_wo_ta_main_view)
								.setVisibility(View.VISIBLE);
						passengerstart.setSocre(score / 2);
					} else {
						findViewById(R.id.evaluate_wo_ta_main_view)
								.setVisibility(View.VISIBLE);
						passengerstart.setSocre(score);
					}

				}
				comment1.setText(content1);
				comment2.setText(content);
				if ("".equals(content1)) {
					comment1.setVisibility(View.GONE);
				}
				if ("".equals(content)) {
					comment2.setVisibility(View.GONE);
				}
				name.setText(names);
					// A null heads still reaches getBitmap, which then shows only the default
					// avatar.
					if (!("".equals(heads))) {
						getBitmap(head, heads);
				}
				// Rebuilds five 12x9dp stars on each message. The first score3 are red, so a
				// score3 of 3 gives three red and two dark; score3 is not halved.
				startlayout.removeAllViews();

				for (int i = 0; i < 5; i++) {
					ImageView image = new ImageView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							dip2px(mContext, 12), dip2px(mContext, 9));
					image.setLayoutParams(params);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setPadding(0, 0, dip2px(mContext, 3), 0);
					if (i < score3) {
						image.setImageResource(R.drawable.red_star);
					} else {
						image.setImageResource(R.drawable.dark_star);
					}
					startlayout.addView(image);
				}

			}
		};
	};
	
	/**
	 * Tags the view with the url and shows the default avatar first. For a non-empty url, Picasso
	 * loads the image, crops it to a 100dp square in RGB_565, and keeps the default on error.
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (this) {

			myImageView.setTag(url);

			// 加载网络图片
			myImageView.setImageResource(R.drawable.homepage_head);
			if (url != null && !url.equals("")) {

				Picasso.with(mContext).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, mContext), UIHelper.dip2px(100, mContext))
						.centerCrop().config(Bitmap.Config.RGB_565)
						.into(myImageView);

			}
		}
	}
	/**
	 * Only stores share data and shows no dialog. A failure or a false success leaves title
	 * unchanged.
	 */
	NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {
		
		@Override
		public void success(String content) {
			
		}
		
		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (model.getSuccess()) {
				JSONObject obj = null;
				try {
					obj = object.getJSONObject("Data");
					title = obj.getString("Title");
					URL = obj.getString("URL");
					Description = obj.getString("Description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}
		}
		
		@Override
		public void onstart() {
			
		}
		
		@Override
		public void failure(String error) {
			
		}
	};
}
