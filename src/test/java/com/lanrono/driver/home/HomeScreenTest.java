/*
 * Robolectric tests of the home screen. Each test starts from Home.reset, so no socket, message
 * list or home-screen reference carries over from an earlier test. The first test goes from Welcom
 * with a saved key to the loaded home screen. It checks which services the screen starts and in
 * what order, and runs MessageService by hand until the driver is online on the socket. It then
 * sends logins from elsewhere through logInElsewhere to show that only a second login of the same
 * driver ends the session. The other tests drive the order-settings dialog and the over button
 * against the server's driver record, and the trip tile.
 */
package com.lanrono.driver.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.Login;
import com.lanrono.driver.activity.Welcom;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.ParamRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * Runs before every test so static state in AppContext, MySocket and HomePageOne from an
	 * earlier test cannot leak into this one.
	 */
	@Before
	public void reset() {
		Home.reset();
	}

	@Test
	public void welcomWithASavedKeyOpensTheHomeScreenWithTheDriversDay() {
		// Logging in first leaves a saved user key behind, which is the case this test names; the
		// home screen it opens is not used.
		Home.logIn("13800000001", "123456");
		final Activity welcom = Robolectric.buildActivity(Welcom.class).setup().get();
		Home.until("hand-over", () -> welcom.isFinishing());
		// Home.started drains the started-activity queue until it reaches the HomePageOne intent,
		// so the screen is built from the intent Welcom actually sent.
		final Activity home = Robolectric.buildActivity(HomePageOne.class, Home.started(HomePageOne.class)).setup().get();
		Home.until("ads shown", () -> home.findViewById(R.id.main_ad_page_view).getVisibility() == View.VISIBLE);
		Home.until("the day loaded", () -> Screens.texts(home).contains("安全驾驶，文明拼车")); // bulletin
		assertTrue(Screens.texts(home).contains("徐汇区徐家汇")); // commute trip row
		final ShadowApplication app = Shadows.shadowOf(home.getApplication());
		// Order matters: getNextStartedService consumes one intent per call, so PinCheService must
		// have been started before MessageService.
		assertEquals(PinCheService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		Intent messages = app.getNextStartedService();
		assertEquals(MessageService.class.getName(), messages.getComponent().getClassName());
		// Robolectric records started services but does not run them, so MessageService is built
		// and given a command here; PinCheService's intent is consumed and never run.
		Robolectric.buildService(MessageService.class, messages).create().startCommand(0, 1); // as the host runs it
		Home.until("signed in on the socket", () -> Home.online(1001));

		// Kept so the next steps can show that another driver's login leaves this key untouched.
		String key = AppContext.getUserKey();
		logInElsewhere(home, "13800000002", "123456"); // another driver: this one stays
		// Gives a possible kick a second of device time to arrive before asserting that nothing
		// happened.
		Screens.run(1000);
		assertEquals(key, AppContext.getUserKey());
		assertNull(Home.started(Login.class));

		// the same driver logs in on another device: the server kicks this one's socket, and MessageService ends the session
		logInElsewhere(home, "13800000001", "123456");
		// Each poll consumes at most one stopped service, so names are collected across polls;
		// checking only the latest stop would miss MessageService if something else stopped after
		// it.
		final List<String> stopped = new ArrayList<String>();
		Home.until("sent to Login", () -> {
			Intent s = app.getNextStoppedService();
			if (s != null) stopped.add(s.getComponent().getClassName());
			return stopped.contains(MessageService.class.getName());
		});
		assertEquals("", AppContext.getUserKey());
		// The exit extra 1000 marks the session end, and the next call finding no further Login
		// intent shows only one was started.
		assertEquals(1000, Home.started(Login.class).getIntExtra("exit", 0));
		assertNull(Home.started(Login.class)); // one Login only
	}

	/**
	 * Sends a login for another device through the app's own request path, with home as context;
	 * success and failure both end the wait, since the test only needs the server to have handled
	 * it.
	 */
	private static void logInElsewhere(Activity home, String phone, String password) {
		// A one-element array lets the anonymous observer set a flag that the lambda below can
		// read.
		final boolean[] replied = {false};
		new ParamRequest().inithttppost(home, "login", DriverConnect.getLogin(phone, password, home), new NetManager.JSONObserver() {
			public void onstart() {}
			public void success(String s) {}
			public void success(org.json.JSONObject o) { replied[0] = true; }
			public void failure(String e) { replied[0] = true; }
		});
		Home.until("logged in elsewhere", () -> replied[0]);
	}

	@Test
	public void settingsTurnListeningOffAndChooseRealTimeOrdersThenOverTurnsItBackOn() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		home.findViewById(R.id.main_pagr_order_setting).performClick();
		final Dialog setting = Home.dialog();
		((ToggleButton) setting.findViewById(R.id.dialog_btn)).setChecked(false);
		// Waiting on both values shows the app processed the server's reply, not just that the
		// request left.
		Home.until("listening off", () -> Home.record("drivers", 1001).getIntValue("ListenOrderState") == 2 && home.userState == 2); // the app has the reply too
		setting.findViewById(R.id.dialog_setting_real_rb).performClick();
		setting.findViewById(R.id.dialog_setting_sure_btn).performClick();
		// The dialog closes only after the save, so the server record can be read right after.
		Home.until("settings saved", () -> !setting.isShowing());
		// After this save the server stores 2 as ReceiveMessageType.
		assertEquals(2, Home.record("drivers", 1001).getIntValue("ReceiveMessageType"));

		// The over button sets ListenOrderState back to 1 on the server.
		home.findViewById(R.id.over).performClick();
		Home.until("listening on", () -> Home.record("drivers", 1001).getIntValue("ListenOrderState") == 1);
	}

	@Test
	public void waitingForOrdersTheTripTileOpensCarPoolingLoading() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		home.findViewById(R.id.main_mode_super_view).performClick();
		// Home.started returns null when no CarPoolingLoading start was recorded, which fails this
		// assertion.
		assertNotNull(Home.started(CarPoolingLoading.class));
	}
}
