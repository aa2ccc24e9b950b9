/*
 * Polling thread that, every two seconds while the static isCheckPush flag stays true, asks
 * SocketOrderList to check for demand whenever the current order state is NONE.
 */
package com.lanrono.driver.test;

import android.os.Looper;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.enummode.OrderPlaySate;

public class PushOrderThread extends Thread {
	public static boolean isCheckPush = true;
	private static PushOrderThread instance;

	@Override
	public synchronized void start() {
		// A new thread only starts when no earlier started one is alive, so repeated start calls
		// don't run several pollers; the one that starts becomes instance.
		if (instance == null || !instance.isAlive()) {
			instance = this;
			super.start();
		}
	}

	private int delaytime = 2;
	private int loading = 0;

	@Override
	public void run() {
		super.run();
		Looper.prepare();
		do {
			if (SocketOrderList.getmSocketOrderList().getCurrentOrderState() == OrderPlaySate.NONE) {
				AppCofig.error("Thread", "no voice paly");
				SocketOrderList.getmSocketOrderList().isCheckDemand();
			}
			try {
				// delaytime is in seconds, so the value 2 sleeps 2000 ms between checks.
				Thread.sleep(delaytime * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (isCheckPush);
		Looper.loop();
	}
}
