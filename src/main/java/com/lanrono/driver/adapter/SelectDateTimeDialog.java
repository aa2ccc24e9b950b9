/*
 * Bottom-anchored dialog with three wheels that works in one of two modes chosen at construction.
 * In booking mode, show() fills the wheels with a day word (现在 now, 今天 today, 明天 tomorrow, 后天 day
 * after), an hour and a ten-minute step. Every wheel change then rebuilds the hour and minute
 * lists from the current time plus the newTime lead. OK turns the choice into a date string, a
 * display label, a demand type and the wheel indices, all handed to the SelectDateTime callback.
 * In birthday mode the same wheels act as year, month and day, with updateDays keeping the ranges
 * up to today and recording the pick in age. Setters such as setIsTime, setNewTime, setDemand and
 * setSelectItemStr are read by show() or onCreate, so they must be called before show().
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.util.TimeUtils;
import com.lanrono.passenger.dateselect.util.ArrayWheelAdapter;
import com.lanrono.passenger.dateselect.util.NumericWheelAdapter;
import com.lanrono.passenger.dateselect.util.OnWheelChangedListener;
import com.lanrono.passenger.dateselect.util.WheelView;
import com.example.lanrono_driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Also serves as the touch listener of the root layout and the click listener of the OK button.
 */
