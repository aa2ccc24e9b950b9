/*
 * Binds a list of Message objects to rows showing each message's content and creation date.
 * getView reuses rows through a ViewHolder stored in the view tag. It reformats the creation time
 * by chaining getTime, which turns a "yyyy/MM/dd HH:mm:ss" string into a seconds string, with
 * getStrTime, which turns those seconds into a "yyyy/MM/dd" date. addItem appends to the same list
 * the adapter reads but does not refresh the view itself.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrono.driver.Entity.Message;
import com.example.lanrono_driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter1 extends BaseAdapter {

	Context contexts;
	List<Message> list;

	public MessageAdapter1(Context context, List<Message> list1) {
		this.contexts = context;
		this.list = list1;

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		ViewHolder hloder;

		if (view == null) {
			view = LayoutInflater.from(contexts).inflate(
					R.layout.messagecenteradapter, null);
			hloder = new ViewHolder();
			hloder.text = (TextView) view
					.findViewById(R.id.messageadapter_text);
			hloder.time = (TextView) view.findViewById(R.id.message_adapter_time);
			view.setTag(hloder);
		} else {
			hloder = (ViewHolder) view.getTag();
		}

		hloder.text.setText(list.get(i).getContent());
		// A creation time in the form yyyy/MM/dd HH:mm:ss comes back as yyyy/MM/dd, so splitting
		// on "/" yields year, month and day.
		String time[] = getStrTime(getTime(list.get(i).getCreateTime()))
				.split("/");
		if (time.length == 3) {
			// Parts [yyyy, MM, dd] display as "MM/dd", a line break, then the year; any other part
			// count leaves the time view with whatever text it already had.
			hloder.time.setText(time[1] + "/" + time[2] + "" + "\n" + "" + time[0]);
		}

		return view;

	}

	class ViewHolder {
		TextView text;
		TextView time;
	}

	public void addItem(List<Message> addlist) {

		for (Message ms : addlist) {
			list.add(ms);
		}
	}

	public List<Message> getList() {
		return list;
	}

	public String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Epoch milliseconds have 13 digits for current dates, so the first 10 digits are the
			// whole seconds; on a parse failure re_time stays null.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	public String getStrTime(String cc_time) {

		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);

		// Seconds are scaled back to milliseconds for Date, in the same default time zone getTime
		// parsed with.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

}
