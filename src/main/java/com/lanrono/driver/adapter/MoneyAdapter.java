/*
 * Shows money Record entries as rows with a day heading, remark, signed amount and operation time.
 * refreshVisble precomputes visibleList, one visibility code per position, so a day heading
 * appears only on the first row of each run of records sharing a month and day. getView reads that
 * list for every row but the first. The three formats turn createTime, parsed as yyyy/MM/dd
 * HH:mm:ss, into a heading date and a yyyy-MM-dd HH:mm time. The constructor and addItem both
 * rebuild visibleList after the list is set or grown, keeping it aligned with list.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrono.driver.Entity.Record;
import com.example.lanrono_driver.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	private DateFormat sdf1 = new SimpleDateFormat("MM月dd日");
	private DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * preCreateTime holds the heading date of the current run while refreshVisble scans; firstTime
	 * keeps the heading date of position 0 for the today check in getView.
	 */
	private String preCreateTime, firstTime;
	private Context context;
	private List<Record> list;
	private List<String> visibleList;

	public MoneyAdapter(Context context, List<Record> list) {
		this.context = context;
		this.list = list;
		refreshVisble();
	}

	@Override
	public int getCount() {
		// The list must be non-null here, unlike a null-tolerant count.
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.logs_item, null);
			holder = new MoneyViewHolder();
			holder.logDay = (TextView) convertView.findViewById(R.id.log_day);
			holder.logType = (TextView) convertView.findViewById(R.id.log_type);
			holder.moneyAccount = (TextView) convertView
					.findViewById(R.id.money_amount);
			holder.logTime = (TextView) convertView.findViewById(R.id.log_time);
			convertView.setTag(holder);
		} else {
			holder = (MoneyViewHolder) convertView.getTag();
		}

		Record recode = list.get(position);

		// The first row always shows its heading, labelled 今天 when the first record's month and
		// day equal today's.
		if (position == 0) {
			Date nowTime = new Date();
			String today = sdf1.format(nowTime);
			if (today.equals(firstTime)) {
				holder.logDay.setText("今天");
			} else {
				try {
					holder.logDay.setText(sdf1.format(sdf2.parse(recode
							.getCreateTime())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.logDay.setVisibility(View.VISIBLE);

		} else {
			// The stored codes are the values of View.VISIBLE (0) and View.GONE (8), parsed back
			// into ints.
			holder.logDay.setVisibility(Integer.parseInt(visibleList
					.get(position)));
			try {
				holder.logDay.setText(sdf1.format(sdf2.parse(recode
						.getCreateTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.logType.setText(recode.getRemarks());
		// Zero and negative amounts are coloured red, positive ones green.
		holder.logType
				.setTextColor(recode.getMoney() <= 0 ? this.context
						.getResources().getColor(R.color.back_red) : this.context
						.getResources().getColor(R.color.text_green));
		String money = "";
		// Negative amounts already carry their minus sign; every other amount gets an explicit
		// plus.
		if (recode.getMoney() < 0) {
			money = recode.getMoney() + "";
		} else {
			money = "+" + recode.getMoney();
		}
		// A trailing "0" is appended to one-decimal amounts, e.g. "+12.5" shows as "+12.50".
		holder.moneyAccount.setText(money.matches(".*\\.\\d$") ? money + "0" : money);
		try {
			holder.logTime.setText("操作时间"
					+ sdf3.format(sdf2.parse(recode.getCreateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void addItem(List<Record> addlist) {

		for (Record re : addlist) {
			list.add(re);
		}
		try {
			refreshVisble();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新是否显示日期
	 */
	public void refreshVisble() {
		visibleList = new ArrayList<String>();
		Record temp = null;
		if (list.size() > 0) {
			temp = list.get(0);
		}

		if (temp != null) {
			try {
				preCreateTime = sdf1.format(sdf2.parse(temp.getCreateTime()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		firstTime = preCreateTime;
		// Position 0 always gets a visible heading.
		visibleList.add("0");
		// Example: heading dates A, A, B give codes "0", "8", "0", because only a change of day
		// starts a new heading.
		for (int i = 1; i < list.size(); i++) {
			try {
				if (sdf1.format(sdf2.parse(list.get(i).getCreateTime()))
						.equals(preCreateTime)) {
					visibleList.add("8");
				} else {
					visibleList.add("0");
					preCreateTime = sdf1.format(sdf2.parse(list.get(i)
							.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

}
