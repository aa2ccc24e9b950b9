/*
 * Adapter over AdressInfo points that also holds one selected index. setSelectItem stores the
 * index and redraws, and getView compares each position with it to choose the text color and icon
 * visibility. The index starts at 0, so the first point is highlighted until changed; an index
 * outside the list highlights nothing.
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
import com.lanrono.driver.Entity.AdressInfo;

import java.util.List;

/**
 * 附近上车点列表：显示地点名（有门牌等别名时用别名），选中的一行标红并显示定位图标。
 */
public class MathItemsAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<AdressInfo> mPoints;
	private final int mLayoutId;
	private int selectItem = 0;

	public MathItemsAdapter(Context context, List<AdressInfo> points, int layoutId) {
		this.mContext = context;
		this.mPoints = points;
		this.mLayoutId = layoutId;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPoints == null ? 0 : mPoints.size();
	}

	@Override
	public AdressInfo getItem(int position) {
		return mPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		AdressInfo point = mPoints.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.item_math_item_text);
		ImageView img = (ImageView) convertView.findViewById(R.id.item_math_item_img);
		String alias = point.getAlias();
		// A null alias and an empty alias both fall back to the name.
		text.setText(alias == null || alias.equals("") ? point.getName() : alias);
		boolean selected = position == selectItem;
		text.setTextColor(selected ? 0xffe52f17 : 0xff333333);
		// INVISIBLE rather than GONE keeps the icon's space on unselected rows, so the row layout
		// does not shift when the selection moves.
		img.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
