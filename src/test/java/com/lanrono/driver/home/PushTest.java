/*
 * Tests of push payloads in two cases: the app in the background and the home screen in front.
 * push builds the broadcast the app listens for, with the payload as UTF-8 bytes, then runs the
 * looper 100 ms so the receiver's work lands. In the background, each payload becomes a
 * notification whose id is the payload's type, and whose content intent opens the screen for that
 * type. A payload addressed to another driver id produces none. In front, a commute posted on the
 * server raises a dialog whose button opens CarPoolingLoading.
 */
package com.lanrono.driver.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.app.AppContext;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Before
	public void reset() {
		Home.reset();
	}

	/** The push service's broadcast of a payload (README: action com.igexin.sdk.action.lanrono_driver, extras action and payload). */
	private static void push(Context context, String payload) {
		Intent i = new Intent("com.igexin.sdk.action.lanrono_driver");
		i.putExtra("action", 10001);
		// The payload goes in as bytes, not a String, encoded in UTF-8 so the Chinese title and
		// text stay intact.
		i.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		context.sendBroadcast(i);
		// Runs the looper 100 ms so the receiver's notification or dialog exists before the test
		// looks.
		Screens.run(100);
	}

	@Test
	public void inTheBackgroundAPayloadShowsItsNotificationWhichOpensTheScreenOfItsType() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		// Pausing and stopping the home screen leaves the app in the background, the case that
		// yields notifications.
		Home.home.pause().stop(); // the driver has left the app
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

		// Fields are split by #: T gives the notification id, 10015 here, H the title and C the
		// text; the id after | in U decides whose payload it is, 1001 being the logged-in driver.
		push(home, "{T:10015#N:1#H:下班提醒#C:该出发了#U:x|1001}");
		Notification n = Shadows.shadowOf(nm).getNotification(10015);
		assertEquals("下班提醒", Shadows.shadowOf(n).getContentTitle());
		assertEquals("该出发了", Shadows.shadowOf(n).getContentText());
		assertEquals(HomePageOne.class.getName(), Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("下班提醒", AppContext.title); // kept as the share title

		push(home, "{T:10001#N:1#H:新乘客#C:有乘客加入拼车#U:x|1001}");
		n = Shadows.shadowOf(nm).getNotification(10001);
		assertEquals(CarPoolingLoading.class.getName(), Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// 1002 is not the logged-in driver, so no notification with id 10003 appears.
		push(home, "{T:10003#N:1#H:到达提醒#C:别人的消息#U:x|1002}"); // another driver's
		assertNull(Shadows.shadowOf(nm).getNotification(10003));
	}

	@Test
	public void onTheHomeScreenAPayloadAsksAndOpensTheScreenOfItsType() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		// Passenger 2004's commute goes to the server, which then reaches this driver on the home
		// screen as a dialog naming the passenger.
		StubServer.postCommute(2004, 1, "徐汇区漕溪北路", "张江高科技园区", 31.1962, 121.4381, 31.2041, 121.5899, "07:45", 1, 16); // along the driver's route
		Home.until("asked", () -> Home.dialog().findViewById(R.id.dialog_message_line2) != null
				&& "吴芳加入了拼车".equals(((TextView) Home.dialog().findViewById(R.id.dialog_message_line2)).getText().toString()));
		Home.dialog().findViewById(R.id.sure_button).performClick(); // 查看
		// The click's start of CarPoolingLoading is recorded only once the looper runs.
		Screens.run(100);
		assertNotNull(Home.started(CarPoolingLoading.class));
	}
}
