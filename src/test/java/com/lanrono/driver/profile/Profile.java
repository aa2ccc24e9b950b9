package com.lanrono.driver.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertNotNull;

/** Helpers of the profile tests: the personal centre, clicks that open screens, picked photos, the server's records. */
class Profile {

	/** Logs in through the app and opens the personal centre from the home screen. */
	static Activity centre(String phone, String password) {
		Activity home = Screens.logIn(phone, password);
		return open(home, R.id.person_ico);
	}

	/** Clicks the view and returns the screen it started, once its replies have landed. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		Activity next = Screens.next(from);
		assertNotNull("nothing started", next);
		Screens.run(700);
		return next;
	}

	/** Hands the result that the picker finished with back to the screen that asked for it. */
	static void result(Activity from, Activity picker) {
		Shadows.shadowOf(from).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
	}

	/** A photo picked from the album: what PhotoListActivity hands back for the request that started it. */
	static void pickPhoto(Activity from, String name) {
		Intent asked = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no photo list", asked);
		File f = jpeg(new File(from.getCacheDir(), name + ".jpg"));
		Shadows.shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
	}

	/** Writes a small picture to the file, as a camera would. */
	static File jpeg(File f) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return f;
	}

	/** Starts a screen with the intent its caller uses. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		Screens.run(700);
		return a;
	}

	/** The server stand-in's record of a driver. */
	static JSONObject driver(int id) {
		return Screens.record("drivers", "ID", id);
	}

	/** The server stand-in's four indices of a user (type 1 driver, 2 passenger). */
	static JSONObject index(int id, int type) {
		try {
			Field f = StubServer.class.getDeclaredField("api");
			f.setAccessible(true);
			return (JSONObject) call(f.get(null), "index", id, type);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object call(Object on, String name, int... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				types[i] = int.class;
				values[i] = args[i];
			}
			Method m = on.getClass().getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(on, values);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
