/*
 * Gathers helpers that stand alone: unit conversion and widths from DisplayMetrics, and
 * system-service checks for network and GPS. It also holds a click throttle that shares the static
 * lastClickTime, sound and vibration alerts, dial and SMS intents, and recursive file deletion.
 * Two small parsers cover socket JSON and URL queries.
 */
package com.lanrono.driver.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面相关的静态工具：尺寸换算、屏幕宽度、网络/GPS 判断、提示音、振动、电话短信等。
 */
public class UIHelper {

	/** 两次点击的最短间隔（毫秒） */
	private static final long FAST_CLICK_TIME = 1000;
	/**
	 * Time of the last click that was let through. It is shared by every caller of isFastClick in
	 * the process.
	 */
	private static long lastClickTime = 0;

	/**
	 * dp 转 px，四舍五入。例如密度 3.0 时 dip2px(400, ctx) = 1200。
	 */
	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 11 dp at
		// density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 同 dip2px(float, Context)，参数顺序相反。
	 */
	public static int dip2px(Context context, float dpValue) {
		return dip2px(dpValue, context);
	}

	/**
	 * dp 数值换算成像素。
	 */
	public static int getDpNum(Context context, int dp) {
		return dip2px(dp, context);
	}

	/**
	 * sp 数值换算成像素（按字体缩放）。
	 */
	public static int getSpNum(Context context, int sp) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses the same rounding as dip2px but with scaledDensity, so the user's font size setting
		// counts. For example, 14 sp at scaledDensity 2.3 is 32.2, plus 0.5, cast to 32.
		return (int) (sp * fontScale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int kuandu(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 窗口宽度（像素），取自 WindowManager 的默认显示。
	 */
	public static int getWindowWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 当前 Activity 的宽度（像素）；不是 Activity 时取窗口宽度。
	 */
	public static int getActivityWidth(Context context) {
		if (context instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			return dm.widthPixels;
		}
		// A context that is not an Activity, such as the application, falls back to the
		// WindowManager lookup.
		return getWindowWidth(context);
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a network that is actually connected counts, not one that is available or still
		// connecting.
		return info != null && info.isConnected();
	}

	/**
	 * 设备是否带 GPS 定位功能
	 */
	public static boolean hasGPSDevice(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		List<String> providers = lm.getAllProviders();
		// Checks that a GPS provider exists, not whether it is switched on.
		return providers != null
				&& providers.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 按包名判断应用是否已安装（看 /data/data/包名 目录是否存在）
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 距上次有效点击不足 FAST_CLICK_TIME 时返回 true（本次点击忽略）。
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Example: after a click passes at 5000 ms, a click at 5400 is rejected without moving
		// lastClickTime. One at 6000 then passes and becomes the new reference, so rejected clicks
		// never extend the wait.
		if (time - lastClickTime < FAST_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 播放提示音：0 抢单成功，1 乘客上车，2 乘客关闭订单，3 开始听单，6 停止听单，7 实时订单。
	 * 其它编号不播放。播放完释放 MediaPlayer。
	 */
	public static void playWav(Context context, int type) {
		int resId;
		switch (type) {
		case 0:
			resId = R.raw.ordersuccess;
			break;
		case 1:
			resId = R.raw.upbus;
			break;
		case 2:
			resId = R.raw.canle;
			break;
		case 3:
			resId = R.raw.start;
			break;
		case 6:
			resId = R.raw.stop;
			break;
		case 7:
			resId = R.raw.ss;
			break;
		default:
			// Unknown codes, including 4 and 5, return before any player is created.
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, resId);
		// create returns null when the sound cannot be prepared, and then nothing plays.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is held only by this local variable and is released when playback
				// ends.
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * 振动提醒
	 */
	public static void zd(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Pattern: wait 0 ms, buzz 500 ms, pause 300 ms, buzz 500 ms. The repeat index -1
			// plays it once.
			vibrator.vibrate(new long[] { 0, 500, 300, 500 }, -1);
		}
	}

	/**
	 * 打开拨号界面。号码可带 "tel:" 前缀（网页里的电话链接）。
	 */
	public static void startPhone(Context context, String phone) {
		// phone must not be null. "123" becomes "tel:123", and "tel:123" is kept as it is.
		String tel = phone.startsWith("tel:") ? phone : "tel:" + phone;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		// Starting an activity from a context that is not an Activity needs a new task, or the
		// system refuses the start.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开发短信界面，收件人为 phone。
	 */
	public static void sendSMS(String phone, Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phone));
		// The same new-task rule applies as in startPhone, but here the "smsto:" prefix is always
		// added.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 删除目录下的所有文件（含子目录里的），目录本身保留；传入文件时删除该文件。
	 */
	public static void deletUpImagePath(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Recursing first empties a subdirectory so that the delete below can succeed,
					// since File.delete removes only empty directories. Only children are deleted
					// in this loop, so the directory passed in stays.
					deletUpImagePath(f);
					if (f.isDirectory()) {
						f.delete();
					}
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 从 Socket 消息的 Data（JSON 文本）中取订单号 orderId；没有时返回 ""。
	 */
	public static String getMyOrder(String data) {
		JSONObject json = JSON.parseObject(data);
		// A null parse result and a missing key both give "".
		String orderId = json == null ? null : json.getString("orderId");
		return orderId == null ? "" : orderId;
	}

	/**
	 * 解析 URL 中 "?" 之后的参数为 键-值 表，如 a?x=1&y=2 得到 {x=1, y=2}。
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		int index = url.indexOf('?');
		if (index < 0) {
			return mapRequest;
		}
		// Everything after the first '?' is split on '&'. Empty pieces from "&&" or a trailing "&"
		// are skipped.
		String[] params = url.substring(index + 1).split("&");
		for (String param : params) {
			if (param.length() == 0) {
				continue;
			}
			int eq = param.indexOf('=');
			if (eq < 0) {
				mapRequest.put(param, "");
			} else {
				// Each piece splits at its first '=', so "k=a=b" maps k to "a=b", and a repeated
				// key keeps its last value. Values are not URL-decoded. Example: "p?x=1&y" gives
				// {x=1, y=""}.
				mapRequest.put(param.substring(0, eq), param.substring(eq + 1));
			}
		}
		return mapRequest;
	}

	/**
	 * WebView 通用设置：开启 JavaScript 和 DOM 存储，页面按屏幕宽度自适应。
	 */
	public static void addWebViewSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A wide viewport together with overview mode zooms a page with a wide layout out to fit
		// the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
