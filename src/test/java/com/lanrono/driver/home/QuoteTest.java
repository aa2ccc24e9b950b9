/*
 * Tests of quoting on a demand pushed to a driver signed in on the socket. Home.demand posts the
 * demand on the server and Home.shown waits for the quote dialog. priceScreen and confirm then
 * drive SetPrice, after which the server's demand record holds the quote under the driver id.
 * Further tests cover the passenger picking the driver and paying, and a reservation's departure
 * time. Others cover a driver refused for too little information fee, a quote that never gets a
 * reply, and a queued demand kept while the connection is down.
 */
package com.lanrono.driver.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.GetCaseSuccess;
import com.lanrono.driver.activity.MessageMoneyPay;
import com.lanrono.driver.activity.SetPrice;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.server.MessageService;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
	@Before
	public void reset() {
		Home.reset();
	}

	@Test
	public void aPushedDemandShowsTheQuoteDialogAndTheServerTakesTheQuote() {
		Home.driver("13800000001", 1001, "123456");
		final int demand = Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
		// With empty coordinates SetPrice shows a distance of 0.0 km, as the next assertion
		// checks.
		AppContext.mLat = AppContext.mLng = ""; // no location fix yet
		final ActivityController<SetPrice> price = Home.priceScreen();
		assertEquals("距你 0.0 km", ((TextView) price.get().findViewById(R.id.dialog_distance_tv)).getText().toString());
		// "." is no amount, so a toast refuses it and the screen stays open for the next try.
		Home.confirm(price, ".");
		assertEquals("请输入报价金额", ShadowToast.getTextOfLatestToast());
		Home.confirm(price, "40");
		assertTrue(Screens.texts(price.get()).contains("人民广场"));
		Home.until("quote taken", () -> price.get().isFinishing());
		// Quotes is keyed by the driver id as a string, so "1001" holds the 40 just quoted.
		assertEquals(40, Home.record("demands", demand).getJSONObject("Quotes").getIntValue("1001"));
		assertEquals("报价成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePassengerPicksTheDriverWhoQuotedAndPays() {
		Home.driver("13800000001", 1001, "123456");
		int demand = Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
		final ActivityController<SetPrice> price = Home.quote("40");
		Home.until("quote taken", () -> price.get().isFinishing());
		// pickDriver returns the order number that pay uses below.
		int order = StubServer.pickDriver(demand, 1001);
		final Intent[] accepted = new Intent[1];
		// Home.started consumes the intent, so the predicate keeps it in the array; calling it
		// again would return null.
		Home.until("accepted order opened", () -> (accepted[0] = Home.started(GetCaseSuccess.class)) != null);
		final Activity success = Robolectric.buildActivity(GetCaseSuccess.class, accepted[0]).setup().get();
		Home.until("passenger shown", () -> Screens.texts(success).contains("刘洋"));
		assertTrue(Screens.texts(success).contains("￥40.0"));

		// Once passenger 2001 pays, the home screen shows a dialog with the amount 40.0.
		StubServer.pay(order, 2001, 1);
		Home.until("payment shown on the home screen", () -> Home.dialog().findViewById(R.id.title) != null
				&& "刘洋已在线支付40.0元".equals(((TextView) Home.dialog().findViewById(R.id.title)).getText().toString()));
	}

	@Test
	public void aReservationShowsItsDepartureTimeOnTheQuoteScreen() {
		Home.driver("13800000001", 1001, "123456");
		// This differs from Home.demand only in the 2 and the departure time, which make the
		// demand a reservation.
		StubServer.postDemand(2001, "徐家汇", "人民广场", 31.1962, 121.4381, 31.2304, 121.4737, 2, "2030-01-08 08:30", 30, 1, 1);
		Home.shown("徐家汇");
		ActivityController<SetPrice> price = Home.priceScreen();
		assertEquals("2030-01-08 08:30", ((TextView) price.get().findViewById(R.id.dialog_starttime_tv)).getText().toString());
	}

	@Test
	public void tooLittleInformationFeeIsRefusedAndLeadsToTopUp() {
		// Driver 1002 is the account whose information fee the server finds too low.
		Home.driver("13800000002", 1002, "123456");
		int demand = Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
		final ActivityController<SetPrice> price = Home.quote("40");
		Home.until("refused", () -> price.get().isFinishing());
		assertEquals("司机信息费用不足", ShadowToast.getTextOfLatestToast());
		assertNotNull(Home.started(MessageMoneyPay.class));
		// A refused quote is not stored, so the demand's Quotes stay empty.
		assertTrue(Home.record("demands", demand).getJSONObject("Quotes").isEmpty());
	}

	@Test
	public void aQuoteWithoutReplyTimesOutOnceAfter8Seconds() throws Exception {
		Home.logIn("13800000001", "123456");
		// MessageService is only created, with no start command, and creating it is enough for the
		// wait below to see driver 1001 online.
		Robolectric.buildService(MessageService.class).create();
		Home.until("signed in on the socket", () -> Home.online(1001));
		Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
		MySocket before = AppContext.mySocket;
		ActivityController<SetPrice> price = Home.priceScreen();
		// Holding the server state's lock keeps the server from answering until the block ends.
		synchronized (Screens.serverState()) { // the server is stuck: the quote gets no reply
			Home.confirm(price, "40");
			assertTrue(price.get().mLoadingDialog.isShowing());
			int shown = ShadowToast.shownToastCount();
			// 8.3 s of real time on a blocked main thread passes the 8 s timeout; the looper then
			// runs everything queued in one go.
			Thread.sleep(8300); // the main thread is busy meanwhile: every 404 sent queues up
			Screens.run(100);
			assertFalse(price.get().mLoadingDialog.isShowing());
			// Despite the queued messages running together, the timeout is reported exactly once.
			assertEquals(1, ShadowToast.shownToastCount() - shown);
			assertEquals("网络连接超时请稍后重试!", ShadowToast.getTextOfLatestToast());
		}
		// After the timeout the app holds a different socket object than before the quote.
		assertNotSame(before, AppContext.mySocket);
	}

	@Test
	public void aDemandTakenFromTheQueueWhileTheConnectionIsDownIsKept() {
		Home.driver("13800000001", 1001, "123456");
		Home.demand(2001, "徐家汇");
		Home.shown("徐家汇");
		// The second demand waits behind the one on screen.
		Home.demand(2002, "静安寺"); // queued behind the shown one
		Home.dropConnections();
		// Polls until the app has noticed the drop and cleared its socket.
		Home.until("connection cleared", () -> AppContext.mySocket == null);
		Screens.run(100);
		Home.dialog().findViewById(R.id.order_cancel_tv).performClick(); // 忽略: the next one is taken while there is no socket
		Home.until("signed in again", () -> Home.online(1001));
		// Posting a third demand after signing in again lets the check below show the queued 静安寺
		// demand still comes first.
		Home.demand(2004, "龙华");
		Home.shown("静安寺");
	}
}
