/*
 * Drives the attendance screens against a reseeded stub server. The driver's location comes from
 * the LANRONO_LAT and LANRONO_LNG system properties: atTheOffice puts the driver inside the sign
 * area, and clearing them after each test restores the default place, 12 km away. Helpers read the
 * work list of the first sign rule, where row 0 is sign-in and row 1 is sign-out. Each row's
 * result text is compared with the server's sign record of type code 1 or 2.
 */
package com.lanrono.driver.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.Attendance;
import com.lanrono.driver.activity.OutAttendance;
import com.lanrono.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanrono.driver.enterprise.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Before
	public void server() {
		Screens.freshServer();
	}

	@After
	public void backToTheDefaultPlace() {
		// Cleared after every test so the next one starts at the default place unless it calls
		// atTheOffice.
		System.clearProperty("LANRONO_LAT");
		System.clearProperty("LANRONO_LNG");
	}

	/** The driver stands at the company's sign place (张江总部, 500 m) and clocks in and out from the home tile. */
	@Test
	public void clocksInAndOutInsideTheAllowedArea() {
		atTheOffice();
		JSONArray rules = row("enterprises", "ID", 1).getJSONArray("SignRules"); // more rules than fit on the screen
		// Five copies with rule ids 2 to 6, each with its own name and latitude, are made from a
		// JSON round trip so that editing them leaves rule 0 untouched.
		for (int id = 2; id <= 6; id++) {
			JSONObject more = JSON.parseObject(rules.getJSONObject(0).toJSONString());
			more.put("SignRuleId", id);
			more.put("SignRuleName", "门店" + id);
			more.put("Lat", "31.1" + id);
			rules.add(more);
		}
		Activity home = home();
		Activity sign = open(home, R.id.main_mode_attendance);
		Screens.run(1500); // the first fix comes a second after the rules
		// The out-of-range note stays hidden once the fix lies inside the area.
		assertFalse(shown(sign, R.id.can_attendance_lyt));
		assertTrue(button(sign, 0).isEnabled());

		button(sign, 0).performClick(); // 签到
		Screens.run(800);
		JSONObject in = signOf(1);
		assertEquals(in.getString("SignResult") + " " + in.getString("SignTime"), result(sign, 0));

		button(sign, 1).performClick(); // 签退: before 18:00 the app asks first
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation dialog only appears before 18:00, so it is clicked only if it is
		// showing.
		if (ask != null && ask.isShowing()) {
			ask.findViewById(R.id.positiveButton).performClick();
		}
		Screens.run(800);
		JSONObject out = signOf(2);
		assertEquals(out.getString("SignResult") + " " + out.getString("SignTime"), result(sign, 1));
	}

	@Test
	public void outsideTheAreaTheButtonsAreOffAndTheOutingSignIsRefusedUntilTheDriverWalksInAndRefreshes() {
		Activity home = home(); // at 人民广场, 12 km away
		// Built directly rather than from the home tile, so the home screen stays free to open the
		// outing screen.
		Activity sign = Robolectric.buildActivity(Attendance.class).setup().get();
		Screens.run(2500);
		assertTrue(shown(sign, R.id.can_attendance_lyt));
		assertFalse(button(sign, 0).isEnabled());

		Activity out = open(home, R.id.main_mode_out_attendance);
		assertEquals(OutAttendance.class, out.getClass());
		tap(out, R.id.outattendance_sign_lyt);
		assertTrue(((TextView) out.findViewById(R.id.status_txt)).getText().toString().startsWith("上班：不在打卡范围内"));
		// The refused outing sign leaves no sign-in record on the server.
		assertNull(signOf(1));

		atTheOffice(); // walks in and refreshes: the note goes and the list lays out anew
		tap(sign, R.id.refresh_lyt);
		Screens.run(1500);
		assertFalse(shown(sign, R.id.can_attendance_lyt));
		assertTrue(button(sign, 0).isEnabled());
		button(sign, 0).performClick(); // 签到
		Screens.run(800);
		assertEquals(signOf(1).getString("SignResult") + " " + signOf(1).getString("SignTime"), result(sign, 0));
	}

	@Test
	public void refusalsBringTheButtonBackAndStopTheSpinner() {
		atTheOffice();
		home();
		Activity sign = Robolectric.buildActivity(Attendance.class).setup().get();
		Screens.run(2500);
		// With the employee record removed, the server refuses the sign-in.
		StubServer.table("employees").remove(row("employees", "AAUserId", 1001)); // no longer an employee
		button(sign, 0).performClick();
		Screens.run(800);
		assertEquals("您还不是企业员工", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, button(sign, 0).getVisibility());
		// After the refusal the button is visible again and the row's progress bar is gone.
		assertEquals(View.GONE, work(sign, 0).findViewById(R.id.attendance_work_progressbar).getVisibility());

		Activity again = Robolectric.buildActivity(Attendance.class).setup().get();
		Screens.run(800);
		// A screen opened later has no refresh animation left running.
		assertNull(again.findViewById(R.id.refresh_lyt).getAnimation());
	}

	private static void atTheOffice() {
		System.setProperty("LANRONO_LAT", "31.2035");
		System.setProperty("LANRONO_LNG", "121.5905");
	}

	/** Row j of the first sign rule's work list. */
	private static View work(Activity sign, int j) {
		// The first child is the first sign rule; only rows already laid out can be read as
		// children.
		ViewGroup rule = (ViewGroup) ((ViewGroup) sign.findViewById(R.id.work_listview)).getChildAt(0);
		return ((ViewGroup) rule.findViewById(R.id.attendance_main_listview)).getChildAt(j);
	}

	private static Button button(Activity sign, int j) {
		return (Button) work(sign, j).findViewById(R.id.attendance_work_btn);
	}

	private static String result(Activity sign, int j) {
		return ((TextView) work(sign, j).findViewById(R.id.attendance_work_result_txt)).getText().toString();
	}

	private static JSONObject signOf(int typeCode) {
		// Type code 1 is the record that button 0 produces, and 2 the one that button 1 produces.
		return Screens.record("signs", "TypeCode", typeCode);
	}
}
