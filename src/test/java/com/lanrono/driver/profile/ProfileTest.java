/*
 * Robolectric tests cover the personal centre's summary and grid, the driver's own profile card,
 * the four reputation pages, another driver's contribution page, profile editing across repeated
 * saves, and real-name verification with its refusals. Each test resets the stub server and often
 * edits driver 1001's record first, then logs in and walks screens with Profile.open. Expected
 * numbers come from Profile.index, which asks the server for its computed indices, so assertions
 * follow the server's data rather than fixed figures.
 */
package com.lanrono.driver.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.ActivityUserCenter;
import com.lanrono.driver.activity.ExtendWebView;
import com.lanrono.driver.activity.MessageCenter1;
import com.lanrono.driver.activity.MyCar;
import com.lanrono.driver.activity.MyMoney;
import com.lanrono.driver.activity.MyOrders;
import com.lanrono.driver.activity.RegisterCarInfo;
import com.lanrono.driver.activity.SettingMoreActivity;
import com.lanrono.driver.activity.TuiGuang;
import com.lanrono.driver.activity.UserAuthentication;
import com.lanrono.driver.activity.UserCenterWorkLineActivity;
import com.lanrono.driver.activity.UserContrbutionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal centre, own profile card, profile editing, real-name verification and the reputation pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Before
	public void server() {
		Screens.freshServer();
	}

	@Test
	public void personalCentreShowsTheSummaryAndItsGridOpensEachScreen() {
		Activity centre = Profile.centre("13800000001", "123456");
		List<String> texts = Screens.texts(centre);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("王建国", "LV3", "蓝诺科技有限公司", "安全驾驶，文明拼车")));

		GridView grid = (GridView) centre.findViewById(R.id.passenger_menu_gridview);
		List<String> opened = new ArrayList<String>();
		List<Intent> intents = new ArrayList<Intent>();
		// Each tile is clicked in turn and the started class name is recorded, with null when a
		// tile starts nothing. The expected list has eight entries, one per tile.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.passenger_center_ry).performClick();
			Intent started = Shadows.shadowOf(centre).getNextStartedActivity();
			intents.add(started);
			opened.add(started == null ? null : started.getComponent().getClassName());
		}
		assertEquals(names(MyOrders.class, MyMoney.class, MyCar.class, UserCenterWorkLineActivity.class, MessageCenter1.class,
				ExtendWebView.class, TuiGuang.class, SettingMoreActivity.class), opened);
		// "下载乘客端" opens the passenger app's download page, as the list entry below the grid does
		TuiGuang page = Profile.start(TuiGuang.class, intents.get(6));
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/download.aspx?isApp=true"));
	}

	@Test
	public void ownProfileCardShowsScoresTagsAndBadges() {
		Activity card = Profile.open(Profile.centre("13800000001", "123456"), R.id.detail);
		// Type 1 asks the server for driver indices rather than passenger ones.
		JSONObject x = Profile.index(1001, 1);
		List<String> texts = Screens.texts(card);
		// "准时(2)" is a tag shown with its count, and the last entry is the car's model and plate
		// separated by two spaces.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("LV3", "拼车" + x.getIntValue("Number") + "次", "已实名认证", "已企业认证",
				"" + x.get("Sincerity"), "" + x.get("Cooperate"), "" + x.get("Contribution"), "" + x.get("Charm"), "准时(2)", "安全驾驶", "大众朗逸  沪A12345")));
	}

	@Test
	public void reputationPagesShowTheDriversIndices() {
		Activity card = Profile.open(Profile.centre("13800000001", "123456"), R.id.detail);
		JSONObject x = Profile.index(1001, 1);
		assertTrue(Screens.texts(Profile.open(card, R.id.chengxinlayout)).contains("" + x.get("Sincerity")));
		Activity coordinate = Profile.open(card, R.id.peihelayout);
		List<String> cooperate = Screens.texts(coordinate);
		// Waits up to 50 steps of 100 ms for the cooperation page's reviewer name to appear.
		for (int i = 0; i < 50 && !cooperate.contains("刘洋"); i++) { // the page shows its reply a second after it lands
			Screens.run(100);
			cooperate = Screens.texts(coordinate);
		}
		assertTrue(cooperate.toString(), cooperate.containsAll(Arrays.asList("刘洋", "师傅很准时，车里很干净")));
		List<String> contribution = Screens.texts(Profile.open(card, R.id.gongxianlayout));
		assertTrue(contribution.toString(), contribution.containsAll(Arrays.asList("贡献指数", "" + x.get("Distance"), "" + x.get("Number"))));
		List<String> charm = Screens.texts(Profile.open(card, R.id.meililayout));
		assertTrue(charm.toString(), charm.containsAll(Arrays.asList("魅力指数", "被收藏", "" + x.get("Collected"))));
	}

	@Test
	public void contributionOfAnotherDriverIsAskedForAsADriver() {
		// Logging in first gives the page's request a key to go with.
		Screens.logIn("13800000001", "123456");
		// as PassengerDetail opens it for a driver (user_flag 1)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserContrbutionActivity.class)
				.putExtra("userFlag", UserContrbutionActivity.CONTRBUTION).putExtra("userid", 1002).putExtra("user_flag", 1);
		Activity page = Profile.start(UserContrbutionActivity.class, intent);
		JSONObject x = Profile.index(1002, 1);
		// Requires a non-zero count, so that a shown 0 cannot pass the comparison by accident.
		assertTrue(x.getIntValue("Number") > 0);
		assertEquals("" + x.get("Number"), ((TextView) page.findViewById(R.id.user_contrbution_pinche_number_number)).getText().toString());
	}

	@Test
	public void editedProfileIsSentAndShownBack() {
		Profile.driver(1001).put("Status", 1); // real name not verified yet: the name may change
		Activity card = Profile.open(Profile.centre("13800000001", "123456"), R.id.detail);
		Activity edit = Profile.open(card, R.id.titlebar_rigth_tv);
		((EditText) edit.findViewById(R.id.userName)).setText("王建军");
		edit.findViewById(R.id.women_area).performClick();
		edit.findViewById(R.id.user_info_birthday_ry).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1985, 5, 20);
		// DatePicker months start at 0, so updateDate(1985, 5, 20) is saved as "1985-06-20".
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity jobs = Profile.open(edit, R.id.user_info_occupation_ry);
		ListView list = (ListView) jobs.findViewById(R.id.user_info_listview);
		// Position 3 in the job list is 教师, which is handed back through Profile.result.
		list.performItemClick(null, 3, 3); // 教师
		Profile.result(edit, jobs);
		ViewGroup own = (ViewGroup) edit.findViewById(R.id.label);
		// The own tags start with "准时" and "安全驾驶". Dropping the first and adding the first
		// recommended tag, "守时", gives the saved "安全驾驶,守时".
		own.getChildAt(0).performClick(); // drop "准时"
		((ViewGroup) edit.findViewById(R.id.label1)).getChildAt(0).performClick(); // add the first recommended tag
		edit.findViewById(R.id.headImage).performClick();
		Profile.pickPhoto(edit, "head");
		edit.findViewById(R.id.titlebar_rigth_tv).performClick();
		Screens.run(1000);

		JSONObject me = Profile.driver(1001);
		assertEquals("王建军", me.getString("Name"));
		assertEquals("女", me.getString("Sex"));
		assertEquals("1985-06-20", me.getString("Birthday"));
		assertEquals("教师", me.getString("Occupation"));
		assertEquals("安全驾驶,守时", me.getString("MyLabels"));
		assertTrue(me.getString("Head").contains("/upload/"));
		// A successful save finishes the edit screen.
		assertTrue(edit.isFinishing());

		// The edit screen is reopened from the same card to check that the saved values are loaded
		// back.
		Activity again = Profile.open(card, R.id.titlebar_rigth_tv);
		List<String> shown = Screens.texts(again);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王建军", "1985-06-20", "教师", "安全驾驶", "守时")));
		((EditText) again.findViewById(R.id.userName)).setText("王建民"); // the name alone: the sex stays
		again.findViewById(R.id.titlebar_rigth_tv).performClick();
		Screens.run(1000);
		// Changing only the name must not reset the sex chosen in the earlier save.
		assertEquals("王建民 女", Profile.driver(1001).getString("Name") + " " + Profile.driver(1001).getString("Sex"));

		Profile.driver(1001).put("Sex", "保密"); // an untouched save keeps a sex the driver never chose
		Activity third = Profile.open(card, R.id.titlebar_rigth_tv);
		third.findViewById(R.id.titlebar_rigth_tv).performClick();
		Screens.run(1000);
		assertEquals("保密", Profile.driver(1001).getString("Sex"));
	}

	@Test
	public void realNameIsSubmittedWithItsPhoto() {
		// Status 1 with a Cause puts real-name verification into the failed state the form shows.
		Profile.driver(1001).put("Status", 1);
		Profile.driver(1001).put("Cause", "身份证照片不清晰");
		Activity card = Profile.open(Profile.centre("13800000001", "123456"), R.id.detail);
		Activity auth = Profile.open(card, R.id.meisshiming);
		assertTrue(Screens.texts(auth).containsAll(Arrays.asList("认证失败", "身份证照片不清晰")));
		((EditText) auth.findViewById(R.id.usetinfo_id_con_tv)).setText("110105199003071239");
		auth.findViewById(R.id.user_info_cardimg_ry).performClick();
		Profile.pickPhoto(auth, "card");
		auth.findViewById(R.id.user_authentication_sure_btn).performClick();
		Screens.run(1000);

		JSONObject me = Profile.driver(1001);
		// Status 2 is the pending review that the page shows as "快速审核中", with the submit button
		// hidden.
		assertEquals(2, me.getIntValue("Status"));
		assertEquals("110105199003071239", me.getString("Card"));
		assertTrue(me.getString("DriverPic").contains("/upload/"));
		assertTrue(Screens.texts(auth).contains("快速审核中"));
		assertEquals(View.GONE, auth.findViewById(R.id.user_authentication_sure_btn).getVisibility());
	}

	@Test
	public void realNameFormRefusesIncompleteOrWrongNumbers() {
		Profile.driver(1001).put("Status", 1);
		Screens.logIn("13800000001", "123456");
		// ActivityUserCenter is started directly instead of through the centre, and its real-name
		// row opens the form.
		Activity auth = Profile.open(Profile.start(ActivityUserCenter.class, new Intent()), R.id.meisshiming);
		EditText name = (EditText) auth.findViewById(R.id.usetinfo_name_con_ed), id = (EditText) auth.findViewById(R.id.usetinfo_id_con_tv);
		View submit = auth.findViewById(R.id.user_authentication_sure_btn);
		// A one-character name is refused on the phone, before any request goes out.
		name.setText("王");
		submit.performClick();
		assertEquals("请输入完整姓名", ShadowToast.getTextOfLatestToast());
		name.setText("王建国");
		// Ten digits is short of a full 18-digit number.
		id.setText("1101051990");
		submit.performClick();
		assertEquals("请输入完整身份证", ShadowToast.getTextOfLatestToast());
		// A masked number, as shown back from the server, is refused and the field is cleared.
		id.setText("110***********1239");
		submit.performClick();
		assertEquals("请修改身份证信息", ShadowToast.getTextOfLatestToast());
		assertEquals("", id.getText().toString());
		id.setText("110105199003071230"); // wrong check digit: the server refuses it
		submit.performClick();
		Screens.run(1000);
		// This toast uses a custom view, so the text is read from its toas_text view.
		assertEquals("身份证号码不正确", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toas_text)).getText().toString());
		// The refused number leaves the record unverified at status 1.
		assertEquals(1, Profile.driver(1001).getIntValue("Status"));
	}

	@Test
	public void signUpVerificationGoesOnToTheCarWhenTheCarIsMissing() {
		Profile.driver(1001).put("Status", 1);
		// With no car on record, a passed verification goes on to RegisterCarInfo and finishes
		// itself.
		Profile.driver(1001).put("Car", null);
		Screens.logIn("13800000001", "123456");
		// as the home screen opens it at state 9
		Activity auth = Profile.start(UserAuthentication.class, new Intent().putExtra("bs", 1));
		((EditText) auth.findViewById(R.id.usetinfo_id_con_tv)).setText("110105199003071239");
		// bs 1 is the sign-up path; only the number is filled in and the photo is left out.
		auth.findViewById(R.id.user_authentication_sure_btn).performClick();
		Screens.run(1000);
		assertEquals(RegisterCarInfo.class.getName(), Shadows.shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		assertTrue(auth.isFinishing());
	}

	private static List<String> names(Class<?>... classes) {
		// Turns classes into the names that the started intents' components carry, for comparing
		// with the recorded list.
		List<String> l = new ArrayList<String>();
		for (Class<?> c : classes) {
			l.add(c.getName());
		}
		return l;
	}
}
