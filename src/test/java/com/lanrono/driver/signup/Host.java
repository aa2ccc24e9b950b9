package com.lanrono.driver.signup;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the host gives the sign-up screens in tests: camera, picture library, answers of started screens; and the server's records. */
class Host {
	private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	private static final List<Activity> alive = new ArrayList<Activity>();
	static final int SHOT = 0xff3366cc;

	/** Starts the screen that {@code from} asked for with a result; {@link #answer} hands its result back. */
	static Activity open(Activity from) {
		ShadowActivity.IntentForResult r = Shadows.shadowOf(from).getNextStartedActivityForResult();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
			Activity to = Robolectric.buildActivity(cls, r.intent).setup().get();
			requests.put(to, r.intent);
			return to;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives {@code from} the result that {@code to} (opened by {@link #open}) finished with. */
	static void answer(Activity from, Activity to) {
		ShadowActivity s = Shadows.shadowOf(to);
		Shadows.shadowOf(from).receiveResult(requests.remove(to), s.getResultCode(), s.getResultIntent());
	}

	/** Lets replies land until the condition holds (at most 10 s). */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Screens.run(100);
		}
	}

	/** Whether {@code a} has started a screen since {@link #forget}. */
	static boolean started(Activity a) {
		return Shadows.shadowOf(a).peekNextStartedActivity() != null;
	}

	/** Forgets the screens started so far, so that what a step starts next stands alone. */
	static void forget(Activity a) {
		while (Shadows.shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/**
	 * In the picture list that {@code from} has opened: the phone's one picture, or a shot of the
	 * camera tile; then "save" on the clip screen. Returns the kept picture's bytes.
	 */
	static byte[] fromList(Activity from, boolean camera) {
		Activity photos = open(from);
		final GridView g = (GridView) photos.findViewById(R.id.id_gridView);
		until(() -> g.getChildCount() > 0);
		if (camera) {
			g.getChildAt(0).findViewById(R.id.id_item_image_camera_ly).performClick();
			shoot(photos, true);
		} else {
			assertTrue(Screens.texts(photos).contains("1张"));
			g.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		}
		Activity clip = open(photos);
		clip.findViewById(R.id.show_clip_image_save).performClick();
		answer(photos, clip);
		answer(from, photos);
		return bytes(Shadows.shadowOf(clip).getResultIntent().getStringExtra("path"));
	}

	/** The camera: writes a picture (of colour {@link #SHOT}) where {@code from}'s capture request asked and returns RESULT_OK, or cancels. */
	static File shoot(Activity from, boolean ok) {
		Intent capture = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		if (ok) {
			picture(f, SHOT);
		}
		Shadows.shadowOf(from).receiveResult(capture, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		return f;
	}

	/**
	 * A fresh process: storage is mounted, as on a phone, and no database is open yet (the one that
	 * an earlier test opened may predate the copy that Welcom makes); the screens that open are
	 * noted so that {@link #quit} can close them.
	 */
	static void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Field db = AppContext.class.getDeclaredField("sqldb");
			db.setAccessible(true);
			db.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		alive.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { alive.add(a); }
			public void onActivityDestroyed(Activity a) { alive.remove(a); }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
		});
	}

	/** The app's process ends: its screens close, its socket closes, so nothing of it acts on the next test's server. */
	static void quit() {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		for (Activity a : new ArrayList<Activity>(alive)) {
			try {
				in.callActivityOnPause(a);
				in.callActivityOnStop(a);
				in.callActivityOnDestroy(a);
			} catch (RuntimeException e) {
				// a screen that cannot close cleanly still goes with the process
			}
		}
		if (AppContext.mySocket != null) {
			AppContext.mySocket.close();
			AppContext.mySocket = null;
		}
		MySocket.myMessages.clear();
	}

	/** A 640x480 JPEG of one colour. */
	static File picture(File f, int color) {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try {
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f;
	}

	/** Whether a JPEG is of the colour (the middle pixel, within JPEG's loss). */
	static boolean shows(byte[] jpeg, int color) {
		Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((p >> shift & 0xff) - (color >> shift & 0xff)) > 16) {
				return false;
			}
		}
		return true;
	}

	/** The phone's picture library holds these files (one album, "Camera"). */
	static void gallery(File... files) {
		Gallery.files = files;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	public static class Gallery extends ContentProvider {
		static File[] files = new File[0];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < files.length; i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					row[k] = col.equals(MediaStore.Images.Media.DATA) ? files[i].getPath()
							: col.equals(MediaStore.Images.Media._ID) ? "" + (i + 1)
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "1"
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
							: col.equals(MediaStore.Images.Media.DATE_ADDED) ? (Object) (1700000000L + i) : null;
				}
				c.addRow(row);
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	// ---- the server stand-in's records ----

	/** The server's record of the driver with this phone number, or null. */
	static JSONObject driver(String mobile) {
		return Screens.record("drivers", "Mobile", mobile);
	}

	/** The bytes the server keeps for an uploaded file's address. */
	static byte[] upload(String url) {
		Map<?, ?> uploads = (Map<?, ?>) field(Screens.serverState(), "uploads");
		return (byte[]) uploads.get(url.substring(url.lastIndexOf('/') + 1));
	}

	static byte[] bytes(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}


	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
