/*
 * Drives two screens that come after a trip: rating the passenger of a finished seeded trip and
 * then seeing both ratings, and claiming the insurance on a paid order. Each screen is built
 * directly with the intent extras its caller would pass. Screens.run or Trip.waitFor gives
 * asynchronous loads time to land before texts are read. Results are checked in the server's
 * rating and order records through Trip.record.
 */
package com.lanrono.driver.trip;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.Order_detail;
import com.lanrono.driver.activity.TripComment;
import com.lanrono.driver.activity.TripDetail;
import com.lanrono.driver.activity.WeiYue;
import com.lanrono.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After a trip: rating the passenger (TripComment, TripDetail) and claiming the trip insurance (WeiYue). */
@RunWith(RobolectricTestRunner.class)
public class AfterTheTripTest {

	@Test
	public void theDriverRatesThePassengerAndSeesBothSides() {
		// Only the setup that Trip.home performs is needed here; the screen it returns is not
		// used.
		Trip.home();
		// a finished trip of the seeded history (5003: 郑浩, who rated the driver 4 stars); MyOrders opens it so
		Intent detail = new Intent().putExtra("id", 5003);
		Activity trip = Robolectric.buildActivity(Order_detail.class, detail).setup().get();
		Screens.run(1000);
		ListView rows = (ListView) trip.findViewById(R.id.order_detail_list);
		// Clicks the first row with a row view built by the adapter, which opens the comment
		// screen.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity comment = Screens.next(trip);
		assertEquals(TripComment.class, comment.getClass());
		Screens.run(1000);
		// The passenger's name confirms that the trip has loaded.
		assertTrue(Screens.texts(comment).contains("郑浩"));
		touch(comment.findViewById(R.id.order_driver_pinglun), 0.7f); // four stars: their tags
		// The tags shown depend on the stars chosen: one tag is present and 守时 is not.
		assertTrue(Screens.texts(comment).contains("爱聊天"));
		assertFalse(Screens.texts(comment).contains("守时"));
		Instrumentation i = InstrumentationRegistry.getInstrumentation(); // a look at the passenger's page and back
		i.callActivityOnPause(comment);
		i.callActivityOnResume(comment);
		// Gives any reload after resuming time to finish before the text is typed.
		Screens.run(1000);
		((EditText) comment.findViewById(R.id.comment)).setText("聊得很开心");
		comment.findViewById(R.id.commit).performClick();
		Trip.waitFor(comment::isFinishing);
		JSONObject mine = Trip.record("ratings", "Content", "聊得很开心");
		// Score and Labels match the stars and the tag chosen before the pause and resume.
		assertEquals(4, mine.getIntValue("Score"));
		assertEquals("爱聊天", mine.getString("Labels"));
		// TripDetail then shows the driver's new rating next to the passenger's earlier one.
		Activity both = Screens.next(comment);
		assertEquals(TripDetail.class, both.getClass());
		Screens.run(1000);
		List<String> texts = Screens.texts(both);
		assertTrue(texts.contains("聊得很开心"));
		assertTrue(texts.contains("爱聊天"));
		assertTrue(texts.contains("开得很稳"));
		assertTrue(texts.contains("安全驾驶"));
	}

	@Test
	public void theDriverClaimsTheTripInsurance() {
		Activity home = Trip.home();
		// Creates an order accepted from home, which the passenger then boards and pays for
		// through StubServer.
		int order = Trip.acceptedOrder(home);
		StubServer.board(order, Trip.PASSENGER);
		StubServer.pay(order, Trip.PASSENGER, 1);
		// the insurance button of the order's row in MyOrders
		Activity claim = Robolectric.buildActivity(WeiYue.class, new Intent().putExtra("orderID", order)).setup().get();
		Screens.run(1000);
		List<String> texts = Screens.texts(claim);
		// The insurance number is BX followed by the order id; for example, order 42 gives BX42.
		assertTrue(texts.contains("BX" + order));
		assertTrue(texts.contains("王建国"));
		assertTrue(texts.contains("徐汇区漕溪北路"));
		EditText email = (EditText) claim.findViewById(R.id.youxiang);
		// An address with no dot after the @ is refused with a toast, and the screen stays open.
		email.setText("wang@jianguo");
		claim.findViewById(R.id.shenqing).performClick();
		assertEquals("请输入正确的邮箱格式！", ShadowToast.getTextOfLatestToast());
		email.setText("wang@example.com");
		claim.findViewById(R.id.shenqing).performClick();
		Trip.waitFor(claim::isFinishing);
		// The claim and the given email are both stored on the order.
		assertTrue(Trip.record("orders", "ID", order).getBooleanValue("InsuranceClaimed"));
		assertEquals("wang@example.com", Trip.record("orders", "ID", order).getString("InsuranceEmail"));
	}

	/** A tap on the star bar at a fraction of its width. */
	private static void touch(View v, float at) {
		// Sends a down event and, 50 ms later, an up event at the same point 5 px from the top. x
		// is the width times at; for example, a 200 px bar at 0.7 gives 140.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * at;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}
}
