package com.lanrono.driver.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.Login;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Small steps shared by the enterprise tests: taps, typing, screens opened for a result, server rows. */
class Flow {
	static final String PHONE = "13800000001";

	/**
	 * Logs the seeded employee in through the Login screen (as Screens.logIn, without its fixed wait)
	 * and waits until the home screen has its data (the enterprise flags come with it).
	 */
	static Activity home() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.phoneNum, PHONE);
		type(login, R.id.password, "123456");
		Activity home = open(login, R.id.next_btn_5);
		for (int i = 0; i < 50 && !Screens.texts(home).contains("待接单"); i++) {
			Screens.run(100);
		}
		return home;
	}

	/** Taps a view and lets the replies land. */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.run(600);
	}

	/** Taps a view and returns the screen it opens (replies landed). */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		Activity next = null;
		for (int i = 0; i < 30 && next == null; i++) {
			Screens.run(100);
			next = Screens.next(a);
		}
		Screens.run(500);
		return next;
	}

	/** Lets replies land for a while without moving the looper's clock (delayed tasks stay due later). */
	static void land(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.shadowMainLooper().idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Starts the screen that `from` asked for with startActivityForResult; see {@link #handBack}. */
	static Activity forResult(Activity from) {
		ShadowActivity.IntentForResult r = Shadows.shadowOf(from).peekNextStartedActivityForResult();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, r.intent).setup().get();
			Screens.run(800);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the result that `picker` set back to the screen that asked for it. */
	static void handBack(Activity from, Activity picker) {
		ShadowActivity.IntentForResult r = Shadows.shadowOf(from).getNextStartedActivityForResult();
		Shadows.shadowOf(from).getNextStartedActivity();
		Shadows.shadowOf(from).receiveResult(r.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
		Screens.run(500);
	}

	/** Answers `from`'s last request for a result as its picker would. */
	static void answer(Activity from, Intent data) {
		ShadowActivity.IntentForResult r = Shadows.shadowOf(from).getNextStartedActivityForResult();
		Shadows.shadowOf(from).getNextStartedActivity();
		Shadows.shadowOf(from).receiveResult(r.intent, Activity.RESULT_OK, data);
		Screens.run(500);
	}

	/** Picks an item of the list in the latest dialog. */
	static void pickInDialog(int listId, int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> list = (AdapterView<?>) d.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.run(300);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The server's row of a table whose key has the value. */
	static JSONObject row(String table, String key, Object value) {
		return Screens.record(table, key, value);
	}

	static JSONObject me() {
		return row("drivers", "Mobile", PHONE);
	}
}
