/*
 * Robolectric tests drive the driver app's personal centre against a stub server. They cover the
 * message centre's notice and ad tabs with their paging and read marking, the favourite and
 * blacklisted passenger lists with a passenger added and removed, and the failure paths of a
 * stopped server and a refused key. Every test starts from logIn, which resets the server, logs in
 * and leaves the personal centre's controller in center. Screens are reached through open, lists
 * are read through their adapters by list, rows, text and more, and collectType and me read the
 * server's tables directly to check what a tap changed.
 */
package com.lanrono.driver.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.ActiFragment;
import com.lanrono.driver.activity.BaseWebViewActivity;
import com.lanrono.driver.activity.MessageCenter1;
import com.lanrono.driver.activity.NoticeFragment;
import com.lanrono.driver.activity.PassengerDetail;
import com.lanrono.driver.activity.PersonalCenter;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Message centre (notices and activity ads) and the favourite / blacklisted passengers. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Built once per test in logIn and shared by every test; the first test calls pause().resume()
	 * on it so the centre runs its resume step a second time.
	 */
	private ActivityController<PersonalCenter> center;

	@Before
	public void logIn() {
		Screens.freshServer();
		Activity home = Screens.logIn("13800000001", "123456");
		home.findViewById(R.id.person_ico).performClick();
		// Building the centre and tapping next both happen before the server state's lock is
		// released. The toast assertion stays inside the block because the failure is only
		// expected while the notice's link has not arrived.
		synchronized (Screens.serverState()) { // the server is slow: the notice and its link are not in yet
			center = Robolectric.buildActivity(PersonalCenter.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
			center.get().findViewById(R.id.next).performClick();
			assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
		}
		// Clears "打开失败" so later checks of the latest toast see only their own.
		// aRefusedListShowsTheEmptyPageAndTheReason polls until any toast exists, and that poll
		// would end at once without this reset.
		ShadowToast.reset();
		// Lets the replies that were held back behind the lock land before any test body runs.
		Screens.run(600);
	}

	@Test
	public void messageCentreShowsNoticesAndAdsPageByPageAndOpensAnAdAsRead() {
		View dot = center.get().findViewById(R.id.isnotice);
		assertEquals(View.VISIBLE, dot.getVisibility()); // 12 notices unread
		center.get().findViewById(R.id.personal_cevter6).performClick();
		Activity mc = open(center.get());
		ListView notices = list(mc, NoticeFragment.class);
		// The first page holds 10 of the 12 notices. One tap on the footer brings the last 2,
		// giving 12, and the footer then reads "已加载完".
		assertEquals(10, rows(notices));
		assertEquals("乘客周杰已支付22元", text(notices, 0, R.id.messageadapter_text));
		// The time cell puts month and day above the year, split by a newline.
		assertEquals("05/14\n2024", text(notices, 0, R.id.message_adapter_time));
		assertEquals("已加载完", more(notices));
		assertEquals(12, rows(notices));

		mc.findViewById(R.id.message_center_activity).performClick();
		ListView ads = list(mc, ActiFragment.class);
		// There are 11 ads: 10 on the first page and 1 more after the footer tap.
		assertEquals(10, rows(ads));
		assertEquals("已加载完", more(ads));
		assertEquals(11, rows(ads));
		// Row 0 is the newest ad. Opening it should start the web page and add the ad's id to the
		// driver's ReadAds on the server.
		ads.performItemClick(ads.getAdapter().getView(0, null, ads), 0, 0);
		Activity page = open(mc);
		assertTrue(page instanceof BaseWebViewActivity);
		WebView web = (WebView) page.findViewById(R.id.car_webview);
		assertEquals(AppCofig.getURL_HTTP() + "/service/activity.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(me().getJSONArray("ReadAds").contains(2)); // 拼车节, the newest

		((RefreshDataLayout<?>) ads.getParent().getParent()).onRefresh(); // pulled down
		Screens.run(600);
		assertEquals(10, rows(ads));
		TextView title = (TextView) ads.getAdapter().getView(0, null, ads).findViewById(R.id.msg_title);
		// 0xff999999 is an opaque grey. It is the colour a title is expected to have once its ad
		// is marked read.
		assertEquals(0xff999999, title.getCurrentTextColor()); // read: grey
		// Pausing and resuming the centre makes it read the unread state again. Only after this is
		// the dot expected to be gone, because the notice list was opened earlier.
		center.pause().resume();
		Screens.run(600);
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void favouritesAndBlacklistPageAndAPassengerIsAddedAndRemoved() {
		// The tile opens the preferences page. Its "11位乘客" is the favourite count before 周杰 is
		// added.
		center.get().findViewById(R.id.personal_cevter10).performClick();
		Activity pref = open(center.get());
		assertTrue(Screens.texts(pref).contains("11位乘客"));
		pref.findViewById(R.id.blacklist).performClick();
		Activity black = open(pref);
		assertTrue(Screens.texts(black).contains("黑名单"));
		ListView bl = ((RefreshDataLayout<?>) black.findViewById(R.id.blacklist_list)).getListView();
		// The blacklist holds a single passenger, whose head image opens PassengerDetail.
		assertEquals(1, rows(bl));
		bl.getAdapter().getView(0, null, bl).findViewById(R.id.collect_head).performClick();
		Activity detail = open(black);
		assertTrue(detail instanceof PassengerDetail);
		TextView collect = (TextView) detail.findViewById(R.id.titlebar_rigth_tv);
		assertEquals("收藏", collect.getText().toString());
		// Collecting from the detail page moves the passenger from blacklist (type 1) to favourite
		// (type 0) in the server's collects table.
		collect.performClick();
		Screens.run(600);
		assertEquals("取消收藏", collect.getText().toString());
		assertEquals(0, collectType(2003)); // 周杰 is now a favourite, off the blacklist

		pref.findViewById(R.id.mycollect).performClick();
		Activity fav = open(pref);
		ListView fl = ((RefreshDataLayout<?>) fav.findViewById(R.id.blacklist_list)).getListView();
		// 11 earlier favourites plus 周杰 gives 12. That is 10 on the first page and 2 after tapping
		// the footer.
		assertEquals(10, rows(fl));
		assertEquals("已加载完", more(fl));
		assertEquals(12, rows(fl));
		// Manage mode is what makes each row's delete button act.
		fav.findViewById(R.id.titlebar_rigth_tv).performClick(); // 管理
		View row = fl.getAdapter().getView(0, null, fl);
		String name = ((TextView) row.findViewById(R.id.trip_name)).getText().toString();
		// The name is read before the delete, so the check below can confirm that row 0 now shows
		// a different passenger and the count went from 12 to 11.
		row.findViewById(R.id.delete).performClick();
		Screens.run(600);
		assertEquals(11, rows(fl));
		assertFalse(name.equals(text(fl, 0, R.id.trip_name)));
		assertEquals(-1, collectType(2001)); // 刘洋, the first, no longer kept
	}

	/** The grid's "消息中心" tile opens the message centre, its "下载乘客端" tile the download page. */
	@Test
	public void gridTilesOpenTheMessageCentreAndTheDownloadPage() {
		GridView grid = (GridView) center.get().findViewById(R.id.passenger_menu_gridview);
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.passenger_center_ry).performClick();
		// Only the intent is checked for the message centre tile; the download tile's screen is
		// actually built by Screens.next so its WebView can be inspected.
		Intent i = Shadows.shadowOf(center.get()).getNextStartedActivity();
		assertEquals(MessageCenter1.class.getName(), i.getComponent().getClassName());
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.passenger_center_ry).performClick();
		Activity page = Screens.next(center.get());
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(AppCofig.getURL_HTTP() + "/download.aspx?isApp=true", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** Tapping the "load more" row beside its text is no tap on an ad. */
	@Test
	public void tappingTheLoadMoreRowOpensNoAd() {
		center.get().findViewById(R.id.personal_cevter6).performClick();
		Activity mc = open(center.get());
		mc.findViewById(R.id.message_center_activity).performClick();
		Screens.run(500);
		ListView ads = list(mc, ActiFragment.class);
		// Scrolls one list height at a time until the last adapter position, the footer, is on
		// screen, so that getChildAt can reach it.
		while (ads.getLastVisiblePosition() < ads.getCount() - 1) {
			ads.scrollListBy(ads.getHeight());
		}
		View foot = ads.getChildAt(ads.getChildCount() - 1);
		assertEquals("加载更多数据", ((TextView) foot.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 2 pixels inside the footer's corner, 50 ms apart,
		// form a tap on the row rather than on its hint text.
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, foot.getLeft() + 2, foot.getTop() + 2, 0));
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, foot.getLeft() + 2, foot.getTop() + 2, 0));
		Screens.run(500);
		// A null next activity means the tap on the footer started no ad page.
		assertNull(Shadows.shadowOf(mc).getNextStartedActivity());
	}

	/** Removing the last blacklisted passenger shows the empty page; a removal that fails says so. */
	@Test
	public void removingFromTheBlacklist() {
		center.get().findViewById(R.id.personal_cevter10).performClick();
		Activity pref = open(center.get());
		pref.findViewById(R.id.blacklist).performClick();
		Activity black = open(pref);
		ListView bl = ((RefreshDataLayout<?>) black.findViewById(R.id.blacklist_list)).getListView();
		// Manage mode makes the delete button visible, which the next assertion checks.
		black.findViewById(R.id.titlebar_rigth_tv).performClick();
		View row = bl.getAdapter().getView(0, null, bl);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
		// Screens.freshServer rebuilds the records, so the key the app logged in with is saved
		// here and written back into the new driver record. That lets the app's second request
		// match again.
		String key = me().getString("Key");
		// With the server stopped the removal fails: a "取消收藏失败" toast appears and the single row
		// stays.
		StubServer.stop();
		row.findViewById(R.id.delete).performClick();
		Screens.run(600);
		assertEquals("取消收藏失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(bl));
		Screens.freshServer();
		me().put("Key", key);
		row.findViewById(R.id.delete).performClick();
		Screens.run(600);
		assertEquals(0, rows(bl));
		// layout2 is the empty page, shown once the last blacklisted passenger is gone and
		// collectType reports -1.
		assertEquals(View.VISIBLE, black.findViewById(R.id.layout2).getVisibility());
		assertEquals(-1, collectType(2003));
	}

	/** A refused key: the list shows its empty page and the server's word. */
	@Test
	public void aRefusedListShowsTheEmptyPageAndTheReason() {
		center.get().findViewById(R.id.personal_cevter10).performClick();
		Activity pref = open(center.get());
		// the app holds no key: no position update goes out with it, so the list's request alone meets the refusal
		PreferencesUtils.setStringPreferences(pref, "mUserKey", "");
		pref.findViewById(R.id.mycollect).performClick();
		Activity fav = open(pref);
		// Polls in 100 ms steps, for at most 50 steps or 5 seconds, until any toast appears. The
		// reset in logIn keeps an older toast from ending the loop early.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Screens.run(100); // the refusal comes with the reply
		}
		assertEquals(View.VISIBLE, fav.findViewById(R.id.layout2).getVisibility());
		// The manage button is hidden when the list is empty.
		assertEquals(View.GONE, fav.findViewById(R.id.titlebar_rigth_tv).getVisibility());
		assertEquals("AppKey错误", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private static Activity open(Activity from) {
		// Screens.next supplies the activity the tap started. The 600 ms run lets that screen's
		// first replies land before the caller reads it.
		Activity a = Screens.next(from);
		Screens.run(600);
		return a;
	}

	private static ListView list(Activity mc, Class<? extends Fragment> tab) {
		// Searches the message centre's attached fragments for the tab of the given type. An
		// absent tab throws, naming the type.
		for (Fragment f : ((FragmentActivity) mc).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return ((RefreshDataLayout<?>) f.getView().findViewById(R.id.message_list_view)).getListView();
			}
		}
		throw new IllegalStateException(tab.getSimpleName());
	}

	private static int rows(ListView l) {
		// Footer rows are left out so the "load more" row is not counted. For example, 11 ads plus
		// one footer gives an adapter count of 12, which returns 11. With no adapter yet the
		// result is 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static String text(ListView l, int row, int id) {
		// Builds a fresh row view from the adapter, so it works for rows that are off screen.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	/** Taps the list's "load more" footer and returns what it says once the next page is in. */
	private static String more(ListView l) {
		// The footer is the adapter's last position. Its hint must read "加载更多数据" before the tap,
		// otherwise there is no further page to ask for.
		View foot = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		TextView hint = (TextView) foot.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("加载更多数据", hint.getText().toString());
		hint.performClick();
		Screens.run(600);
		return hint.getText().toString();
	}

	/** The server's relation of driver 1001 to the passenger: 0 favourite, 1 blacklisted, -1 none. */
	private static int collectType(int passenger) {
		// Returns the first row that matches. A passenger with no row for driver 1001 gives -1.
		for (Object o : StubServer.table("collects")) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("UserID") == 1001 && c.getIntValue("BeID") == passenger) {
				return c.getIntValue("Type");
			}
		}
		return -1;
	}

	private static JSONObject me() {
		// removingFromTheBlacklist writes the key back through this record after the server is
		// reset.
		return Screens.record("drivers", "ID", 1001);
	}

}
