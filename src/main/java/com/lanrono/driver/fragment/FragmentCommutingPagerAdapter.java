/*
 * Shows a fixed list of fragments in a ViewPager, with page n being list element n, and installs
 * itself as the pager's adapter when it is constructed.
 */
package com.lanrono.driver.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 通勤记录的分页：每页一个 Fragment，按列表顺序排列；创建时就把自己设为 viewPager 的适配器。
 */
public class FragmentCommutingPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentCommutingPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		// This runs only after the list is stored, because setAdapter can call getCount straight
		// away.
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
