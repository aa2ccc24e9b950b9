/*
 * Base adapter that leaves row binding to subclasses. getView takes a row, new or recycled, from
 * ViewHolder.get for the fixed layout id, calls convert with that position's item and returns the
 * holder's view.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的通用列表适配器：子类只需在 convert 里把一条数据填进 ViewHolder。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows no rows; the fields are protected so subclasses can read or replace
		// the data.
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * 把 item 显示到这一行。
	 */
	public abstract void convert(ViewHolder viewHolder, T item);
}
