/*
 * List adapter for orders awaiting payment: each row shows a Waitpay's passenger name, seat count,
 * start and end address, departure time, fare, a status label and a round avatar. Tapping the
 * avatar opens PassengerDetail for that passenger. Tapping the call icon only posts a message to
 * the supplied Handler, with the row position as its what, and leaves the call itself to the
 * handler's owner. Avatars load through Picasso in getBitmap.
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
import android.widget.TextView;

import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitingPayAdapter extends BaseAdapter {
	Context context;
	List<Waitpay> list;
	Handler handler;
	/**
	 * handler may be null, and then taps on the call icon post nothing.
	 */
	public WaitingPayAdapter(Context context, List<Waitpay> list,Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null?list.size():0;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final Waitpay paylist = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.waitingpayadapter, null);
			holder = new ViewHolder();
			holder.call = (ImageView) convertView
					.findViewById(R.id.waitingpayadapter_call);
			holder.end = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_end);
			holder.start = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_start);
			holder.money = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_money);
			holder.name = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_time);
			holder.comment = (TextView) convertView
					.findViewById(R.id.waitingpayadapter_comment);
			holder.header=(RoundAngleImageView) convertView.findViewById(R.id.adapter_head);
			holder.peoplecount=(TextView) convertView.findViewById(R.id.waitingpayadapter_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    // A getStatue() of -1 selects the short label set (1 in effect, 5 closed); any other value
	    // maps order states 1 to 5 onto the trip stages from in progress to cancelled.
	    if(paylist.getStatue()==-1)
	    {
	    	if(list.get(position).getOrderState()==1)
			  {
				  holder.comment.setText("已生效");
			  }else if(list.get(position).getOrderState()==5){
				  holder.comment.setText("已关闭");
			  }
	    }else{
	    	if(list.get(position).getOrderState()==1)
			  {
				  holder.comment.setText("进行中");
			  }else if(list.get(position).getOrderState()==2){
				  holder.comment.setText("已到达预定位置");
			  }else if(list.get(position).getOrderState()==3){
				  holder.comment.setText("乘客点击上车");
			  }else if(list.get(position).getOrderState()==4){
				  holder.comment.setText("已评价");
			  }else if(list.get(position).getOrderState()==5){
				  holder.comment.setText("已取消");
			  }
	    }
		holder.peoplecount.setText(paylist.getPassengerpeoplecount()+"人");
		// Html.fromHtml renders each label in gray #999999 ahead of the value.
		holder.start.setText(Html.fromHtml("<font color='#999999'>上车</font> "+paylist.getStartaddress()));
		holder.end.setText(Html.fromHtml("<font color='#999999'>下车</font> "+paylist.getEndaddress()));
		holder.time.setText(Html.fromHtml("<font color='#999999'>出发</font> "+paylist.getChildStarTime()));
		holder.money.setText("￥"+paylist.getMoney());
		holder.name.setText(paylist.getName());
		// Only a non-null avatar URL starts a load.
		if(paylist.getPassengerHead()!=null){
			getBitmap(holder.header, paylist.getPassengerHead());
		}
		holder.header.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,PassengerDetail.class);
				// Passes the passenger id under the key orderid; the cast below requires context
				// to be an Activity.
				intent.putExtra("orderid", paylist.getPassengerId());
				((Activity) context).startActivity(intent);
				
			}
		}); 
		holder.call.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// An empty phone string posts no message.
				if(paylist.getPassengerPhone().equals("")){
				}else{
					if(handler!=null){
						// The position travels as the message's what, so the handler must read the
						// row from the same list by index.
						handler.sendEmptyMessage(position);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Filled once per inflated row and stored in its tag.
	 */
	class ViewHolder {
		private TextView start;
		private TextView end;
		private TextView time;
		private TextView money;
		private TextView comment;
		private TextView name;
		private TextView peoplecount;
		private ImageView call;
		private RoundAngleImageView header;

	}
	/**
	 * Resets the view to the default head first, so a reused row does not keep the previous
	 * passenger while loading. An empty URL only cancels any pending Picasso request for the view.
	 * Otherwise the image is resized to a 100dp square, center-cropped and decoded as RGB_565,
	 * which uses two bytes per pixel.
	 */
	public void getBitmap(ImageView myImageView, String url) {
		synchronized (this) {
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			

			if (url == null || url.equals("")) {
				Picasso.with(context).cancelRequest(myImageView);
			} else {
				Picasso.with(context)
						.load(url)
						.placeholder(R.drawable.homepage_head)
						.error(R.drawable.homepage_head).resize(UIHelper.dip2px(100.0F, context), UIHelper.dip2px(100.0F, context)).centerCrop()
			            .config(Bitmap.Config.RGB_565)
						.into(myImageView);
			}
		}
	}
	
}
