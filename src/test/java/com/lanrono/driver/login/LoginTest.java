package com.lanrono.driver.login;

import android.app.Activity;
import android.widget.EditText;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.Login;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNum)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.next_btn_5).performClick();
		Screens.run(3000);
		String key = PreferencesUtils.getStringPreference(login, "mUserKey", "");
		System.out.println("key=" + key);
		Activity next = Screens.next(login);
		System.out.println("next=" + (next == null ? null : next.getClass()));
		assertEquals(false, key.isEmpty());
	}
}
