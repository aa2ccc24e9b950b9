package com.lanrono.driver.login;

import android.app.Activity;

import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void server() {
		Screens.freshServer();
	}

	@Test
	public void logsInWithPhoneAndPasswordAndOpensTheHomeScreen() {
		Activity home = Screens.logIn("13800000001", "123456");
		assertEquals(HomePageOne.class, home.getClass());
		assertFalse(PreferencesUtils.getStringPreference(home, "mUserKey", "").isEmpty());
	}
}
