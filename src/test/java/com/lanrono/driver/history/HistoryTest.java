/*
 * Drives the trip history list (MyOrders) and one trip's detail (Order_detail) against the server,
 * through helpers that other test classes can reuse. trips logs driver 1001 in and opens the list
 * from the personal centre. ride creates a live order through StubServer so the current list has a
 * row to act on. Reloads are detected by comparing the wrapped list adapter before and after,
 * because each reload installs a new one, and end does the same with the latest dialog;
 * CarpoolTest.await is given those conditions. The last tests follow the lifecycle order of
 * leaving for a trip and coming back, since reload behaviour depends on that order.
 */
package com.lanrono.driver.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.GetCaseSuccess;
import com.lanrono.driver.activity.MyOrders;
import com.lanrono.driver.activity.Order_detail;
import com.lanrono.driver.activity.TripComment;
import com.lanrono.driver.activity.TripDetail;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.carpool.CarpoolTest;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Trip history (MyOrders) and one trip's detail (Order_detail). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Before
	public void server() {
		Screens.freshServer();
	}

	/** logs driver 1001 in and opens 我的行程 from the personal centre */
	static ActivityController<MyOrders> trips() {
		Activity home = Screens.logIn("13800000001", "123456");
		home.findViewById(R.id.person_ico).performClick();
		Activity center = Screens.next(home);
		center.findViewById(R.id.personal_cevter1).performClick();
		// Builds MyOrders from the intent the personal centre actually started, so it gets the
		// same extras as in the app.
		final ActivityController<MyOrders> c = Robolectric.buildActivity(MyOrders.class, Shadows.shadowOf(center).getNextStartedActivity()).setup();
		// A non-null adapter means the first page has been shown.
		CarpoolTest.await(() -> list(c.get()).getListView().getAdapter() != null);
		return c;
	}

	/** a passenger takes driver 1001's quote for a ride now, and the trips are pulled down: the order's id */
	static int ride(MyOrders trips) {
		int demand = StubServer.postDemand(2002, "黄浦区南京东路", "静安区静安寺", 31.2318, 121.4760, 31.2235, 121.4453, 1, "", 22, 1, 1);
		// Puts a 22 quote from driver 1001 on the demand so pickDriver can choose him.
		CarpoolTest.row("demands", "ID", demand).getJSONObject("Quotes").put("1001", 22);
		int order = StubServer.pickDriver(demand, 1001);
		// A pull-down refresh is triggered directly, then reloaded waits for the new page.
		list(trips).onRefresh();
		reloaded(trips);
		return order;
	}

	@SuppressWarnings("unchecked")
	static RefreshDataLayout<Order> list(Activity a) {
		return (RefreshDataLayout<Order>) a.findViewById(R.id.orderList);
	}

	/**
	 * Builds a fresh row view for position i from the adapter, so rows off screen can be inspected
	 * too.
	 */
	static View row(ListView rows, int i) {
		return rows.getAdapter().getView(i, null, rows);
	}

	static ListAdapter adapter(Activity a) {
		// The ListView wraps the data adapter in a HeaderViewListAdapter for its footer; the inner
		// adapter is the one a reload replaces.
		return ((HeaderViewListAdapter) list(a).getListView().getAdapter()).getWrappedAdapter();
	}

	/** taps a row's end mark: the "ending" dialog that it brings up */
	static Dialog end(ListView rows, int i) {
		// The previous dialog is remembered so the wait ends only when a new one appears.
		final Dialog before = ShadowDialog.getLatestDialog();
		row(rows, i).findViewById(R.id.order_item_over).performClick();
		CarpoolTest.await(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** waits for the list's first page to come in anew */
	static void reloaded(final Activity a) {
		// The adapter shown now is captured before waiting, so any later replacement counts as the
		// reload.
		final ListAdapter shown = adapter(a);
		CarpoolTest.await(() -> adapter(a) != shown);
	}

	/** the texts of a row */
	static List<String> texts(View v, List<String> out) {
		// Walks the view tree depth-first, adding each TextView's text in child order.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	static String next(Activity a) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		// Returns null when the screen started nothing.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void pagesThroughPastTripsAndRefreshesCurrentOnes() {
		final MyOrders trips = trips().get();
		assertTrue(Screens.texts(trips).contains("暂无行程记录"));
		int order = ride(trips);
		assertEquals(order, list(trips).getmListData().get(0).getID());

		// Gives order 5013 a voice note so its row shows the voice button clicked below.
		CarpoolTest.row("orders", "ID", 5013).put("VoiceFile", AppCofig.getURL_HTTP() + "/upload/note.amr");
		// Tapping yuyue_tv loads a list whose first page holds 10 trips, newest first.
		trips.findViewById(R.id.yuyue_tv).performClick();
		reloaded(trips);
		List<Order> past = list(trips).getmListData();
		assertEquals(10, past.size());
		assertEquals(5014, past.get(0).getID());
		ListView rows = list(trips).getListView();
		assertEquals(1, rows.getLastVisiblePosition()); // 5013, the lowest row on screen, has a voice note
		// Child 1 is the second row on screen, the one holding 5013.
		rows.getChildAt(1).findViewById(R.id.voice).performClick();
		Screens.run(300);
		// Position 10 is the footer after the 10 data rows; tapping its hint loads the next page.
		row(rows, 10).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		CarpoolTest.await(() -> list(trips).getmListData().size() > 10);
		// The second page adds 4, giving 14 trips from 5014 down to 5001.
		assertEquals(14, list(trips).getmListData().size());
		assertEquals(5001, list(trips).getmListData().get(13).getID());
		// With every trip loaded the footer at position 14 is hidden.
		assertEquals(View.GONE, row(rows, 14).getVisibility());
		// Rows in this list have no end mark.
		assertEquals(View.GONE, row(rows, 2).findViewById(R.id.order_item_over).getVisibility());
	}

	@Test
	public void endsATripFromTheListAndShowsItReloaded() {
		final MyOrders trips = trips().get();
		int order = ride(trips);
		ListView rows = list(trips).getListView();
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.order_item_over).getVisibility());
		// Captured before ending, so the wait below detects the reload the end triggers.
		final ListAdapter shown = adapter(trips);
		Dialog ending = end(rows, 0);
		CarpoolTest.await(() -> adapter(trips) != shown);
		// Ending marks the order as arrived on the server and closes the dialog.
		assertTrue(CarpoolTest.row("orders", "ID", order).getBooleanValue("IsDaoDa"));
		assertFalse(ending.isShowing());
		assertEquals(order, list(trips).getmListData().get(0).getID());
		// The reloaded row for the ended order no longer offers the end mark.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.order_item_over).getVisibility());

		rows.performItemClick(row(rows, 0), 0, 0);
		final Intent[] open = new Intent[1];
		// Polls until the tap has started a screen, storing its intent for the checks below.
		CarpoolTest.await(() -> (open[0] = Shadows.shadowOf(trips).getNextStartedActivity()) != null);
		assertEquals(GetCaseSuccess.class.getName(), open[0].getComponent().getClassName());
		// The opened screen receives the whole order under the "mode" extra.
		assertEquals(order, ((Order) open[0].getSerializableExtra("mode")).getID());
	}

	@Test
	public void aFailedCoordinateUploadClosesTheEndingDialog() {
		MyOrders trips = trips().get();
		ride(trips);
		// With the server stopped the coordinate upload fails, and the dialog still has to close.
		StubServer.stop();
		final Dialog ending = end(list(trips).getListView(), 0);
		CarpoolTest.await(() -> !ending.isShowing());
	}

	@Test
	public void showsThePassengersMoneyAndTimesOfATrip() {
		MyOrders trips = trips().get();
		// Gives the passenger her own start time, which the detail shows instead of the trip's.
		CarpoolTest.row("orders", "ID", 5012).getJSONArray("Children").getJSONObject(0).put("ChildStarTime", "17:45");
		trips.findViewById(R.id.yuyue_tv).performClick();
		reloaded(trips);
		ListView rows = list(trips).getListView();
		// Row 2 of the first page is trip 5012.
		rows.performItemClick(row(rows, 2), 2, 2);
		Activity detail = Screens.next(trips);
		assertEquals(Order_detail.class, detail.getClass());
		final ListView passengers = (ListView) detail.findViewById(R.id.order_detail_list);
		CarpoolTest.await(() -> passengers.getAdapter() != null);
		assertEquals(1, passengers.getAdapter().getCount());
		// trip 5012 (17:30): 黄丽 paid 16, starts at her own 17:45 and is not rated yet
		List<String> shown = texts(passengers.getAdapter().getView(0, null, passengers), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("黄丽"));
		assertTrue(shown.contains("16.00"));
		assertTrue(shown.contains("出发 17:45"));
		assertTrue(shown.contains("未评价"));
	}

	@Test
	public void aPassengerRowOpensHisRatingOrTheRatingFormAndAFailedReloadKeepsTheRows() {
		Screens.logIn("13800000001", "123456");
		// Opens the detail for order 5001 directly by its "id" extra.
		ActivityController<Order_detail> c = Robolectric.buildActivity(Order_detail.class, new Intent().putExtra("id", 5001)).setup();
		final ListView rows = (ListView) c.get().findViewById(R.id.order_detail_list);
		CarpoolTest.await(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		// The first passenger's row opens TripDetail, while the second's opens TripComment.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals(TripDetail.class.getName(), next(c.get()));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(TripComment.class.getName(), next(c.get()));

		StubServer.stop();
		// Resuming reloads; with the server stopped the two rows already shown are kept.
		c.pause().resume();
		Screens.run(500);
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void comingBackFromATripSkipsOneReloadOnly() {
		ActivityController<MyOrders> c = trips();
		MyOrders trips = c.get();
		trips.findViewById(R.id.yuyue_tv).performClick();
		reloaded(trips);
		ListAdapter shown = adapter(trips);
		ListView rows = list(trips).getListView();
		rows.performItemClick(row(rows, 2), 2, 2);
		// The calls follow the order Android uses when leaving for a trip and coming back: list
		// paused, detail created, list stopped, detail finished and paused, list restarted and
		// resumed, detail destroyed.
		c.pause();
		ActivityController<Order_detail> detail = Robolectric.buildActivity(Order_detail.class,
				Shadows.shadowOf(trips).getNextStartedActivity()).setup();
		c.stop();
		detail.get().finish();
		detail.pause();
		c.restart().resume();
		detail.stop().destroy();
		Screens.run(500);
		// The first resume after returning from the trip reuses the same adapter, so no reload
		// took place.
		assertSame(shown, adapter(trips));
		// A later pause and resume reloads again, showing only one reload is skipped.
		c.pause().resume();
		reloaded(trips);
	}
}
