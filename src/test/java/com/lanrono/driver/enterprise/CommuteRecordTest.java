/*
 * Tests commute records: the home tile's two-tab record list, adding, changing and deleting a
 * one-off trip, the error path when no driving route exists, and the price presenter's city and
 * fixed-route fares. The address and time helpers answer the pickers by faking their result
 * intents and turning the SelectDateTimeDialog wheels, so the add screen receives the same data a
 * real pick would give. Trips are checked both on screen and in the server's enterpriseTravels
 * rows, first by name and later by RouteId once the name has changed. Each test needs the login
 * from Flow.home before any screen that talks to the server.
 */
package com.lanrono.driver.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.AddUpdateTemporaryActivity;
import com.lanrono.driver.adapter.SelectDateTimeDialog;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.driver.presenter.CalculateNavigationPricePresenterImpl;
import com.lanrono.driver.view.CalculateNavigationPriceView;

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
public class CommuteRecordTest {

	@Before
	public void server() {
		Screens.freshServer();
	}

	/** Home tile → the records in two tabs; a one-off trip added (its route measured and priced), changed and deleted. */
	@Test
	public void addsChangesAndDeletesAOneOffTrip() {
		Activity records = open(home(), R.id.main_mode_commuter_record_view);
		assertTrue(Screens.texts(records).containsAll(java.util.Arrays.asList("上班", "拜访客户")));

		Activity add = open(records, R.id.commuting_record_temporary);
		type(add, R.id.add_commuting_record_name, "去陆家嘴开会");
		// Once both ends are set the screen measures the driving route between the given
		// coordinates.
		place(add, R.id.add_commuting_record_start_address, "张江高科技园区", "浦东新区", 31.2035, 121.5905);
		place(add, R.id.add_commuting_record_end_address, "东方明珠", "浦东新区", 31.2397, 121.4998);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "正在计算" closed by the route
		// The hour wheel is set by position; hours 9 and 10 with zero minutes yield the 60-minute
		// TimeSpan asserted below.
		time(add, R.id.add_commuting_record_start_time_view, 9);
		time(add, R.id.add_commuting_record_end_time_view, 10);
		tap(add, R.id.add_commuting_record_btn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new row is found by the typed name, and its RouteId is used afterwards because the
		// name gets changed.
		JSONObject trip = row("enterpriseTravels", "TraveName", "去陆家嘴开会");
		assertEquals("上海市", trip.getString("City"));
		assertTrue(trip.getDoubleValue("Distance") > 8); // the driving route, longer than the 9 km straight line
		assertEquals(60, trip.getIntValue("TimeSpan"));

		ListView notStarted = list(records, 1);
		Screens.run(300);
		// Footer views are subtracted so only trips are counted: the seeded trip plus the new one
		// makes 2.
		assertEquals(2, notStarted.getAdapter().getCount() - notStarted.getFooterViewsCount());
		notStarted.performItemClick(null, 0, 0); // the newest first
		// Screens.next returns the screen the records list started for the tapped row.
		Activity change = Screens.next(records);
		type(change, R.id.add_commuting_record_name, "去陆家嘴见客户");
		tap(change, R.id.add_commuting_record_btn);
		// Looked up by RouteId because the trip's name no longer matches the one it was added
		// with.
		assertEquals("去陆家嘴见客户", row("enterpriseTravels", "RouteId", trip.get("RouteId")).getString("TraveName"));

		notStarted.performItemClick(null, 0, 0);
		Activity delete = Screens.next(records);
		delete.findViewById(R.id.add_commuting_record_del).performClick();
		// The delete asks for confirmation; the dialog's positive button sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.run(800);
		assertTrue(delete.isFinishing());
		assertNull(row("enterpriseTravels", "RouteId", trip.get("RouteId")));
		// After the deletion the not-started list is back to its single seeded trip.
		assertEquals(1, notStarted.getAdapter().getCount() - notStarted.getFooterViewsCount());
	}

	@Test
	public void withoutARouteTheCalculatingBoxClosesAndANewTripSearchesAroundHere() {
		home();
		Activity add = Robolectric.buildActivity(AddUpdateTemporaryActivity.class).setup().get();
		// The search intent carries the current location under the Latitude and intent_Longitude
		// keys, as they stand.
		add.findViewById(R.id.add_commuting_record_start_address).performClick();
		Intent search = org.robolectric.Shadows.shadowOf(add).peekNextStartedActivityForResult().intent;
		assertEquals(31.2304, search.getDoubleExtra("Latitude", 0), 1e-6); // the location stand-in's place
		assertEquals(121.4737, search.getDoubleExtra("intent_Longitude", 0), 1e-6);
		answer(add, new Intent().putExtra("placeName", "人民广场").putExtra("county", "上海市").putExtra("lat", 31.2304).putExtra("lon", 121.4737));
		place(add, R.id.add_commuting_record_end_address, "远方", "", 0, 0); // off every map
		// When no route is found the screen shows this toast and still closes its calculating
		// dialog.
		assertEquals("没有找到驾车路线", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theRouteIsPricedForTheCityAndAsAFixedRoute() {
		home();
		// A one-element array lets the anonymous callback hand the price back out; both calls
		// below write to the same slot, so the second result replaces the first.
		final String[] price = new String[1];
		CalculateNavigationPricePresenterImpl presenter = new CalculateNavigationPricePresenterImpl(new PriceView() {
			@Override
			public void setNavigationPrice(String p) {
				price[0] = p;
			}
		}, org.robolectric.RuntimeEnvironment.getApplication());
		// Measures the route between the two points used in the first test, then prices it for the
		// city.
		presenter.getNavigationLength(new LatLng(31.2035, 121.5905), new LatLng(31.2397, 121.4998));
		Screens.run(800);
		assertTrue(Integer.parseInt(price[0]) > 14); // more than the city's start price
		// Prices a fixed route of 20 with 1 seat, reported through the same callback.
		presenter.getFixedPrice(20, 1);
		Screens.run(800);
		assertEquals("22", price[0]); // one seat: half the fare of 20 km (10 + 17 × 2 = 44)
	}

	/** Answers the address picker as SearchHomeAndCompanyActivity does. */
	private static void place(Activity add, int id, String name, String county, double lat, double lng) {
		// The click records a request for a result, which answer then consumes and returns with
		// RESULT_OK.
		add.findViewById(id).performClick();
		answer(add, new Intent().putExtra("placeName", name).putExtra("county", county).putExtra("lat", lat).putExtra("lon", lng));
	}

	/** Picks the day after tomorrow's (or tomorrow's, near midnight) given hour in the time dialog. */
	private static void time(Activity add, int id, int hour) {
		add.findViewById(id).performClick();
		SelectDateTimeDialog d = (SelectDateTimeDialog) ShadowDialog.getLatestDialog();
		// Position 1 on the day wheel is the day the helper's doc describes.
		d.dayWheelView.setCurrentItem(1);
		d.hourWheelView.setCurrentItem(hour);
		d.minsWheelView.setCurrentItem(0);
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** The list of the records' tab (0 已开始, 1 未开始). */
	private static ListView list(Activity records, int tab) {
		// The fragments are indexed in tab order, and each one's root view is the
		// RefreshDataLayout holding its list.
		Fragment f = ((FragmentActivity) records).getSupportFragmentManager().getFragments().get(tab);
		return ((RefreshDataLayout<?>) f.getView()).getListView();
	}

	/** A view that only keeps what it is told. */
	private abstract static class PriceView implements CalculateNavigationPriceView {
		/**
		 * Every other callback is a no-op, so a subclass only has to provide setNavigationPrice.
		 */
		public void setCity(String city) {}
		public void setNavigationLength(double length) {}
		public void showDialog(android.content.Context context, String msg) {}
		public void showDialog(String title, String content, String positiveText, String negativeText, DialogCheck fun) {}
		public void showDialog(String msg) {}
		public void cancelDialog() {}
		public void showToast(int msg) {}
		public void showToast(String msg) {}
		public void showNetError() {}
		public void showParseError() {}
	}
}
