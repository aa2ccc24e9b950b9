/*
 * Drives the commute-route screens under Robolectric against a fresh StubServer, then checks what
 * the server's routes and addresses tables hold. Each test logs in through Steps.personalCentre
 * and walks screens with Screens.next. When a child screen finishes, Steps.back hands its result
 * to the screen that opened it, innermost screen first, because a parent only updates when it
 * receives that result. Steps.until runs the main looper in steps so that server replies land
 * before a view or a record is read.
 */
package com.lanrono.driver.routes;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.AddRouteActivity;
import com.lanrono.driver.activity.MathItemsActivity;
import com.lanrono.driver.activity.SelectRoute;
import com.lanrono.driver.activity.SelectRoute1;
import com.lanrono.driver.activity.Specificlocation;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanrono.driver.routes.Steps.back;
import static com.lanrono.driver.routes.Steps.opened;
import static com.lanrono.driver.routes.Steps.route;
import static com.lanrono.driver.routes.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: set the commute routes (to work, home) with pick-up points, times and seats, each switched on and off. */
@RunWith(RobolectricTestRunner.class)
public class CommuteRouteTest {
	@Before
	public void server() {
		// Every test starts from the same server data, so routes and addresses saved by one test
		// are not seen by the next.
		Screens.freshServer();
	}

	@Test
	public void setsTheToWorkRouteToAPickUpPointWithTheComputedDistance() {
		// Opens the route list from a personal-centre row; personalCentre has already run the
		// looper 300 ms, so the list has loaded.
		Activity lines = Steps.personalCentre("13800000002", R.id.personal_cevter3);
		assertTrue(Steps.driver(1002).getBooleanValue("PostedPoint")); // addregisterpoint from the home screen
		lines.findViewById(R.id.setroute_gowork).performClick();
		Activity add = Screens.next(lines);
		add.findViewById(R.id.end_area).performClick();
		Activity search = Screens.next(add);
		// The search returns a Specificlocation screen rather than null because the chosen place
		// has sub-addresses to refine to.
		Activity spec = Steps.pick(search, "东方明珠", 0);
		assertEquals(Specificlocation.class, spec.getClass());
		assertNull(Steps.tap(spec, R.id.specificlocation_list, 0)); // IFC
		// Results go back innermost first: the search screen must receive the refined place before
		// it finishes, and back asserts that each child has finished.
		back(search, spec);
		back(add, search);
		// Once the end place is set, the editor opens the matching screen by itself, so the test
		// waits for that start with opened instead of clicking.
		Activity match = opened(add);
		assertEquals(MathItemsActivity.class, match.getClass());
		Shadows.shadowOf((ListView) match.findViewById(R.id.match_select_item)).performItemClick(1); // the pick-up point 陆家嘴 (IFC)
		// The title bar's right button confirms the selected pick-up point and closes the match
		// screen.
		match.findViewById(R.id.titlebar_rigth_tv).performClick();
		back(add, match);
		// The time dialog is not driven: setTimeDate is called with the value the dialog would
		// deliver.
		add.findViewById(R.id.linesetup_starttime_layout).performClick();
		((AddRouteActivity) add).setTimeDate("07:40"); // as the time dialog answers
		add.findViewById(R.id.choice_seat).performClick();
		// The seat choice shows a dialog, and its list is found on the latest dialog; row 1 gives
		// the PlanNumber 2 checked below.
		ListView seats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ticket_list_listview);
		Shadows.shadowOf(seats).performItemClick(1); // 2 seats
		add.findViewById(R.id.add).performClick();
		// This pick becomes the first entry in the saved route's Points; the search closes at
		// once, so pick returns null.
		add.findViewById(R.id.pointlayout1).performClick();
		Activity point = Screens.next(add);
		assertNull(Steps.pick(point, "世纪公园", 0));
		back(add, point);

		// Next opens SelectRoute, whose distance labels stay empty until the distance reply
		// arrives, hence the wait on selectroute_time2.
		add.findViewById(R.id.next_btn).performClick();
		final Activity select = Screens.next(add);
		assertEquals(SelectRoute.class, select.getClass());
		final TextView km = (TextView) select.findViewById(R.id.selectroute_time2);
		until(() -> km.getText().length() > 0);
		// The second route is chosen and the looper runs 200 ms so the choice settles before next
		// is pressed; the saved Distance must then match this route's label.
		select.findViewById(R.id.selectroute2).performClick();
		Screens.run(200);
		select.findViewById(R.id.selectroute_next).performClick();
		until(() -> select.isFinishing());
		back(add, select);
		back(lines, add);
		// The list's end-place label changes only after the route is saved and reloaded, so the
		// test waits for it.
		until(() -> "IFC".equals(((TextView) lines.findViewById(R.id.setroute_end_place)).getText().toString()));

