/*
 * Binds Waitpay records into order-detail rows. Each row shows pickup, drop-off and departure, the
 * fare, the passenger's name and count, a status label and the passenger's avatar. getView reuses
 * rows through a ViewHolder and loads the avatar through getBitmap with Picasso. Tapping the
 * avatar opens PassengerDetail.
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

public class OrderDetailAdapter extends BaseAdapter {

	Context context;
	List<Waitpay> list;
	Handler handler;

	public OrderDetailAdapter(Context context, List<Waitpay> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	/**
	 * Child views of one row, kept as the row tag.
	 */
	class ViewHolder {
		private TextView start;
		private TextView end;
		private TextView time;
		private TextView name;
		private RoundAngleImageView header;
		private LinearLayout image_bg;
		private TextView money;
		private TextView comment;
		private TextView num;// 出乘客的人数
		private ImageView arrowright;// 右边的箭头

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list != null ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Waitpay paylist = list.get(position);
		// With no recycled view, getView inflates the row and caches its children in a new
		// ViewHolder. Otherwise it reuses the ViewHolder cached on the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.orderdetailadapter, null);
			holder = new ViewHolder();
			holder.end = (TextView) convertView.findViewById(R.id.waitingpayadapter_end);
			holder.start = (TextView) convertView.findViewById(R.id.waitingpayadapter_start);
			holder.money = (TextView) convertView.findViewById(R.id.waitingpayadapter_money);
			holder.name = (TextView) convertView.findViewById(R.id.waitingpayadapter_name);
			holder.time = (TextView) convertView.findViewById(R.id.waitingpayadapter_time);
			holder.comment = (TextView) convertView.findViewById(R.id.waitingpayadapter_comment);
			holder.num = (TextView) convertView.findViewById(R.id.waitingpayadapter_num);
			holder.header = (RoundAngleImageView) convertView.findViewById(R.id.adapter_head);
			holder.image_bg = (LinearLayout) convertView.findViewById(R.id.orderdetail_image_bg);
			holder.arrowright = (ImageView) convertView.findViewById(R.id.orderdetailadapter_arrowrigt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "男" gets the blue background; any other value, null included, gets red. Both
		// branches set a resource, so a recycled row never keeps the previous colour.
		if("男".equals(paylist.getSex())){
		    holder.image_bg.setBackgroundResource(R.drawable.blueheader);
	    }else{
	        holder.image_bg.setBackgroundResource(R.drawable.redheader);
	    }
		// The label is made visible on every bind. Statuses 4 and 5 get their own text, and every
		// other status falls to the last branch.
		holder.comment.setVisibility(View.VISIBLE);
		holder.num.setText(paylist.getPassengerpeoplecount()+"");  // 乘客人数
			
		if (paylist.getStatue() == 4) {
			holder.comment.setText("已评价");
		} else if(paylist.getStatue()==5){
			holder.comment.setText("已关闭");
		}else{
			holder.comment.setText("未评价");
		}// 这里就是特殊的状态未评价

		holder.start.setText(Html.fromHtml("<font color='#999999'>上车</font> "+ paylist.getStartaddress()));
		holder.end.setText(Html.fromHtml("<font color='#999999'>下车</font> "+ paylist.getEndaddress()));
		holder.time.setText(Html.fromHtml("<font color='#999999'>出发</font> "+ paylist.getChildStarTime()));
		// The fare is shown exactly as the record holds it, with no formatting.
		holder.money.setText(paylist.getMoney());
		holder.name.setText(paylist.getName());
		// The right arrow is hidden in every row of this list.
		holder.arrowright.setVisibility(View.GONE);

		// An avatar is requested only when the record has a head URL.
		if (paylist.getPassengerHead() != null)
			getBitmap(holder.header, paylist.getPassengerHead());
		holder.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The passenger id travels under the extra key "orderid". The cast means the
				// context given to this adapter must be an Activity.
				Intent intent = new Intent(context, PassengerDetail.class);
				intent.putExtra("orderid", paylist.getPassengerId());
				((Activity) context).startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 加载网络图片
	 * 
	 * @param myImageView
	 * @param url
	 *            网络图片的url
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (this) {
			// The view is tagged with its URL, and the default head is shown while any load is
			// pending.
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			// Cancels any request still aimed at this view, so a recycled row does not later
			// receive the previous row's avatar.
			Picasso.with(context).cancelRequest(myImageView);
			// An empty URL leaves the default head in place.
			if (url != null && !url.equals("")) {
				// The image is resized to a 100dp square, centre-cropped and decoded as RGB_565.
				// That format takes two bytes per pixel with no alpha, half of ARGB_8888.
				Picasso.with(context).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, context), UIHelper.dip2px(100, context))
						.centerCrop().config(Bitmap.Config.RGB_565)
						.into(myImageView);
			}
		}
	}

}
