/*
 * Shows a list of ads as pages of a ViewPager, with a row of dots under it, and moves through the
 * pages on a timer. setAdModes builds one page view and one dot per ad, loads each image with
 * Picasso, adds a click-through to a web page, and attaches a single adapter that reads the page
 * list. A Handler-driven runnable moves the pager forward every five seconds. The page-change
 * listener set in the constructor keeps the highlighted dot in step with the shown page.
 * startRunImage and stopAdRun let the owner start and pause the timer.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrono.driver.activity.BaseWebViewActivity;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.AdMode;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainAdView {
    List<AdMode> adModes;
    PagerAdapter pagerAdapter;
    private ArrayList<View> adViews;
    private Context context;
    private ViewPager viewPager;
    private LinearLayout pagerSelectLyt;
    private ArrayList<ImageView> pointViews;
    /**
     * Index of the page the timer moves to next. It is read from the pager on each tick, so a
     * manual swipe changes where the timer continues.
     */
    private int select = 0;
    Handler handler = new Handler();//使用Handler
    /**
     * Moves one page forward and wraps past the last page, then posts itself again. One post
     * therefore starts a loop that runs until stopAdRun removes it. With three ads on page 2,
     * select becomes 3, exceeds 2 and resets to 0.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                select = viewPager.getCurrentItem();
                select++;
                if (select > adViews.size() - 1) {
                    select = 0;
                }
                viewPager.setCurrentItem(select);
                handler.postDelayed(runnable, 5000);//每五秒执行一次runnable.
            } catch (Exception e) {
            }
        }
    };

    public MainAdView(Context context, ViewPager viewPager, LinearLayout pagerSelectLyt) {
        this.context = context;
        this.viewPager = viewPager;
        this.pagerSelectLyt = pagerSelectLyt;
        // Registered once here. Every page selection, whether from a swipe or the timer, recolours
        // the dots through selectIndex.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Clears the dot row and adds one inflated dot layout per ad, all in the unselected look. Each
     * dot's ImageView is recorded so selectIndex can find a dot by page index. pointViews must
     * already exist before this runs.
     */
    private void setAdNumber(int number) {
        pagerSelectLyt.removeAllViews();
        for (int i = 0; i < number; i++) {
            LinearLayout pointLyt = (LinearLayout) View.inflate(context, R.layout.view_viewpage_circle, null);
            ImageView pointView = (ImageView) pointLyt.findViewById(R.id.page1_select);
            pointView.setBackgroundResource(R.drawable.board_layout);
            pagerSelectLyt.removeView(pointView);
            pagerSelectLyt.addView(pointLyt);
            pointViews.add(pointView);
        }
    }

    public void stopAdRun() {
        // Removes every pending post of the runnable. This stops the loop, because the runnable
        // only continues by posting itself again.
        handler.removeCallbacks(runnable);
    }

    /**
     * Needs at least two ads before the timer starts. Pending posts are removed first so only one
     * timer chain exists; calling this twice without that step would double the rate.
     */
    public void startRunImage() {
        if (adModes == null || adModes.size() < 2)
            return;
        stopAdRun();
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Each call drops the earlier page and dot lists and rebuilds both from adModes. Pages and
     * dots are always equal in number, which keeps selectIndex in range.
     */
    public void setAdModes(final List<AdMode> adModes) {
        this.adModes = adModes;
        pointViews = new ArrayList<>();
        adViews = new ArrayList<>();
        setAdNumber(adModes.size());
        if (adModes.size() > 1) {
            startRunImage();
        }
        // The adapter is created only once. Its methods read the adViews field at call time, so a
        // later call that replaces the list is seen after notifyDataSetChanged.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return adViews.size();
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager) container).removeView(adViews.get(position));
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    ((ViewPager) container).addView(adViews.get(position));
                    return adViews.get(position);
                }
            };
        }

        for (final AdMode ad : adModes) {
            View adMainView = View.inflate(context, R.layout.view_new_adimge_view, null);
            final ProgressBar progressBar = (ProgressBar) adMainView.findViewById(R.id.ad_dialog_progressbar);
            final ImageView mimage = (ImageView) adMainView.findViewById(R.id.addialog_image);
            // Each image is scaled to the activity width and 145dp high, then center-cropped. It
            // is decoded as RGB_565, which uses two bytes per pixel instead of four. The banner
            // drawable shows while the image loads and if it fails.
            Picasso.with(context)
                    .load(ad.getImgUrl())
                    .resize(UIHelper.getActivityWidth(context), UIHelper.getDpNum(context, 145))
                    .error(R.drawable.passger_main_ad_banner)
                    .placeholder(R.drawable.passger_main_ad_banner)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(mimage, new Callback() {

                        @Override
                        public void onSuccess() {
                            // On failure the progress bar stays visible over the fallback banner.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
            adViews.add(adMainView);
            // Notifies only once an adapter is attached. On the first call the adapter is set
            // after the loop and reads the full list at that point.
            if (viewPager.getAdapter() != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            // Ads without a link get no click handler. A missing link is null, an empty string or
            // the text "null".
            if (ad.getHrefUrl() == null || ad.getHrefUrl().equals("") || ad.getHrefUrl().equals("null"))
                continue;

            mimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    // Needed because context may not be an Activity; starting an activity from a
                    // non-Activity context fails without this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    intent.putExtra("share", 1000);
                    intent.putExtra("url", ad.getHrefUrl());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        // Highlights the first dot, matching the pager's starting page 0.
        if (pointViews.size() > 0)
            pointViews.get(0).setBackgroundResource(R.drawable.viewpage_select_layout);
        try {
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(pagerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -选择显示viewpager小点
     */
    public void selectIndex(int num) {
        // Resets all dots, then marks num. num must be below the dot count, which holds while
        // pages and dots come from the same list.
        for (ImageView view : pointViews) {
            view.setBackgroundResource(R.drawable.board_layout);
        }
        pointViews.get(num).setBackgroundResource(R.drawable.viewpage_select_layout);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int num) {
            selectIndex(num);
        }
    }
}
