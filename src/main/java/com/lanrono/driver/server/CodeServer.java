/*
 * Watches the SMS inbox and, on each change, reads the body of the newest message, pulls out the
 * first standalone run of four to six digits and puts it into the code field. The handler is
 * passed to the ContentObserver constructor, so onChange runs on the handler's thread; the field
 * is updated and the empty message is sent on that thread.
 */
package com.lanrono.driver.server;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信收件箱监听：收到新短信时取最新一条，从正文中找出 4 到 6 位数字验证码，
 * 填进验证码输入框，然后给 handler 发一条消息（GetSmsPresenter 收到后注销本监听）。
 */
public class CodeServer extends ContentObserver {
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The look-arounds reject digits that sit inside longer runs: in "code 1234567 or 8842" the
	 * seven digits are skipped and 8842 is taken.
	 */
	private static final Pattern CODE_PATTERN = Pattern
			.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context mContext;
	private Handler mHandler;
	private EditText mCodeView;

	public CodeServer(Context context, Handler handler, EditText codeView) {
		super(handler);
		mContext = context;
		mHandler = handler;
		mCodeView = codeView;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		String code = null;
		try {
			cursor = mContext.getContentResolver().query(SMS_INBOX,
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher matcher = CODE_PATTERN.matcher(body);
					if (matcher.find()) {
						code = matcher.group(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (code != null) {
			mCodeView.setText(code);
			mCodeView.setSelection(code.length());
			mHandler.sendEmptyMessage(0);
		}
	}
}
