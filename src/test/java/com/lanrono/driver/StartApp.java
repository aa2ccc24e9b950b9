package com.lanrono.driver;

import android.app.Activity;

import com.lanrono.driver.activity.Welcom;
import com.lanrono.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the server stand-in, then, under Robolectric as the app's host,
 * creates the Application, launches Welcom, lets its 2-second hand-over run and prints each screen.
 * Left out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity screen = Robolectric.buildActivity(Welcom.class).setup().get();
		Screens.print(screen);
		Screens.run(2500);
		Activity next = Screens.next(screen);
		for (int i = 0; next != null && i < 5; i++) {
			Screens.run(1500);
			Screens.print(next);
			screen = next;
			next = Screens.next(screen);
		}
	}
}
