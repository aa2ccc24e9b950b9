/*
 * Adapter for passenger cards in a Gallery. Each card shows one Waitpay's name, seat count,
 * pick-up, drop-off, departure, fare, order state and head image. Every button only posts a
 * message to the caller's handler, which does the actual work. The finish section depends on the
 * whole list, so the caller must refresh all cards after any passenger's boarding or order state
 * changes.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.util.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 行程中的乘客卡片（横向滑动）。按钮只给 handler 发消息：what = position 打电话给该乘客，
 * 150 + position 确认已到达该乘客的上车点（statue 即 IsOnDriver 为 0 时才显示），
 * 1500 结束拼车（所有乘客都已上车后才显示）。
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final List<Waitpay> list;
	private final Handler handler;
	/** 卡片宽度：屏幕宽度的 85% */
	private final int itemWidth;

	public GalleryAdapter(Context context, List<Waitpay> list, Handler handler, int width) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		// Integer math: a width of 1080 gives 1080 * 85 / 100 = 918 pixels; multiplying first
		// keeps the fraction from truncating to 0.
		this.itemWidth = width * 85 / 100;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_adapter, parent, false);
			// Set only when inflating, since recycled views keep the params they already have.
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.WRAP_CONTENT));
		}
		final Waitpay item = list.get(position);
		((TextView) convertView.findViewById(R.id.waitingpayadapter_name1)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.waitingpayadapter_people)).setText(item.getPassengerpeoplecount() + "人");
		((TextView) convertView.findViewById(R.id.waitingpayadapter_start1))
				.setText(Html.fromHtml("<font color='#999999'>上车</font> " + item.getStartaddress()));
		((TextView) convertView.findViewById(R.id.waitingpayadapter_end1))
				.setText(Html.fromHtml("<font color='#999999'>下车</font> " + item.getEndaddress()));
		((TextView) convertView.findViewById(R.id.waitingpayadapter_time1))
				.setText(Html.fromHtml("<font color='#999999'>出发</font> " + item.getChildStarTime()));
		((TextView) convertView.findViewById(R.id.waitingpayadapter_money1)).setText("￥" + item.getMoney());
		((TextView) convertView.findViewById(R.id.gallery_adapter_statue)).setText(stateText(item.getOrderState()));

		RoundAngleImageView head = (RoundAngleImageView) convertView.findViewById(R.id.adapter_head1);
		// Reset before loading, so a reused card does not show, or later receive, the previous
		// passenger's head; RGB_565 halves bitmap memory compared with ARGB_8888.
		Picasso.with(context).cancelRequest(head);
		head.setImageResource(R.drawable.homepage_head);
		if (item.getPassengerHead() != null && !item.getPassengerHead().equals("")) {
			Picasso.with(context).load(item.getPassengerHead()).placeholder(R.drawable.homepage_head)
					.error(R.drawable.homepage_head).config(Bitmap.Config.RGB_565).into(head);
		}

		convertView.findViewById(R.id.gallery_adapter_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No message is sent when the phone is null or empty, so the handler can rely on a
				// number existing for what = position.
				if (item.getPassengerPhone() != null && !item.getPassengerPhone().equals("")) {
					handler.sendEmptyMessage(position);
				}
			}
		});
		View arrive = convertView.findViewById(R.id.gallery_adapter_arrive);
		arrive.setVisibility(item.getStatue() == 0 ? View.VISIBLE : View.GONE);
		arrive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes stay distinct only while the list has fewer than 150 cards, since calls
				// use 0 to count-1 and 1500 means finish.
				handler.sendEmptyMessage(150 + position);
			}
		});
		convertView.findViewById(R.id.gallery_adapter_layout2).setVisibility(allOnBoard() ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.gallery_adapter_over).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1500);
			}
		});
		return convertView;
	}

	/** 没取消的乘客都已上车（IsOnDriver 为 1：司机确认到达或乘客点了上车），且至少有一位 */
	private boolean allOnBoard() {
		boolean any = false;
		for (Waitpay w : list) {
			// Cancelled orders (state 5) are skipped, so they neither block finishing nor count as
			// boarded; states 3 and 5 with statue 1 and 0 give true.
			if (w.getOrderState() == 5) {
				continue;
			}
			if (w.getStatue() != 1) {
				return false;
			}
			any = true;
		}
		// An empty or all-cancelled list returns false, so the finish section stays hidden.
		return any;
	}

	private static String stateText(int state) {
		switch (state) {
		case 1:
			return "进行中";
		case 2:
			return "已到达预定位置";
		case 3:
			return "乘客已上车";
		case 4:
			return "已评价";
		case 5:
			return "已取消";
		default:
			return "";
		}
	}
}
