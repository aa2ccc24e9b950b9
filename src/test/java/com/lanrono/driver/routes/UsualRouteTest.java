/*
 * Covers the 我的偏好 screen: picking a usual route through OfenRoute, saving the car-use days, and
 * closing the loading dialog when the server is down. Each test logs in through
 * Steps.personalCentre. Results are checked in the driver's record held by StubServer, so the
 * assertions see what the screens sent and not only what they show.
 */
package com.lanrono.driver.routes;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.OfenRoute;
import com.lanrono.driver.activity.Preference;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanrono.driver.routes.Steps.back;
import static com.lanrono.driver.routes.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: the usual route and the car-use days, from 我的偏好. */
@RunWith(RobolectricTestRunner.class)
public class UsualRouteTest {
	@Before
	public void server() {
		// A fresh server restores the seeded car-use days and a driver record without a Ride.
		Screens.freshServer();
	}

	@Test
	public void setsTheUsualRouteAndTheCarUseDays() {
		final Activity pref = Steps.personalCentre("13800000002", R.id.personal_cevter10);
		pref.findViewById(R.id.ps_route).performClick();
		final Activity ofen = Screens.next(pref);
		assertEquals(OfenRoute.class, ofen.getClass());
		// Both places are picked through the search screen, which closes with its first result.
		place(ofen, R.id.start_place, "人民广场");
		place(ofen, R.id.end_place, "东方明珠");
		ofen.findViewById(R.id.start_time).performClick();
		Screens.run(100);
		// The start time comes from the TimePickerDialog itself; the looper run lets it show, then
		// updateTime and the positive button deliver 7:05 as a user would.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ofen.findViewById(R.id.submit).performClick();
		until(() -> ofen.isFinishing());
		JSONObject ride = Steps.driver(1002).getJSONObject("Ride");
		assertEquals("人民广场", ride.getString("StartAddress"));
		assertEquals("东方明珠", ride.getString("EndAddress"));
		// The hour is saved without a leading zero: hour 7 and minute 5 become "7:05".
		assertEquals("7:05", ride.getString("StartTime"));
		// The start latitude comes from the picked place and is stored as a string.
		assertEquals("31.2304", ride.getString("StartLat"));

		pref.findViewById(R.id.layoutyi).performClick(); // 周一 off (the server had 周一,周三,周五)
		pref.findViewById(R.id.layoutliu).performClick(); // 周六 on
		pref.findViewById(R.id.titlebar_rigth_tv).performClick();
		until(() -> pref.isFinishing());
		// Turning 周一 off and 周六 on from 周一,周三,周五 gives a comma-joined list in week order:
		// 周三,周五,周六.
		assertEquals("周三,周五,周六", Steps.driver(1002).getString("UseCarTime"));
	}

	@Test
	public void refusesAUsualRouteWithoutBothPlaces() {
		Activity pref = Steps.personalCentre("13800000002", R.id.personal_cevter10);
		pref.findViewById(R.id.ps_route).performClick();
		Activity ofen = Screens.next(pref);
		// Submitting without places is refused on the screen: a toast appears, the screen stays
		// open and the driver record gets no Ride.
		ofen.findViewById(R.id.submit).performClick();
		Screens.run(300);
		assertEquals("请填写完整起点和终点位置！", ShadowToast.getTextOfLatestToast());
		assertFalse(ofen.isFinishing());
		assertNull(Steps.driver(1002).get("Ride"));
	}

	@Test
	public void closesTheSavingDialogWhenTheServerCannotBeReached() {
		final Preference pref = (Preference) Steps.personalCentre("13800000002", R.id.personal_cevter10);
		// Stopping StubServer makes the save request fail, and the screen must then dismiss its
		// loading dialog without closing.
		StubServer.stop();
		pref.findViewById(R.id.titlebar_rigth_tv).performClick();
		// The dialog shows at once on the click, before any reply, so it is checked before the
		// looper runs.
		assertTrue(pref.mLoadingDialog.isShowing());
		until(() -> !pref.mLoadingDialog.isShowing());
		assertFalse(pref.mLoadingDialog.isShowing());
		assertFalse(pref.isFinishing());
	}

	/** Picks a place for a row of the usual route through SearchPlace. */
	static void place(Activity ofen, int row, String keyword) {
		ofen.findViewById(row).performClick();
		Activity search = Screens.next(ofen);
		// pick must return null here: the search closes with its choice instead of opening a
		// refine screen.
		assertNull(Steps.pick(search, keyword, 0));
		back(ofen, search);
	}
}
