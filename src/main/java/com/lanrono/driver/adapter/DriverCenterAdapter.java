/*
 * getView binds one PassengetCenterMode to each recycled row, setting its image resource and
 * message. It installs a fresh click listener on every bind, so a recycled row always opens the
 * mode currently bound to it.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PassengetCenterMode;

import java.util.List;

/**
 * 个人中心的菜单格：图标和文字，点一格打开它的页面（"type" 随 intent 传过去）。
 */
public class DriverCenterAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<PassengetCenterMode> mList;
	private final int mLayoutId;

	public DriverCenterAdapter(Context context, List<PassengetCenterMode> list, int layoutId) {
		this.mContext = context;
		this.mList = list;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PassengetCenterMode getItem(int position) {
		return mList.get(position);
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
		final PassengetCenterMode mode = mList.get(position);
		((ImageView) convertView.findViewById(R.id.passenger_center_image)).setImageResource(mode.getImageid());
		((TextView) convertView.findViewById(R.id.passenger_center_title)).setText(mode.getMessage());
		// The final mode captured here is what ties the click to this position's entry rather than
		// an earlier one.
		convertView.findViewById(R.id.passenger_center_ry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有 Activity 能打开，其它类（如 Fragment）提示打开失败
				if (mode.getStart() == null || !Activity.class.isAssignableFrom(mode.getStart())) {
					AppContext.Toast(mContext, "打开失败");
					return;
				}
				Intent intent = new Intent(mContext, mode.getStart());
				intent.putExtra("type", mode.getType());
				// mContext is used to start the activity, so it should be an Activity context; no
				// new-task flag is added.
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
