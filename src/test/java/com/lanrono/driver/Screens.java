package com.lanrono.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.Login;
import com.lanrono.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: drives the app's screens under Robolectric as the host would, and reads what they show. */
public class Screens {

	/** Lets the main looper run for the given time, in small steps, so that background replies land. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** A fresh server stand-in, seeded anew from its data file. */
	public static void freshServer() {
		StubServer.stop();
		try {
			StubServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server stand-in's state; while a test holds its lock, the server answers nothing. */
	public static Object serverState() {
		try {
			Field f = StubServer.class.getDeclaredField("state");
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server stand-in's record in a table whose key has the value (compared as text, as the server finds its own), or null. */
	public static JSONObject record(String table, String key, Object value) {
		for (Object o : StubServer.table(table)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(key)))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/**
	 * Logs in through the app's own Login screen and returns the screen that it opens (the home
	 * screen), or the Login screen itself when the log-in was refused.
	 */
	public static Activity logIn(String phone, String password) {
		HomePageOne.homepageone = null; // a home screen of an earlier test is gone with its process
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.next_btn_5).performClick();
		run(3000);
		Activity next = next(login);
		return next == null ? login : next;
	}

	/** Starts the activity that the given one asked for last, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
		}
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible TextViews (buttons included) of the activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static void print(Activity activity) {
		System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts(activity));
	}
}
