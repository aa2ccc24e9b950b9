/*
 * Binds RegisterDriverInfo records into RecyclerView avatar cells. A selected record shows its
 * photo on a sex-coloured background, and an unselected one shows a default image on white.
 * onCreateViewHolder inflates a cell and caches its views. onBindViewHolder applies the record's
 * state and the click callback. getBitmap loads photos through Picasso, and clicks reach the
 * caller through OnItemClickListener with the bound position.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.RoundAngleImageView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PassengerHeadAdapter extends
		RecyclerView.Adapter<PassengerHeadAdapter.ViewHolder> {
	List<RegisterDriverInfo> list;
	Context context;
	/**
	 * Optional. It must be set before cells are bound, because onBindViewHolder attaches click
	 * handlers only when it is non-null.
	 */
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public PassengerHeadAdapter(Context context, List<RegisterDriverInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent with attachToRoot false, so the parent's layout params apply
		// and RecyclerView adds the view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.header, parent, false);
		ViewHolder viewHolder = new ViewHolder(v);
		viewHolder.header = (RoundAngleImageView) v
				.findViewById(R.id.header_image);
		viewHolder.layout = (LinearLayout) v.findViewById(R.id.header_image_lin);
		viewHolder.layout1 = (LinearLayout) v.findViewById(R.id.header_image_lin1);
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (listener != null) {
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the one captured at bind time.
					listener.onItemClickListener(v, position);
				}
			});
		}
		// Each bind fixes the cell width at 42dp, provided layout params exist.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.layout1
				.getLayoutParams();
		if (params != null) {
			params.width = dip2px(context, 42);
		}
		// Selected cells get a blue or red background for "男" or "女" and, if a head URL exists,
		// the passenger's photo. Any other sex value keeps the cell's current background.
		if (list.get(position).isSelect()) {
			if ("男".equals(list.get(position).getSex())) {
				holder.layout.setBackgroundResource(R.drawable.blueheader);
			} else if ("女".equals(list.get(position).getSex())) {
				holder.layout.setBackgroundResource(R.drawable.redheader);
			}
			if (list.get(position).getHead() != null)
				getBitmap(holder.header, list.get(position).getHead());
		} else {

			// Unselected cells reset both the background and the image, so a recycled cell does
			// not keep a previous passenger's colour or photo.
			holder.layout
					.setBackgroundColor(context.getResources().getColor(
							R.color.white));
			holder.header.setImageResource(R.drawable.defaultimage);
		}

	}

	/**
	 * Holds the cell views looked up in onCreateViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView num;
		RoundAngleImageView header;
		LinearLayout layout;
		LinearLayout layout1;
		ImageView check;

		public ViewHolder(View itemView) {
			super(itemView);
		}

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
			// The view is tagged with its URL and shows the default head before any load.
			myImageView.setTag(url);
			myImageView.setImageResource(R.drawable.homepage_head);
			// Cancels an earlier request on this view, so a rebound cell does not receive the
			// previous photo.
			Picasso.with(context).cancelRequest(myImageView);
			if (url != null && !url.equals("")) {
				// A non-empty URL loads as a 100dp centre-cropped square in RGB_565; errors fall
				// back to the default head.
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
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// The result is dp times density, plus 0.5, then truncated, which rounds to the nearest
		// pixel. 42dp at density 2.75 gives 115.5 + 0.5 = 116px, and at density 2.0 it gives 84px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Callback for taps on a cell's coloured layout, given the tapped view and its bound position.
	 */
	public interface OnItemClickListener {
		public void onItemClickListener(View view, int position);
	}
}
