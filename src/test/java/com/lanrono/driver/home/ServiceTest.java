/*
 * Tests of the background services. After sign-in, a notification with id 100 is kept and the
 * position is reported every 25 s. A dropped socket is cleared to null, and a later tick signs in
 * again so demands arrive once more. A boot broadcast starts only MessageService when no key is
 * saved. Once a key is saved and the home screen is gone, it starts both services.
 */
package com.lanrono.driver.home;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Before
	public void reset() {
		Home.reset();
	}

	@Test
	public void theServiceReportsThePositionEvery25SecondsOverTheSocket() {
		HomePageOne home = Home.driver("13800000001", 1001, "123456");
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(Shadows.shadowOf(nm).getNotification(100)); // 正在等待订单
		// Zeroing Lat on the server means a later match can only come from a new report.
		Home.record("drivers", 1001).put("Lat", 0);
		// Moves the device clock 25 s so the service's periodic tick falls due.
		Home.later(25);
		final double lat = Double.parseDouble(AppContext.mLat);
		Home.until("position reported", () -> Home.record("drivers", 1001).getDoubleValue("Lat") == lat);
	}

	@Test
	public void aDroppedConnectionIsClearedAndTheServiceConnectsAgain() {
		Home.driver("13800000001", 1001, "123456");
		Home.dropConnections();
		Home.until("connection cleared", () -> AppContext.mySocket == null);
		Home.later(25); // the next tick
		Home.until("signed in again", () -> Home.online(1001));
		Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
	}

	@Test
	public void bootStartsPinCheServiceOnlyForASavedKey() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.run(100);
		assertEquals(MessageService.class.getName(), started(app));
		// Without a saved key, MessageService is the only service started.
		assertNull(started(app));

		Home.logIn("13800000001", "123456");
		// Drains every service start the home screen made, so only the next boot's starts remain.
		while (started(app) != null) {
			// the home screen's own start of the services
		}
		HomePageOne.homepageone = null; // the app has ended; its key stays saved
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.run(100);
		// With a saved key and no home screen, PinCheService is started before MessageService.
		assertEquals(PinCheService.class.getName(), started(app));
		assertEquals(MessageService.class.getName(), started(app));
	}

	/**
	 * Each call consumes one started-service intent and returns its class name, or null once none
	 * are left.
	 */
	private static String started(Application app) {
		Intent i = Shadows.shadowOf(app).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}
}