		// route(1002, 1) scans the routes table for driver 1002's to-work route (DemandType 1), or
		// gives null when there is none.
		JSONObject r = route(1002, 1);
		assertEquals("IFC", r.getString("EndAddress"));
		assertEquals("浦东新区世纪公园", r.getJSONArray("Points").getJSONObject(0).getString("PointName"));
		// Distance is stored as a number and shown with the 公里 suffix, so for example a Distance
		// of 12.5 must match the label text "12.5公里".
		assertEquals(km.getText().toString(), r.getDoubleValue("Distance") + "公里");
		assertEquals(2, r.getIntValue("PlanNumber"));
		assertEquals("07:40", r.getString("StartTime"));
		// PeopleCount is kept as a string, while PlanNumber above is read as an int.
		assertEquals("2", r.getString("PeopleCount"));
		assertEquals(4, r.getIntValue("EndOwnerID")); // the pick-up point's id, which the route list sends back
		assertEquals(2, StubServer.table("addresses").size()); // adddriverfixeddemand, start and end
		assertEquals("IFC", ((TextView) lines.findViewById(R.id.setroute_end_place)).getText().toString());
	}

	@Test
	public void savesTheHomeRouteWithTheDistanceOfTheHighlightedRouteAndSwitchesItOffAndOn() {
		Activity lines = Steps.personalCentre("13800000001", R.id.personal_cevter3);
		// Each click on the toggle writes IsGuanBi to the server: the first click turns driver
		// 1001's home route to 0, the second turns it back to 1.
		lines.findViewById(R.id.setroute_tog2).performClick();
		until(() -> route(1001, 2).getIntValue("IsGuanBi") == 0);
		assertEquals(0, route(1001, 2).getIntValue("IsGuanBi"));
		lines.findViewById(R.id.setroute_tog2).performClick();
		until(() -> route(1001, 2).getIntValue("IsGuanBi") == 1);
		assertEquals(1, route(1001, 2).getIntValue("IsGuanBi"));

		// The home-route editor opens with its saved values, so next can be pressed without
		// entering places, and it leads to SelectRoute1 rather than SelectRoute.
		lines.findViewById(R.id.setroute_offwork).performClick();
		Activity add = Screens.next(lines);
		add.findViewById(R.id.next_btn).performClick();
		final Activity select = Screens.next(add);
		assertEquals(SelectRoute1.class, select.getClass());
		final TextView other = (TextView) select.findViewById(R.id.selectroute_time2);
		until(() -> other.getText().length() > 0);
		select.findViewById(R.id.selectroute_next).performClick(); // the first route is highlighted
		until(() -> select.isFinishing());
		// selectroute_time1 is the highlighted first route's distance; time2 only showed that the
		// results had arrived.
		String km = ((TextView) select.findViewById(R.id.selectroute_time1)).getText().toString();
		assertEquals(km, route(1001, 2).getDoubleValue("Distance") + "公里");
		// No seat was chosen in this test, and the saved PlanNumber is 0.
		assertEquals(0, route(1001, 2).getIntValue("PlanNumber"));
	}

	@Test
	public void refusesAClockInTimeBeforeTheDeparture() {
		Activity lines = Steps.personalCentre("13800000001", R.id.personal_cevter3);
		lines.findViewById(R.id.setroute_gowork).performClick();
		AddRouteActivity add = (AddRouteActivity) Screens.next(lines);
		add.findViewById(R.id.linesetup_worktime_layout).performClick();
		// A 07:00 clock-in time is refused with a toast, and the label keeps its 08:30, because
		// clock-in may not be earlier than the departure.
		add.setTimeDate("07:00"); // as the time dialog answers
		assertEquals("上班时间不能比出发时间小", ShadowToast.getTextOfLatestToast());
		assertEquals("08:30", ((TextView) add.findViewById(R.id.linesetup_worktime)).getText().toString());

		add.findViewById(R.id.linesetup_starttime_layout).performClick();
		// A 09:00 departure after the 08:30 clock-in leaves the form invalid, so next opens no
		// screen and Screens.next returns null.
		add.setTimeDate("09:00");
		add.findViewById(R.id.next_btn).performClick();
		assertNull(Screens.next(add));
	}
}
