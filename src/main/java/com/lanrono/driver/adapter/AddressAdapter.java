/*
 * Adapter over map POI search results. Each recycled place_item row gets the POI title, and its
 * second line is city name, area name and snippet joined with no separators.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.lanrono_driver.R;

import java.util.List;

/**
 * 地点搜索结果：每行是地点名和所在城市、区、地址。
 */
public class AddressAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<PoiItem> mPois;

	public AddressAdapter(Context context, List<PoiItem> pois) {
		this.mContext = context;
		this.mPois = pois;
	}

	@Override
	public int getCount() {
		return mPois == null ? 0 : mPois.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return mPois.get(position);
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
		PoiItem poi = mPois.get(position);
		((TextView) convertView.findViewById(R.id.addressName)).setText(poi.getTitle());
		((TextView) convertView.findViewById(R.id.cityName)).setText(text(poi.getCityName()) + text(poi.getAdName())
				+ text(poi.getSnippet()));
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
