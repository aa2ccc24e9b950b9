/*
 * List adapter for saved ("collect") users: each row shows a round avatar, a name and a five-star
 * rating. Tapping the avatar opens PassengerDetail for that user. Tapping the delete icon sends an
 * "addcollect" request with the stored user key and id, and the shared observer reports the result
 * to the caller's Handler. The Handler gets the tapped row's position on success, or 1200 on
 * network failure, and is expected to change the list itself.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.collect;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {
	Context context;
	List<collect> list;
	Handler handler;
	/**
	 * Position of the row whose delete was last tapped; shared by all rows, so it reflects only
	 * the latest tap when requests overlap.
	 */
	int select;
	int viewMode;
	NetManager.JSONObserver observer = new NetManager.JSONObserver() {
		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
			// A response whose success flag is false sends no message, so the caller is not told
			// of that case.
			if (model.getSuccess()) {
				handler.sendEmptyMessage(select);
			}
		}

		@Override
		public void failure(String e) {
			handler.sendEmptyMessage(1200);
		}

		@Override
		public void onstart() {

		}

		@Override
		public void success(String content) {

		}
	};

	public CollectAdapter(Context context, List<collect> list, int viewMode, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.viewMode = viewMode;
		this.handler = handler;
	}

	public int getCount() {
		// A null list counts as empty, but getItem and addItem still need a non-null list.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Appends to the same list object without notifying; the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItem(List<collect> addlist) {
		for (collect ms : addlist) {
			list.add(ms);
		}
	}

	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		final collect collect1 = list.get(i);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.collectadapter, null);
			holder = new ViewHolder();
			holder.delete = (ImageView) view.findViewById(R.id.delete);
			holder.image = (RoundAngleImageView) view.findViewById(R.id.collect_head);
			holder.name = (TextView) view.findViewById(R.id.trip_name);
			holder.startlayout = (LinearLayout) view.findViewById(R.id.collect_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The isshow check that follows sets the final visibility of the delete icon for every
		// row.
		if (viewMode == 1) {
			holder.delete.setVisibility(view.GONE);
		}
		if (collect1.isshow()) {
			holder.delete.setVisibility(view.VISIBLE);
		} else {
			holder.delete.setVisibility(view.GONE);
		}

		holder.name.setText(collect1.getName());
		// For an empty head url the pending Picasso request is cancelled so an older load cannot
		// land on this recycled view; getBitmap then shows only the default head.
		if(!"".equals(collect1.getHead())){
			getBitmap(holder.image, collect1.getHead());
		} else {
			Picasso.with(context).cancelRequest(holder.image);
			getBitmap(holder.image, collect1.getHead());
		}
		// Stars are rebuilt on every bind because recycled rows still hold the previous row's
		// stars.
		holder.startlayout.removeAllViews();
		for (int j = 0; j < 5; j++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(dip2px(context, 12), dip2px(context, 9)));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(0, 0, dip2px(context, 3), 0);
			// Example: getStar of 3 gives three red stars then two dark ones; 0 or less gives five
			// dark, 5 or more five red.
			if (j < collect1.getStar()) {
				imageView.setImageResource(R.drawable.red_star);
			} else {
				imageView.setImageResource(R.drawable.dark_star);
			}
			holder.startlayout.addView(imageView);
		}
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				select = i;
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.collect(
						PreferencesUtils.getStringPreference(context, "mUserKey", null),
						PreferencesUtils.getIntPreference(context, "mUserId", 0), collect1.getUserId(), 2);
				param.inithttppost(context, "addcollect", data, observer);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(context, PassengerDetail.class);
				intent.putExtra("orderid", collect1.getUserId());
				((Activity)context).startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Rounds to the nearest pixel: 12 dp at density 2.0 gives 24.5, cast to 24; at 1.5 gives 18.5,
	 * cast to 18.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	class ViewHolder {
		ImageView delete;
		RoundAngleImageView image;
		TextView name;
		LinearLayout startlayout;
	}

	/**
	 * Sets the tag and the default head at once, then loads non-null, non-empty urls resized to
	 * 100x100 dp with center crop.
	 */
	public void getBitmap(ImageView myImageView,String url){
		synchronized (CollectAdapter.this) {
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			if(url != null && !url.equals("")){
				Picasso.with(context).load(url).placeholder(R.drawable.homepage_head).error(R.drawable.homepage_head)
				.resize(UIHelper.dip2px(100, context), UIHelper.dip2px(100, context)).centerCrop()
				.config(Bitmap.Config.RGB_565).into(myImageView);
			}
		}
	}
}
