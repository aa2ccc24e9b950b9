/*
 * List adapter that shows one row of text per string and marks the row whose index equals post,
 * given at construction, with red text and a visible icon. Rows are reused through a holder stored
 * in the view tag.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.List;

public class UserItemAdatper extends BaseAdapter {
	private Context mContext;

	/**
	 * The caller's list is kept, not copied, and getCount and getView read it on every call.
	 */
	private List<String> mlist;
	private int post;

	Drawable mRightDrawable;

	public UserItemAdatper(Context mConext, List<String> mlist, int post) {
		mContext = mConext;
		this.mlist = mlist;
		this.post = post;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoceHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.userinfo_item, null);
			holder = new InvoceHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.user_info_item_img);
			holder.connent = (TextView) convertView
					.findViewById(R.id.user_info_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (InvoceHolder) convertView.getTag();
		}
		holder.connent.setText(mlist.get(position));

		// Both branches set the text color and the icon visibility, because a reused row may still
		// carry the highlight of the row it showed before.
		if (post == position) {

			holder.connent.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.img.setVisibility(View.VISIBLE);

		} else {
			holder.connent.setTextColor(mContext.getResources().getColor(
					R.color.text_black));

			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class InvoceHolder {

		TextView connent;
		ImageView img;
	}
}
