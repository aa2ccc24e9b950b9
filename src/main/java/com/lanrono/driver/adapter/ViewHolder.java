/*
 * Caches a list row's inflated layout and its child views, so repeated getView calls skip
 * inflation and id lookups. get either builds a holder, which inflates layoutId and stores itself
 * as the row's tag, or takes the holder back from a recycled row's tag. getView finds each child
 * once and remembers it in a SparseArray. setText and setImageResource build on getView.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter 的通用行缓存：行布局只加载一次，挂在 convertView 的 tag 上，
 * 行内控件按 id 查找后缓存。
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 上的 ViewHolder，没有时加载 layoutId 新建一个。
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Every recycled row is expected to have come from here. A row with some other tag fails
		// the cast, and layoutId is ignored on reuse.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 按 id 取行内控件，类型由调用处决定。
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id caches null. The lookup is tried again on the next call, but this
			// caller gets null.
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong type throws ClassCastException at the
		// caller's assignment, not here.
		return (T) view;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}
}