public class SelectDateTimeDialog extends Dialog implements View.OnTouchListener,
		View.OnClickListener {

	private Context mContext;

	// 时间显示布局
	public WheelView minsWheelView, dayWheelView, hourWheelView;

	private TextView titleTV;// 标题
	private String titleHint;
	private TextView txt_show_time, okBtn;
	/**
	 * 预约时间
	 */
	private String yuyueTime = "";

	private SelectDateTime selectDateTime;

	private String time; // 选择的时间
	/**
	 * Lead time in minutes added to the current time when the wheels are built; at 30 or more the
	 * day list gains a leading 现在 entry.
	 */
	private int newTime = 30;// 判断当前是否为预约还是即使
	/**
	 * When true, onCreate hides the day wheel, the hour and minute lists are not cut to the
	 * earliest allowed time, and OK reports only HH:mm without a date; it must be set before the
	 * first show(), since onCreate runs once.
	 */
	private boolean isTime = false;// 是否按时间选择
	/**
	 * The three selected indices are applied only on the first build in show(), and
	 * setSelectItemStr fills them.
	 */
	private int selectDay = 0;// 选择Day
	private int selectHour = 0;// 选择小时
	private int selectMins = 0;// 选择分钟
	/**
	 * Read only in initDateTimeView: REALTIME makes the first build show blank hour and minute
	 * wheels.
	 */
	private DemandType demandType = DemandType.REALTIME;// 预约类型
	/**
	 * Day, hour and minute wheel indices, written on OK and passed back through setSelectType in
	 * the same order that setSelectItemStr reads them.
	 */
	private int[] selecttype = new int[3];// 保存之前所选择位置

	private int addDem;

	public enum DemandType {
		REALTIME, MAKETIME
	} // 实时，预约

	/**
	 * 预约时间监听
	 * */
	public interface SelectDateTime {
		/**
		 * Receives the machine-readable result: 'yyyy-MM-dd HH:mm', 'yyyy-MM-dd ' for now, only
		 * 'HH:mm' when isTime is set, or the unpadded 'year-month-day' birthday string.
		 */
		void setTimeDate(String date);

		/**
		 * Receives the human-readable label, such as the day word followed by HH:mm.
		 */
		void setTimeStr(String timeStr);

		void setDemandType(DemandType type);

		void setSelectType(int[] selecttype);

	}

	// 日期和时间选择
	private ArrayWheelAdapter<String> mDayAdapter;
	private NumericWheelAdapter mHourAdapter;

	/**
	 * Fixed at construction; show() uses it to choose between the booking wheels and the birthday
	 * wheels.
	 */
	private boolean isBrither;// 是否选择生日

	public SelectDateTimeDialog(Context context, SelectDateTime sst,
			boolean brither) {
		super(context, R.style.mmdialog);
		mContext = context;
		selectDateTime = sst;
		isBrither = brither;
	}

	public void setNewTime(int time) {
		newTime = time;
	}

	public boolean isTime() {
		return isTime;
	}

	public void setIsTime(boolean time) {
		isTime = time;
	}

	public void setTitleHint(String titleHint) {
		this.titleHint = titleHint;
	}

	public void setDemand(DemandType demandType) {
		this.demandType = demandType;
	}

	@Override
	public void show() {
		// super.show() runs onCreate on first use, and onCreate looks up the wheels and the title,
		// so the wheels can only be filled after this call.
		super.show();
		if (!isBrither) {
			initDateTimeView(true);
			// A change on any wheel calls initDateTimeView(false), which rebuilds the lists and
			// keeps the current indices.
			dayWheelView.addChangingListener(listener);
			hourWheelView.addChangingListener(listener);
			minsWheelView.addChangingListener(listener);
		} else {
			init();
		}
		if (titleHint == null) {
			titleTV.setText("选择");
		} else {
			titleTV.setText(titleHint);
		}

	}

	public void setSelectItemStr(int[] day) {

		// Keeps the caller's array itself, so onClick later writes the new indices into that same
		// array; it needs at least three entries.
		selecttype = day;
		selectDay = selecttype[0];
		selectHour = selecttype[1];
		selectMins = selecttype[2];

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = this.getLayoutInflater().inflate(
				R.layout.dialog_timeselect, null);
		setContentView(layout);
		layout.setOnTouchListener(this);

		hourWheelView = (WheelView) layout.findViewById(R.id.hour);
		minsWheelView = (WheelView) layout.findViewById(R.id.mins);
		dayWheelView = (WheelView) layout.findViewById(R.id.days);

		titleTV = (TextView) layout.findViewById(R.id.select_date_time_title);
		// Visibility is set only here, once per dialog, from isTime.
		dayWheelView
				.setVisibility(isTime == true ? View.GONE : View.VISIBLE);

		txt_show_time = (TextView) layout.findViewById(R.id.txt_show_time);
		okBtn = (TextView) layout.findViewById(R.id.btn_ok);

		findViewById(R.id.btn_canel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});

		okBtn.setOnClickListener(this);

		getWindow().setGravity(Gravity.BOTTOM);

	}

	/**
	 * In birthday mode the year, month and day parameters are the day, hour and minute wheels.
	 * When the year wheel is on its last item (the current year), the month list is cut to 1
	 * through the current month. If the month is then also on its last item, the day list is cut
	 * to today's day of month. Otherwise the months run from 1 to 12.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day,
			boolean isfrist) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		int maxnum = calendar.getActualMaximum(Calendar.DATE);

		if (getDayCurrentItem() == dayWheelView.getAdapter().getItemsCount() - 1) {
			hourWheelView.setAdapter(new NumericWheelAdapter(1, calendar
					.get(Calendar.MONTH) + 1, "%02d"));

			if (getHourCurrentItem() == hourWheelView.getAdapter()
					.getItemsCount() - 1) {
				maxnum = calendar.get(Calendar.DAY_OF_MONTH);
			}
		} else {
			hourWheelView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		}
		day.setAdapter(new NumericWheelAdapter(1, maxnum, "%02d"));

		// Clamps the previously shown day to the new range; for example, index 30 (day 31) with
		// maxnum 30 gives day 30, which is index 29.
		int curDay = Math.min(maxnum, day.getCurrentItem() + 1);
		int curMonth = Math.min(maxnum, month.getCurrentItem() + 1);
		// The first build selects the day index parsed from age; later builds keep the clamped
		// current day.
		if (isfrist) {
			day.setCurrentItem(mCurDay);
		} else {

			if (month.getCurrentItem() >= month.getAdapter().getItemsCount()) {
				month.setCurrentItem(month.getAdapter().getItemsCount() - 1);
			}
			day.setCurrentItem(curDay - 1, true);
		}
		// The calendar year is the current year plus the year-wheel index, so subtracting 100
		// gives the year shown on a wheel that starts 100 years back; for example, index 80 gives
		// the current year minus 20.
		int years = calendar.get(Calendar.YEAR) - 100;
		this.age = years + "-" + (month.getCurrentItem() + 1) + "-"
				+ (day.getCurrentItem() + 1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:// 选择完成
			if (isBrither) {

				selecttype[0] = getDayCurrentItem();
				selecttype[1] = getHourCurrentItem();
				selecttype[2] = getMinsCurrentItem();
				// Each wheel text is parsed and reprinted with %d to drop leading zeros, so the
				// month and day items '03' and '07' give 'year-3-7'.
				time = String.format("%d", Integer.valueOf(getDayCurrentItemStr()))
						+ "-"
						+ String.format("%d",
								Integer.valueOf(getHourCurrentItemStr()))
						+ "-"
						+ String.format("%d",
								Integer.valueOf(getMInsCurrentItemStr()));
				selectDateTime.setDemandType(DemandType.REALTIME);
				selectDateTime.setTimeDate(time);
				selectDateTime.setTimeStr("现在");

			} else {
				Date date = new Date();
				// Formatting and parsing today's date drops the time of day; then 明天 and 后天 add
				// one or two days, and any other label keeps today.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = sf.format(date);
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(sf.parse(nowDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String day = getDayCurrentItemStr();
				if (day.equals("明天")) {
					cal.add(Calendar.DAY_OF_YEAR, 1);
				} else if (day.equals("后天")) {
					cal.add(Calendar.DAY_OF_YEAR, 2);
				}

				String Date1 = sf.format(cal.getTime());
				selecttype[0] = getDayCurrentItem();
				// 现在 reports REALTIME with the date and a trailing space; this branch sets only
				// the day index and does not call setSelectType.
				if (day.equals("现在")) {
					time = "";
					yuyueTime = Date1 + " " + time;
					selectDateTime.setDemandType(DemandType.REALTIME);
					selectDateTime.setTimeDate(Date1 + " ");
					selectDateTime.setTimeStr("现在");
				} else {
					if (getHourCurrentItemStr() != null
							&& getMInsCurrentItemStr() != null) {
						time = String.format("%02d",
								Integer.valueOf(getHourCurrentItemStr()))
								+ ":"
								+ String.format("%02d",
										Integer.valueOf(getMInsCurrentItemStr()));
						// With isTime the date part is left out; otherwise, for example, 明天 with
						// the items '09' and '30' gives tomorrow's date followed by ' 09:30'.
						yuyueTime = (isTime == true ? "" : Date1 + " ") + time;
						selectDateTime.setDemandType(DemandType.MAKETIME);
						selectDateTime.setTimeDate(yuyueTime);

						selectDateTime
								.setTimeStr(getDayCurrentItemStr() + " " + time);
						
						selecttype[1] = getHourCurrentItem();
						selecttype[2] = getMinsCurrentItem();
						
						selectDateTime.setSelectType(selecttype);
						txt_show_time.setText(yuyueTime);
					}
				}
			}

			// The dialog closes after every OK press, including when the hour or minute text is
			// null and nothing was reported.
			cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the ten-minute steps from the tens digit of minssize up to 50: 37 gives num 3 and the
	 * items 30, 40 and 50, while any value from 0 to 9 gives all six items, 00 to 50; it expects 0
	 * to 59.
	 */
	private String[] getDateMinutes(int minssize) {
		int num = 6 - minssize / 10;
		String[] mMinutes = new String[num];
		for (int i = 0; i < num; i++) {
			mMinutes[i] = (6 - num + i) * 10 == 0 ? "00" : String
					.valueOf((6 - num + i) * 10);
		}
		return mMinutes;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the root layout dismisses the dialog; returning false leaves the event
		// unconsumed.
		dismiss();
		return false;
	}

	private int getDayCurrentItem() {

		return dayWheelView.getCurrentItem();
	}

	private String getDayCurrentItemStr() {

		return (String) dayWheelView.getAdapter().getItem(getDayCurrentItem());
	}

	private int getHourCurrentItem() {

		return hourWheelView.getCurrentItem();
	}

	private String getHourCurrentItemStr() {
		return (String) hourWheelView.getAdapter().getItem(
				getHourCurrentItem());
	}

	private int getMinsCurrentItem() {
		return minsWheelView.getCurrentItem();
	}

	private String getMInsCurrentItemStr() {

		return (String) minsWheelView.getAdapter().getItem(
				getMinsCurrentItem());
	}

	/**
	 * 初始化时间选择
	 */
	private void initDateTimeView(final boolean isInit) {
		// Set when the day list starts with 现在, which moves the earliest dated day from index 0 to
		// index 1.
		boolean isReal = false;
		final Date mtime = new Date(System.currentTimeMillis()); // 当前时间
		Date mdate = TimeUtils.getDateAfterMinute(new Date(
				System.currentTimeMillis()), newTime);// 当前时间加 newTime 分钟
		int daynum = mdate.getDay() - mtime.getDay();
		// 星期差值不为0即已跨天（周六到周日时为负数）
		if (daynum != 0) {
			if (newTime < 30) {
				mDayAdapter = new ArrayWheelAdapter<String>(new String[] { "明天",
						"后天" });
			} else {
				mDayAdapter = new ArrayWheelAdapter<String>(new String[] { "现在",
						"明天", "后天" });
				isReal = true;
			}

		} else {
			if (newTime < 30) {
				mDayAdapter = new ArrayWheelAdapter<String>(new String[] { "今天",
						"明天", "后天" });
			} else {
				mDayAdapter = new ArrayWheelAdapter<String>(new String[] { "现在",
						"今天", "明天", "后天" });
				isReal = true;
			}
		}
		// 获取文字大小
		int textsize = UIHelper.getSpNum(mContext, 18);

		dayWheelView.setAdapter(mDayAdapter);
		dayWheelView.setLabel("");

		dayWheelView.setTEXT_SIZE(textsize);
		// Only the first build restores the saved indices; rebuilds from the listener keep
		// whatever the wheels show.
		if (isInit) {

			dayWheelView.setCurrentItem(selectDay);
		}

		// Blank single-item hour and minute wheels stand for now: they are used on the first build
		// of a REALTIME dialog or whenever 现在 is the selected day.
		if ((demandType == DemandType.REALTIME && isInit == true)
				|| (mDayAdapter.getItem(0).equals("现在") && getDayCurrentItem() == 0)) {

			hourWheelView.setAdapter(new ArrayWheelAdapter<String>(
					new String[] { "" }));
			minsWheelView.setAdapter(new ArrayWheelAdapter<String>(
					new String[] { "" }));
			hourWheelView.setLabel(" ");
			hourWheelView.setCurrentItem(0);
			hourWheelView.setTEXT_SIZE(textsize);
			minsWheelView.setLabel(" ");
			minsWheelView.setCurrentItem(0);
			minsWheelView.setTEXT_SIZE(textsize);

		} else {
			// On the earliest dated day (index 1 if 现在 exists, else 0) and without isTime, hours
			// start at the hour of now plus newTime; any later day offers 0 to 23.
			mHourAdapter = new NumericWheelAdapter(
					getDayCurrentItem() == (isReal == true ? 1 : 0)
							&& isTime == false ? mdate.getHours()
							: 0, 23, "%02d");
			hourWheelView.setAdapter(mHourAdapter);

			hourWheelView.setLabel("点");
			hourWheelView.setTEXT_SIZE(textsize);
			if (isInit) {
				hourWheelView.setCurrentItem(selectHour);
			}
			// Minutes start at the tens of now plus newTime only on that earliest day and its
			// first hour; elsewhere 1 is passed, which gives the full list from 00 to 50.
			String[] mm = getDateMinutes(getDayCurrentItem() == (isReal == true ? 1
					: 0) && isTime == false && getHourCurrentItem() == 0 ? mdate.getMinutes() : 1);
			minsWheelView.setAdapter(new ArrayWheelAdapter<String>(
					mm));

			minsWheelView.setLabel("分");
			if (isInit) {
				minsWheelView.setCurrentItem(selectMins);
			}
			minsWheelView.setTEXT_SIZE(textsize);
		}

	}

	/**
	 * 时间选择监听事件
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {

		// Shared by all three booking wheels and registered in show().
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			initDateTimeView(false);
		}
	};

	/**
	 * Birthday pick as 'year-month-day'; setAge fills it before show() to preselect a date, and
	 * updateDays rewrites it on each change.
	 */
	private String age;
	/**
	 * Year-wheel index; the default 80 lands 20 years before the current year on the 101-item
	 * list.
	 */
	private int mCurYear = 80;
	private int mCurMonth = 0;
	private int mCurDay = 0;

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Birthday setup: the day wheel shows years, the hour wheel shows months and the minute wheel
	 * shows days.
	 */
	private void init() {// 选择生日

		titleTV.setText("选择生日");

		int textsize = UIHelper.getSpNum(mContext, 18);

		dayWheelView.setTEXT_SIZE(textsize);
		dayWheelView.setLabel("年");

		hourWheelView.setTEXT_SIZE(textsize);
		hourWheelView.setLabel("月");

		minsWheelView.setTEXT_SIZE(textsize);
		minsWheelView.setLabel("日");

		final Calendar calendar = Calendar.getInstance();

		// Only the year and month wheels get this listener, because the day range depends on them.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(dayWheelView, hourWheelView, minsWheelView, false);

			}
		};

		int curYear = calendar.get(Calendar.YEAR);

		if (this.age != null && this.age.contains("-")) {
			String[] str = this.age.split("-");
			// Converts a year to its index on the wheel; a year 30 years back gives 100 - 30 = 70.
			mCurYear = 100 - (curYear - Integer.parseInt(str[0]));
			mCurMonth = Integer.parseInt(str[1]) - 1;
			mCurDay = Integer.parseInt(str[2]) - 1;
		}

		hourWheelView.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		hourWheelView.setCurrentItem(mCurMonth);
		hourWheelView.addChangingListener(listener);

		dayWheelView.setAdapter(new NumericWheelAdapter(curYear - 100, curYear));
		dayWheelView.setCurrentItem(mCurYear);
		dayWheelView.addChangingListener(listener);

		// Runs once with isfrist true, so the day list exists and mCurDay is selected before the
		// dialog is seen.
		updateDays(dayWheelView, hourWheelView, minsWheelView, true);

	}

}
