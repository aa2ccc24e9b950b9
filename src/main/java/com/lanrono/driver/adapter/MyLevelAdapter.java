/*
 * Binds four parallel arrays to rows of a list. Row i shows levels[i], images[i], names[i] and
 * scores[i] in the mylevel_listviewitem layout. A recycled row is refilled rather than inflated
 * again.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 会员等级表：每行是一级，显示等级、图标、会员名称和积分范围（四个数组按下标对应）。
 */
public class MyLevelAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] levels;
	private final String[] names;
	private final int[] images;
	private final String[] scores;

	public MyLevelAdapter(Context context, String[] levels, String[] names, int[] images, String[] scores) {
		this.mContext = context;
		this.levels = levels;
		this.names = names;
		this.images = images;
		this.scores = scores;
	}

	@Override
	public int getCount() {
		// The row count comes from levels alone. names, images and scores must each hold at least
		// as many entries, or getView and getItem index past their end.
		return levels.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. A reused row still gets all four views
		// reset below, so no value from an earlier position stays on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mylevel_listviewitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_level_title_tv)).setText(levels[position]);
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(images[position]);
		((TextView) convertView.findViewById(R.id.name)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.score)).setText(scores[position]);
		return convertView;
	}
}
