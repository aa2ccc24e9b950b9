/*
 * List adapter for bank names grouped under letter headers. Each row shows its name and, only when
 * its getFirstBig value differs from the row above (or it is the first row), a visible letter
 * header. getPositionForSection searches the list by first letter to support jumping to a letter.
 * updateListView swaps the whole list and refreshes the view.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrono.driver.bean.Banks;
import com.example.lanrono_driver.R;

import java.util.List;

public class BankNameAdapter extends BaseAdapter implements SectionIndexer {
	private List<Banks> list = null;
	private Context mContext;

	public BankNameAdapter(Context mContext, List<Banks> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<Banks> list) {
		// The list reference is replaced, not copied, so later outside changes to it show up on
		// the next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 获得名字
	public String getName(int position) {
		return list.get(position).getName();
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final Banks mContent = list.get(position);
		// Inflates and caches the two TextViews only for fresh rows; recycled rows reuse the
		// holder from the tag, so every branch below must set visibility explicitly.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_carname,
					null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.carname_title_tv);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 首字母与上一项不同时显示分类字母
		if (position != 0) {
			String mFirstCar = mContent.getFirstBig();
			String mLastCar = list.get(position - 1).getFirstBig();
			if (!mFirstCar.equals(mLastCar)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getFirstBig());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getFirstBig());
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 返回当前位置条目的id
	 */
	public int getSectionForPosition(int position) {

		// Returns the bank's id, not a computed section index.
		return list.get(position).getId();
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan returning the first row whose getFirstBig starts, after uppercasing, with
		// the char code section; for section 'B' a row starting with "b" also matches. Returns -1
		// when none match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstBig();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Examples: " abc" gives "A"; a first character outside A–Z, such as a digit, gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
