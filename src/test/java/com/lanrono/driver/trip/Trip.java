package com.lanrono.driver.trip;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.LoadingDialog;
import com.lanrono.driver.adapter.MyPushMessageManager;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the trip screens: a logged-in driver with the home screen's services running; orders made through the passenger control. */
class Trip {
	static final int DRIVER = 1001, PASSENGER = 2001;

	interface Cond {
		boolean ok();
	}

	/** Lets the main looper run until the condition holds (at most 6 s). */
	static void waitFor(Cond c) {
		for (int i = 0; i < 60 && !c.ok(); i++) Screens.run(100);
	}

	/** Fresh server; driver 13800000001 logs in; the services that the home screen starts run (the socket, the location). */
	static Activity home() {
		// screens and the socket of an earlier test are still registered in the app's statics
		MySocket.myMessages.clear();
		MyPushMessageManager.myPushMessages.clear();
		if (AppContext.mySocket != null) AppContext.mySocket.close();
		Screens.freshServer();
		// the sounds of the pushes: media has no data under Robolectric
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Activity home = Screens.logIn("13800000001", "123456");
		Intent si;
		while ((si = Shadows.shadowOf(home.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(si.getComponent().getClassName()).asSubclass(Service.class), si).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Screens.run(500);
		return home;
	}

	/** A passenger's demand nearby (now, or a reservation with a start time) that the driver takes; returns the order id. */
	static int acceptedOrder(Activity home, int type, String startTime) {
		return accept(home, StubServer.postDemand(PASSENGER, "徐汇区漕溪北路", "静安寺", 31.1962, 121.4381, 31.2231, 121.4452, type, startTime, 20, 1, 1));
	}

	static int acceptedOrder(Activity home) {
		return acceptedOrder(home, 1, "");
	}

	/** A demand with the passenger's voice note for the destination, posted through the control's HTTP form. */
	static int voiceDemand(String voiceFile) throws java.io.IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(AppCofig.getURL_HTTP()), "/control/demand").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("passengerId=" + PASSENGER + "&startAddress=" + URLEncoder.encode("徐汇区漕溪北路", "UTF-8")
				+ "&startLat=31.1962&startLng=121.4381&type=1&money=20&voiceFile=" + URLEncoder.encode(voiceFile, "UTF-8")).getBytes("UTF-8"));
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return JSONObject.parseObject(in.next()).getJSONObject("Data").getIntValue("ID");
	}

	/** The driver quotes 20 for a demand over the socket, the passenger takes him, and the order's screen is asked for; returns the order id. */
	static int accept(Activity home, int demand) {
		Screens.run(300);
		AppContext.mySocket.send(MyData.onclickorder(AppContext.getUserKey(), demand, DRIVER, "20", "3", "20", home));
		waitFor(() -> record("demands", "ID", demand).getJSONObject("Quotes").containsKey("" + DRIVER));
		int order = StubServer.pickDriver(demand, DRIVER);
		waitFor(() -> Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null);
		return order;
	}

	/** The driver takes passengers 3101 (刘洋, 2001) and 3102 (孙悦, 2002) on his to-work route 4001, as the candidate list does; returns the trip id. */
	static int commute(Activity home) {
		return post(home, "tuisongchengkedriverhave_v4", DriverConnect.getorder(AppContext.getUserKey(), DRIVER, 4001, "3101,3102"))
				.getJSONObject("Data").getIntValue("MainTravelID");
	}

	/** A commute trip that both passengers paid for and the driver started. */
	static int startedCommute(Activity home) {
		int trip = commute(home);
		StubServer.pay(trip, PASSENGER, 1);
		StubServer.pay(trip, 2002, 1);
		post(home, "driverclickstartravel", DriverConnect.starttrip(AppContext.getUserKey(), DRIVER, 4001, trip));
		return trip;
	}

	/** Back on the home screen, the driver taps the commute tile, which opens the screen for the trip's state. */
	static Activity commuteScreen(Activity home) {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(home);
		i.callActivityOnResume(home);
		View tile = home.findViewById(R.id.main_mode_super_view);
		waitFor(() -> { // until the home screen knows the trip's state, a tap only asks for it
			tile.performClick();
			Screens.run(200);
			return Shadows.shadowOf(home.getApplication()).peekNextStartedActivity() != null;
		});
		Activity screen = Screens.next(home);
		Screens.run(1000);
		return screen;
	}

	/** Posts an action with the driver's key through the app's request code and returns the reply. */
	static JSONObject post(Activity a, String action, String data) {
		JSONObject[] r = new JSONObject[1];
		new ParamRequest().inithttppost(a, action, data, new NetManager.JSONObserver() {
			public void onstart() {}
			public void success(String s) {}
			public void success(org.json.JSONObject o) { r[0] = JSONObject.parseObject(o.toString()); }
			public void failure(String e) { r[0] = new JSONObject(); }
		});
		waitFor(() -> r[0] != null);
		return r[0];
	}

	/** A record of the server stand-in's state ("orders", "ratings", ...) by a key. */
	static JSONObject record(String list, String key, Object value) {
		return Screens.record(list, key, value);
	}

	static int orderState(int id) {
		return record("orders", "ID", id).getIntValue("State");
	}


	/** The dialog on top that has the button (CustomDialog: R.id.positiveButton; CheckPay: R.id.sure_button; notices: R.id.positiveButton). */
	static Dialog dialog(int button) {
		Screens.run(300);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(button) != null) return shown.get(i);
		}
		return null;
	}

	/** Clicks the button of the dialog on top that has it. */
	static void press(int button) {
		dialog(button).findViewById(button).performClick();
		Screens.run(300);
	}

	/** The texts of the dialog on top that has a positive button. */
	static List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		Dialog d = dialog(R.id.positiveButton);
		if (d != null) texts(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Whether a progress dialog was shown, and whether one is still up. */
	static boolean progress(boolean stillUp) {
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && (!stillUp || d.isShowing())) return true;
		return false;
	}
}
