/*
 * List adapter for user comments: each row shows content, name, a date, a star score and a round
 * avatar. Dates go through two steps: getTime turns the stored date text into a seconds string,
 * and getStrTime formats that as a year/month/day date. Tapping an avatar opens PassengerDetail
 * for the commenter, or ActivityUserCenter when the commenter is the current user. setUserFlag
 * must be called before binding to choose the flag passed on.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.driver.activity.ActivityUserCenter;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Comment;
import com.lanrono.driver.customview.ScoreView;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CooperateAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Comment> mDatas;
	private int scroe;
	/**
	 * Zero until setUserFlag is called; a value of 1 makes avatar taps pass user_flag 2, and any
	 * other value passes 1.
	 */
	private int userFlag;
	public CooperateAdapter(Context mContext, List<Comment> mDatas) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder1 {
		TextView content, name, time;
		RoundAngleImageView header;
		ScoreView layout;
		View line;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment comment = this.mDatas.get(position);
		ViewHolder1 holder1 = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coordinate_user_comments, null);
			holder1 = new ViewHolder1();
			holder1.content = (TextView) convertView.findViewById(R.id.item_user_coordinate_content);
			holder1.name = (TextView) convertView.findViewById(R.id.item_user_coordinate_name);
			holder1.time = (TextView) convertView.findViewById(R.id.item_user_coordinate_time);
			holder1.header = (RoundAngleImageView) convertView.findViewById(R.id.item_user_coordinate_head);
			holder1.layout = (ScoreView) convertView.findViewById(R.id.comment_layout);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}
		holder1.content.setText(comment.getContent());
		holder1.time.setText(getStrTime(getTime(comment.getTime())));
		holder1.name.setText(comment.getName());
		// Empty content hides the text row; both branches set visibility because rows are
		// recycled.
		if ("".equals(comment.getContent())) {
			holder1.content.setVisibility(View.GONE);
		} else {
			holder1.content.setVisibility(View.VISIBLE);
		}
		// Scores above 5 are halved with integer division, so 8 gives 4 and 9 also gives 4; 5 or
		// less is used as is.
		if (comment.getStart() > 5) {
			scroe = comment.getStart() / 2;
		} else {
			scroe = comment.getStart();
		}
		holder1.layout.setSocre(scroe);
		// For an empty head url any pending Picasso load is cancelled and the tag reset, so a
		// recycled avatar cannot get another row's image.
		if(!"".equals(comment.getHead())){
			getBitmap(holder1.header, comment.getHead());
		} else {
			Picasso.with(mContext).cancelRequest(holder1.header);
			holder1.header.setTag(comment.getHead());
			holder1.header.setImageResource(R.drawable.homepage_head);
		}
		holder1.header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// Compares the commenter's id with the current user's id from AppContext to
					// choose between the detail screen and the user center.
					if (comment.getPassgerid() != AppContext.getUserid()) {
						Intent intent = new Intent(mContext, PassengerDetail.class);
						intent.putExtra("orderid", comment.getPassgerid());
						intent.putExtra("user_flag", userFlag==1 ? 2 : 1);
						((Activity) mContext).startActivity(intent);
					} else {
						mContext.startActivity(new Intent(mContext, ActivityUserCenter.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	
	public void setUserFlag(int userFlag) {
		this.userFlag = userFlag;
	}
	
	/**
	 * Sets the tag and default head at once, then loads non-null, non-empty urls resized to
	 * 100x100 dp with center crop.
	 */
	public void getBitmap(ImageView myImageView,String url){
		synchronized (CooperateAdapter.this) {
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			if(url != null && !url.equals("")){
				Picasso.with(mContext).load(url).placeholder(R.drawable.homepage_head).error(R.drawable.homepage_head)
				.resize(UIHelper.dip2px(100, mContext), UIHelper.dip2px(100, mContext)).centerCrop()
				.config(Bitmap.Config.RGB_565).into(myImageView);
			}
		}
	}

	public String getTime(String user_time) {
		
		String re_time = null;
		// Input must match "yyyy/MM/dd HH:mm:ss" and is parsed in the device time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		java.util.Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeps the first 10 digits of the millisecond value, which equals seconds for any
			// 13-digit millisecond time.
			user_time = str.substring(0, 10);
			
			re_time = user_time;
						
		} catch (ParseException e) {
			// On a parse failure the error is printed and null is returned.
			e.printStackTrace();
		}
		return re_time;
	}

	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		// Seconds back to milliseconds: 1291778220 becomes 1291778220000 ms, then formatted as a
		// date in the device time zone.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
}
