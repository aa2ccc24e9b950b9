/*
 * Date picker wrapped in an AlertDialog. dateTimePicKDialog inflates the picker, starts it at the
 * parsed initial date with this object as change listener, and shows the dialog. Each change
 * retitles the dialog, and the positive button copies the picked date into the given TextView.
 * format reads the picker's current values, so it needs datePicker set, and onDateChanged needs
 * ad.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期的对话框：以 "yyyy年MM月dd日" 形式的初始日期打开（为空或认不出时用今天），
 * 确定后把所选日期以 "yyyy-MM-dd" 写进传入的 TextView。
 */
public class DateTimePickDialog implements DatePicker.OnDateChangedListener {
	private final Activity activity;
	private final String initDateTime;
	private DatePicker datePicker;
	private AlertDialog ad;

	public DateTimePickDialog(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		Calendar calendar = parse(initDateTime);
		// Calendar months are zero-based like the picker's, so they pass straight through; format
		// adds 1 back only for display.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);

		ad = new AlertDialog.Builder(activity).setTitle(format("%d年%02d月%02d日"))
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(format("%d-%02d-%02d"));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		ad.setTitle(format("%d年%02d月%02d日"));
	}

	private String format(String pattern) {
		return String.format(Locale.CHINA, pattern, datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
	}

	/** "1990年05月02日" 得 1990-05-02；认不出时得今天 */
	private static Calendar parse(String date) {
		Calendar calendar = Calendar.getInstance();
		if (date == null) {
			return calendar;
		}
		// Splits on the three characters: "2020年1月9日" gives ["2020","1","9"], and the month
		// becomes 0. Too few parts or non-numeric text throws, and the catch keeps today's date.
		String[] parts = date.trim().split("[年月日]");
		try {
			int year = Integer.parseInt(parts[0].trim());
			int month = Integer.parseInt(parts[1].trim());
			int day = Integer.parseInt(parts[2].trim());
			// Calendar is lenient by default, so an out-of-range day such as 32 rolls into the
			// next month rather than failing.
			calendar.set(year, month - 1, day);
		} catch (Exception e) {
			// 保留今天
		}
		return calendar;
	}
}
