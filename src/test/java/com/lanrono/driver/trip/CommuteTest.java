/*
 * Tests the commute screens that home opens through Trip.commuteScreen: WaitingPay before the trip
 * starts and OrderSuccess once it has started. Trip.commute and Trip.startedCommute create the
 * trips, and StubServer records payments or stops. Each test then checks screen texts, map
 * markers, dialogs, and the server's order and driver records. Trip.waitFor lets asynchronous
 * answers and pushes land before each check. markerAt reports whether a map shows a marker at a
 * given point.
 */
package com.lanrono.driver.trip;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.OrderSuccess;
import com.lanrono.driver.activity.WaitingPay;
import com.lanrono.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A commute trip: waiting for payment (WaitingPay), then running it (OrderSuccess with its gallery). */
@RunWith(RobolectricTestRunner.class)
public class CommuteTest {

	@Test
	public void theDriverSeesWhoPaidAndStartsTheTrip() {
		Activity home = Trip.home();
		int trip = Trip.commute(home);
		Activity screen = Trip.commuteScreen(home);
		assertEquals(WaitingPay.class, screen.getClass());
		StubServer.pay(trip, Trip.PASSENGER, 1); // while the screen is open: the server's push makes it load the payers again
		Trip.waitFor(() -> Screens.texts(screen).contains("刘洋"));
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.contains("刘洋"));
		assertTrue(texts.contains("已生效"));
		// Only the passenger who paid is listed.
		assertFalse(texts.contains("孙悦"));
		// The countdown label after 剩余时间 reads something between 20:00 and 29:59.
		assertTrue(texts.stream().anyMatch(t -> t.matches("剩余时间 2\\d:\\d\\d")));
		assertTrue(markerAt(screen, R.id.waitingpay_map, 31.1955, 121.4365)); // the route's start on the map
		screen.findViewById(R.id.countdown).performClick();
		// Confirms the start dialog; the order then reaches state 6 and OrderSuccess opens.
		Trip.press(R.id.sure_button);
		Trip.waitFor(screen::isFinishing);
		assertEquals(6, Trip.orderState(trip));
		assertEquals(OrderSuccess.class, Screens.next(screen).getClass());
	}

	@Test
	public void theDriverReachesEachStopAndEndsTheTrip() {
		Activity home = Trip.home();
		int trip = Trip.startedCommute(home);
		Activity screen = Trip.commuteScreen(home);
		assertEquals(OrderSuccess.class, screen.getClass());
		Gallery gallery = (Gallery) screen.findViewById(R.id.ordersuccess_gallery);
		// Shows one gallery card for each of the trip's two passengers.
		assertEquals(2, gallery.getCount());
		assertTrue(markerAt(screen, R.id.ordersuccess_map, 31.1962, 121.4381)); // the first passenger's pick-up
		// Presses the first card's arrive button, then confirms it in the dialog.
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.gallery_adapter_arrive).performClick();
		Trip.press(R.id.positiveButton);
		JSONObject first = Trip.record("orders", "ID", trip).getJSONArray("Children").getJSONObject(0);
		// Waits until the first child order in the server's record reaches state 2.
		Trip.waitFor(() -> first.getIntValue("OrderState") == 2);
		assertEquals(2, first.getIntValue("OrderState"));
		// Once the passenger has arrived, a newly built first card hides its arrive button.
		assertEquals(View.GONE, gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.gallery_adapter_arrive).getVisibility());
		screen.findViewById(R.id.ordersuccess_over).performClick();
		Trip.press(R.id.sure_button);
		Trip.waitFor(screen::isFinishing);
		assertEquals(5, Trip.orderState(trip));
		// After the trip ends, the driver's available balance must equal 326.5 + 16 + 15 = 357.5,
		// within 0.001.
		assertEquals(326.5 + 16 + 15, Trip.record("drivers", "ID", Trip.DRIVER).getJSONObject("Account").getDoubleValue("Available"), 0.001);
	}

	@Test
	public void anotherPassengerRedrawsTheMapAndOnlyTheCallIconOffersACall() {
		Activity home = Trip.home();
		Trip.startedCommute(home);
		OrderSuccess screen = (OrderSuccess) Trip.commuteScreen(home);
		Gallery gallery = (Gallery) screen.findViewById(R.id.ordersuccess_gallery);
		// Selecting the second card moves the map to that passenger's pick-up point.
		gallery.setSelection(1);
		Trip.waitFor(() -> markerAt(screen, R.id.ordersuccess_map, 31.194, 121.4402));
		assertTrue(markerAt(screen, R.id.ordersuccess_map, 31.194, 121.4402)); // the second passenger's pick-up
		// A network change must not open a call dialog; only the call icon does.
		screen.onNetChange(true);
		assertFalse(Trip.dialogTexts().stream().anyMatch(t -> t.startsWith("是否拨打")));
		gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.gallery_adapter_call).performClick();
		assertTrue(Trip.dialogTexts().contains("是否拨打:13900000002"));
		Trip.press(R.id.positiveButton);
		// Confirming the dialog dials the number through a tel: intent.
		assertEquals("tel:13900000002", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancellingNeedsNoPayerAndAnExpiredWindowCancelsByItself() {
		Activity home = Trip.home();
		int trip = Trip.commute(home);
		Activity screen = Trip.commuteScreen(home);
		screen.findViewById(R.id.btn_cancle).performClick();
		Trip.press(R.id.positiveButton);
		Trip.waitFor(screen::isFinishing);
		// With no payer, cancelling ends the trip in state 3.
		assertEquals(3, Trip.orderState(trip));

		int late = Trip.commute(home);
		// Backdates the order's creation by 31 minutes (1,860,000 ms) in the record's date format,
		// so that opening its screen cancels it on its own with state 4 and a dialog.
		Trip.record("orders", "ID", late).put("CreateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 60000L)));
		Trip.commuteScreen(home);
		Trip.waitFor(() -> Trip.orderState(late) == 4);
		assertEquals(4, Trip.orderState(late));
		assertTrue(Trip.dialogTexts().contains("乘客未及时付款\n行程已取消"));

		int paid = Trip.commute(home);
		StubServer.pay(paid, Trip.PASSENGER, 1);
		Trip.waitFor(() -> Trip.dialog(R.id.sure_button) != null); // the push lands: the home screen offers to look (查看)
		screen = Trip.commuteScreen(home);
		screen.findViewById(R.id.btn_cancle).performClick();
		// Once a passenger has paid, cancelling is refused with a dialog, and the order stays in
		// state 2.
		assertTrue(Trip.dialogTexts().contains("订单处于等待付款状态\n现不能取消行程"));
		assertEquals(2, Trip.orderState(paid));
	}

	@Test
	public void aFailedRequestTakesTheProgressDialogDown() {
		Activity home = Trip.home();
		int trip = Trip.commute(home);
		StubServer.pay(trip, Trip.PASSENGER, 1);
		Activity screen = Trip.commuteScreen(home);
		// The server stops while the screen is open, so the start request fails.
		StubServer.stop();
		screen.findViewById(R.id.countdown).performClick();
		Trip.press(R.id.sure_button);
		// Waits until Trip.progress(true) is false, then checks that progress(false) holds and
		// that the screen is still open.
		Trip.waitFor(() -> !Trip.progress(true));
		assertTrue(Trip.progress(false));
		assertFalse(Trip.progress(true));
		assertFalse(screen.isFinishing());
	}

	/**
	 * Searches the map's on-screen markers for one within 1e-6 degrees of the point in both
	 * latitude and longitude, and returns false if none is found.
	 */
	static boolean markerAt(Activity screen, int mapId, double lat, double lng) {
		MapView map = (MapView) screen.findViewById(mapId);
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) return true;
		}
		return false;
	}
}
