/*
 * Exercises the settings screen (更多), the screens reached from it and several reached from the
 * personal centre, under Robolectric against StubServer. The @Before step logs in and opens the
 * settings screen, and keeps home, centre and settings in fields so that tests can open further
 * screens and check that log-out finishes all three. Web screens are checked by finding their
 * WebView, taking its last loaded address and fetching that address over HTTP to read the served
 * <title>. Sharing checks read the address held by the WeChat share dialog and the activity
 * started when its WeChat button is pressed.
 */
package com.lanrono.driver.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.AboutActivity;
import com.lanrono.driver.activity.BaseWebViewActivity;
import com.lanrono.driver.activity.CarWebView;
import com.lanrono.driver.activity.ExtendWebView;
import com.lanrono.driver.activity.Idea;
import com.lanrono.driver.activity.RegisterMembers;
import com.lanrono.driver.activity.TuiGuang;
import com.lanrono.driver.activity.UserAgreement;
import com.lanrono.driver.activity.VersionCheck;
import com.lanrono.driver.activity.WelcomePage;
import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings ("更多"), log-out, update check, rules and web pages, promotion and sharing, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Screens opened by logIn, in order: home after log-in, then the personal centre, then
	 * settings.
	 */
	private Activity home, center, more;

	@Before
	public void logIn() {
		Screens.freshServer();
		home = Screens.logIn("13800000001", "123456");
		home.findViewById(R.id.person_ico).performClick();
		center = Screens.next(home);
		// open clicks the row and returns the next started screen after running the looper, so the
		// screen's replies have landed.
		more = open(center, R.id.personal_cevter7);
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheUpdateCheckFindsNone() throws Exception {
		Activity agreement = open(more, R.id.user_agreement);
		assertTrue(agreement instanceof UserAgreement);
		// served fetches the loaded page and returns its title, so this checks that the agreement
		// screen loaded its page from the server's web base.
		assertEquals("拼车协议", served(agreement));
		Activity about = open(more, R.id.about_us);
		assertTrue(about instanceof AboutActivity);
		assertEquals("关于我们", served(about));
		assertTrue(open(more, R.id.idea) instanceof Idea);

		more.findViewById(R.id.version_check).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		// The update check shows its dialog at once; after 300 ms the reply has come, the dialog
		// is gone and the toast reports no newer version.
		Screens.run(300);
		assertFalse(checking.isShowing());
		assertEquals("你当前安装的是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutAsksFirstThenEndsTheSessionAndReturnsToTheWelcomePage() {
		// The socket exists after log-in; cancelling the confirm dialog must leave both it and the
		// stored user key in place.
		assertTrue(AppContext.mySocket != null);
		more.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertFalse(PreferencesUtils.getStringPreference(more, "mUserKey", "").isEmpty());
		assertTrue(AppContext.mySocket != null);

		more.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Confirming sets mUserKey to the empty string (it is read with a null default, so a
		// missing key fails here), drops the socket, stops PinCheService and then MessageService,
		// finishes all three screens and starts WelcomePage.
		assertEquals("", PreferencesUtils.getStringPreference(more, "mUserKey", null));
		assertNull(AppContext.mySocket);
		ShadowApplication app = Shadows.shadowOf(more.getApplication());
		assertEquals(PinCheService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(MessageService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertTrue(more.isFinishing() && center.isFinishing() && home.isFinishing());
		assertTrue(Screens.next(more) instanceof WelcomePage);
	}

	@Test
	public void ruleAndHelpPagesLoadFromTheServersWebBase() throws Exception {
		assertEquals("使用说明", served(open(more, R.id.shuoming)));
		assertEquals("惩罚规则", served(open(more, R.id.chengfa)));
		assertEquals("企业员工通勤意外险协议", served(open(more, R.id.assurance)));
		Activity rules = open(more, R.id.more_rule);
		// The rules screen has its own rows, and each opens a web page.
		assertEquals("奖励规则", served(open(rules, R.id.user_info_item_one_ry)));
		assertEquals("取消理由", served(open(rules, R.id.user_info_item_two_ry)));
		Activity pinche = open(more, R.id.more_pinche); // its address comes from getpincheurl
		assertTrue(pinche instanceof CarWebView);
		assertEquals("拼车说明", served(pinche));
		// the fee page, as SetPrice opens it
		Activity fee = Robolectric.buildActivity(RegisterMembers.class,
				new Intent(center, RegisterMembers.class).putExtra(RegisterMembers.LEVEL, 100)).setup().get();
		// The fee screen is built directly, and setup runs it through to resumed, so its page has
		// been requested before served reads it.
		assertEquals("信息费说明", served(fee));
	}

	@Test
	public void aboutsVersionLineShowsTheLatestVersionTheServerReports() {
		Activity about = open(more, R.id.about_us);
		Activity check = open(about, R.id.tv);
		assertTrue(check instanceof VersionCheck);
		// The version line shows the latest version from the server's reply after the 最新版本： label.
		assertEquals("最新版本：2.3.0", ((TextView) check.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void promotionPageSharesTheDriversInviteThroughWeChat() throws Exception {
		// Tile 5 is the sixth child of the personal-centre grid, here the promotion page.
		Activity promote = tile(5);
		assertTrue(promote instanceof ExtendWebView);
		WebView web = web(promote);
		String page = Shadows.shadowOf(web).getLastLoadedUrl();
		// The page address carries the logged-in phone and type=1 as query parameters.
		assertEquals(AppCofig.getURL_HTTP() + "/recommend.html?phone=13800000001&type=1", page);
		String body = get(page);
		// The share link is cut from the served page between href=" (6 characters) and the closing
		// ">分享, then given to the web view client as if the page had followed it, which opens the
		// share box.
		String link = body.substring(body.indexOf("href=\"") + 6, body.indexOf("\">分享"));
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		// from=1001 is the logged-in driver's id, the same one the route tests use with this
		// account.
		assertWeChatGets(promote, AppCofig.getURL_HTTP() + "/download.aspx?from=1001");

		promote.findViewById(R.id.titlebar_rigth_tv).performClick();
		// The title bar's right button loads the invite rules page into the same web view.
		assertEquals("邀请规则", title(Shadows.shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void recommendRowSharesTheServersShareCardThroughWeChat() {
		more.findViewById(R.id.user_share).performClick();
		// The share card comes from the server first, hence the 500 ms run before the share box is
		// checked.
		Screens.run(500);
		assertWeChatGets(more, AppCofig.getURL_HTTP() + "/download.aspx?from=1001");
	}

	@Test
	public void downloadTileOpensThePassengerAppDownloadPage() throws Exception {
		Activity download = tile(6);
		assertTrue(download instanceof TuiGuang);
		// TuiGuang loads the download page with isApp=true rather than the share link's from
		// parameter.
		assertEquals(AppCofig.getURL_HTTP() + "/download.aspx?isApp=true", Shadows.shadowOf(web(download)).getLastLoadedUrl());
		assertEquals("下载", served(download));
	}

	@Test
	public void feedbackReachesTheServer() {
		Activity idea = open(more, R.id.idea);
		((EditText) idea.findViewById(R.id.idea_content)).setText("希望增加夜间模式");
		idea.findViewById(R.id.submit).performClick();
		// 1000 ms lets the submit request complete and the screen finish.
		Screens.run(1000);
		// suggestions() reads the server's suggestions table, so the text is checked as the server
		// stored it.
		assertEquals("希望增加夜间模式", suggestions().getJSONObject(0).getString("Content"));
		assertTrue(idea.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefusedByTheScreenAndBlankFeedbackByTheServer() {
		Activity idea = open(more, R.id.idea);
		idea.findViewById(R.id.submit).performClick();
		Screens.run(500);
		assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) idea.findViewById(R.id.idea_content)).setText("   ");
		// An empty box is refused before sending; three spaces pass the screen's check, but the
		// server answers with an error that the screen shows as a toast, and nothing is stored.
		idea.findViewById(R.id.submit).performClick();
		Screens.run(1000);
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(idea.isFinishing());
		assertTrue(suggestions().isEmpty());
	}

	@Test
	public void webScreenOpensPagesByTypeAndHandlesPhoneAndPackageLinks() throws Exception {
		BaseWebViewActivity about = Robolectric.buildActivity(BaseWebViewActivity.class,
				new Intent(center, BaseWebViewActivity.class).putExtra(BaseWebViewActivity.INTENT_URL, BaseWebViewActivity.ABOUT)).setup().get();
		assertEquals("关于我们", served(about));
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.titlebar_title)).getText().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage card in
		Activity guide = open(more, R.id.shuoming);
		WebView web = web(guide);
		// A tel: link is not loaded but turned into an ACTION_DIAL intent carrying the same
		// number.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		Intent dial = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		String apk = AppCofig.getURL_HTTP() + "/download/passenger.apk";
		// An .apk link asks first; confirming saves the file under pinche/download on external
		// storage, which is why storage was set to mounted above.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.run(1000);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "pinche/download").listFiles();
		assertEquals(1, saved.length);
		// Exactly one non-empty .apk file must have been saved.
		assertTrue(saved[0].getName().endsWith(".apk") && saved[0].length() > 0);
	}

	/** Taps a tile of the personal centre's grid and returns the screen that it opens. */
	private Activity tile(int i) {
		GridView grid = (GridView) center.findViewById(R.id.passenger_menu_gridview);
		// The grid's child views are read directly, so the index is a child position, and each
		// child's passenger_center_ry is the part that takes the click.
		grid.getChildAt(i).findViewById(R.id.passenger_center_ry).performClick();
		Screens.run(300);
		return Screens.next(center);
	}

	/** The share box is open: sending to a WeChat chat hands the invite to WeChat (its stand-in answers). */
	private static void assertWeChatGets(Activity from, String url) {
		Dialog box = ShadowDialog.getLatestDialog();
		// The latest shown dialog must be the WeChat share box and still be open.
		assertTrue(box instanceof PopularizeShareWeiXin && box.isShowing());
		try {
			// url is a static field of the dialog class, read by reflection with a null instance;
			// reflective failures are rethrown unchecked so callers need not declare them.
			Field f = PopularizeShareWeiXin.class.getDeclaredField("url");
			f.setAccessible(true);
			assertEquals(url, f.get(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Tapping the WeChat target closes the box and starts the app's WXEntryActivity.
		box.findViewById(R.id.weixin).performClick();
		assertFalse(box.isShowing());
		Intent wx = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals("com.example.lanrono_driver.wxapi.WXEntryActivity", wx.getComponent().getClassName());
	}

	/** Taps the view and returns the screen that this opens (null when none), after replies land. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		// The first run lets the click start the screen; the second lets the new screen's server
		// replies arrive before the caller reads it.
		Screens.run(100);
		Activity a = Screens.next(from);
		Screens.run(300);
		return a;
	}

	static WebView web(Activity a) {
		// Searches the view tree from the decor view, so any screen with a WebView works without
		// knowing its id.
		return find(a.getWindow().getDecorView());
	}

	private static WebView find(View v) {
		// Depth-first: returns the first WebView found, or null when the tree holds none.
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = find(g.getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	/** The title of the page that the screen's web view loaded, as the server stand-in serves it. */
	static String served(Activity a) throws Exception {
		String url = Shadows.shadowOf(web(a)).getLastLoadedUrl();
		// The address must lie under the configured server base; if it does not, the failure
		// message is the address.
		assertTrue(url, url.startsWith(AppCofig.getURL_HTTP() + "/"));
		return title(url);
	}

	static String title(String address) throws Exception {
		String body = get(address);
		// The title is cut between <title> (7 characters) and </title>; a page without these tags
		// makes substring throw.
		return body.substring(body.indexOf("<title>") + 7, body.indexOf("</title>"));
	}

	static String get(String address) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		// Any status other than 200 fails, with the address as the message.
		assertEquals(address, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	/** The feedback that the server stand-in keeps. */
	private static JSONArray suggestions() {
		return StubServer.table("suggestions");
	}
}
