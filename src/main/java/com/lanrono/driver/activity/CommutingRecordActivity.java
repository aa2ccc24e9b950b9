/*
 * Shows commuting records as two swipeable tabs, each backed by a CommutingRecordFragment whose
 * "flag" argument selects which records it lists. ViewPager callbacks feed TitleIndicator, so the
 * tab highlight follows swipes. Two buttons open the work-line screen and the add/update temporary
 * screen. Both pages are created in initView, and their list order must match the tab titles.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrono.driver.customview.TitleIndicator;
import com.lanrono.driver.fragment.CommutingRecordFragment;
import com.lanrono.driver.fragment.FragmentCommutingPagerAdapter;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通勤记录
 */
public class CommutingRecordActivity extends BaseActivity implements View.OnClickListener {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentCommutingPagerAdapter pagerAdapter;
    private TitleIndicator titleIndicator;
    private ViewPager viewpage;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_commuting_record);
        setTitle("通勤记录", null, null);
    }

    @Override
    public void initView() {
        titleIndicator = (TitleIndicator) getView(R.id.commuting_record_titleindicator);
        viewpage = (ViewPager) getView(R.id.commuting_record_viewapger);
        CommutingRecordFragment fixed = new CommutingRecordFragment();
        Bundle fixedBundle = new Bundle();
        // The fragment reads "flag" from its arguments. It is 2 for the first page and 1 for the
        // second.
        fixedBundle.putInt("flag", 2);
        fixed.setArguments(fixedBundle);
        CommutingRecordFragment temporary = new CommutingRecordFragment();
        Bundle temporaryBundle = new Bundle();
        temporaryBundle.putInt("flag", 1);
        temporary.setArguments(temporaryBundle);
        // Insertion order fixes page order: index 0 is "fixed" and index 1 is "temporary". This
        // must line up with the tab titles added below, "已开始" then "未开始".
        fragments.add(fixed);
        fragments.add(temporary);
        pagerAdapter = new FragmentCommutingPagerAdapter(getSupportFragmentManager(), viewpage,
                fragments);
        viewpage.setOnPageChangeListener(new MyOnPageChangeListener());
        viewpage.setCurrentItem(0);
        List<TitleIndicator.TabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new TitleIndicator.TabInfo("已开始"));
        tabInfos.add(new TitleIndicator.TabInfo("未开始"));
        // The indicator is bound to the tab list and the pager, so tab taps and page changes refer
        // to the same indexes.
        titleIndicator.init(null, 0, tabInfos, viewpage);
        findViewById(R.id.commuting_record_fixed).setOnClickListener(this);
        findViewById(R.id.commuting_record_temporary).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewData() {
        super.initViewData();
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Converts the page index and pixel offset into an absolute scroll position: (page
            // width + page margin) × index + offset. For example, width 1080, margin 0, index 1
            // and offset 200 give 1280.
            titleIndicator.onScrolled((viewpage.getWidth() + viewpage.getPageMargin()) * arg0
                    + arg2);

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the tab highlight to the newly selected page.
            titleIndicator.onSwitched(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commuting_record_fixed:
                startActivity(new Intent(this, UserCenterWorkLineActivity.class));

                break;
            case R.id.commuting_record_temporary:
                startActivity(new Intent(this, AddUpdateTemporaryActivity.class));
                break;
        }
    }
}
