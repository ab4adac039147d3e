/*
 * Robolectric tests of the wallet screens, run against the API server replacement that AppTest
 * starts and resets before each test. Each test first calls attested(), which creates the
 * signed-in user and sets the user and wallet fields the other helpers read. Tests seed the
 * server's WalletApi module directly (credit, freeze, pay), then walk the screens with openWallet,
 * open and follow. They check labels, toasts and started intents. SMS codes are read back from the
 * server with codeFor, so the code request must have come back before the code is typed.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.AccountApi;
import apiserver.WalletApi;

import com.app.rrzclient.activity.Activity_Help;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.pay.activity.Activity_Add_Bank;
import com.app.rrzclient.pay.activity.Activity_Bank;
import com.app.rrzclient.pay.activity.Activity_Bill;
import com.app.rrzclient.pay.activity.Activity_Collect;
import com.app.rrzclient.pay.activity.Activity_Frozen;
import com.app.rrzclient.pay.activity.Activity_Modify_Paypwd;
import com.app.rrzclient.pay.activity.Activity_Pay;
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.pay.activity.Activity_Recharge;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

	/**
	 * The phone put on the test user; the server files the codes the app asks for under it, and
	 * the recharge screen's toast names it.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * Set only by attested(); null until then.
	 */
	private JSONObject user;
	private WalletApi wallet;

	/** A registered user attested as the server does after attestation (auth "2"), saved in the app. */
	private void attested() throws Exception {
		// Type "2" is a person; auth "2" marks the user as attested, and the JSON is saved on the
		// device by use().
		user = server.module(AccountApi.class).newUser("2").put("auth", "2").put("phone", PHONE).put("name", "张三");
		use(user);
		wallet = server.module(WalletApi.class);
	}

	/** The wallet home, opened from the Me tab's 追付宝 row, with its amounts loaded. */
	private Activity openWallet() {
		// Row 3 of the Me tab's list is the wallet entry; the balance label stays empty until the
		// amounts request has come back, hence the wait.
		final Activity pay = openRow(meTab().get(), 3);
		waitFor(() -> text(pay, R.id.tv_pay_balance).length() > 0);
		return pay;
	}

	/**
	 * Returns null when the tap started no activity.
	 */
	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return follow(from);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the view showing the text in the latest dialog. */
	private static void tapInDialog(String s) {
		// pump runs the looper so that the tapped item's handler, and anything it posts, runs
		// before the caller goes on.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
		pump();
	}

	private static void waitToast(final String s) {
		// Polls rather than asserting at once because the toast often appears only after a request
		// returns; gives up after AppTest's 15 second limit.
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sets the pay password on its own screen. */
	private void setPayPassword(String pwd) {
		// Built directly rather than through the wallet; the screen finishes only once the server
		// has accepted the password.
		final Activity set = Robolectric.buildActivity(Activity_Paypwd.class).setup().get();
		type(set, R.id.et_paypwd_password, pwd);
		type(set, R.id.et_paypwd_sure, pwd);
		tap(set, R.id.tv_paypwd_submit);
		waitFor(set::isFinishing);
	}

	/** Fills the add-card form (bank from the sheet, number, branch, the SMS code) and submits it. */
	private void addCard(final Activity add, String bank, String number) {
		tap(add, R.id.tv_add_bank_bank);
		tapInDialog(bank);
		type(add, R.id.et_add_bank_account, number);
		type(add, R.id.et_add_bank_address, "北京分行");
		// settle lets the code request reach the server, so codeFor finds the code under category
		// "4" (bank card).
		tap(add, R.id.tv_add_bank_code);
		settle();
		type(add, R.id.et_add_bank_code, server.codeFor(PHONE, "4"));
		tap(add, R.id.tv_add_bank_submit);
		// The form closes itself only on a successful bind, so waiting for isFinishing confirms
		// the card was added.
		waitFor(add::isFinishing);
	}

	@Test
	public void walletHomeShowsAmountsAndOpensEachEntry() throws Exception {
		attested();
		// 1234.5 credited shows as "1,234.50" in the total (grouped, two decimals) and with 元 in
		// the balance; nothing is frozen, so custody is 0.00.
		wallet.credit(user.getString("id"), "1234.5", "充值", "银行转账", "", "", "");
		Activity pay = openWallet();
		assertEquals("1,234.50", text(pay, R.id.tv_pay_total));
		assertEquals("1,234.50元", text(pay, R.id.tv_pay_balance));
		assertEquals("0.00元", text(pay, R.id.tv_pay_custody));
		assertTrue(open(pay, R.id.tv_pay_recharge) instanceof Activity_Recharge);
		// The withdrawal screen gets the balance as an extra, ungrouped: "1234.50".
		assertEquals("1234.50", open(pay, R.id.tv_pay_collect).getIntent().getStringExtra("balance"));
		assertEquals("0.00", open(pay, R.id.tv_pay_check).getIntent().getStringExtra("frozen"));
		assertTrue(open(pay, R.id.tv_pay_bank) instanceof Activity_Bank);
		assertTrue(open(pay, R.id.tv_pay_bill) instanceof Activity_Bill);
		assertTrue(open(pay, R.id.tv_pay_pwd) instanceof Activity_Paypwd);
	}

	@Test
	public void setsThePayPasswordThenChangesIt() throws Exception {
		attested();
		Activity pay = openWallet();
		Activity set = open(pay, R.id.tv_pay_pwd);
		// Five digits break the pay password rule and are refused before any request.
		type(set, R.id.et_paypwd_password, "12345");
		tap(set, R.id.tv_paypwd_submit);
		assertEquals(set.getString(R.string.msg_error_rule_pay_pwd), ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_paypwd_password, "123456");
		type(set, R.id.et_paypwd_sure, "123457");
		tap(set, R.id.tv_paypwd_submit);
		// A mismatched confirmation also empties the confirm field, as the next assertion checks.
		assertEquals(set.getString(R.string.msg_error_ensure_password), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(set, R.id.et_paypwd_sure));
		type(set, R.id.et_paypwd_sure, "123456");
		tap(set, R.id.tv_paypwd_submit);
		waitToast("支付密码设置成功");
		assertTrue(set.isFinishing());
		// Pay status "2" is what the saved user holds once a pay password exists.
		assertEquals("2", UserUtils.loadUser().getPay_status());

		// With a password set, the same wallet row now opens the change screen instead of the set
		// screen.
		Activity change = open(openWallet(), R.id.tv_pay_pwd);
		assertTrue(change instanceof Activity_Modify_Paypwd);
		type(change, R.id.et_modify_paypwd_old, "111111");
		type(change, R.id.et_modify_paypwd_new, "654321");
		type(change, R.id.et_modify_paypwd_sure, "654321");
		tap(change, R.id.tv_modify_paypwd_submit);
		waitToast("原支付密码错误");
		type(change, R.id.et_modify_paypwd_old, "123456");
		tap(change, R.id.tv_modify_paypwd_submit);
		waitToast("支付密码修改成功");
		assertTrue(change.isFinishing());
		// Credits 10 and pays 1 with the digest of the new password 654321.
		wallet.credit(user.getString("id"), "10", "充值", "", "", "", "");
		wallet.pay(user.getString("id"), "1", Digest.digest("654321"), "支付佣金", "", "9", "1", "");
	}

	@Test
	public void bindsCardsRemovesOneAndKeepsTheLast() throws Exception {
		attested();
		final Activity bank = open(openWallet(), R.id.tv_pay_bank);
		Activity add = open(bank, R.id.tv_titlebar_right);
		type(add, R.id.et_add_bank_account, "6222");
		tap(add, R.id.tv_add_bank_submit);
		// A bare number with no SMS code is refused locally with the code error.
		assertEquals(add.getString(R.string.msg_error_bankcard_code), ShadowToast.getTextOfLatestToast());
		addCard(add, "建设银行", "6222000011112222");
		addCard(open(bank, R.id.tv_titlebar_right), "工商银行", "6222000033334444");
		addCard(open(bank, R.id.tv_titlebar_right), "农业银行", "6222000055556666");
		// Resuming the list screen makes it ask for the cards again.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(bank);
		final ListView list = (ListView) bank.findViewById(R.id.lv_bank);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// removed from another phone: the delete here is refused and the list keeps no stale row
		post(user, "custom_zhuipay_bank_remove", new JSONObject().put("card_number", "6222000055556666"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		tapInDialog("删除");
		waitToast("该银行卡未绑定");
		advance(100);
		assertFalse(texts(bank).contains("6222000055556666"));
		// After pausing and resuming, the reloaded list holds the two cards still bound.
		comeBack(bank);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(texts(bank).contains("建设银行"));
		// Position 0 is 建设银行; once it is gone only 6222000033334444 remains.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		tapInDialog("删除");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(texts(bank).contains("6222000033334444"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		tapInDialog("删除");
		// Deleting the only card left is refused locally with msg_error_onecard_here.
		assertEquals(bank.getString(R.string.msg_error_onecard_here), ShadowToast.getTextOfLatestToast());
		// asked for anew on return, the list fails on the network: no old card stays to tap
		String cards = ApiUrls.customZhuipayBankAccountUrl;
		// Nothing listens on port 1 of the loopback, so the reload fails on the network; the
		// finally restores the static URL so later tests in the JVM reach the server again.
		ApiUrls.customZhuipayBankAccountUrl = "http://127.0.0.1:1/";
		try {
			comeBack(bank);
		} finally {
			ApiUrls.customZhuipayBankAccountUrl = cards;
		}
		assertFalse(texts(bank).contains("6222000033334444"));
	}

	@Test
	public void billsAndFrozenItemsArePagedAndOpenTheirDebt() throws Exception {
		attested();
		setPayPassword("123456");
		String id = user.getString("id");
		// Eleven commissions of 100 tied to debt 77, then a 300 freeze for debt 88, which needs
		// the pay password set above.
		for (int i = 0; i < 11; i++) {
			wallet.credit(id, "100", "收到佣金", "债权佣金", "77", "1", "5" + i);
		}
		wallet.freeze(id, "300", Digest.digest("123456"), "履约保证金", "王五的债权", "88", "2", "");
		Activity pay = openWallet();
		final Activity bills = open(pay, R.id.tv_pay_bill);
		final ListView list = list(bills, R.id.lv_bill);
		// The list's count includes its header row, as row() in AppTest assumes.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertTrue(texts(bills).contains("-300.00"));
		// Selecting row 10 near the end of what is loaded makes the list ask for the next page,
		// which raises the count from 12 to 14.
		list.setSelection(10);
		advance(100);
		waitFor(() -> list.getAdapter().getCount() == 14);
		// Position 1 is the first item after the header, the 300 freeze; the url it opens names
		// debt 88.
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(bills).getNextStartedActivity();
		assertEquals(CustomWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains("debtId=88&userId=" + id));

		final Activity frozen = open(pay, R.id.tv_pay_check);
		assertTrue(frozen instanceof Activity_Frozen);
		// A frozen item is shown as its reason, " - ", then its title.
		waitFor(() -> texts(frozen).contains("履约保证金 - 王五的债权"));
		assertTrue(texts(frozen).contains("300.00元"));
	}

	@Test
	public void billsOfOneDebtFromItsDetailPage() throws Exception {
		attested();
		// One commission tied to the published debt and one recharge unrelated to it; the bill
		// page is opened through the detail page's JS bridge.
		String id = publish(user, "1");
		wallet.credit(user.getString("id"), "100", "收到佣金", "债权佣金", id, "1", "");
		wallet.credit(user.getString("id"), "50", "充值", "银行转账", "", "", "");
		Activity page = page(id);
		js(page, "{'category':'select_debt_pay_records'}");
		final Activity bills = follow(page);
		assertTrue(bills instanceof Activity_Bill);
		final ListView list = list(bills, R.id.lv_bill);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(texts(bills).contains("+100.00"));
		list.performItemClick(null, 1, 1);
		// On this page a tapped row opens nothing.
		assertEquals(null, shadowOf(bills).getNextStartedActivity());
	}

	@Test
	public void rechargeShowsThePlatformAccountSendsItAndOffersHelp() throws Exception {
		attested();
		final Activity recharge = open(openWallet(), R.id.tv_pay_recharge);
		// Waits until the platform's bank account from the WalletApi module has been loaded.
		waitFor(() -> text(recharge, R.id.tv_recharge_account).equals(wallet.bankAccount));
		assertTrue(texts(recharge).contains(wallet.companyName));
		assertTrue(texts(recharge).contains("工商银行"));
		tap(recharge, R.id.tv_recharge_phone);
		waitToast("账户信息已发送至" + PHONE);
		assertTrue(open(recharge, R.id.tv_recharge_chat) instanceof Activity_Help);
		tap(recharge, R.id.tv_recharge_call);
		assertEquals("tel:4000000000", shadowOf(recharge).getNextStartedActivity().getDataString());
	}

	@Test
	public void withdrawalIsCheckedThenGoesThroughAndShowsInTheBills() throws Exception {
		attested();
		setPayPassword("123456");
		addCard(Robolectric.buildActivity(Activity_Add_Bank.class).setup().get(), "建设银行", "6222000011112222");
		wallet.credit(user.getString("id"), "100", "充值", "银行转账", "", "", "");
		Activity pay = openWallet();
		final Activity collect = open(pay, R.id.tv_pay_collect);
		waitFor(() -> text(collect, R.id.tv_collect_account).equals("6222000011112222"));
		tap(collect, R.id.ll_bank);
		// peek leaves the intent queued so follow can still start it; the same intent is handed
		// back with the result below.
		Intent choose = shadowOf(collect).peekNextStartedActivity();
		final Activity bank = follow(collect);
		waitFor(() -> ((ListView) bank.findViewById(R.id.lv_bank)).getAdapter().getCount() == 1);
		((ListView) bank.findViewById(R.id.lv_bank)).performItemClick(null, 0, 0);
		// Delivers the chosen card to the withdrawal screen as the system would after the bank
		// list finishes.
		shadowOf(collect).receiveResult(choose, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
		assertEquals("建设银行", text(collect, R.id.tv_collect_bank));

		// 150 is more than the balance of 100, so the amount is refused before any request.
		type(collect, R.id.et_collect_money, "150");
		tap(collect, R.id.tv_collect_submit);
		assertEquals(collect.getString(R.string.msg_error_over_amount), ShadowToast.getTextOfLatestToast());
		type(collect, R.id.et_collect_money, "60");
		tap(collect, R.id.tv_collect_code);
		settle();
		String code = server.codeFor(PHONE, "5");
		// Picks a code that differs from the real one, whatever the server sent.
		type(collect, R.id.et_collect_code, code.equals("111111") ? "222222" : "111111");
		// Wrong code, then wrong password, then both right: each failure leaves the screen open
		// for the next try.
		submitWith(collect, "123456");
		waitToast("验证码错误");
		type(collect, R.id.et_collect_code, code);
		submitWith(collect, "000000");
		waitToast("支付密码错误");
		submitWith(collect, "123456");
		waitToast("提现申请已提交，请留意到账");
		assertTrue(collect.isFinishing());

		final Activity bills = open(pay, R.id.tv_pay_bill);
		waitFor(() -> texts(bills).contains("-60.00"));
		// The bill names the card by its last four digits, 2222.
		assertTrue(texts(bills).contains("提现到建设银行（尾号2222）"));
	}

	@Test
	public void codeButtonsComeBackAfterANetworkErrorAndCountdownsStopOnClosing() throws Exception {
		attested();
		Activity add = Robolectric.buildActivity(Activity_Add_Bank.class).setup().get();
		Activity collect = open(openWallet(), R.id.tv_pay_collect);
		String sent = ApiUrls.verifyCodeUrl;
		// Nothing listens there: the code requests fail on the network.
		ApiUrls.verifyCodeUrl = "http://127.0.0.1:1/";
		try {
			tap(add, R.id.tv_add_bank_code);
			tap(collect, R.id.tv_collect_code);
			settle();
		} finally {
			ApiUrls.verifyCodeUrl = sent;
		}
		assertTrue(add.findViewById(R.id.tv_add_bank_code).isClickable());
		assertTrue(collect.findViewById(R.id.tv_collect_code).isClickable());

		// countsOnAfterClosing taps the code button, closes the screen mid-countdown and reports
		// whether the label still changes; the withdrawal screen is rebuilt from the earlier
		// intent so it gets its balance extras.
		assertFalse(countsOnAfterClosing(Robolectric.buildActivity(Activity_Add_Bank.class).setup(), R.id.tv_add_bank_code));
		assertFalse(countsOnAfterClosing(Robolectric.buildActivity(Activity_Collect.class, collect.getIntent()).setup(), R.id.tv_collect_code));
	}

	/**
	 * The submit button opens a password dialog; the password is typed there and 确认 sends the
	 * withdrawal.
	 */
	private static void submitWith(Activity collect, String pwd) {
		tap(collect, R.id.tv_collect_submit);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_alert_password)).setText(pwd);
		tapInDialog("确认");
	}
}
