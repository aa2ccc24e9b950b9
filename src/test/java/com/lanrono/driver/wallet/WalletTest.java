/*
 * Robolectric tests for the driver's wallet: balances and paged records, red packets, withdrawal
 * and its checks, the payout account, and topping up the information fee from the balance or
 * online. Before each test the server is reset and the driver logs in, so every test starts from
 * the same balances (326.5 available, 50 fee, as the assertions show). Screens are reached either
 * by clicking and taking Screens.next, or by building the activity directly with the intent
 * another screen would send. Results are then read from view texts, toasts and driver 1001's
 * server record. giveBack passes a finished child's result to its parent by hand.
 */
package com.lanrono.driver.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;
import com.lanrono.driver.Screens;
import com.lanrono.driver.activity.BalanceCharge;
import com.lanrono.driver.activity.GetMoney;
import com.lanrono.driver.activity.GetMoneySuccess;
import com.lanrono.driver.activity.MessageMoneyPay;
import com.lanrono.driver.activity.ModifyInformation;
import com.lanrono.driver.activity.MyMoney;
import com.lanrono.driver.activity.PayBank;
import com.lanrono.driver.activity.Paying;
import com.lanrono.driver.activity.Recharge_Prompt;
import com.lanrono.driver.activity.RegisterAccountInfo;
import com.lanrono.driver.activity.RegisterAccountType;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet: balances and records, withdrawal, payout account, topping up the information fee. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Set anew by logIn before each test; the tests read it only to build the wallet's intent.
	 */
	private Activity home;

	@Before
	public void logIn() {
		Screens.freshServer();
		home = Screens.logIn("13800000001", "123456");
	}

	@Test
	public void walletShowsBothBalancesAndPagesOfRecordsAlsoAfterComingBack() {
		home.findViewById(R.id.person_ico).performClick();
		Activity center = Screens.next(home);
		center.findViewById(R.id.personal_cevter2).performClick();
		// The centre's click only records the intent; building MyMoney from that intent runs the
		// wallet with exactly the extras the centre sent.
		ActivityController<MyMoney> c = Robolectric.buildActivity(MyMoney.class, Shadows.shadowOf(center).getNextStartedActivity()).setup();
		Screens.run(1000);
		// Each balance is split into its integer and fraction parts in separate views: 326.50
		// shows as "326." and "50", and 50.00 as "50." and "00".
		assertTrue(Screens.texts(c.get()).containsAll(Arrays.asList("326.", "50", "50.", "00")));
		assertEquals(10, rows(c.get()));
		c.get().findViewById(R.id.xlistview_footer_bg).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the list loads more after 2 s
		Screens.run(1000);
		// 13 rows means the first page of 10 plus 3 more records; idleMainLooper advances the
		// clock past the list's 2-second delay before the load is allowed to run.
		assertEquals(13, rows(c.get()));
		// Pausing and resuming reloads from the first page, so the count drops back to 10 instead
		// of keeping 13.
		c.pause().resume();
		Screens.run(1000);
		assertEquals(10, rows(c.get()));
	}

	@Test
	public void redPacketAddsToTheFeeOnceThenIsRefused() {
		Activity wallet = wallet();
		wallet.findViewById(R.id.mymoney_gethongbao).performClick();
		Screens.run(1000);
		// The first red packet raises the fee from 50 to 60 on the server, and the wallet shows
		// the new integer part "60.".
		assertEquals(60.0, account().getDoubleValue("MessageMoney"), 0.001);
		assertTrue(Screens.texts(wallet).contains("60."));
		wallet.findViewById(R.id.mymoney_gethongbao).performClick();
		Screens.run(1000);
		assertEquals("没有可领取的优惠券", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withdrawTakesTheAmountOffOnTheServerAndShowsSuccess() {
		Activity get = withdrawScreen();
		assertTrue(Screens.texts(get).contains("可提现金额:￥326.5 元"));
		type(get, R.id.money_input, "100");
		get.findViewById(R.id.sure).performClick();
		Screens.run(1000);
		assertEquals(GetMoneySuccess.class, Screens.next(get).getClass());
		// 326.5 minus the 100 withdrawn leaves 226.5 in the server's Available.
		assertEquals(226.5, account().getDoubleValue("Available"), 0.001);
	}

	@Test
	public void withdrawAmountsMeetTheChecksAndTooMuchIsRefusedByTheServer() {
		Activity get = withdrawScreen();
		// Each pair is an input and the toast it must give: empty, zero, an amount with too many
		// digits, and 1000, which exceeds the 326.5 balance. The input doubles as the assertion
		// message, so a failure names its case.
		String[][] cases = {{"", "请输入提款金额!"}, {"0", "输入金额太小"}, {"1234567", "请输入正确提现金额！"}, {"1000", "可提现余额不足"}};
		for (String[] c : cases) {
			type(get, R.id.money_input, c[0]);
			get.findViewById(R.id.sure).performClick();
			Screens.run(1000);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused amounts closes the screen or changes the balance on the server.
		assertFalse(get.isFinishing());
		assertEquals(326.5, account().getDoubleValue("Available"), 0.001);
	}

	@Test
	public void withdrawIsGatedByTheEnterpriseFlagOfTheWalletsOwnReply() {
		// With the static flag cleared, any gate must come from the wallet's own reply. The first
		// open shows no CheckPay, and after EnterpriseState is set to 0 on the server, reopening
		// shows it.
		AppContext.isIsEnterprise = false; // the personal centre has not been opened since the start
		Activity get = withdrawScreen();
		assertFalse(ShadowDialog.getLatestDialog() instanceof CheckPay);
		assertFalse(get.isFinishing());
		driver().put("EnterpriseState", 0);
		withdrawScreen();
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate instanceof CheckPay && gate.isShowing());
	}

	@Test
	public void payoutNumberIsChangedFromTheWithdrawScreenAndARefusalIsShown() {
		Activity get = withdrawScreen();
		get.findViewById(R.id.bankCard_area).performClick();
		Activity modify = Screens.next(get);
		assertEquals(ModifyInformation.class, modify.getClass());
		// An account of spaces only counts as empty and is refused with a toast.
		type(modify, R.id.modifyaccount, "   ");
		modify.findViewById(R.id.save).performClick();
		Screens.run(1000);
		assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.modifyaccount, "wang@example.com");
		modify.findViewById(R.id.save).performClick();
		Screens.run(1000);
		assertEquals("wang@example.com", driver().getJSONObject("Bank").getString("Account"));
		// The withdraw screen shows the new number only after ModifyInformation's result is passed
		// back to it.
		giveBack(get, modify);
		assertTrue(Screens.texts(get).contains("wang@example.com"));
	}

	@Test
	public void payoutAccountIsChosenEnteredAndKeptThenWithdrawOpensWithTheBalance() {
		// An empty Bank entry leaves the driver without a payout account, so getCash opens the
		// binding dialog instead of the withdraw screen.
		driver().put("Bank", JSONObject.parseObject("{\"BankName\":\"\",\"Account\":\"\",\"AccountType\":0}"));
		Activity wallet = wallet();
		wallet.findViewById(R.id.getCash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bandzfb).performClick();
		Activity kind = Screens.next(wallet);
		assertEquals(RegisterAccountType.class, kind.getClass());
		kind.findViewById(R.id.bankCard).performClick();
		// Choosing a bank card only shows a not-supported notice; just the other choice opens
		// RegisterAccountInfo.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("暂时不支持"));
		kind.findViewById(R.id.zfb).performClick();
		Activity info = Screens.next(kind);
		assertEquals(RegisterAccountInfo.class, info.getClass());
		assertEquals("王建国", ((EditText) info.findViewById(R.id.Name)).getText().toString());
		type(info, R.id.carStyle, "wang@example.com");
		info.findViewById(R.id.next_btn_2).performClick();
		Screens.run(1000);
		JSONObject bank = driver().getJSONObject("Bank");
		// The saved account is stored as BankName, Account and AccountType 2, joined here into one
		// string so a single comparison checks all three.
		assertEquals("支付宝 wang@example.com 2", bank.getString("BankName") + " " + bank.getString("Account") + " " + bank.getIntValue("AccountType"));
		// Results go back child to parent in order, info to kind and then kind to wallet, after
		// which the wallet opens GetMoney by itself.
		giveBack(kind, info);
		giveBack(wallet, kind);
		Screens.run(1000);
		Activity get = Screens.next(wallet);
		assertEquals(GetMoney.class, get.getClass());
		assertTrue(Screens.texts(get).contains("可提现金额:￥326.5 元"));
	}

	@Test
	public void feeIsToppedUpFromTheBalanceOnTheServer() {
		// Clearing the static balance means the 326.50 shown below must come from BalanceCharge's
		// own request.
		AppContext.Availablemoney = 0; // the wallet has not been opened since the start
		Activity pay = Robolectric.buildActivity(MessageMoneyPay.class).setup().get(); // as SetPrice opens it
		pay.findViewById(R.id.balancecharge).performClick();
		Activity charge = Screens.next(pay);
		assertEquals(BalanceCharge.class, charge.getClass());
		Screens.run(1000);
		assertTrue(Screens.texts(charge).contains("现有余额326.50（元）"));
		type(charge, R.id.balancecharge_edit, "400");
		// 400 exceeds the 326.5 balance, so the confirm button is disabled, while 20 is accepted.
		assertFalse(charge.findViewById(R.id.balancecharge_ok).isEnabled());
		type(charge, R.id.balancecharge_edit, "20");
		charge.findViewById(R.id.balancecharge_ok).performClick();
		Screens.run(1000);
		assertTrue(charge.isFinishing());
		// Moving 20 turns 326.5 available into 306.5 and a fee of 50 into 70.
		assertEquals(306.5, account().getDoubleValue("Available"), 0.001);
		assertEquals(70.0, account().getDoubleValue("MessageMoney"), 0.001);
		Activity wallet = wallet();
		wallet.findViewById(R.id.top_up).performClick();
		Activity prompt = Screens.next(wallet);
		assertEquals(Recharge_Prompt.class, prompt.getClass());
		// Acknowledging the prompt leads on to MyMoney.
		prompt.findViewById(R.id.allread).performClick();
		assertEquals(MyMoney.class, Screens.next(prompt).getClass());
	}

	@Test
	public void onlineTopUpGoesToTheBillingServiceAndEndsUnpaid() {
		Activity paying = paying();
		// The payment page is loaded with the order that PayBank created.
		assertTrue(Shadows.shadowOf(web(paying)).getLastLoadedUrl().contains("/web/pay.html?order="));
		paying.findViewById(R.id.over).performClick();
		Screens.run(1000);
		assertEquals("支付不成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, paying.findViewById(R.id.fail).getVisibility());
		// An unpaid payment leaves the fee at its starting 50.
		assertEquals(50.0, account().getDoubleValue("MessageMoney"), 0.001);
	}

	@Test
	public void payingKeepsItsErrorViewToRetryAndBackStepsOnePage() {
		Activity paying = paying();
		WebView web = web(paying);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		// A load error (code -2) must switch to the error view and not close the screen.
		Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", url);
		assertFalse(paying.isFinishing());
		assertEquals(View.VISIBLE, paying.findViewById(R.id.fail).getVisibility());
		paying.findViewById(R.id.aply_again).performClick();
		Screens.run(1000);
		// Retrying switches back to child 0, the web page.
		assertEquals(0, ((ViewSwitcher) paying.findViewById(R.id.viewswitcher_pay)).getDisplayedChild());
		for (String page : new String[] {url, url + "&step=2", url + "&step=3"}) {
			Shadows.shadowOf(web).pushEntryToHistory(page); // the pages the driver went through
		}
		paying.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With three pages in the history, back steps the WebView one page back instead of closing
		// the screen.
		assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
	}

	/** The wallet, opened as the personal centre opens it. */
	private Activity wallet() {
		Activity wallet = Robolectric.buildActivity(MyMoney.class, new Intent(home, MyMoney.class)).setup().get();
		// Lets the wallet's balance and record requests answer before the caller reads its views.
		Screens.run(1000);
		return wallet;
	}

	private Activity withdrawScreen() {
		Activity wallet = wallet();
		wallet.findViewById(R.id.getCash).performClick();
		// Screens.next takes whatever getCash started, so callers rely on the driver already
		// having a payout account.
		return Screens.next(wallet);
	}

	/** Picks 50 yuan on the top-up screen (as SetPrice opens it), confirms it on PayBank and opens the payment page. */
	private Activity paying() {
		Activity pay = Robolectric.buildActivity(MessageMoneyPay.class).setup().get();
		pay.findViewById(R.id.pay_money_wusi).performClick();
		pay.findViewById(R.id.setmoney_sure).performClick();
		Activity bank = Screens.next(pay);
		assertEquals(PayBank.class, bank.getClass());
		assertTrue(Screens.texts(bank).contains("充值金额：50元"));
		bank.findViewById(R.id.sure).performClick();
		Screens.run(1000);
		Activity paying = Screens.next(bank);
		assertEquals(Paying.class, paying.getClass());
		return paying;
	}

	private static WebView web(Activity paying) {
		return (WebView) paying.findViewById(R.id.webpay);
	}

	private static int rows(Activity wallet) {
		ListView list = (ListView) wallet.findViewById(R.id.logs);
		// The list has header and footer views, such as the load-more footer, so they are
		// subtracted to count only record rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Hands the result that child set to parent, as Android does when child finishes. */
	private static void giveBack(Activity parent, Activity child) {
		ShadowActivity s = Shadows.shadowOf(child);
		// The child must be finishing, or its result code and intent may not be set yet.
		assertTrue(child.isFinishing());
		// The child's own intent is passed as the request, together with the result it set.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** The server stand-in's record of the logged-in driver (1001). */
	private static JSONObject driver() {
		return Screens.record("drivers", "ID", 1001);
	}

	private static JSONObject account() {
		// Account holds Available and MessageMoney, which the tests compare with 0.001 tolerance.
		return driver().getJSONObject("Account");
	}
}
