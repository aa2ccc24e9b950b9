/*
 * Drives the commute car-pool flow against a stub server that is reseeded before each test. Driver
 * 1001 logs in and taps the home commute tile, the loading screen's 5-second wait is skipped, and
 * the search lands on the passenger-selection screen or a prompt. Since replies arrive
 * asynchronously, await polls the main looper until a condition holds. Tests edit server rows
 * directly (free seats, city, demand state, the driver's profile) to produce refusals. Assertions
 * compare screen text, dialogs and started screens with the server tables. In the offered list,
 * element 0 describes the driver's own route and element i + 1 matches list row i.
 */
package com.lanrono.driver.carpool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.MyGrade;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.activity.Prompt;
import com.lanrono.driver.activity.SelectPassengerActivity;
import com.lanrono.driver.activity.UserInfo;
import com.lanrono.driver.activity.WaitingPay;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Commute car-pooling: today's matching passengers, a candidate's profile, accepting a match. */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTest {
	@Before
	public void server() {
		// Each test gets freshly seeded tables, so the rows it edits do not leak into the next
		// test.
		Screens.freshServer();
	}


	public static JSONObject row(String table, String key, int value) {
		// The int is compared with the stored value as text, so a key stored as "4001" still
		// matches 4001.
		return Screens.record(table, key, value);
	}

	/** driver 1001's route for this half of the day (the server matches by the hour) */
	static JSONObject route() {
		// Before 12:00 the route row with ID 4001 is used, from 12:00 on the one with ID 4002.
		return row("routes", "ID", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 4001 : 4002);
	}

	/** lets the main looper run (100 ms a step) until the condition holds, for at most 200 steps */
	public static void await(BooleanSupplier done) {
		// The assertion fails once 200 checks have come back false, after at least 200 × 100 ms of
		// looper time.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("waited in vain", i < 200);
			Screens.run(100);
		}
	}

	/** the next screen that the given one starts, once it has started one */
	public static Activity awaitNext(final Activity from) {
		final Activity[] next = new Activity[1];
		// The one-element array carries the result out of the lambda; Screens.next already starts
		// the screen it finds.
		await(() -> (next[0] = Screens.next(from)) != null);
		return next[0];
	}

	/** logs driver 1001 in and taps the home screen's commute tile (it acts once the travel state is in): the loading screen */
	static Activity loading() {
		final Activity home = Screens.logIn("13800000001", "123456");
		final Activity[] next = new Activity[1];
		await(() -> {
			// The tap is repeated on every check because the tile does nothing until the travel
			// state has arrived; polling stops at the first screen started.
			home.findViewById(R.id.main_mode_super_view).performClick();
			return (next[0] = Screens.next(home)) != null;
		});
		return next[0];
	}

	/** lets the loading screen's 5-second wait pass: the screen it opens */
	static Activity searched(Activity loading) {
		// Advancing the looper clock by 5 seconds fires the loading screen's delayed step at once.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		return awaitNext(loading);
	}

	static SelectPassengerActivity matches() {
		return (SelectPassengerActivity) searched(loading());
	}

	@SuppressWarnings("unchecked")
	static List<RegisterDriverInfo> offered(Activity sel) {
		// Element 0 of this list is the route, and the passengers follow from element 1.
		return (List<RegisterDriverInfo>) sel.getIntent().getSerializableExtra("list");
	}

	/** taps the select mark of a passenger row and waits for the row to flip or a dialog to say why not */
	static void pick(Activity sel, int i) {
		// List row i is passenger element i + 1.
		final RegisterDriverInfo p = offered(sel).get(i + 1);
		final boolean was = p.isSelect();
		// The dialog showing before the tap is remembered, so only a newly shown dialog counts as
		// the reason for stopping.
		final Dialog shown = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) sel.findViewById(R.id.getorders_list);
		// A row view is built from the adapter and its select mark is clicked, rather than looking
		// for the row on screen.
		rows.getAdapter().getView(i, null, rows).findViewById(R.id.getorderadapter_select).performClick();
		await(() -> p.isSelect() != was || ShadowDialog.getLatestDialog() != shown);
	}

	static String dialogText(int id) {
		// Reads the newest dialog, so the caller must have made one appear first.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** taps 确认接单 and confirms the free seats */
	static void accept(Activity sel) {
		sel.findViewById(R.id.getorders_btn).performClick();
		// This dialog appears only while seats are still free; every caller picks fewer passengers
		// than the route's seats.
		assertEquals("车上座位还没坐满哦", dialogText(R.id.dialog_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
	}

	static String nextScreen(Activity a) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		// Unlike Screens.next, this only reads the class name and does not start the screen;
		// getNextStartedActivity takes the intent off the started queue, so a second call sees the
		// next one or null.
		return i == null ? null : i.getComponent().getClassName();
	}

	static String awaitNextScreen(final Activity a) {
		final String[] next = new String[1];
		await(() -> (next[0] = nextScreen(a)) != null);
		return next[0];
	}

	@Test
	public void findsTheMatchingPassengersOfTodaysCommute() {
		SelectPassengerActivity sel = matches();
		List<RegisterDriverInfo> list = offered(sel);
		List<String> names = new ArrayList<String>();
		for (RegisterDriverInfo p : list.subList(1, list.size())) {
			names.add(p.getName());
			// Every offered distance text starts with "0.", under one whole unit.
			assertTrue(p.getDistance(), p.getDistance().startsWith("0."));
		}
		// the open demands of this half of the day within 5 km of the route, the blacklisted 周杰 left out
		assertEquals(route().getIntValue("DemandType") == 1 ? "[刘洋, 孙悦, 郑浩]" : "[吴芳, 黄丽]", names.toString());
		// Element 0 carries the route's ID as demand id and the driver's own user id.
		assertEquals(route().getIntValue("ID"), list.get(0).getDemandID());
		assertEquals(1001, list.get(0).getUserid());
		ListView rows = (ListView) sel.findViewById(R.id.getorders_list);
		// Footer rows are subtracted, so the list shows exactly one row per offered passenger.
		assertEquals(list.size() - 1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void anAreaNotOpenYetShowsPromptWhoseInviteEndsAtWeChat() {
		// Changing the route's city on the server makes the search open the prompt screen instead
		// of the selection screen.
		route().put("City", "苏州市");
		Activity prompt = searched(loading());
		assertEquals(Prompt.class, prompt.getClass());
		Screens.run(500);
		assertTrue(Screens.texts(prompt).contains("你是该地区的第1位用户"));
		assertTrue(Screens.texts(prompt).contains("该地区满50位用户即可开通"));
		prompt.findViewById(R.id.prompt_join).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		// The share choice in the invite dialog starts the app's WXEntryActivity; only the
		// class-name suffix is checked.
		assertTrue(nextScreen(prompt).endsWith(".wxapi.WXEntryActivity"));
	}

	@Test
	public void aFailedStateRequestStopsTheSearch() {
		final Activity loading = loading();
		// The server is stopped after the loading screen is open, so its state request fails once
		// the wait ends.
		StubServer.stop();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		await(() -> Screens.texts(loading).contains("暂时没有顺路的乘客"));
		// The failure hides the spinner area as well as showing the no-passenger text.
		assertEquals(View.GONE, loading.findViewById(R.id.carpoolingloading_circle_ly).getVisibility());
	}

	@Test
	public void theChoiceNeedsAPassengerFreeSeatsAndAFreePassenger() {
		// One free seat, so a second pick must be refused.
		route().put("PeopleCount", "1");
		SelectPassengerActivity sel = matches();
		sel.findViewById(R.id.getorders_btn).performClick();
		assertEquals("请至少选择1位乘客", dialogText(R.id.daojishi));
		pick(sel, 0);
		assertTrue(offered(sel).get(1).isSelect());
		pick(sel, 1);
		assertEquals("选择人数不能超过您的座位数", dialogText(R.id.daojishi));
		assertFalse(offered(sel).get(2).isSelect());
		// The first pick is undone to free the seat, then the second passenger's demand is set to
		// state 1 on the server, so that third attempt fails for the lock rather than for seats.
		pick(sel, 0);
		row("passengerDemands", "ID", offered(sel).get(2).getDemandID()).put("State", 1);
		pick(sel, 1);
		assertTrue(dialogText(R.id.message).startsWith("该乘客被锁定"));
		assertFalse(offered(sel).get(2).isSelect());
	}

	@Test
	public void reviewsACandidateOnTheMapAndInHisProfileThenChoosesHim() {
		SelectPassengerActivity sel = matches();
		final RegisterDriverInfo p = offered(sel).get(1);
		ListView rows = (ListView) sel.findViewById(R.id.getorders_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity cand = Screens.next(sel);
		assertTrue(Screens.texts(cand).contains(p.getName()));
		assertFalse(((MapView) cand.findViewById(R.id.passenger_map)).getMap().getMapScreenMarkers().isEmpty());

		cand.findViewById(R.id.adapter_head).performClick();
		final PassengerDetail detail = (PassengerDetail) Screens.next(cand);
		await(() -> Screens.texts(detail).contains(p.getName()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.indexlayout1).getVisibility());
		// Whether the candidate was a favourite is read from the server before the tap, so the
		// test holds either way.
		boolean favoured = row("collects", "BeID", p.getUserid()) != null;
		final TextView favour = (TextView) detail.findViewById(R.id.titlebar_rigth_tv);
		final String before = favour.getText().toString();
		favour.performClick();
		await(() -> !favour.getText().toString().equals(before));
		JSONObject c = row("collects", "BeID", p.getUserid());
		// The tap toggles: a favourite's record is gone afterwards, otherwise a record by 1001
		// with Type 0 exists.
		assertEquals(!favoured, c != null && c.getIntValue("UserID") == 1001 && c.getIntValue("Type") == 0);
		assertEquals(favoured ? "收藏" : "取消收藏", favour.getText().toString());

		cand.findViewById(R.id.passenger_select).performClick();
		// The candidate screen reports code 1100; receiveResult hands that result to the selection
		// screen as the platform would.
		assertEquals(1100, Shadows.shadowOf(cand).getResultCode());
		Shadows.shadowOf(sel).receiveResult(cand.getIntent(), 1100, Shadows.shadowOf(cand).getResultIntent());
		await(() -> p.isSelect());
	}

	@Test
	public void indexesNeedLevelTwoAndAFullProfileAndARefusedFavouriteSaysWhy() {
		Screens.logIn("13800000001", "123456");
		JSONObject me = row("drivers", "ID", 1001);
		// A score of 0 and an empty occupation make both index tiles refuse with their own
		// dialogs.
		me.put("Score", 0);
		me.put("Occupation", "");
		final Activity detail = Robolectric.buildActivity(PassengerDetail.class,
				new Intent().putExtra("orderid", 2002).putExtra("user_flag", 2)).setup().get();
		// The third index tile becoming visible marks that the passenger's details have loaded.
		await(() -> detail.findViewById(R.id.unknown3).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.gongxianlayout).performClick();
		assertEquals("升到LV2后可查看", dialogText(R.id.dialog_message_line2));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		assertEquals(MyGrade.class.getName(), awaitNextScreen(detail));
		detail.findViewById(R.id.chengxinlayout).performClick();
		assertEquals("完善个人资料后可查看", dialogText(R.id.dialog_message_line2));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		assertEquals(UserInfo.class.getName(), awaitNextScreen(detail));

		// No passenger has order id 9999, so the favourite tap is answered with a toast.
		Activity nobody = Robolectric.buildActivity(PassengerDetail.class, new Intent().putExtra("orderid", 9999)).setup().get();
		Screens.run(300);
		nobody.findViewById(R.id.titlebar_rigth_tv).performClick();
		await(() -> "乘客不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void acceptsTheChosenMatch() {
		SelectPassengerActivity sel = matches();
		pick(sel, 0);
		pick(sel, 1);
		accept(sel);
		String next = awaitNextScreen(sel);
		assertEquals("接单成功,请等待乘客付款", dialogText(R.id.daojishi));
		// The trip is read as the first row of the orders table.
		JSONObject trip = StubServer.table("orders").getJSONObject(0);
		assertEquals(1001, trip.getIntValue("DriverId"));
		assertEquals(2, trip.getIntValue("State"));
		assertEquals(route().getIntValue("ID"), trip.getIntValue("DemandID"));
		assertEquals(2, trip.getJSONArray("Children").size());
		for (int i = 1; i < 3; i++) {
			// Each picked demand is now in state 1 and appears among the trip's children in pick
			// order.
			assertEquals(1, row("passengerDemands", "ID", offered(sel).get(i).getDemandID()).getIntValue("State"));
			assertEquals(offered(sel).get(i).getDemandID(), trip.getJSONArray("Children").getJSONObject(i - 1).getIntValue("PassengerDemandID"));
		}
		assertEquals(WaitingPay.class.getName(), next);
		assertTrue(sel.isFinishing());
	}

	@Test
	public void aRefusedAcceptanceIsShownAndNothingIsTaken() {
		final SelectPassengerActivity sel = matches();
		pick(sel, 0);
		int orders = StubServer.table("orders").size();
		// The first pick's demand is taken on the server after the pick, so the acceptance itself
		// is refused.
		row("passengerDemands", "ID", offered(sel).get(1).getDemandID()).put("State", 1);
		accept(sel);
		// On refusal the selection screen finishes itself.
		await(() -> sel.isFinishing());
		assertTrue(dialogText(R.id.daojishi).endsWith("已被其他车主接走"));
		assertNull(nextScreen(sel));
		// No order is added on refusal.
		assertEquals(orders, StubServer.table("orders").size());
	}
}
