/*
 * Full-screen popup that shows a swipeable pager of ad images, one page per AdMode, with a
 * matching row of indicator dots below. The constructor builds every page and dot up front, and a
 * pre-filled PagerAdapter just attaches and detaches those stored views. A page-change listener
 * keeps the select field and the dot highlighting in step with the visible page. When an ad with a
 * usable link is tapped, that field picks the link, BaseWebViewActivity opens with it, and the
 * popup closes. getInstance keeps one static instance and reuses it only while the same context
 * and list are passed.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanrono.driver.activity.BaseWebViewActivity;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.AdMode;
import com.lanrono.driver.util.ImageDownloader;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdDialog extends PopupWindow {

	private Context mContext;
	/**
	 * Single cached instance shared by every getInstance caller; it keeps its context and list
	 * alive until replaced.
	 */
	private static   AdDialog  addialog;
	private ViewPager mViewPager;
	
	ImageDownloader mDownloader;
	private ImageView image;
	
	/**
	 * Ads in pager order; index i here matches page i and dot i in mViewPagerImage.
	 */
	private List<AdMode> mlist;
	private LinearLayout mlinlaout;
	private List<ImageView> mViewPagerImage;
	/**
	 * Index of the page now shown, starting at 0 and updated only by onPageSelected; the ad click
	 * handlers read it to choose which link to open.
	 */
	private int select=0;
	public AdDialog(Context context,List<AdMode> mlist) {
		super(context);
		this.mContext = context;
		this.mlist = mlist;
		// The context is cast to Activity, so passing any other Context type throws
		// ClassCastException here.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View view = inflater.inflate(R.layout.new_addialog, null);
		mViewPager = (ViewPager) view.findViewById(R.id.course_viewpager);
	   
		mlinlaout = (LinearLayout) view.findViewById(R.id.page_select);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	
		ImageView cancle = (ImageView) view.findViewById(R.id.addialog_cancle);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable plus outside-touchable lets the back key and touches outside the content close
		// the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// On older Android versions a PopupWindow only reacts to outside touches and back when a
		// background is set; the color value 0 keeps that background fully transparent.
		ColorDrawable dw = new ColorDrawable(00000000);
		this.setBackgroundDrawable(dw);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Pages built once here and reused by the adapter; on an empty list the pager has zero
		// pages and no dots.
		ArrayList<View> views = new ArrayList<View>(); 
		mViewPagerImage=new ArrayList<ImageView>();
		for (AdMode view2 : mlist) {
			// Each ad gets one dot, added to the indicator row in list order and drawn with the
			// unselected background.
			LinearLayout yuan=(LinearLayout) View.inflate(mContext, R.layout.new_adview_yuan, null);
			ImageView  m=(ImageView) yuan.findViewById(R.id.page1_select);
			m.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.board_layout));
			
			mViewPagerImage.add(m);
			mlinlaout.addView(yuan);
			ImageView mimage=(ImageView) View.inflate(mContext, R.layout.new_adview, null);
			// Images load asynchronously; on failure the R.drawable.ad image is shown, and RGB_565
			// halves memory per pixel compared with ARGB_8888.
			Picasso.with(mContext).load(view2.getImgUrl()).error(R.drawable.ad)
			.config(Bitmap.Config.RGB_565).into(mimage);
			views.add(mimage);
			// Only ads whose link is non-null, non-empty and not the literal text "null" get a
			// click listener; other pages do nothing when tapped.
			if(view2.getHrefUrl()!=null&&
					!view2.getHrefUrl().equals("")&&
					!view2.getHrefUrl().equals("null"))
			{
				mimage.setOnClickListener(new View.OnClickListener() {
					
				
					@Override
					public void onClick(View v) {
						// Reads the link through select at click time rather than from the loop
						// variable; since only the shown page can be tapped, select points at that
						// ad.
						if (mlist.get(select).getHrefUrl() != null) {
							Intent intent = new Intent(mContext, BaseWebViewActivity.class);

							intent.putExtra("url", mlist.get(select).getHrefUrl());
							intent.putExtra("type", 1001);
							
							mContext.startActivity(intent);
							dismiss();
						}
					}
				});
			}
					
		}
	   // Highlights the first dot by hand because the pager opens on page 0 before any page-change
	   // event has fired.
	   if(mViewPagerImage.size()>0)
	   {
		   mViewPagerImage.get(0).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.viewpage_select_layout));
	   }
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page view is its own key, as returned by instantiateItem, so identity
				// comparison is enough.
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
		mViewPager.setAdapter(mPagerAdapter);
		
		
	}
	
	
	/**
	 * Builds the popup on the first call and whenever the context or list changes. Otherwise the
	 * same instance is returned.
	 */
	public static AdDialog getInstance(Context context,List<AdMode> mlist) {
		// Uses reference comparison, so a different list object rebuilds the popup even with equal
		// contents, while changes made inside the same list object are not shown.
		if (addialog == null || addialog.mContext != context || addialog.mlist != mlist) {
			addialog = new AdDialog(context,mlist);
		}
		return addialog;
	}

	/**
	 * Toggles: shows the popup centered over the parent's window when hidden, dismisses it when
	 * showing; exceptions from showing (such as an invalid parent window) are printed and
	 * swallowed.
	 */
	public void showPopupWindow(View parent) {
		try {
			if (!this.isShowing()) {
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
				
				
			} else {
				this.dismiss();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Tags the view with the url, shows the default ad image at once, and starts an async load
	 * only for a non-empty url, resized to 350x300 dp with center crop; url must not be null.
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (AdDialog.this) {
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.ad);

			if (!url.equals("")) {
				Picasso.with(mContext).load(url).placeholder(R.drawable.ad).error(R.drawable.ad)
						.resize(UIHelper.dip2px(350, mContext), UIHelper.dip2px(300, mContext)).centerCrop()
						.config(Bitmap.Config.RGB_565).into(myImageView);
			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int num) {
			
			// Stored before updating the dots so the next tap opens the ad of the page now shown.
			select=num;
			selectIndex(num);
		}
	}
	/**
	 * Resets every dot to the unselected background, then highlights dot num; num must be a valid
	 * index into mViewPagerImage.
	 */
	public void selectIndex(int num)
	{   for (ImageView imageView : mViewPagerImage) {
		imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.board_layout));
	}
		mViewPagerImage.get(num).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.viewpage_select_layout));
		
	}

}
