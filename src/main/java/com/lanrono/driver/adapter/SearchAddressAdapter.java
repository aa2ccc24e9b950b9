/*
 * Lists input tips in the place_item layout, one row per Tip showing its name and district. A null
 * tip list shows as an empty list.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.example.lanrono_driver.R;

import java.util.List;

/**
 * 输入提示列表：每行是提示的地点名和所在区。
 */
public class SearchAddressAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Tip> mTips;

	public SearchAddressAdapter(Context context, List<Tip> tips) {
		this.mContext = context;
		this.mTips = tips;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never calls getView or getItem on it.
		return mTips == null ? 0 : mTips.size();
	}

	@Override
	public Tip getItem(int position) {
		return mTips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.place_item, parent, false);
		}
		Tip tip = mTips.get(position);
		((TextView) convertView.findViewById(R.id.addressName)).setText(tip.getName());
		((TextView) convertView.findViewById(R.id.cityName)).setText(tip.getDistrict());
		return convertView;
	}
}
