package com.lanrono.driver.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.Login;
import com.lanrono.driver.activity.SetPrice;
import com.lanrono.driver.adapter.MyPushMessageManager;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper for the home area: a clean device, the logged-in home screen with its services, and the server's side. */
final class Home {

	/** The last home screen that logIn opened. */
	static ActivityController<HomePageOne> home;

	/** A fresh server, and a device with no socket, listener or queued demand left by an earlier test. */
	static void reset() {
		Screens.freshServer();
		// the device plays the app's sound files
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		if (AppContext.mySocket != null) {
			AppContext.mySocket.close();
		}
		AppContext.mySocket = null;
		MySocket.myMessages.clear();
		MyPushMessageManager.myPushMessages.clear();
		SocketOrderList.getmSocketOrderList().start();
		HomePageOne.homepageone = null;
	}

	/**
	 * Lets the main looper run until the condition holds; fails when it does not within 20 s. The device's clock
	 * moves on no faster than real time, so the service's next 25 s tick comes only when a test calls later.
	 */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		do {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("never: " + what);
	}

	/** The device's clock moves on by the given seconds, running what falls due. */
	static void later(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** Logs in through the Login screen (destroyed once it has finished itself) and returns the home screen, loaded. */
	static HomePageOne logIn(String phone, String password) {
		final ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
		((EditText) login.get().findViewById(R.id.phoneNum)).setText(phone);
		((EditText) login.get().findViewById(R.id.password)).setText(password);
		login.get().findViewById(R.id.next_btn_5).performClick();
		until("logged in", () -> login.get().isFinishing());
		login.pause().stop().destroy();
		home = Robolectric.buildActivity(HomePageOne.class, started(HomePageOne.class)).setup();
		until("home loaded", () -> home.get().findViewById(R.id.main_certification_view).isShown());
		return home.get();
	}

	/** The host runs the services that the app started: PinCheService and MessageService. */
	static void runServices(Application app) {
		Intent i;
		while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(PinCheService.class.getName())) {
				Robolectric.buildService(PinCheService.class, i).create().startCommand(0, 1);
			} else if (i.getComponent().getClassName().equals(MessageService.class.getName())) {
				Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1);
			}
		}
	}

	/** A logged-in driver on the home screen, its services running and its socket signed in. */
	static HomePageOne driver(String phone, final int id, String password) {
		HomePageOne home = logIn(phone, password);
		runServices(home.getApplication());
		until("signed in on the socket", () -> online(id));
		return home;
	}

	/** A passenger posts a real-time demand from a place by that name (at 徐家汇) to 人民广场, 30 yuan; the server pushes it to the drivers nearby. */
	static int demand(int passenger, String from) {
		return StubServer.postDemand(passenger, from, "人民广场", 31.1962, 121.4381, 31.2304, 121.4737, 1, "", 30, 1, 1);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the quote dialog to show the demand from that place. */
	static void shown(final String from) {
		until("quote dialog for " + from, () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.order_list_startPlace) != null
				&& from.equals(((TextView) dialog().findViewById(R.id.order_list_startPlace)).getText().toString()));
	}

	/** On the shown quote dialog the driver taps 去报价 and SetPrice opens with its prices. */
	static ActivityController<SetPrice> priceScreen() {
		dialog().findViewById(R.id.order_list_setmoney).performClick();
		final ActivityController<SetPrice> c = Robolectric.buildActivity(SetPrice.class, started(SetPrice.class)).setup();
		until("highest price", () -> ((TextView) c.get().findViewById(R.id.high_price)).getText().length() > 0);
		return c;
	}

	/** The driver types the price on SetPrice and confirms it. */
	static void confirm(ActivityController<SetPrice> c, String price) {
		((EditText) c.get().findViewById(R.id.price)).setText(price);
		c.get().findViewById(R.id.setprice_btn).performClick();
	}

	/** The driver quotes the price for the shown demand. */
	static ActivityController<SetPrice> quote(String price) {
		ActivityController<SetPrice> c = priceScreen();
		confirm(c, price);
		return c;
	}

	/** The next activity started (by any screen, service or the application) that is of the given class, or null. */
	static Intent started(Class<?> cls) {
		Intent i;
		while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	// ---- the server's side ----

	/** A record of the server stand-in's state, e.g. record("drivers", 1001). */
	static JSONObject record(String list, int id) {
		return Screens.record(list, "ID", id);
	}

	/** Whether the driver has a signed-in socket on the server. */
	static boolean online(int id) {
		return (Boolean) call(StubServer.class, "online", null, id);
	}

	/** The server drops every socket connection, as a server restart or a dead network does. */
	static void dropConnections() {
		for (Object s : (List<?>) get(StubServer.class, "sessions", null)) {
			call(s.getClass(), "close", s);
		}
	}

	private static Object get(Class<?> c, String name, Object of) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object call(Class<?> c, String name, Object on, Object... args) {
		try {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(on, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
