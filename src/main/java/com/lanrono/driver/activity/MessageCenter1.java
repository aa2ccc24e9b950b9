/*
 * Message centre with two tabs: a ViewPager holds a notice fragment and an activity fragment, and
 * two header rows above it select the pages. A tap on a header and a swipe of the pager lead to
 * the same state: the active header is disabled and shown in red, the other is enabled and grey,
 * and an indicator image slides under the active header. The indicator's x positions come from a
 * quarter and three quarters of the screen width, each less 20dp. Static fields expose the current
 * instance and two icon views to other code, and onDestroy clears them only if they still belong
 * to this instance.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.MyPagerAdaper;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter1 extends FragmentActivity implements View.OnClickListener{
	
	private ViewPager viewPager;//可滑动页卡
    public static ImageView actiIV;
    public static ImageView noticeIV;
    private  ImageView lineIV;//动画图片
 
    private TextView noticeTV;//页卡标题
     LinearLayout noticeLyt;
     LinearLayout actiLyt;
    private TextView actiTV;
 
    private List<Fragment> fragments = new ArrayList<Fragment>();//Tab页面列表
    /**
     * Screen width in pixels; every indicator position is computed from it.
     */
    private int width ;//屏幕宽度
    /**
     * Each construction overwrites this static, so it refers to the most recently created
     * instance until that instance is destroyed. The static icon fields are replaced in the same
     * way by every init().
     */
    public  static MessageCenter1 message;
    public MessageCenter1() {
    	message=this;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.message_center);
    	width = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
    	init();
    }

    @Override
    protected void onDestroy() {
    	// If a newer instance has already replaced the statics, they are left alone so that its
    	// references stay in place.
    	if (message == this) {
    		message = null;
    		noticeIV = null;
    		actiIV = null;
    	}
    	super.onDestroy();
    }
    private void init() {
    	noticeIV  = (ImageView) findViewById(R.id.isnotice);
    	actiIV  = (ImageView) findViewById(R.id.isactivity);
    	RelativeLayout back=(RelativeLayout) findViewById(R.id.back);
    	noticeLyt=(LinearLayout) findViewById(R.id.message_center_notice);
    	actiLyt=(LinearLayout) findViewById(R.id.message_center_activity);
    	lineIV=(ImageView) findViewById(R.id.line);
    	noticeTV=(TextView) findViewById(R.id.notice);
    	actiTV=(TextView) findViewById(R.id.activity);
    	viewPager = (ViewPager) findViewById(R.id.viewapger);
    	
    	fragments.add(new NoticeFragment());
    	fragments.add(new ActiFragment());
    	noticeLyt.setOnClickListener(this);
    	actiLyt.setOnClickListener(this);
    	back.setOnClickListener(this);
		new MyPagerAdaper(getSupportFragmentManager(), viewPager, fragments);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	    // Places the indicator under the first tab at width/4 minus 20dp. For example, width 1080
	    // at density 3 gives 270 − 60 = 210px. A zero duration with fillAfter makes it jump there
	    // and stay.
	    TranslateAnimation animation = new TranslateAnimation(0, (width/4-dip2px(this, (float)20)), 0, 0);
        animation.setDuration((long) 0);
        animation.setFillAfter(true);
        lineIV.setAnimation(animation);
        animation.start();
	}
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.message_center_notice:
			// A disabled view does not deliver clicks, so the active header cannot be tapped again
			// until the other tab is chosen.
			noticeLyt.setEnabled(false);
			actiLyt.setEnabled(true);
	        actiTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
	        noticeTV.setTextColor(getResources().getColor(R.color.text_red));
			viewPager.setCurrentItem(0);
			move1();
			break;
		case R.id.message_center_activity:
			actiLyt.setEnabled(false);
			noticeLyt.setEnabled(true);
			actiTV.setTextColor(getResources().getColor(R.color.text_red));
			noticeTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
			viewPager.setCurrentItem(1);
			move2();
			break;
		}
    	
		
	}
    /**
     * Converts dp to pixels and rounds half up. For example, 20dp at density 1.33 gives 26.6 + 0.5
     * = 27.1, which truncates to 27.
     */
    public int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int arg0) {
			// Repeats the header-click changes for the selected page, so a swipe leaves the
			// headers and indicator the same as a tap does.
			switch (arg0) {
			case 0:
		        move1();
		        noticeLyt.setEnabled(false);
				actiLyt.setEnabled(true);
		        actiTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
		        noticeTV.setTextColor(getResources().getColor(R.color.text_red));
				break;
			case 1:
				move2();
				actiLyt.setEnabled(false);
				noticeLyt.setEnabled(true);
				actiTV.setTextColor(getResources().getColor(R.color.text_red));
				noticeTV.setTextColor(getResources().getColor(R.color.personal_text_gray));
				break;
				
			}
		}
	}
	private void move1() {
		// Slides the indicator over 300ms at constant speed from the second tab's position
		// (3·width/4 − 20dp) to the first tab's (width/4 − 20dp). With width 1080 and 60px, that
		// is 750 → 210. fillAfter keeps it at the end point.
		TranslateAnimation animation = new TranslateAnimation((width*3/4-dip2px(this, (float)20)), width/4-dip2px(this, (float)20), 0, 0);
		//移动动画
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		//移动结束之后停止
		animation.setFillAfter(true);
		//开始动画
		lineIV.startAnimation(animation);
		
	}
	private void move2() {
		// The reverse of move1: it slides from the first tab's position to the second tab's, with
		// the same timing.
		TranslateAnimation animation1 = new TranslateAnimation(width/4-dip2px(this, (float)20), (width*3/4-dip2px(this, (float)20)), 0, 0);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(300);
		//移动结束之后停止
		animation1.setFillAfter(true);
		//开始动画
		lineIV.startAnimation(animation1);
		
	}
    

}
