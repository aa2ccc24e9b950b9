/*
 * List adapter with section indexing for a letter-sorted name list. Each row's group letter comes
 * from letter(position), and a header shows when that letter differs from the previous row's. The
 * same letter's char code is the section number used by getPositionForSection and
 * getSectionForPosition. updateListView swaps the whole list, so the new list must already keep
 * equal letters together or headers repeat.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.customview.EnterpriseNameView;

import java.util.List;

/**
 * 组织机构名称列表（已按首字母排好），每组第一项上方显示该组的字母。
 */
public class EnterpriseNameAdapter extends BaseAdapter implements SectionIndexer {
	private List<EnterpriseName> list;
	private final Context mContext;

	public EnterpriseNameAdapter(Context context, List<EnterpriseName> list) {
		this.mContext = context;
		this.list = list;
	}

	/** 换成新的列表并刷新 */
	public void updateListView(List<EnterpriseName> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public EnterpriseName getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_enterpriser_view, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) view.findViewById(R.id.catalog);
			holder.head = (EnterpriseNameView) view.findViewById(R.id.item_enterprise_name_img);
			holder.name = (TextView) view.findViewById(R.id.item_enterprise_name_all);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		EnterpriseName item = list.get(position);
		String letter = letter(position);
		// Letters A, A, B show headers on rows 0 and 2; row 1 hides its header explicitly because
		// a recycled view may still have it visible.
		if (position == 0 || !letter.equals(letter(position - 1))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(letter);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		String name = item.getName() == null ? "" : item.getName();
		// 头像方块里显示名称的第一个字
		holder.head.setEnterpriseName(name.length() > 0 ? name.substring(0, 1) : "");
		holder.name.setText(name);
		return view;
	}

	/** 第 position 项的分组字母，A-Z 以外为 "#" */
	private String letter(int position) {
		String s = list.get(position).getSortLetters();
		if (s == null || s.length() == 0) {
			return "#";
		}
		// A lowercase first letter is uppercased, so "b" groups with "B"; digits and other
		// characters go under "#".
		s = s.substring(0, 1).toUpperCase();
		return s.matches("[A-Z]") ? s : "#";
	}

	/** 第一个以 section（字母的字符值）开头的项的位置，没有时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Linear scan from the top, so the first match wins; section is compared as a char
			// code, for example 66 for B.
			if (letter(i).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return letter(position).charAt(0);
	}

	@Override
	public Object[] getSections() {
		// Returns no section objects; indexing works only through the two position methods.
		return null;
	}

	static class ViewHolder {
		TextView letter;
		EnterpriseNameView head;
		TextView name;
	}
}
