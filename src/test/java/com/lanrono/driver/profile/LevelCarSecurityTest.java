/*
 * Robolectric tests cover the level page and its points tasks, the member level table, the car
 * form with plate, type and photo resubmission, and account security with WeChat binding and
 * unbinding. Each test starts from a fresh stub server. It often edits a driver record through
 * Profile.driver before logging in, so the app reads the changed state. It then walks the screens
 * with Profile.open and Profile.result and checks both the screen's texts and the server's record.
 * rejectCar puts the car into the failed state that the car tests start from, and icon reports
 * which drawable resource a view's background was built from.
 */
package com.lanrono.driver.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.AgencyCertification;
import com.lanrono.driver.activity.MyLevel;
import com.lanrono.driver.activity.RegisterMembers;
import com.lanrono.driver.activity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Level and points, my car and its plate, account security. */
@RunWith(RobolectricTestRunner.class)
public class LevelCarSecurityTest {
	@Before
	public void server() {
		// A fresh server per test keeps record edits from one test out of the next.
		Screens.freshServer();
	}

	@Test
	public void levelShowsTheScoreTowardsTheNextLevelAndTheTasksThatEarnPoints() {
		Activity grade = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter5);
		// The expected texts are derived from the record's score. For instance, a score of 800
		// would need "还需200分升级为LV4", "800/1000" and a progress of 800*100/1000 = 80 (integer
		// division).
		int score = Profile.driver(1001).getIntValue("Score"), next = 1000; // 金牌 (LV3) → 钻石 (LV4) at 1000
		List<String> texts = Screens.texts(grade);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("LV3", "还需" + (next - score) + "分升级为LV4", score + "/" + next)));
		assertEquals(score * 100 / next, ((ProgressBar) grade.findViewById(R.id.user_rank_lv)).getProgress());
		String rules = Shadows.shadowOf((WebView) grade.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(rules, rules.endsWith("/vip/grade.html"));

		// Opens the points task list; the 700 ms run lets its reply set the task icons.
		grade.findViewById(R.id.gainintegral_lin).performClick();
		Screens.run(700);
		// Icons are compared by the resource id their background drawable was created from.
		assertEquals(R.drawable.arrow_small, icon(grade, R.id.uploadhead)); // no head photo yet
		assertEquals(R.drawable.finish, icon(grade, R.id.uploaddrive));
		assertEquals(R.drawable.finish, icon(grade, R.id.pinche_number_view_img)); // finished carpool trips
		grade.findViewById(R.id.uploadheadlayout).performClick();
		// Only the intent is checked; UserInfo itself is never built.
		assertEquals(UserInfo.class.getName(), Shadows.shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointsTasksAskForTheEnterpriseCertificationFirst() {
		// Set before login so the app reads an uncertified enterprise and the task asks for
		// certification first.
		Profile.driver(1001).put("EnterpriseState", 0);
		Activity grade = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter5);
		grade.findViewById(R.id.gainintegral_lin).performClick();
		Screens.run(700);
		grade.findViewById(R.id.uploadheadlayout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("企业认证后可以获取积分", ((TextView) ask.findViewById(R.id.dialog_message_line2)).getText().toString());
		ask.findViewById(R.id.sure_button).performClick();
		Screens.run(700);
		Intent started = Shadows.shadowOf(grade).getNextStartedActivity();
		assertEquals(AgencyCertification.class.getName(), started.getComponent().getClassName());
		// bs 3 is the extra the task passes to AgencyCertification.
		assertEquals(3, started.getIntExtra("bs", 0));
	}

	@Test
	public void memberLevelTableShowsTheWalletsLevelAndOpensEachLevelsPage() {
		// the level table reads what the wallet loaded; nothing in the app opens it
		Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter2);
		// MyLevel is started directly with an empty intent, after the wallet screen has loaded the
		// levels.
		Activity levels = Profile.start(MyLevel.class, new Intent());
		List<String> texts = Screens.texts(levels);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("金牌车主", "360", "640", "钻石车主")));
		ListView list = (ListView) levels.findViewById(R.id.level_list);
		assertEquals(9, list.getAdapter().getCount());
		// Position 2 opens RegisterMembers with level 3, one more than the position.
		list.performItemClick(null, 2, 2);
		Intent started = Shadows.shadowOf(levels).getNextStartedActivity();
		assertEquals(RegisterMembers.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("level", 0));
	}

	@Test
	public void carDetailsAndPhotosAreResubmittedAndShownBack() {
		// The car is rejected before login, so the car screen opens editable and shows the failure
		// and its cause.
		rejectCar();
		Activity centre = Profile.centre("13800000001", "123456");
		Activity car = Profile.open(centre, R.id.personal_cevter4);
		assertTrue(Screens.texts(car).containsAll(Arrays.asList("认证失败", "车辆照片不清晰")));

		Activity plate = Profile.open(car, R.id.car_num);
		assertEquals("12345", ((EditText) plate.findViewById(R.id.carNum)).getText().toString());
		Activity regions = Profile.open(plate, R.id.carCity_area);
		((GridView) regions.findViewById(R.id.select_city_gridview)).performItemClick(null, 0, 0); // 京
		// The picked region is handed back to the plate screen, which joins it to the number
		// field: 京 plus 12345 is the "京A12345" checked below.
		Profile.result(plate, regions);
		// The plate screen finishes with its result, which is then passed to the car screen.
		plate.findViewById(R.id.next_btn_3).performClick();
		Profile.result(car, plate);
		Activity types = Profile.open(car, R.id.user_car_type_ly);
		((ListView) types.findViewById(R.id.regist_listview)).performItemClick(null, 5, 5); // SUV
		Profile.result(car, types);
		car.findViewById(R.id.user_car_img_tv).performClick();
		Profile.pickPhoto(car, "car");
		car.findViewById(R.id.user_card_img_tv).performClick();
		// The licence photo goes through the dialog's album choice; the car photo is picked
		// without one.
		ShadowDialog.getLatestDialog().findViewById(R.id.getPhotoFromSD).performClick();
		Profile.pickPhoto(car, "licence");
		assertNotNull(((ImageView) car.findViewById(R.id.user_card_img_tv)).getDrawable());
		car.findViewById(R.id.titlebar_rigth_tv).performClick();
		// Saving uploads both photos and resubmits the car; 1000 ms lets the upload and the save
		// land.
		Screens.run(1000);

		JSONObject saved = Profile.driver(1001).getJSONObject("Car");
		assertEquals("京A12345", saved.getString("CarNumber"));
		assertEquals("SUV", saved.getString("CarType"));
		assertTrue(saved.getString("CarPic").contains("/upload/"));
		assertTrue(saved.getString("CardPic").contains("/upload/"));
		assertTrue(Screens.texts(car).contains("快速审核中"));
		List<String> shown = Screens.texts(Profile.open(centre, R.id.personal_cevter4));
		// The car page is reopened from the centre, and this time it is expected to show the plate
		// and type as passed.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("京A12345", "SUV", "已通过审核")));
	}

	@Test
	public void licencePhotoTakenWithTheCameraIsUploaded() {
		// External storage is mounted so that the app takes its camera branch, with a file for the
		// photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rejectCar();
		Activity car = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter4);
		car.findViewById(R.id.user_card_img_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		Intent camera = Shadows.shadowOf(car).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A small JPEG is written to the file the capture intent named, as a camera would. The
		// result then comes back as RESULT_OK with no data intent.
		Profile.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Shadows.shadowOf(car).receiveResult(camera, Activity.RESULT_OK, null);
		car.findViewById(R.id.titlebar_rigth_tv).performClick();
		Screens.run(1000);
		assertTrue(Profile.driver(1001).getJSONObject("Car").getString("CardPic").contains("/upload/"));
	}

	@Test
	public void malformedPlateIsRefusedAndTheCarStaysEditable() {
		rejectCar();
		Activity car = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter4);
		Activity plate = Profile.open(car, R.id.car_num);
		((EditText) plate.findViewById(R.id.carNum)).setText("12");
		plate.findViewById(R.id.next_btn_3).performClick();
		Profile.result(car, plate);
		car.findViewById(R.id.titlebar_rigth_tv).performClick();
		Screens.run(1000);
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(car).contains("认证失败"));
		assertTrue(car.findViewById(R.id.car_num).isEnabled());
		assertEquals("沪A12345", Profile.driver(1001).getJSONObject("Car").getString("CarNumber"));
	}

	@Test
	public void accountSecurityShowsThePhoneAndWeChatBindingEndsAtWeChat() {
		Activity security = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter9);
		assertTrue(Screens.texts(security).containsAll(Arrays.asList("13800000001", "绑定")));
		Activity wechat = Profile.open(security, R.id.accountsecurity_band);
		// WeChat authorisation is refused in this setting, so the bind screen toasts and finishes,
		// and OpenID stays empty.
		assertEquals("微信授权被拒绝", ShadowToast.getTextOfLatestToast());
		assertTrue(wechat.isFinishing());
		assertEquals("", Profile.driver(1001).getString("OpenID"));
	}

	@Test
	public void boundWeChatIsUnbound() {
		// Set before login so the security screen reads a bound account and offers "解绑".
		Profile.driver(1001).put("OpenID", "wx-open-1001");
		Activity security = Profile.open(Profile.centre("13800000001", "123456"), R.id.personal_cevter9);
		TextView band = (TextView) security.findViewById(R.id.accountsecurity_band);
		assertEquals("解绑", band.getText().toString());
		band.performClick();
		Screens.run(700);
		assertEquals("", Profile.driver(1001).getString("OpenID"));
		assertEquals("绑定", band.getText().toString());
	}

	private static void rejectCar() {
		JSONObject car = Profile.driver(1001).getJSONObject("Car");
		// Status 1 together with a Cause is what the car screen shows as "认证失败" followed by that
		// cause.
		car.put("Status", 1);
		car.put("Cause", "车辆照片不清晰");
	}

	private static int icon(Activity a, int id) {
		// Reads the resource id through the shadow of the view's background drawable.
		return Shadows.shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
