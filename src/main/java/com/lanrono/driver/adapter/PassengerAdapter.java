/*
 * Binds RegisterDriverInfo records into selectable passenger rows. Each row shows pickup,
 * drop-off, departure, name, party size, distance, an enterprise badge and a sex-coloured avatar.
 * getView reuses row views through a ViewHolder, loads avatars with getBitmap through Picasso, and
 * opens PassengerDetail when an avatar is tapped. Tapping the select icon does not change the
 * record. It sends the row index to the supplied Handler, whose owner decides what selection does.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PassengerAdapter extends BaseAdapter {

	Context context;
	List<RegisterDriverInfo> list;
	/**
	 * Receives select taps as empty messages whose what field is the row position.
	 */
	Handler handler;

	public PassengerAdapter(Context context, List<RegisterDriverInfo> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		final RegisterDriverInfo passengerInfo = list.get(position);
		// With no recycled view, getView inflates the row and caches its children in a ViewHolder
		// tag. Otherwise it reuses the cached ViewHolder.
		if (view == null) {
		    view=LayoutInflater.from(context).inflate(R.layout.getorderadapter, null);
			holder = new ViewHolder();
			holder.end = (TextView) view.findViewById(R.id.waitingpayadapter_end);
			holder.image = (RoundAngleImageView) view.findViewById(R.id.adapter_head);
			holder.image_lin = (RelativeLayout) view.findViewById(R.id.getorderadapter_linbg);
			holder.money = (TextView) view.findViewById(R.id.getorderadapter_money);
			holder.name = (TextView) view.findViewById(R.id.waitingpayadapter_name);
			holder.select = (ImageView) view.findViewById(R.id.getorderadapter_select);
			holder.time = (TextView) view.findViewById(R.id.waitingpayadapter_time);
			holder.start = (TextView) view.findViewById(R.id.waitingpayadapter_start);
			holder.num = (TextView) view.findViewById(R.id.getorderadapter_num);
			holder.certification = (ImageView) view.findViewById(R.id.certification_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only "男" and "女" set a background. Any other value leaves the row's current background
		// untouched.
		if("男".equals(passengerInfo.getSex())){
		    holder.image_lin.setBackgroundResource(R.drawable.blueheader);
	    }else if("女".equals(passengerInfo.getSex())){
	        holder.image_lin.setBackgroundResource(R.drawable.redheader);
	    }
		holder.num.setText(passengerInfo.getPeoplecoun()+"");
		holder.start.setText(Html.fromHtml("<font color='#999999'>上车</font>  " + passengerInfo.getStartaddress()));
		holder.end.setText(Html.fromHtml("<font color='#999999'>下车</font>  " + passengerInfo.getEndaddress()));
		holder.time.setText(Html.fromHtml("<font color='#999999'>出发</font>  " + passengerInfo.getStarttime()));
		holder.name.setText(passengerInfo.getName());
		// The badge is shown for enterprise passengers and hidden otherwise. An exception from the
		// lookup is logged and leaves the badge as it was.
		try {
            if (list.get(position).isEnterprise()) {
                holder.certification.setVisibility(View.VISIBLE);
            } else {
                holder.certification.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// An avatar is requested only when the record has a head URL.
		if(passengerInfo.getHead()!=null)
		getBitmap(holder.image, passengerInfo.getHead());
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PassengerDetail.class);
				// The passenger's user id travels under the extra key "orderid". The cast means
				// the context must be an Activity.
				intent.putExtra("orderid", passengerInfo.getUserid());
				((Activity)context).startActivity(intent);
			}
		});
		// The icon follows the record's select flag at each bind, so it shows whatever flag the
		// list holds when the row is next drawn.
		if (passengerInfo.isSelect()) {
			holder.select.setImageResource(R.drawable.selected);
		} else {
			holder.select.setImageResource(R.drawable.notselected);
		}
		// The money view shows the distance string.
		holder.money.setText(passengerInfo.getDistance());
		holder.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is captured at bind time and arrives at the handler as msg.what.
				handler.sendEmptyMessage(position);
			}
		});

		return view;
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
			// The view is tagged with its URL, and the default head shows while a load is pending.
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			// Cancels any load still aimed at this view, so a recycled row does not receive the
			// previous passenger's image.
			Picasso.with(context).cancelRequest(myImageView);
			if (url != null && !url.equals("")) {
				// A non-empty URL is loaded as a 100dp centre-cropped square in RGB_565, two bytes
				// per pixel with no alpha. Load errors fall back to the default head.
				Picasso.with(context).load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head)
						.resize(UIHelper.dip2px(100, context), UIHelper.dip2px(100, context))
						.centerCrop().config(Bitmap.Config.RGB_565)
						.into(myImageView);
			}
		}
	}

	/**
	 * Child views of one passenger row, kept as the row tag.
	 */
	class ViewHolder {
		TextView start;
		TextView end;
		RoundAngleImageView image;
		TextView name;
		TextView money;
		RelativeLayout image_lin;
		TextView num;  // 乘客人数
		TextView time;
		ImageView select;
		ImageView certification;

	}

}
