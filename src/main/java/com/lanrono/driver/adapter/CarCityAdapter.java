/*
 * Grid or list adapter for city names that colors the row equal to the city passed at construction
 * red and all others black.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.List;

public class CarCityAdapter extends CommonAdapter<String> {
	private String mCharCity;
	private Context mContext;

	public CarCityAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String mCharCity) {
		super(context, mDatas, itemLayoutId);
		this.mCharCity = mCharCity;
		mContext = context;
	}

	public void setSelect(int select) {

	};

	@Override
	public void convert(ViewHolder viewHolder, String item) {
		TextView mCity = viewHolder.getView(R.id.city_text);
		mCity.setText(item);
		// Both branches set a color because recycled rows would otherwise keep the red highlight
		// of a previous item; mCharCity must not be null.
		if (mCharCity.equals(item)) {
			mCity.setTextColor(mContext.getResources().getColor(R.color.text_red));
		} else {
			mCity.setTextColor(mContext.getResources().getColor(R.color.text_black));
		}
	}
}
