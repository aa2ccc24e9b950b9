/*
 * Handles broadcasts from the push SDK's PushManager. Action 10001 carries a payload. It is
 * acknowledged, decoded as UTF-8, stripped of its first and last character and split on '#' into
 * five key:value fields (type, count, title, content, user field). If the user id after '|' in the
 * fifth field matches the logged-in user, the title and content are stored on AppContext, a
 * notification may be posted, and the content and type go to every MyPushMessageManager listener.
 * Action 10002 carries a client id; when it arrives, the stored user id is bound as the push
 * alias. showNoticePushDriver maps the type to an activity, and showNoticerBase builds and posts
 * the notification.
 */
package com.lanrono.driver.getui;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.OrderSuccess;
import com.lanrono.driver.activity.WaitingPay;
import com.lanrono.driver.adapter.MyPushMessageManager;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;
import com.igexin.sdk.PushManager;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:

			// This action carries payload, taskid and messageid extras.
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// The message is acknowledged with feedback code 90001 before any parsing, so the
			// acknowledgement goes out even when the payload is dropped later.
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			// Nothing is parsed when the stored user key is empty or the payload is missing.
			if (!AppContext.getUserKey().equals("") && payload != null) {
				String data = null;
				try {
					data = new String(payload, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A null result (the encoding failed) or fewer than two characters leaves nothing
				// to strip, so the message is dropped.
				if (data == null || data.length() < 2) {
					break;
				}
				// Drops the first and last character, e.g. "{a:1#b:2}" becomes "a:1#b:2".
				String newData = data.substring(1, data.length() - 1);
				String[] datas = newData.split("#");
				// Five '#'-separated fields are needed: type, count, title, content and user
				// field. Any extra fields are ignored.
				if (datas.length < 5) {
					break;
				}
				String Type = fieldValue(datas[0]);
				// 消息数量
				String s = fieldValue(datas[1]);
				String Title = fieldValue(datas[2]);
				String content = fieldValue(datas[3]);
				String userField = fieldValue(datas[4]);
				// A field with no value after its first ':' yields null, and the whole message is
				// dropped.
				if (Type == null || s == null || Title == null || content == null || userField == null) {
					break;
				}
				// The part after the first '|' holds the user id, with any '}' removed, e.g.
				// "x|42}" gives "42".
				String[] userParts = userField.split("\\|");
				if (userParts.length < 2) {
					break;
				}

				String UserID = userParts[1].replace("}", "");
				// The id is compared as text with the logged-in user's id. Messages for any other
				// id are ignored.
				if(String.valueOf(AppContext.getUserid()).equals(UserID)){
					if (Title != null && !"".equals(Title)) {
						AppContext.title = Title;
					}
					if (content != null && !"".equals(content)) {
						AppContext.degist = content;
					}
					// A notification is posted when MySocket.myMessages holds at most one entry,
					// or otherwise when no push listener is registered. With more messages and at
					// least one listener, only the listeners receive it.
					if (MySocket.myMessages.size() <= 1) {
						showNoticePushDriver(Title, content, Type, context);
					} else if (MyPushMessageManager.myPushMessages.size() == 0) {
						showNoticePushDriver(Title, content, Type, context);
					}
					// Each listener gets an empty title plus the content and type, whether or not
					// a notification was posted.
					for (MyPushMessageManager.MyPushMessage myPushMessage : MyPushMessageManager.myPushMessages) {
						myPushMessage.pushMessage("", content, Type);

					}
				}
			}
			break;
		// This action carries the client id. Once a non-empty one arrives, the stored mUserId (0
		// if unset) is bound as the alias, e.g. user 57 becomes alias "57".
		case 10002:
			String cid = bundle.getString("clientid");
			if (cid != null && !cid.equals("")) {
				PushManager.getInstance().bindAlias(context,
						"" + PreferencesUtils.getIntPreference(context, "mUserId", 0));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the text between the first and second ':' of a field. There is no result (null) when
	 * the field has no ':' or nothing after it. E.g. "Title:Hi" gives "Hi", "a:b:c" gives "b", and
	 * "Title:" gives null.
	 */
	private static String fieldValue(String field) {
		String[] parts = field.split(":");
		return parts.length > 1 ? parts[1] : null;
	}

	/**
	 * Picks the activity a tap opens: 10001 opens CarPoolingLoading, 10003, 10004 and 10011 open
	 * WaitingPay, 10014 opens OrderSuccess and 10015 opens HomePageOne. Any other type posts
	 * nothing. The ticker is the title followed by the content.
	 */
	public static void showNoticePushDriver(String title, String account, String type, Context context) {
		Class startClass = null;
		if ("10001".equals(type)) {// 拼车
			startClass = CarPoolingLoading.class;
		} else if ("10011".equals(type) || "10003".equals(type)) {
			startClass = WaitingPay.class;
		} else if ("10004".equals(type)) {// 待支付
			startClass = WaitingPay.class;
		} else if ("10014".equals(type)) {// 完成订单
			startClass = OrderSuccess.class;
		} else if ("10015".equals(type)) {
			startClass = HomePageOne.class;
		} else if ("10003".equals(type)) {
			startClass = WaitingPay.class;
		}
		if (startClass != null) {
			showNoticerBase(title + account, title, account, startClass, context, type);
		}
	}

	public static void showNoticerBase(String ticker, String title, String content, Class startClass,
			Context pushReceiver, String type) {
		// 1.获得NotificationManager通知管理类，用来发送消息
		NotificationManager nm = (NotificationManager) pushReceiver.getSystemService(Context.NOTIFICATION_SERVICE);
		// 2.初始化bitmap对象
		Bitmap mbitmap = BitmapFactory.decodeResource(pushReceiver.getResources(), R.drawable.icon);
		Intent intent = new Intent(pushReceiver, startClass);
		// This flag is needed because the activity is started from a non-activity context such as
		// the receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 3.设置PendingIntent，PendingIntent是要在将来的某个时间发生的时候触发的Intent。实现类似开启一个Activity的功能
		// 参数：context应用的上下文环境，requestCode请求代码编号，这里是0
		// intent启动的Activity,flags标志位，这里是FLAG_UPDATE_CURRENT
		PendingIntent resultPendingIntent = PendingIntent.getActivity(pushReceiver, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The large icon is scaled to a 36dp square, converted to pixels for the device density.
		mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(36, pushReceiver),
				UIHelper.dip2px(36, pushReceiver));
		// On API 21 and later a separate small-icon drawable is used; below that, the app icon.
		Notification notification = new NotificationCompat.Builder(pushReceiver)
				.setLargeIcon(mbitmap)
				.setSmallIcon(
						android.os.Build.VERSION.SDK_INT >= 21 ? R.drawable.motice_icon
								: R.drawable.icon)
				.setTicker(ticker).setContentTitle(title).setContentText(content).setPriority(Notification.PRIORITY_HIGH)
				.setVisibility(Notification.VISIBILITY_PUBLIC).setAutoCancel(false).setContentIntent(resultPendingIntent).build();

		// Assigning flags here replaces the builder's flags with auto-cancel, so a tap dismisses
		// the notification even though setAutoCancel(false) was set above.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// The LED blinks green, 300 ms on and 500 ms off. FLAG_SHOW_LIGHTS is added below so these
		// values take effect.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 500;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The type is also the notification id, so a new message of the same type replaces the
		// earlier one. A non-numeric type would throw NumberFormatException.
		nm.notify(Integer.parseInt(type), notification);

	}

	/**
	 * Finds the first running process whose name starts with the prefix. It counts as backgrounded
	 * when its importance is neither foreground nor visible, or when the keyguard restricts input.
	 * No matching process yields false.
	 */
	private boolean isBackgroundRunning(Context context) {
		String processName = "match.android.activity";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager == null)
			return false;
		// get running application processes
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			if (process.processName.startsWith(processName)) {
				boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
				if (isBackground || isLockedState)
					return true;
				else
					return false;
			}
		}
		return false;
	}
}
