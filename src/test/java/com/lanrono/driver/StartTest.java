/*
 * Checks that the launch screen, left to run for 2.5 seconds with nothing saved, finishes itself
 * and that the screen it starts is WelcomePage.
 */
package com.lanrono.driver;

import android.app.Activity;

import com.lanrono.driver.activity.Welcom;
import com.lanrono.driver.activity.WelcomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void welcomHandsOverToWelcomePageWithoutSavedKey() {
		Activity welcom = Robolectric.buildActivity(Welcom.class).setup().get();
		Screens.run(2500);
		assertTrue(welcom.isFinishing());
		Activity next = Screens.next(welcom);
		assertEquals(WelcomePage.class, next.getClass());
	}
}
