// Stand-in for Umeng's update service (com.umeng.update.UmengUpdateAgent): every check answers that
// there is no update. The answer comes later on the main thread, as the network answer would, and
// goes to the listener set at that moment.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** The listener's "no update" status. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
		answerNoUpdate();
	}

	public static void forceUpdate(Context context) {
		answerNoUpdate();
	}

	private static void answerNoUpdate() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Nothing is ever checked over the network, so the Wi-Fi rule changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Nothing is ever downloaded, so the patch rule changes nothing. */
	public static void setDeltaUpdate(boolean delta) {
	}

	/** No update is ever offered, so no dialog opens and its buttons never answer. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** No update is ever offered, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
