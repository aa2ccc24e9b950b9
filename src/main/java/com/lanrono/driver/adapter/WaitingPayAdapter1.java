/*
 * Binds a list of Waitpay orders to rows of the orderdetailadapter layout for a ListView. getView
 * inflates a row only when no recycled view is passed in, and keeps the row's child views in a
 * ViewHolder stored as the row's tag. It then fills in the addresses, departure time, fare, name,
 * seat count and order-state text from the Waitpay at that position. Passenger avatars are loaded
 * through getBitmap with Picasso, and tapping an avatar opens PassengerDetail. The Handler given
 * to the constructor is only stored.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitingPayAdapter1 extends BaseAdapter {

	/**
	 * Used to inflate rows, to run Picasso and to start PassengerDetail; the avatar click casts it
	 * to Activity, so it must be an Activity context.
	 */
	Context context;

	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	List<Waitpay> waitpays;

	Handler handler;

	public WaitingPayAdapter1(Context context, List<Waitpay> waitpays,
			Handler handler) {
		super();
		this.context = context;
		this.waitpays = waitpays;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return waitpays != null ? waitpays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return waitpays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an order only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Waitpay waitpay = waitpays.get(position);
		ViewHolder viewHolder = null;
		// Views are inflated only for a fresh row; a recycled convertView already carries its
		// ViewHolder in its tag, which saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.orderdetailadapter, null);
			viewHolder = new ViewHolder();
			viewHolder.end = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_end);
			viewHolder.start = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_start);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_money);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_time);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_comment);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_num);
			viewHolder.header = (RoundAngleImageView) convertView
					.findViewById(R.id.adapter_head);
			viewHolder.image_bg = (LinearLayout) convertView
					.findViewById(R.id.orderdetail_image_bg);
			viewHolder.arrowrigt = (ImageView) convertView
					.findViewById(R.id.orderdetailadapter_arrowrigt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fields are set again on every bind because a recycled row still holds the values of the
		// order it showed before.
		viewHolder.arrowrigt.setVisibility(View.VISIBLE);
		// The background is blue when getSex() returns the literal 男 and red for any other value;
		// calling equals on the literal makes a null sex fall to red instead of throwing.
		if ("男".equals(waitpay.getSex())) {
			viewHolder.image_bg.setBackgroundResource(R.drawable.blueheader);
		} else {
			viewHolder.image_bg.setBackgroundResource(R.drawable.redheader);
		}
		viewHolder.comment.setVisibility(View.VISIBLE);
		// Appending an empty string turns the count into text; passing a bare int to setText would
		// make Android treat it as a string resource id.
		viewHolder.num.setText(waitpay.getPassengerpeoplecount() + "");
		// State 1 shows 已生效 and state 5 shows 已取消; no other state sets text here.
		if (waitpay.getOrderState() == 1) {
			viewHolder.comment.setText("已生效");
		} else if (waitpay.getOrderState() == 5) {
			viewHolder.comment.setText("已取消");
		}

		// Html.fromHtml draws the label in grey (#999999) and the value after it in the default
		// colour, for example 上车 followed by the start address.
		viewHolder.start.setText(Html.fromHtml("<font color='#999999'>上车</font> "
				+ waitpay.getStartaddress()));
		viewHolder.end.setText(Html.fromHtml("<font color='#999999'>下车</font> "
				+ waitpay.getEndaddress()));
		viewHolder.time.setText(Html.fromHtml("<font color='#999999'>出发</font> "
				+ waitpay.getChildStarTime()));
		viewHolder.money.setText(waitpay.getMoney());
		viewHolder.name.setText(waitpay.getName());
		// getBitmap is called only for a non-null URL, and getBitmap itself skips the download for
		// an empty one.
		if (waitpay.getPassengerHead() != null) {
			getBitmap(viewHolder.header, waitpay.getPassengerHead());
		}
		// A new listener is attached on every bind and captures this row's waitpay, so a recycled
		// avatar opens the order it shows now; the passenger id is sent under the key orderid.
		viewHolder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PassengerDetail.class);
				i.putExtra("orderid", waitpay.getPassengerId());
				((Activity) context).startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHolder {

		private LinearLayout image_bg;

		private RoundAngleImageView header;

		private ImageView arrowrigt;

		private TextView money;

		private TextView name;

		private TextView time;

		private TextView start;

		private TextView end;

		private TextView num;

		private TextView comment;

	}

	/**
	 * Tags the view with the URL, shows the default homepage_head image, and cancels any Picasso
	 * request still bound to this view before starting a new one, so a recycled view does not
	 * later get an image meant for an earlier row. The download is resized to a 100 by 100 dp
	 * square, centre-cropped and decoded as RGB_565, which uses two bytes per pixel instead of
	 * four.
	 */
	public void getBitmap(ImageView myImageView, final String url) {
		synchronized (this) {
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			Picasso.with(context).cancelRequest(myImageView);
			if (url != null && !url.equals("")) {
				Picasso.with(context).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, context),
								UIHelper.dip2px(100, context)).centerCrop()
						.config(Bitmap.Config.RGB_565).into(myImageView);
			}
		}
	}
}
