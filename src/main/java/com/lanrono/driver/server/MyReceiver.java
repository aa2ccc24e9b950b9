/*
 * Broadcast receiver that, on each connectivity change, tells every registered MySocket listener
 * whether the network is connected, then closes and discards the shared socket when no usable
 * network remains.
 */
package com.lanrono.driver.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.MySocket;

public class MyReceiver extends BroadcastReceiver {
	public static final String msg = "com.lanrono.driver.server";
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d(TAG, "网络状态已经改变");
			// 通知监听
			for (MySocket.MyMessage myMessage : MySocket.myMessages) {
				myMessage.onNetChange(UIHelper.isNetConnected(context));
			}

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();

			// A null active network, or one that reports unavailable, marks the socket not open,
			// closes it and clears AppContext.mySocket; when no socket exists, the field is just
			// nulled again.
			if (info == null || !info.isAvailable()) {
				if (AppContext.mySocket != null) {
					AppContext.mySocket.isOpen = false;
					AppContext.mySocket.close();
				}
				AppContext.mySocket = null;
			}
		} else if (action.equals(msg)) {

		}
	}
}
