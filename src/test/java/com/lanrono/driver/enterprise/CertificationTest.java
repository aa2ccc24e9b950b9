/*
 * Drives the enterprise certification screens under Robolectric and checks both what they show and
 * what the server's driver row records afterwards. Each test logs the seeded employee in through
 * Flow.home. It then either walks the personal centre to the certification screen, or builds
 * AgencyCertification directly with the extras the status screen's change button passes. The
 * e-mail-code, uploaded-material and invitation-code ways are each taken, along with the company
 * picker's search and add, and the status screen's handling of a tap before its data arrives.
 * Results are read back through Flow.me and Flow.row, so the numbers asserted depend on the
 * server's seeded rows.
 */
package com.lanrono.driver.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Entity.EnterpriseName;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.AgencyCertification;
import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.EnterpriseSelectListActivity;
import com.lanrono.driver.activity.QiyeAuthentication;
import com.lanrono.driver.activity.UploadMaterial;
import com.lanrono.driver.activity.WaitingAudit;
import com.lanrono.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.lanrono.driver.enterprise.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RobolectricTestRunner gives every test its own Android environment, so screens and dialogs from
 * one test are not seen by the next.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

	/**
	 * Runs before every test so each one starts from the server Screens.freshServer prepares; the
	 * asserted ids, such as driver 1001 and company 1, rely on that starting point.
	 */
	@Before
	public void server() {
		Screens.freshServer();
	}

	/** Personal centre → my info → enterprise status → change: pick the company, prove it by e-mail code. */
	@Test
	public void certifiesByEnterpriseEmailFromThePersonalCentre() {
		Activity home = home();
		// Flow.open taps and then waits for the started screen, so these calls reach my info
		// through the personal centre in two steps.
		Activity info = open(open(home, R.id.person_ico), R.id.detail);
		Activity status = open(info, R.id.meisqiye);
		// The seeded driver is already certified, so this test changes his company rather than
		// certifying him for the first time.
		assertTrue(Screens.texts(status).contains("您已通过企业认证"));
		Activity agency = open(status, R.id.titlebar_rigth_tv);

		// Tapping the name row only records a request for a result; forResult then builds the
		// requested picker from that recorded intent.
		agency.findViewById(R.id.agencynamelayout).performClick();
		Activity picker = forResult(agency);
		ListView list = (ListView) picker.findViewById(R.id.enterprise_select_listview);
		// Skips adapter items that are not EnterpriseName objects, such as the recommendation
		// entry, and every other company until the named one is found; an absent name would run
		// past the end of the adapter.
		int at = 0;
		while (!(list.getAdapter().getItem(at) instanceof EnterpriseName)
				|| !((EnterpriseName) list.getAdapter().getItem(at)).getName().equals("蓝诺科技有限公司")) at++;
		list.performItemClick(null, at, at);
		// The picker's result intent must be handed back to the certification screen; without it
		// the company and its e-mail suffix are never filled in.
		handBack(agency, picker);
		assertEquals("@lanrono-tech.test", text(agency, R.id.agencyMailboxSuffix));

		// Only the local part is typed; the server is expected to store it joined with the suffix
		// shown.
		type(agency, R.id.agencyMailbox, "wangjg");
		Activity audit = open(agency, R.id.agencynext);
		assertEquals(WaitingAudit.class, audit.getClass());
		// State 1 is what the server holds while proof is pending; the material and code tests
		// below assert the same value before the review step completes.
		assertEquals(1, me().getIntValue("EnterpriseState"));
		assertEquals("wangjg@lanrono-tech.test", me().getString("EnterpriseEmail"));

		// Reads the code the server sent to driver 1001, so the typed code always matches whatever
		// was generated.
		type(audit, R.id.waitingaudit_edit, StubServer.lastEmailCode(1001));
		Activity next = open(audit, R.id.waitingaudit_ok);
		assertEquals(CarPoolingLoading.class, next.getClass()); // travel state 1
		// A correct code moves the driver to state 4 and attaches him to company 1, the one picked
		// above.
		assertEquals(4, me().getIntValue("EnterpriseState"));
		assertEquals(1, me().getIntValue("EnterpriseID"));
	}

	@Test
	public void proofMaterialGoesToReviewAndTheStatusScreenSaysSo() throws IOException {
		// An empty e-mail leaves the screen without a saved address, so the way has to be chosen
		// explicitly.
		Activity agency = agency("蓝诺科技有限公司", "");
		agency.findViewById(R.id.choise_way).performClick();
		pickInDialog(R.id.ticket_list_listview, 1); // 企业证明（名片/工牌等）
		// peek leaves the UploadMaterial request queued, so answer below can still consume it.
		agency.findViewById(R.id.agencycertification_imagelayout1).performClick();
		assertEquals(UploadMaterial.class.getName(),
				Shadows.shadowOf(agency).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		// Writes a few bytes to a temporary file so the upload has a real file at the returned
		// path.
		File photo = File.createTempFile("badge", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		out.close();
		// Answers the request as UploadMaterial would, with the file's path under the "imagepath"
		// extra.
		answer(agency, new Intent().putExtra("imagepath", photo.getPath()));
		assertTrue(agency.findViewById(R.id.agencynext).isEnabled());

		// Submitting material closes the screen directly instead of opening the code screen, and
		// the server keeps state 1 with an upload path.
		tap(agency, R.id.agencynext);
		assertTrue(agency.isFinishing());
		assertEquals(1, me().getIntValue("EnterpriseState"));
		assertTrue(me().getString("EnterpriseImg").contains("/web/upload/"));

		// Built fresh so it asks the server again; Screens.run lets that reply land before its
		// texts are read.
		Activity status = Robolectric.buildActivity(QiyeAuthentication.class).setup().get();
		Screens.run(800);
		assertTrue(Screens.texts(status).contains("审核中"));
		assertTrue(Screens.texts(status).contains("材料认证"));
	}

	@Test
	public void invitationCodeSuccessStaysShownUntilTheScreenClosesAWrongCodeIsWarned() {
		Activity agency = agency("东方数据有限公司", ""); // no e-mail and no image: the invitation-code way
		type(agency, R.id.invitationcode, "LN2024"); // the driver's own company's code, not this one's
		tap(agency, R.id.agencynext);
		// A wrong code is reported in a dialog and leaves the screen open.
		assertEquals("对不起,您的邀请码错误", dialogText(R.id.daojishi));
		assertFalse(agency.isFinishing());
		assertEquals(1, me().getIntValue("EnterpriseID")); // still with his company

		type(agency, R.id.invitationcode, "DF8888");
		// Uses land rather than tap: land idles without moving the looper's clock, so the delayed
		// close the success dialog schedules stays pending and the dialog can be checked while
		// still showing.
		agency.findViewById(R.id.agencynext).performClick();
		land(1500);
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您,认证成功", dialogText(R.id.message));
		assertTrue(success.isShowing());
		assertFalse(agency.isFinishing());
		// Advancing the main looper by three seconds runs the delayed task, which then finishes
		// the screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(agency.isFinishing());
		// A successful use marks the code's row as used.
		assertTrue(row("invitationCodes", "Code", "DF8888").getBooleanValue("Used"));
		assertEquals(4, me().getIntValue("EnterpriseState"));
		assertEquals(2, me().getIntValue("EnterpriseID"));
		assertEquals("东方数据有限公司", me().getString("EnterpriseName"));
		Activity status = Robolectric.buildActivity(QiyeAuthentication.class).setup().get();
		Screens.run(800); // the e-mail of the earlier company is no longer shown as the way
		assertTrue(Screens.texts(status).toString(), Screens.texts(status).containsAll(Arrays.asList("邀请码认证", "东方数据有限公司")));
	}

	@Test
	public void aWrongEmailCodeKeepsTheCodeScreenOpenAndTheCodeCanBeSentAgain() {
		// Passing a saved e-mail lets next go straight to the code screen without typing an
		// address.
		Activity agency = agency("蓝诺科技有限公司", "wangjg@lanrono-tech.test");
		Activity audit = open(agency, R.id.agencynext);
		String first = StubServer.lastEmailCode(1001);

		// Chooses a code that always differs from the one sent: if the sent code is 000000, 111111
		// is typed instead.
		type(audit, R.id.waitingaudit_edit, "000000".equals(first) ? "111111" : "000000");
		tap(audit, R.id.waitingaudit_ok);
		assertEquals("邮箱验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(audit.isFinishing());
		// After a wrong code the driver stays in the pending state.
		assertEquals(1, me().getIntValue("EnterpriseState"));

		tap(audit, R.id.waitingaudit_yzm);
		assertEquals("重新发送成功", ShadowToast.getTextOfLatestToast());
		// The resend issues a new code, so the latest one is read again rather than reusing first.
		type(audit, R.id.waitingaudit_edit, StubServer.lastEmailCode(1001));
		tap(audit, R.id.waitingaudit_ok);
		assertTrue(audit.isFinishing());
		assertEquals(4, me().getIntValue("EnterpriseState"));
	}

	@Test
	public void enterprisePickerFiltersHidesAnEmptyRecommendationAndAddsATypedName() {
		home();
		// Clearing Hot on every enterprise row leaves the picker with no recommended names to
		// show.
		for (Object e : StubServer.table("enterprises")) ((JSONObject) e).put("Hot", false);
		Activity picker = Robolectric.buildActivity(EnterpriseSelectListActivity.class).setup().get();
		Screens.run(800);
		ListView list = (ListView) picker.findViewById(R.id.enterprise_select_listview);
		// Item 0 is the recommendation entry, hidden when it has nothing to show.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility()); // no recommended names

		type(picker, R.id.enterprise_select_list_edit_search, "物流");
		assertEquals("找到了 1 个", text(picker, R.id.enterprise_select_list_hint));
		// The count is the recommendation entry plus the single match.
		assertEquals(1 + 1, list.getAdapter().getCount());
		type(picker, R.id.enterprise_select_list_edit_search, "不存在的公司");
		assertEquals("没有找到您要的结果,您可以添加相应组织机构", text(picker, R.id.enterprise_select_list_hint));
		assertFalse(shown(picker, R.id.enterprise_select_listview));

		// The title bar's right button first switches to adding; the second tap saves the typed
		// name as the result.
		picker.findViewById(R.id.titlebar_rigth_tv).performClick(); // 添加
		type(picker, R.id.enterprise_select_list_edit_search, "浦江新材料公司");
		picker.findViewById(R.id.titlebar_rigth_tv).performClick(); // 保存
		Intent result = Shadows.shadowOf(picker).getResultIntent();
		assertEquals("浦江新材料公司", result.getStringExtra(EnterpriseSelectListActivity.ENTERPRISE_NAME));
		// A typed company has no known e-mail, so the result carries only the name.
		assertNull(result.getStringExtra(EnterpriseSelectListActivity.ENTERPRISE_EMAIL));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void statusScreenIgnoresTheChangeButtonUntilItKnowsTheStatus() {
		home();
		// Stopping the server before the screen starts means its info request never answers.
		StubServer.stop(); // getinfo gets no answer
		Activity status = Robolectric.buildActivity(QiyeAuthentication.class).setup().get(); // as the home screen starts it
		Screens.run(800);
		status.findViewById(R.id.titlebar_rigth_tv).performClick();
		// With the status unknown, the change tap starts nothing and the screen stays open.
		assertNull(Shadows.shadowOf(status).getNextStartedActivity());
		assertFalse(status.isFinishing());
	}

	/** Logs in and opens the certification screen as the status screen's "change" does, with the company and saved e-mail. */
	private static Activity agency(String company, String email) {
		home();
		// The id is read from the server's enterprises row by name, so it matches what the server
		// will check.
		Intent in = new Intent().putExtra("bs", 20).putExtra("id", row("enterprises", "Name", company).getIntValue("ID")).putExtra("name", company)
				.putExtra("email", email).putExtra("image", "");
		return Robolectric.buildActivity(AgencyCertification.class, in).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		// Reads from the newest dialog; it throws if no dialog has been shown or the view id is
		// not in it.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
