/*
 * Tests of the guide pages, phone login, WeChat login, password reset and the stale-key return to
 * Login, each on a fresh server. The looper is advanced in 100 ms steps. settle waits for the last
 * LoadingDialog to close, and waitStarted polls for a started activity for up to 50 steps. started
 * looks at the activity's own queue first, then the application's. submit, askCode and enterCode
 * each fill a form, tap, settle and return a toast or the next screen, so one Login or
 * ForgetPassword screen serves several cases in turn.
 */
package com.lanrono.driver.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.example.lanrono_driver.wxapi.WXEntryActivity;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.ForgetPassword;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.LoadingDialog;
import com.lanrono.driver.activity.Login;
import com.lanrono.driver.activity.RegisterLicenseInfo;
import com.lanrono.driver.activity.SetNewPassword;
import com.lanrono.driver.activity.WelcomePage;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The account that logs in with 123456 as user id 1001.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void server() {
		// A fresh server per test, so a changed password or a sent SMS code does not carry over.
		Screens.freshServer();
	}

	@Test
	public void guidePagesLeadToRegistrationAndLogIn() {
		WelcomePage guide = Robolectric.buildActivity(WelcomePage.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.course_viewpager);
		// Five pages, so index 4 below is the last one.
		assertEquals(5, pager.getAdapter().getCount());
		guide.findViewById(R.id.viewpager_regist).performClick();
		assertEquals(RegisterLicenseInfo.class.getName(), started(guide).getComponent().getClassName());
		guide.findViewById(R.id.viewpager_login).performClick();
		assertEquals(Login.class.getName(), started(guide).getComponent().getClassName());
		// Jumps to the last page without animation so its button is on the current page.
		pager.setCurrentItem(4, false);
		guide.findViewById(R.id.im_kaishi).performClick(); // the last page's "开始体验"
		assertEquals(Login.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void swipingPastTheLastGuidePageClosesTheGuide() {
		WelcomePage guide = Robolectric.buildActivity(WelcomePage.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.course_viewpager);
		pager.setCurrentItem(4, false);
		long t = SystemClock.uptimeMillis();
		// The touch starts at 90% of the width, mid-height, then moves left 15 px in each of 30
		// steps, 450 px in all, a swipe toward a page past the last.
		float x = pager.getWidth() * 0.9f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 15, y, 0));
		}
		// There is no next page, so the pager stays on 4 while the guide finishes.
		assertEquals(4, pager.getCurrentItem());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void weChatLogInEndsAtWeChatsRefusal() {
		WelcomePage guide = Robolectric.buildActivity(WelcomePage.class).setup().get();
		guide.findViewById(R.id.wechat_login).performClick();
		// Screens.next gives the activity the guide started, here WXEntryActivity, which answers
		// with the refusal.
		Activity answer = Screens.next(guide);
		assertEquals(WXEntryActivity.class, answer.getClass());
		assertEquals("微信授权被拒绝", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertFalse(guide.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		// A refused WeChat login leaves no key saved and no dialog open.
		assertEquals("", PreferencesUtils.getStringPreference(guide, "mUserKey", ""));
	}

	@Test
	public void logsInWithPhoneAndPasswordAndOpensTheHomeScreen() {
		Activity home = Screens.logIn(PHONE, "123456");
		assertEquals(HomePageOne.class, home.getClass());
		// A saved key of 32 characters and user id 1001 show the login was stored; a connected
		// MySocket.socket shows the socket opened too.
		assertEquals(32, PreferencesUtils.getStringPreference(home, "mUserKey", "").length());
		assertEquals(1001, PreferencesUtils.getIntPreference(home, "mUserId", 0));
		assertTrue(MySocket.socket.isConnected());
	}

	@Test
	public void logInRefusals() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		// The cases run in turn on one screen and each is read from the latest toast, so each must
		// raise its own.
		assertEquals("密码错误", submit(login, PHONE, "654321"));
		assertEquals("该手机号未注册", submit(login, "13900000000", "123456"));
		assertEquals("手机号或密码为空！", submit(login, "", "123456"));
		// Ten digits, one short of an 11-digit phone number.
		assertEquals("您的手机号格式有误！", submit(login, "1380000000", "123456"));
		// Five characters; the next case has 17, one over the other bound.
		assertEquals("您的密码位数小于规定格式！", submit(login, PHONE, "12345"));
		assertEquals("您的密码位数大于规定格式！", submit(login, PHONE, "12345678901234567"));
		// No refused login opens a screen or saves a key.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertEquals("", PreferencesUtils.getStringPreference(login, "mUserKey", ""));
	}

	/** Fills in the Login screen, taps 登录 and returns the toast it shows. */
	private static String submit(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.next_btn_5).performClick();
		// Lets the reply land so the toast read next belongs to this submit.
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resetsThePasswordWithAnSmsCode() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.forgetPassword).performClick();
		Activity forget = Screens.next(login);
		assertEquals("验证码已发送", askCode(forget, PHONE));
		// lastSmsCode returns the code the server sent for this phone, the only one that passes.
		Activity set = enterCode(forget, StubServer.lastSmsCode(PHONE));
		assertEquals(SetNewPassword.class, set.getClass());
		// The leading Chinese character is dropped in all three password fields, Login's included,
		// leaving "abc".
		assertEquals("abc", chineseInFront((EditText) set.findViewById(R.id.password)));
		assertEquals("abc", chineseInFront((EditText) set.findViewById(R.id.password_again)));
		assertEquals("abc", chineseInFront((EditText) login.findViewById(R.id.password)));
		typePasswords(set, "abc12345", "abc12345");
		set.findViewById(R.id.next_btn_5).performClick();
		settle();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the reset, SetNewPassword opens the home screen directly.
		assertEquals(HomePageOne.class.getName(), started(set).getComponent().getClassName());
		// The old password is now refused and the new one logs in.
		assertEquals("密码错误", submit(login, PHONE, "123456"));
		submit(login, PHONE, "abc12345");
		assertEquals(HomePageOne.class.getName(), waitStarted(login).getComponent().getClassName());
	}

	/** Types "abc" into the password field, then a Chinese character in front of it; returns what the field keeps. */
	private static String chineseInFront(EditText password) {
		password.setText("abc");
		// Inserting at 0 passes through the field's input filters, as typing would.
		password.getText().insert(0, "中");
		return password.getText().toString();
	}

	@Test
	public void passwordResetRefusals() {
		Activity forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		assertEquals("该手机号未注册", askCode(forget, "13900000000"));
		assertEquals("验证码已发送", askCode(forget, PHONE));
		// After a code is sent, the button stays disabled during the count-down.
		assertFalse(forget.findViewById(R.id.getCode).isEnabled()); // the 60 s count-down
		// A wrong code opens no screen, so enterCode returns null and a toast explains.
		assertNull(enterCode(forget, "000000"));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		Activity set = enterCode(forget, StubServer.lastSmsCode(PHONE));
		typePasswords(set, "abc12", "abc12");
		// With only 5 characters the button stays disabled, so no click is needed to see the
		// refusal.
		assertFalse(set.findViewById(R.id.next_btn_5).isEnabled());
		// Passwords of 8 and 9 characters pass the length check but differ.
		typePasswords(set, "abc12345", "abc123456");
		set.findViewById(R.id.next_btn_5).performClick();
		assertEquals("前后密码不一致！", ShadowToast.getTextOfLatestToast());
		assertNull(started(set));
	}

	/** On ForgetPassword: types the phone, taps 获取验证码 and returns the toast it shows. */
	private static String askCode(Activity forget, String phone) {
		((EditText) forget.findViewById(R.id.phone_num_et)).setText(phone);
		forget.findViewById(R.id.getCode).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** On ForgetPassword: types the code, taps 下一步 and returns the SetNewPassword screen it opens, or null. */
	private static Activity enterCode(Activity forget, String code) {
		((EditText) forget.findViewById(R.id.code)).setText(code);
		forget.findViewById(R.id.next_btn_1).performClick();
		settle();
		return Screens.next(forget);
	}

	private static void typePasswords(Activity set, String password, String again) {
		((EditText) set.findViewById(R.id.password)).setText(password);
		((EditText) set.findViewById(R.id.password_again)).setText(again);
	}

	@Test
	public void staleKeySendsTheAppBackToLogInWithTheKeyCleared() {
		Activity home = Screens.logIn(PHONE, "123456");
		// The fresh server forgets the saved key, which the new home screen still sends.
		Screens.freshServer(); // the server no longer knows the key
		Activity again = Robolectric.buildActivity(HomePageOne.class).setup().get();
		Intent exit;
		// Skips other starts from the new home screen until one carries exit 1000; it stops on
		// null when 50 steps pass with nothing started.
		do {
			exit = waitStarted(again);
		} while (exit != null && exit.getIntExtra("exit", 0) != 1000);
		assertNotNull(exit);
		assertEquals(Login.class.getName(), exit.getComponent().getClassName());
		assertEquals("", PreferencesUtils.getStringPreference(home, "mUserKey", ""));
		// Opening Login with the exit intent makes it show the network-error dialog.
		Robolectric.buildActivity(Login.class, exit).setup();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("网络异常,请重新登录!", message.getText().toString());
	}

	@Test
	public void backClosesTheLoadingBoxAndTheLogInGoesOn() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNum)).setText(PHONE);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.next_btn_5).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		// Back closes only the loading box; the request goes on and the home screen still opens.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(box.isShowing());
		assertEquals(HomePageOne.class.getName(), waitStarted(login).getComponent().getClassName());
	}

	/** Lets the replies land: waits until the loading box of the last request is gone. */
	private static void settle() {
		// At most 50 steps of 100 ms; it returns as soon as the latest dialog is not a showing
		// LoadingDialog, and silently after the last step.
		for (int i = 0; i < 50; i++) {
			Screens.run(100);
			Dialog d = ShadowDialog.getLatestDialog();
			if (!(d instanceof LoadingDialog) || !d.isShowing()) {
				return;
			}
		}
	}

	private static Intent waitStarted(Activity a) {
		for (int i = 0; i < 50; i++) {
			Intent it = started(a);
			if (it != null) {
				return it;
			}
			// Runs the looper 100 ms between checks, giving up to 5 s of device time before null
			// is returned.
			Screens.run(100);
		}
		return null;
	}

	private static Intent started(Activity a) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		// Activities started through the application context land in the application's queue, not
		// the activity's, so both are checked.
		return i != null ? i : Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
	}
}
