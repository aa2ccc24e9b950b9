/*
 * Drives a driver's sign-up from the welcome screen. details types the name and picks industry row
 * 1, and head adds a head picture through Host.fromList, taken either from the library or from the
 * camera tile. sms goes through the phone-and-password screen to the SMS screen, and code enters
 * the phone and a code. Every test runs on a fresh server and storage that are set up before it
 * and closed after it. Outcomes are read from toasts, started screens, the server's driver record
 * and uploads, and StubServer's last SMS code for a phone.
 */
package com.lanrono.driver.signup;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.RegisterMain;
import com.lanrono.driver.activity.Remind_Authentication;
import com.lanrono.driver.activity.WelcomePage;
import com.lanrono.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	private static final String PHONE = "13900000009";

	@Before
	public void server() {
		Screens.freshServer();
		Host.start();
	}

	@After
	public void quit() {
		Host.quit();
	}

	/** WelcomePage's register button, then name and industry on the first sign-up screen. */
	private static Activity details() {
		Activity welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		welcome.findViewById(R.id.viewpager_regist).performClick();
		Activity licence = Screens.next(welcome);
		((EditText) licence.findViewById(R.id.name)).setText("李四");
		licence.findViewById(R.id.company).performClick();
		Activity industry = Host.open(licence);
		ListView l = (ListView) industry.findViewById(R.id.user_info_listview);
		// Picks row 1 of the industry list, which the first test expects to be stored as
		// Occupation 医生.
		l.performItemClick(null, 1, 1);
		// Hands the list's result back to the first sign-up screen.
		Host.answer(licence, industry);
		return licence;
	}

	/** The head from the picture list: the phone's one picture, or a shot of the camera tile; returns what is kept of it. */
	private static byte[] head(Activity licence, boolean camera) {
		licence.findViewById(R.id.head).performClick();
		return Host.fromList(licence, camera);
	}

	/** Phone and password, then the SMS screen, once the server has answered its request for a code. */
	private static Activity sms(Activity licence, String phone) {
		licence.findViewById(R.id.next_btn_4).performClick();
		Activity pass = Screens.next(licence);
		((EditText) pass.findViewById(R.id.password)).setText(phone);
		((EditText) pass.findViewById(R.id.password_again)).setText("abc123");
		pass.findViewById(R.id.next_btn_5).performClick();
		// Resetting after the tap drops any toast shown during it, so the wait ends on the toast
		// that follows the server's answer to the code request.
		ShadowToast.reset();
		Activity main = Screens.next(pass);
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return main;
	}

	/** Types the phone and the code and goes on; waits for the next screen or a refusal. */
	private static void code(Activity main, String code) {
		// Forgets earlier screens and toasts, so the wait sees only this step's outcome.
		Host.forget(main);
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.phone_num_et)).setText(PHONE);
		((EditText) main.findViewById(R.id.code)).setText(code);
		main.findViewById(R.id.next_btn_1).performClick();
		// The wait goes on past a 验证成功 toast and ends on a started screen or on any other toast,
		// such as a refusal.
		Host.until(() -> Host.started(main) || ShadowToast.shownToastCount() > 0 && !"验证成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signsUpWithAPictureFromThePhoneAndThenLogsIn() {
		// Puts a red picture in the library's Camera folder; shows later checks the kept head
		// against this colour.
		File pic = Host.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/me.jpg"), 0xffcc3333);
		Host.gallery(pic);
		Activity licence = details();
		byte[] head = head(licence, false);
		Activity main = sms(licence, PHONE);
		// Enters the code that the server last sent to this phone.
		code(main, StubServer.lastSmsCode(PHONE));

		Activity home = Screens.next(main);
		assertEquals(HomePageOne.class, home.getClass());
		// The home screen opens a further screen right away.
		assertEquals(Remind_Authentication.class, Screens.next(home).getClass());
		JSONObject d = Host.driver(PHONE);
		assertEquals("李四", d.getString("Name"));
		assertEquals("医生", d.getString("Occupation"));
		assertArrayEquals(head, Host.upload(d.getString("Head")));
		assertTrue(Host.shows(head, 0xffcc3333));
		// Logging in with the new password shows that the account works.
		assertEquals(HomePageOne.class, Screens.logIn(PHONE, "abc123").getClass());
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndTheRightOneSignsUpWithTheShotFromTheCamera() {
		// With an empty library, the head has to come from the camera tile.
		Host.gallery();
		Activity licence = details();
		byte[] head = head(licence, true);
		Activity main = sms(licence, PHONE);
		// Chooses a code that is certain to differ from the real one: 000000, or 111111 if 000000
		// was the code sent.
		code(main, "000000".equals(StubServer.lastSmsCode(PHONE)) ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refusal creates no driver and opens no screen.
		assertNull(Host.driver(PHONE));
		assertFalse(Host.started(main));

		code(main, StubServer.lastSmsCode(PHONE));
		assertEquals(HomePageOne.class, Screens.next(main).getClass());
		assertArrayEquals(head, Host.upload(Host.driver(PHONE).getString("Head")));
		// SHOT is the colour that Host's camera paints.
		assertTrue(Host.shows(head, Host.SHOT));
	}

	@Test
	public void aPhoneOfWrongLengthOrAlreadySignedUpGetsNoCode() {
		Host.gallery(Host.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 0xff00ff00));
		Activity licence = details();
		head(licence, false);
		licence.findViewById(R.id.next_btn_4).performClick();
		Activity pass = Screens.next(licence);
		Host.forget(pass);
		((EditText) pass.findViewById(R.id.password)).setText("1390000000");
		((EditText) pass.findViewById(R.id.password_again)).setText("abc123");
		pass.findViewById(R.id.next_btn_5).performClick();
		assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(Host.started(pass));

		// For a number that has already signed up, the SMS screen still opens but shows a refusal,
		// and no code is recorded for that number.
		Activity main = sms(licence, "13800000001");
		assertEquals(RegisterMain.class, main.getClass());
		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastSmsCode("13800000001"));
	}
}
