/*
 * Adapter over MainOrder rows in which row 0 is treated differently. Row 0 gets a fixed title, and
 * when it carries a non-empty tip it shows only that tip in the start field, hiding the end and
 * time rows. Other rows get a title built from the order name and show start, end and time. Every
 * branch sets visibility explicitly because rows are recycled between positions.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.MainOrder;

import java.util.List;

/**
 * 首页的行程列表：第 0 行是上下班拼车（有提示语时只显示提示语），其后是预约订单。
 * 每行显示起点、终点、出发时间和状态。
 */
public class MainOrderAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<MainOrder> mList;

	public MainOrderAdapter(Context context, List<MainOrder> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_order, parent, false);
		}
		MainOrder order = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.item_main_order_title);
		TextView start = (TextView) convertView.findViewById(R.id.item_order_start_address);
		View endRow = convertView.findViewById(R.id.item_order_end_point);
		TextView end = (TextView) convertView.findViewById(R.id.item_order_end_address);
		View timeRow = convertView.findViewById(R.id.item_main_order_start_time_title);
		TextView time = (TextView) convertView.findViewById(R.id.item_order_start_time);
		TextView state = (TextView) convertView.findViewById(R.id.item_order_state);

		// Position, not a field of the order, decides the kind of row, so the caller must keep the
		// commute entry at index 0.
		title.setText(position == 0 ? "上下班拼车" : "预约订单  " + text(order.getName()));
		String message = order.getMessageTip();
		// The tip is ignored on rows other than 0, and an empty string counts as no tip.
		if (position == 0 && message != null && !message.equals("")) {
			// 还没有可走的行程：只显示提示语（如"请添加上下班路线"）
			start.setText(message);
			endRow.setVisibility(View.GONE);
			timeRow.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		} else {
			start.setText(text(order.getStartAddress()));
			end.setText(text(order.getEndAddress()));
			time.setText(text(order.getStartTime()));
			endRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
		}
		// The state tip is shown in both branches.
		state.setText(text(order.getStateTip()));
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
