package com.lanrono.driver.home;

import android.app.Activity;
import android.app.Dialog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Before
	public void reset() {
		Home.reset();
	}

	@Test
	public void welcomWithASavedKeyOpensTheHomeScreenWithTheDriversDay() {
		Home.logIn("13800000001", "123456");
		final Activity welcom = Robolectric.buildActivity(Welcom.class).setup().get();
		Home.until("hand-over", () -> welcom.isFinishing());
		final Activity home = Robolectric.buildActivity(HomePageOne.class, Home.started(HomePageOne.class)).setup().get();
		Home.until("ads shown", () -> home.findViewById(R.id.main_ad_page_view).getVisibility() == View.VISIBLE);
		Home.until("the day loaded", () -> Screens.texts(home).contains("安全驾驶，文明拼车")); // bulletin
		assertTrue(Screens.texts(home).contains("徐汇区徐家汇")); // commute trip row
		assertEquals(PinCheService.class.getName(), Shadows.shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(MessageService.class.getName(), Shadows.shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());

		// the driver logs in on another device: the server kicks this one's socket, and the home screen ends the session
		Home.until("signed in on the socket", () -> Home.online(1001));
		new ParamRequest().inithttppost(home, "login", DriverConnect.getLogin("13800000001", "123456", home), new NetManager.JSONObserver() {
			public void onstart() {}
			public void success(String s) {}
			public void success(org.json.JSONObject o) {}
			public void failure(String e) {}
		});
		Home.until("sent to Login", () -> AppContext.getUserKey().isEmpty());
		assertEquals(1000, Home.started(Login.class).getIntExtra("exit", 0));
	}

	@Test
	public void settingsTurnListeningOffAndChooseRealTimeOrdersThenOverTurnsItBackOn() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		home.findViewById(R.id.main_pagr_order_setting).performClick();
		final Dialog setting = Home.dialog();
		((ToggleButton) setting.findViewById(R.id.dialog_btn)).setChecked(false);
		Home.until("listening off", () -> Home.record("drivers", 1001).getIntValue("ListenOrderState") == 2 && home.userState == 2); // the app has the reply too
		setting.findViewById(R.id.dialog_setting_real_rb).performClick();
		setting.findViewById(R.id.dialog_setting_sure_btn).performClick();
		Home.until("settings saved", () -> !setting.isShowing());
		assertEquals(2, Home.record("drivers", 1001).getIntValue("ReceiveMessageType"));

		home.findViewById(R.id.over).performClick();
		Home.until("listening on", () -> Home.record("drivers", 1001).getIntValue("ListenOrderState") == 1);
	}

	@Test
	public void waitingForOrdersTheTripTileOpensCarPoolingLoading() {
		HomePageOne home = Home.logIn("13800000001", "123456");
		home.findViewById(R.id.main_mode_super_view).performClick();
		assertNotNull(Home.started(CarPoolingLoading.class));
	}
}
