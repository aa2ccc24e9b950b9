/*
 * Robolectric tests for the screen a driver gets once a passenger has taken his quote. Each test
 * starts with Trip.home, which clears the app's static message lists and any earlier socket, so
 * the tests don't depend on one another's order. Trip.acceptedOrder then posts and accepts a
 * demand, and Screens.next takes the activity that was started as the order's screen. Tests click
 * views and dialog buttons and let the main looper run with Trip.waitFor or Screens.run. They then
 * check toasts, dialogs and started intents as well as the stub server's order and complaint
 * records.
 */
package com.lanrono.driver.trip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.CancelOrder;
import com.lanrono.driver.activity.GetCaseSuccess;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking up an accepted passenger: GetCaseSuccess, its presenter, CancelOrder. */
@RunWith(RobolectricTestRunner.class)
public class PickUpTest {

	@Test
	public void theDriverArrivesAndThePassengerIsOnBoard() {
		Activity home = Trip.home();
		// acceptedOrder returns only after some activity start has been requested, so the next
		// line always has a started screen to take.
		int order = Trip.acceptedOrder(home);
		Activity screen = Screens.next(home);
		assertEquals(GetCaseSuccess.class, screen.getClass());
		assertTrue(Screens.texts(screen).contains("刘洋"));
		// Tapping got_on opens a dialog that carries sure_button, and Trip.press clicks that
		// button on the topmost such dialog.
		screen.findViewById(R.id.got_on).performClick();
		Trip.press(R.id.sure_button);
		// waitFor gives up silently after 60 rounds of 100 ms, so if the screen never finishes,
		// the assertions below are what fail.
		Trip.waitFor(screen::isFinishing);
		assertEquals(2, Trip.orderState(order));
		// progress(false) holds if any LoadingDialog was ever shown, and progress(true) only if
		// one is still showing: a loading dialog appeared during the request and was dismissed.
		assertTrue(Trip.progress(false));
		assertFalse(Trip.progress(true));
	}

	@Test
	public void aNoShowIsClosedWithAComplaint() {
		Activity home = Trip.home();
		int order = Trip.acceptedOrder(home);
		Activity screen = Screens.next(home);
		screen.findViewById(R.id.cancel).performClick();
		Trip.press(R.id.positiveButton);
		// The follow-up dialog is awaited by its text rather than by a fixed delay, and by then
		// the server has set the order's State to 4.
		Trip.waitFor(() -> Trip.dialogTexts().contains("是否投诉乘客"));
		assertEquals(4, Trip.orderState(order));
		Trip.press(R.id.positiveButton);
		Activity cancel = Screens.next(screen);
		assertEquals(CancelOrder.class, cancel.getClass());
		cancel.findViewById(R.id.sure).performClick(); // no reason yet
		assertEquals("请选择或输入理由", ShadowToast.getTextOfLatestToast());
		// Choosing the first preset reason lets sure go through, and the complaint record stored
		// for this order carries that reason's text as its Content.
		cancel.findViewById(R.id.one).performClick();
		cancel.findViewById(R.id.sure).performClick();
		Trip.waitFor(cancel::isFinishing);
		assertEquals("联系不上乘客", Trip.record("complaints", "OrderID", order).getString("Content"));
		cancel.findViewById(R.id.cancel_web_tv).performClick();
		assertTrue(Shadows.shadowOf(cancel).getNextStartedActivity().getStringExtra("url").endsWith("/vip/reason.html"));
	}

	@Test
	public void thePassengersBoardingEndsOnlyTheirOrdersScreen() {
		Activity home = Trip.home();
		int now = Trip.acceptedOrder(home);
		Activity first = Screens.next(home);
		// A second, reserved order (type 2 with a start time) opens its own screen from the same
		// home screen.
		Trip.acceptedOrder(home, 2, "2030/01/01 08:00:00");
		Activity second = Screens.next(home);
		assertEquals(GetCaseSuccess.class, second.getClass());
		// The passenger boards only the first order, so the push must finish only the screen of
		// the order it names and leave the second one open.
		StubServer.board(now, Trip.PASSENGER);
		Trip.waitFor(first::isFinishing);
		assertEquals("乘客点击了上车", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void aReconnectKeepsAnOpenOrderAndEndsAClosedOne() {
		Activity home = Trip.home();
		int order = Trip.acceptedOrder(home);
		Activity screen = Screens.next(home);
		reconnect(); // signed in again, the screen asks for its order's state
		assertFalse(screen.isFinishing());
		// The socket is closed before the server closes the order, so no push can reach the screen
		// and only the state query after the next reconnect can end it.
		AppContext.mySocket.close();
		StubServer.close(0, order); // while the driver is offline
		reconnect();
		assertTrue(screen.isFinishing());
		assertEquals("乘客已经关闭订单", ShadowToast.getTextOfLatestToast());
	}

	private static void reconnect() {
		if (AppContext.mySocket != null) AppContext.mySocket.close();
		Screens.run(300); // the old connection's reader stops
		AppContext.mySocket = new MySocket();
		// These 1500 ms let the new connection sign in and the open screen ask for and receive its
		// order's state; the assertions after each reconnect() depend on it.
		Screens.run(1500);
	}

	@Test
	public void theCallAreaCallsThePassengerAndTheMapIconNavigates() {
		Activity home = Trip.home();
		int order = Trip.acceptedOrder(home);
		Activity screen = Screens.next(home);
		screen.findViewById(R.id.call).performClick();
		Intent call = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("tel:13900000001", call.getDataString());
		// Calling the passenger also marks the order as Responded on the server; waitFor never
		// fails itself, so the next line asserts it.
		Trip.waitFor(() -> Trip.record("orders", "ID", order).getBooleanValue("Responded"));
		assertTrue(Trip.record("orders", "ID", order).getBooleanValue("Responded"));
		screen.findViewById(R.id.map_navigation_img).performClick();
		Intent navi = Shadows.shadowOf(screen).getNextStartedActivity();
		// The navigation intent's destination is the start point that Trip.acceptedOrder posted
		// for the demand.
		assertTrue(navi.getDataString().contains("to=31.1962,121.4381"));
	}

	@Test
	public void thePassengersVoiceNoteIsOffered() throws Exception {
		Activity home = Trip.home();
		// voiceDemand posts only a start point and a voice file with no destination, so the screen
		// offers the play button and hides the end coordinates.
		Trip.accept(home, Trip.voiceDemand(AppCofig.getURL_HTTP() + "/upload/note.amr"));
		Activity screen = Screens.next(home);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.order_voice_paly_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.end_lng).getVisibility());
	}
}
