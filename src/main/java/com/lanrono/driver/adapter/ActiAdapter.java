/*
 * Adapter that renders activity messages as rows of image, title and time, read straight from the
 * list passed in. Rows are recycled, so getView resets every view it touches, including cancelling
 * an image load still pending for a reused row.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.MessageAdEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 活动列表：每行是活动图片、标题和时间；未读的标题用深色，已读的用灰色。
 * 翻页时新数据追加到同一个列表对象上，再调用 notifyDataSetChanged。
 */
public class ActiAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<MessageAdEntity.ActiveListEntity> mList;

	public ActiAdapter(Context context, List<MessageAdEntity.ActiveListEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are only reached when the count is
		// above zero.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
		}
		MessageAdEntity.ActiveListEntity item = mList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.msg_ico);
		TextView title = (TextView) convertView.findViewById(R.id.msg_title);
		TextView time = (TextView) convertView.findViewById(R.id.msg_time);
		title.setText(item.getTitle());
		// Any flag value other than 0 is treated as read.
		title.setTextColor(item.getIsRead() == 0 ? 0xff333333 : 0xff999999);
		time.setText(item.getCreateTime());
		// Cancel first and reset to the default image, so a recycled row never shows the previous
		// row's picture or receives it later when an old request completes.
		Picasso.with(mContext).cancelRequest(image);
		image.setImageResource(R.drawable.defaultimage);
		if (item.getActivityImg() != null && !item.getActivityImg().equals("")) {
			Picasso.with(mContext).load(item.getActivityImg()).placeholder(R.drawable.defaultimage)
					.error(R.drawable.defaultimage).into(image);
		}
		return convertView;
	}
}
