package com.lanrono.driver.routes;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.stubserver.StubServer;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Steps of the route and place screens that the tests of this package share. */
class Steps {

	/** Logs in and opens a menu row of the personal centre (线路设置, 我的偏好). */
	static Activity personalCentre(String phone, int row) {
		HomePageOne.homepageone = null; // a home screen of an earlier test is gone with its process
		Activity home = Screens.logIn(phone, "123456");
		home.findViewById(R.id.person_ico).performClick();
		Activity center = Screens.next(home);
		center.findViewById(row).performClick();
		Activity screen = Screens.next(center);
		Screens.run(300);
		return screen;
	}

	/** Lets the main looper run until the condition holds, for at most 5 s. */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Screens.run(100);
		}
	}

	/** The screen that the given one opens, once it has asked for it. */
	static Activity opened(final Activity from) {
		until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from);
	}

	/**
	 * Types a keyword into a place search screen, taps result row i once the results are in, and
	 * returns the screen that this opens, or null when the search screen closes with its choice.
	 */
	static Activity pick(final Activity search, String keyword, int row) {
		final ListView list = (ListView) search.findViewById(R.id.address_list);
		final ListAdapter before = list.getAdapter();
		((EditText) search.findViewById(R.id.place_content)).setText(keyword);
		until(() -> list.getAdapter() != before);
		return tap(search, R.id.address_list, row);
	}

	/** Taps row i of a list and returns the screen that this opens, or null when the screen closes. */
	static Activity tap(final Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		Shadows.shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(row), row, row);
		until(() -> a.isFinishing() || Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Screens.next(a);
	}

	/** Hands the result of the finished child screen to the screen that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
	}

	/** The server stand-in's record of the driver. */
	static JSONObject driver(int id) {
		return Screens.record("drivers", "ID", id);
	}

	/** The server stand-in's route of the driver in the direction (1 to work, 2 home). */
	static JSONObject route(int driverId, int demandType) {
		for (Object o : StubServer.table("routes")) {
			JSONObject r = (JSONObject) o;
			if (r.getIntValue("UserID") == driverId && r.getIntValue("DemandType") == demandType) {
				return r;
			}
		}
		return null;
	}

}
