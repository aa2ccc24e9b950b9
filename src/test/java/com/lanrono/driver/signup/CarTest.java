/*
 * Runs a driver's activation and car registration under Robolectric against a fresh server that is
 * set up before each test and closed after it. The helpers build on each other: commute logs the
 * seeded phone in and opens the screen behind the home screen's commute entry, activate sends an
 * invitation code, and carForm chains these from the app's start. fill sets each list value
 * through pick, photo opens the picture dialog, and submit presses the form's button. Each waiting
 * helper first forgets earlier started screens and resets toasts, so its wait ends only on what
 * its own tap caused. Results are checked in the server's driver record and in its uploads.
 */
package com.lanrono.driver.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.InvitationCode;
import com.lanrono.driver.activity.MyCar;
import com.lanrono.driver.activity.RegisterCarInfo;
import com.lanrono.driver.activity.UserCenterWorkLineActivity;
import com.lanrono.driver.activity.Welcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
	private static final String PHONE = "13800000003";

	@Before
	public void server() {
		// The server is reset before Host.start, so each test begins from the seeded records with
		// mounted storage and no open database.
		Screens.freshServer();
		Host.start();
	}

	@After
	public void quit() {
		// Closes every screen still alive and the app's socket, so nothing from this test acts on
		// the next test's server.
		Host.quit();
	}

	/**
	 * The seeded driver who is not activated yet logs in and taps the home screen's commute entry
	 * (again while the home screen is still asking for the driver's state, as it then does nothing else).
	 */
	private static Activity commute() {
		final Activity home = Screens.logIn(PHONE, "654321");
		// Drops the screens started by the login, so Host.started below reports only what the
		// commute entry opens.
		Host.forget(home);
		Host.until(() -> {
			home.findViewById(R.id.main_mode_super_view).performClick();
			return Host.started(home);
		});
		return Screens.next(home);
	}

	/** Sends the code; returns the screen that opens, or null after a refusal. */
	private static Activity activate(Activity code, String text) {
		Host.forget(code);
		ShadowToast.reset();
		((EditText) code.findViewById(R.id.invitationcode_edit)).setText(text);
		code.findViewById(R.id.invitationcode_ok).performClick();
		// Stops on either outcome: a started screen means the code was accepted, a toast means it
		// was refused. If neither happens within until's 100 rounds, the method returns null.
		Host.until(() -> Host.started(code) || ShadowToast.shownToastCount() > 0);
		return Host.started(code) ? Screens.next(code) : null;
	}

	/** From the program's start to the car form, which activation opens. */
	private static Activity carForm() {
		Activity welcom = Robolectric.buildActivity(Welcom.class).setup().get();
		// Waits for Welcom to finish on its own before logging in.
		Host.until(welcom::isFinishing);
		// Uses the upper-case code here; the first test shows that lower case is accepted too.
		return activate(commute(), "LN2024");
	}

	/** Taps a view that opens a list, picks the row, and hands the answer back. */
	private static void pick(Activity form, int view, int list, int row) {
		form.findViewById(view).performClick();
		Activity to = Host.open(form);
		final AdapterView<?> a = (AdapterView<?>) to.findViewById(list);
		// Lists may fill after their screen opens, so the wait runs until the adapter holds more
		// than row items; for example, row 5 needs at least 6.
		Host.until(() -> a.getAdapter() != null && a.getAdapter().getCount() > row);
		// Position and id are both the row index, and no row view is passed.
		a.performItemClick(null, row, row);
		if (!to.isFinishing()) {
			a.performItemClick(null, row, row); // the model list: a brand, then its model
		}
		// Delivers the picker's result code and intent to the form, as if the picker had returned.
		Host.answer(form, to);
	}

	/** Plate 渝A12345, the first model, SUV, white, 5 seats, the second company of the city; no photo. */
	private static void fill(Activity car, boolean model) {
		// Rows are zero-based: this picks the third city cell, and the next line picks the first
		// cell of the same grid for the plate's letter.
		pick(car, R.id.carCity_area, R.id.select_city_gridview, 2);
		pick(car, R.id.char_area, R.id.select_city_gridview, 0);
		((EditText) car.findViewById(R.id.carNum)).setText("12345");
		if (model) {
			pick(car, R.id.carStyle, R.id.country_lvcountry, 0);
		}
		// Row 5 of the type list is what the camera test expects as SUV, row 3 of the colours as
		// 白, and row 2 of the seats as 5.
		pick(car, R.id.car_type_area, R.id.regist_listview, 5);
		pick(car, R.id.car_color_area, R.id.regist_listview, 3);
		pick(car, R.id.car_zuowei_area, R.id.regist_listview, 2);
		// Row 1 is the second company, which the server stores as CompanyID 2.
		pick(car, R.id.company, R.id.company_list, 1);
	}

	/** The picture dialog's button: take a photo or choose from the phone. */
	private static void photo(Activity car, int button) {
		car.findViewById(R.id.thirdth).performClick();
		// Relies on the picture dialog being the latest dialog shown.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Submits the form; returns the name of the screen it opens, or null. */
	private static String submit(Activity car) {
		Host.forget(car);
		ShadowToast.reset();
		car.findViewById(R.id.next_btn_3).performClick();
		Host.until(() -> Host.started(car) || ShadowToast.shownToastCount() > 0);
		Intent next = Shadows.shadowOf(car).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aWrongInvitationCodeIsRefusedAndTheDriverCanTryAgain() {
		Activity code = commute();
		assertEquals(InvitationCode.class, code.getClass());

		// A refused code opens nothing, leaves the code screen open and keeps the driver not
		// activated.
		assertNull(activate(code, "XX0000"));
		assertEquals("邀请码无效或已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(code.isFinishing());
		assertFalse(Host.driver(PHONE).getBooleanValue("Activated"));

		// The valid code in lower case is accepted: it opens the car form, closes the code screen
		// and links the driver to enterprise 1.
		assertEquals(RegisterCarInfo.class, activate(code, "ln2024").getClass());
		assertTrue(code.isFinishing());
		assertTrue(Host.driver(PHONE).getBooleanValue("Activated"));
		assertEquals(1, Host.driver(PHONE).getIntValue("EnterpriseID"));
	}

	@Test
	public void registersTheCarWithAShotFromTheCameraAndItShowsOnMyCar() {
		Activity car = carForm();
		fill(car, true);
		photo(car, R.id.takePhoto);
		// shoot writes a 640x480 picture in colour SHOT where the capture request asked, then
		// answers RESULT_OK; its file bytes are kept to compare with the upload.
		byte[] shot = Host.bytes(Host.shoot(car, true).getPath());

		assertEquals(UserCenterWorkLineActivity.class.getName(), submit(car));
		JSONObject c = Host.driver(PHONE).getJSONObject("Car");
		assertEquals("渝A12345", c.getString("CarNumber"));
		// The first model's name is read off the form rather than fixed in the test.
		assertEquals(((TextView) car.findViewById(R.id.carStyle)).getText().toString(), c.getString("Car"));
		assertEquals("SUV", c.getString("CarType"));
		assertEquals("白", c.getString("CarColor"));
		assertEquals(5, c.getIntValue("SeatNum"));
		assertEquals(2, c.getIntValue("CompanyID"));
		// Host.upload looks the bytes up by the part of CarPic after its last slash.
		assertArrayEquals(shot, Host.upload(c.getString("CarPic")));

		// MyCar is built on its own and loads the car from the server, so the test waits for the
		// plate before it reads all the texts.
		Activity my = Robolectric.buildActivity(MyCar.class).setup().get();
		Host.until(() -> Screens.texts(my).contains("渝A12345"));
		List<String> shown = Screens.texts(my);
		// The message lists every shown text if the check fails.
		assertTrue(shown.toString(), shown.contains("渝A12345") && shown.contains(c.getString("Car")) && shown.contains("SUV") && shown.contains("5"));
	}

	@Test
	public void aCancelledShotIsNoPhotoAndARefusedCarKeepsTheForm() {
		// Puts one grey picture in the phone's library, for the choice from the phone later on.
		Host.gallery(Host.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/car.jpg"), 0xff808080));
		Activity car = carForm();
		// Leaves out the model so that the submit below is refused.
		fill(car, false);
		photo(car, R.id.takePhoto);
		// A cancelled shot writes no file and returns RESULT_CANCELED, and the submit button stays
		// disabled.
		Host.shoot(car, false);
		assertFalse(car.findViewById(R.id.next_btn_3).isEnabled());

		photo(car, R.id.getPhotoFromSD);
		// The library's one picture is grid child 1, after the camera tile; fromList returns the
		// bytes that are kept once it is clipped and saved.
		byte[] chosen = Host.fromList(car, false);

		// The missing model is refused before any car reaches the server.
		assertNull(submit(car));
		assertEquals("请填写车型", ShadowToast.getTextOfLatestToast());
		assertFalse(car.isFinishing());
		assertNull(Host.driver(PHONE).get("Car"));

		pick(car, R.id.carStyle, R.id.country_lvcountry, 0);
		// Only the model is added here; the chosen picture is still on the form.
		submit(car);
		assertArrayEquals(chosen, Host.upload(Host.driver(PHONE).getJSONObject("Car").getString("CarPic")));
		// Checks that the middle pixel is within 16 per channel of grey.
		assertTrue(Host.shows(chosen, 0xff808080));
	}
}
