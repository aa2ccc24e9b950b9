/*
 * Shows the driver's level screen: a header with name, avatar, level, points and progress toward
 * the next level, above a three-page pager of level information. onCreate builds the pages and
 * initView wires the pager, the tab indicator and the click targets. Each onResume posts a request
 * for the driver's level data. Its success callback stores the values in fields and sends message
 * 110, and the handler then writes those fields into the header views on the thread that created
 * the activity.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.MyPagerAdaper;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.TitleIndicator;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGrade extends FragmentActivity implements View.OnClickListener{
	
	private TextView proressTV;
	private TitleIndicator titleIndicator;
	private ViewPager viewPager;
	private ImageView lineIV;
	private TextView explainTV,rewardTV,gainintegral,degistTV,nameTV,gradeTV;
	/**
	 * Pages in pager order. The tab titles in initView and the page numbers chosen in onClick both
	 * rely on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * These three flags, with IsEnterPrise and PassengerRenZheng, are filled from the Data object
	 * of each successful load in onResume.
	 */
	public int IsLoadHead;
	public int IsUserMsg;
	public int IsDriverCar;
	private ProgressBar progressBar;
	private int Score;//积分
	private int HaveScore;//升级所需积分
	private String heads;
	private String LevelName;
	private String Names;
	private String NiceName;
	private RoundAngleImageView roundHeadIV;
	private int IsEnterPrise;
	private int PassengerRenZheng;
	private int width;
	private int bs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrade);
		// Display.getWidth gives the screen width in pixels.
		width = getWindowManager().getDefaultDisplay().getWidth();
		fragments.add(new Grade_Shuoming());
		fragments.add(new Reward_Grade());
		fragments.add(new Gainintegral());
		initView();
	}

	public void initView() {
		 proressTV = (TextView) findViewById(R.id.progress);
		 RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back);
		 titleIndicator = (TitleIndicator) findViewById(R.id.grade_title_indicator);
		 TextView title = (TextView) findViewById(R.id.titlebar_title);
		 title.setText("我的等级");
		 degistTV = (TextView) findViewById(R.id.degist);
		 progressBar = (ProgressBar) findViewById(R.id.user_rank_lv);
		 nameTV = (TextView) findViewById(R.id.name);
		 gradeTV = (TextView) findViewById(R.id.grade);
		 roundHeadIV =  (RoundAngleImageView) findViewById(R.id.head);
		 viewPager = (ViewPager) findViewById(R.id.viewapger);
		 lineIV =  (ImageView) findViewById(R.id.line);
		 explainTV = (TextView) findViewById(R.id.explain);
		 rewardTV = (TextView) findViewById(R.id.reward);
		 gainintegral = (TextView) findViewById(R.id.gainintegral);
		 LinearLayout explain_lin = (LinearLayout) findViewById(R.id.explain_lin);
		 LinearLayout reward_lin = (LinearLayout) findViewById(R.id.reward_lin);
		 LinearLayout gainintegral_lin = (LinearLayout) findViewById(R.id.gainintegral_lin);
		 explain_lin.setOnClickListener(this);
		 reward_lin.setOnClickListener(this);
		 back.setOnClickListener(this);
		 roundHeadIV.setOnClickListener(this);
		 gainintegral_lin.setOnClickListener(this);
		 // The adapter instance is not kept; it is handed the pager and the fragment list.
		 new MyPagerAdaper(getSupportFragmentManager(), viewPager,fragments);
		 viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		 viewPager.setCurrentItem(0);
		 List<TitleIndicator.TabInfo> tabs = new ArrayList<TitleIndicator.TabInfo>();
		 tabs.add(new TitleIndicator.TabInfo("等级说明"));
		 tabs.add(new TitleIndicator.TabInfo("奖励等级"));
		 tabs.add(new TitleIndicator.TabInfo("获取积分"));
		 // The three titles line up by position with the three fragments added in onCreate.
		 titleIndicator.init(null, 0, tabs, viewPager);
	}


	@Override
	protected void onResume() {
		super.onResume();
		    	ParamRequest param = new ParamRequest();
		    	// The request body is built from the stored user key and user id, which default to
		    	// null and 0 when nothing is stored.
		    	String data = DriverConnect.getroute(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
		    	param.inithttppost(getApplicationContext(), "loadmyleveltaskscorebydriver", data, new NetManager.JSONObserver() {
					@Override
					public void success(JSONObject object) {
						ReturnMode model =MyData.getPerson(object.toString(), ReturnMode.class);
		    			// Only a response whose success flag is set updates the fields and the
		    			// header.
		    			if(model.getSuccess()){
		    				try {
		    					JSONObject obj = object.getJSONObject("Data");
		    					heads = obj.getString("Head");
		    					LevelName = obj.getString("LevelName");
		    					Names = obj.getString("Name");
		    					NiceName = obj.getString("NiceName");
		    					Score = obj.getInt("Score");
		    					HaveScore = obj.getInt("HaveScore");
		    					IsLoadHead = obj.getInt("IsLoadHead");
		    					IsUserMsg = obj.getInt("IsUserMsg");
		    					IsDriverCar = obj.getInt("IsDriverCar");
		    					IsEnterPrise = obj.getInt("IsEnterPrise");
		    					PassengerRenZheng = obj.getInt("PassengerRenZheng");
							} catch (JSONException e) {
								e.printStackTrace();
							}
		    				// The views are not touched here; the handler applies the stored
		    				// fields.
		    				handler.sendEmptyMessage(110);
		    			}
					}
					@Override
					public void onstart() {
					}
					
					@Override
					public void failure(String error) {
					}

					@Override
					public void success(String content) {
					}
				});	 
		
	}
	 
	@Override
	public void onClick(View v) {
		// Each tab link colors its own label red, grays the other two and moves the pager to its
		// page.
		switch (v.getId()) {
			case R.id.head://个人资料
				  startActivity(new Intent(getApplicationContext(), ActivityUserCenter.class));
				
				break;
			case R.id.explain_lin://等级说明
				explainTV.setTextColor(getResources().getColor(R.color.text_red));
				rewardTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
				gainintegral.setTextColor(getResources().getColor(R.color.personal_text_gray));
				index=1;
				viewPager.setCurrentItem(0);
				break;
			case R.id.reward_lin://等级奖励
				rewardTV.setTextColor(getResources().getColor(R.color.text_red));
				explainTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
				gainintegral.setTextColor(getResources().getColor(R.color.personal_text_gray));
				index=2;
				viewPager.setCurrentItem(1);
				break;
			case R.id.gainintegral_lin://获取积分
				gainintegral.setTextColor(getResources().getColor(R.color.text_red));
				rewardTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
				explainTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
				index=3;
				viewPager.setCurrentItem(2);
				break;
			case R.id.titlebar_back:
				 finish();
				break;

		}
	}
	
	/**
	 * Holds the chosen tab counted from 1, while the pager counts pages from 0.
	 */
	private int index = 1;
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Turns the page position and pixel offset into an absolute scroll in pixels. For
			// example, width 720, margin 0, position 1 and offset 100 give 820.
			titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * arg0
					+ arg2);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the indicator in step when the page changes by swipe as well as by tab.
			titleIndicator.onSwitched(arg0);
		}
		
	}
	
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
		// 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread and may
	 * touch views.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 110){
				nameTV.setText(Names);
				// A null head still reaches getBitmap, which then shows only the default image.
				if(!("").equals(heads)){
					getBitmap(roundHeadIV,heads);
				}
				gradeTV.setText("LV"+LevelName);
				int leave = 0;
				try {
					// The next level is the current level plus one. For example, "3" gives 4, and
					// a non-numeric level leaves 0.
					leave = Integer.parseInt(LevelName)+1;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				degistTV.setText("还需"+HaveScore+"分升级为LV"+leave);
				// Multiplying before dividing keeps the integer percentage. For example, Score 300
				// and HaveScore 200 give 30000 / 500 = 60. A zero total shows no progress.
				progressBar.setProgress(Score+HaveScore == 0 ? 0 : Score*100/(Score+HaveScore));
				// The total is the points held plus those still needed. For example, 300 and 200
				// show "300/500".
				int total = Score+HaveScore;
				proressTV.setText(Score+"/"+total);
			}
		}
	};
	/**
	 * 加载图片
	 * @param myImageView
	 * @param URL
	 */
	public void getBitmap(final ImageView myImageView,String URL) {
		synchronized(this){
		// The view shows the default head at once and keeps it when the URL is null or empty.
		myImageView.setTag(URL);
		myImageView.setImageResource(R.drawable.homepage_head);
		if(URL==null) {
		
		}
		else
		if(URL.equals("")) {
			
		}
		else
		{
			// Picasso loads a 100 dp square, center-cropped in RGB_565, and falls back to the
			// default head on error.
			Picasso.with(getApplicationContext())
			.load(URL)
			.placeholder(R.drawable.homepage_head)
			.error(R.drawable.homepage_head)
			.resize(UIHelper.dip2px(100, getApplicationContext()), UIHelper.dip2px(100, getApplicationContext()))
			.centerCrop()
			.config(Bitmap.Config.RGB_565)
			.into(myImageView);
		}
		}
		
	}
}
