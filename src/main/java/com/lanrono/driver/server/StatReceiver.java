/*
 * On boot completion or on the user unlocking the device, starts PinCheService when a user key is
 * stored, and starts MessageService when HomePageOne.homepageone is null. Any other action is
 * ignored.
 */
package com.lanrono.driver.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.app.AppContext;

public class StatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// An empty key means no logged-in driver, so no location service is started.
			if (!AppContext.getUserKey().equals("")) {
				Intent service = new Intent(context, PinCheService.class);
				context.startService(service);
			}

			if (HomePageOne.homepageone == null) {
				context.startService(new Intent(context, MessageService.class));
			}
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if (!AppContext.getUserKey().equals("")) {
				Intent service = new Intent(context, PinCheService.class);
				context.startService(service);
			}
			if (HomePageOne.homepageone == null) {
				context.startService(new Intent(context, MessageService.class));
			}
		}
	}

}
