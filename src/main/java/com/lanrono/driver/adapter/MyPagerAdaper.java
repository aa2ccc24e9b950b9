/*
 * Serves a fixed list of fragments as pages, one per list entry in list order, and attaches itself
 * to the given ViewPager as soon as it is built.
 */
package com.lanrono.driver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 一组 Fragment 组成的分页，构造时直接装到传入的 ViewPager 上。
 */
public class MyPagerAdaper extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyPagerAdaper(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		// This runs last, after super(fm) and the fragments list are set, because the pager may
		// ask the adapter for its count as soon as it is attached.
		viewPager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
