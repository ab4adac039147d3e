/*
 * Exercises the client's clue flow on a reward debt, and one order withdrawal on an entrust debt,
 * against the test server. Each test seeds state by posting as a user or by writing into the
 * server's module maps. It then opens screens the way the app does: the debt page, a JSON message
 * to its JS bridge, then the activity that page started. Finally it taps views and dialogs and
 * checks both the toasts and the server-side records. Setup gives every test two attested users
 * and one reward debt, and clue() moves a clue forward by posting as each side in turn. Row
 * buttons are told apart only by the drawable resource their background was created from.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import apiserver.OrderApi;
import apiserver.RecordApi;
import apiserver.WalletApi;

import com.app.rrzclient.activity.Activity_Agreement;
import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.activity.Activity_H5ShowBigPic;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.bean.DebtRecordBean;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.FileUtils2;
import com.zensavia.resource.ResourceIds;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Clues on a reward debt from both sides' record lists: contract, reward, evaluations, the execution log; an entrust offer withdrawn. */
public class RecordTest extends AppTest {

	/**
	 * Stored only as its digest by wallet(), but typed in plain into the password dialogs; the
	 * wrong-password test relies on a different six-digit value.
	 */
	private static final String PWD = "123456";
	/**
	 * JSON user objects from attested(); tests read their "id", "token" and "im_usr" and pass them
	 * to post() and use().
	 */
	private JSONObject publisher, provider;
	private String debt;

	/** A reward debt (10%) of an attested person; the clue provider is an attested lawyer. */
	@Before
	public void rewardDebt() throws Exception {
		// Runs before each test, so every test starts from fresh users and a fresh debt; "2" here
		// versus "1" for provider matches the javadoc's publisher and lawyer roles.
		publisher = attested("2");
		provider = attested("1");
		debt = publish(publisher, "2");
	}

	/**
	 * Sets the pay password before crediting, so any later payment dialog that takes PWD can
	 * succeed; the credit goes straight to WalletApi instead of through a client screen.
	 */
	private static void wallet(JSONObject user, String money) throws Exception {
		post(user, "custom_zhuipay_password_set", new JSONObject().put("password", Digest.digest(PWD)));
		server.module(WalletApi.class).credit(user.getString("id"), money, "充值", "银行转账", "", "", "");
	}

	/**
	 * Reads the server's copy of a record, so assertions see what the UI actions changed on the
	 * server, not what the screen shows.
	 */
	private static JSONObject record(String id) {
		return server.module(RecordApi.class).records.get(id);
	}

	/**
	 * A clue on the debt from the provider's client, then taken on by the sides' clients: 0 offered, 1 offer
	 * sent, 2 contract signed, 3 reward paid, 4 money received. Returns its id.
	 */
	private String clue(String ratio, String bond, int steps) throws Exception {
		// Only ratio and bond vary per test; the clue type, content and property value are fixed,
		// and aClueIsOfferedFromTheRewardPage checks the same values entered through the form.
		post(provider, "provide_reward_clue", new JSONObject().put("debt_id", debt).put("clue_type", "1").put("clue_simple_content", "名下房产一套")
				.put("clue_property_value", "800000").put("clue_comission_ratio", ratio).put("clue_bond_amount", bond));
		// Takes the last key as the new clue's id, which relies on the records map iterating in
		// insertion order; with 11 clues posted in a row, each call returns the one it just made.
		List<String> ids = new ArrayList<String>(server.module(RecordApi.class).records.keySet());
		String id = ids.get(ids.size() - 1);
		// Parallel arrays: step i is posted by by[i] to endpoint name[i], alternating publisher
		// and provider; steps above 4 would run past both arrays.
		JSONObject[] by = { publisher, provider, publisher, provider };
		String[] name = { "invite_reward_debt_record", "provide_reward_clue_content", "confirm_clue_amount", "confirm_clue_receivables" };
		// Only steps 3 and 4 reach confirm_clue_amount, which pays 500 with the pay password, so
		// the publisher needs the password and funds (1000 covers 500) only then; tests that pay
		// through the UI call wallet() themselves.
		if (steps > 2) {
			wallet(publisher, "1000");
		}
		for (int i = 0; i < steps; i++) {
			// One body serves every endpoint: the id goes under all three key names each endpoint
			// might read, next to the content, the 500 amount and the digested password, and each
			// endpoint picks its own keys.
			post(by[i], name[i], new JSONObject().put("debt_record_id", id).put("record_id", id).put("clue_id", id).put("clue_content", "房产证号123")
					.put("clue_amount", "500").put("pay_password", Digest.digest(PWD)));
		}
		return id;
	}

	/** The provider's records, opened from the debt's page as it opens them. */
	private ListView providerList() throws Exception {
		// Switches the client to the provider first, so the page, token and records loaded are
		// his; the "_process" category is what selects the provider's list over the publisher's.
		use(provider);
		Activity page = page(debt);
		js(page, "{'category':'reward_debt_visit_record_process','userVip':'1','publishType':'2'}");
		return rows(follow(page));
	}

	/**
	 * Same path as providerList but as the publisher; the category without "_process" opens his
	 * side of the records.
	 */
	private ListView publisherList() throws Exception {
		use(publisher);
		Activity page = page(debt);
		js(page, "{'category':'reward_debt_visit_record','userVip':'1'}");
		return rows(follow(page));
	}

	/**
	 * settle() lets the list's load finish before the ListView is read, so the row counts and
	 * texts seen are the loaded ones.
	 */
	private static ListView rows(Activity list) {
		settle();
		return list(list, R.id.lv_lawyer_list);
	}

	/** Starts the activity the given one started last, as the system would; the controller drives its return. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(Activity from) throws Exception {
		// Robolectric's getNextStartedActivity removes the intent from the queue, so this must
		// come right after the start it reads; setup() takes the activity to resumed, and the
		// controller lets tests pause and resume it later.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	/** The execution log of the provider's only clue, opened from his records. */
	private ActivityController<Activity> log() throws Exception {
		// Works only once the clue has a log button, which in the button lists below appears from
		// the signed stage (steps 2 and later).
		ListView list = providerList();
		tap(list, 0, R.drawable.btn_log_action);
		ActivityController<Activity> log = open(screen(list));
		settle();
		return log;
	}

	/**
	 * A ListView's context is the activity that inflated it, which is how the helpers reach the
	 * screen's toasts, texts and started intents.
	 */
	private static Activity screen(ListView list) {
		return (Activity) list.getContext();
	}

	/** The row's action buttons, told apart by their drawables. */
	private static List<Integer> buttons(ListView list, int i) {
		// Counts only Button children of btnLayout, in layout order, so the list assertions also
		// check the order of the buttons.
		ViewGroup layout = (ViewGroup) row(list, i).findViewById(R.id.btnLayout);
		List<Integer> out = new ArrayList<Integer>();
		for (int k = 0; k < layout.getChildCount(); k++) {
			if (layout.getChildAt(k) instanceof Button) {
				out.add(shadowOf(layout.getChildAt(k).getBackground()).getCreatedFromResId());
			}
		}
		return out;
	}

	/**
	 * Unlike buttons(), matches any child of btnLayout by its background drawable and clicks the
	 * first match; pump() then runs what the click posted. A missing button fails the test instead
	 * of passing silently.
	 */
	private static void tap(ListView list, int i, int drawable) {
		ViewGroup layout = (ViewGroup) row(list, i).findViewById(R.id.btnLayout);
		for (int k = 0; k < layout.getChildCount(); k++) {
			if (shadowOf(layout.getChildAt(k).getBackground()).getCreatedFromResId() == drawable) {
				layout.getChildAt(k).performClick();
				pump();
				return;
			}
		}
		throw new AssertionError("no such button");
	}

	/**
	 * Returns whichever dialog was shown last, so input() and confirm() must come after the click
	 * that opens their dialog, or they act on an older one.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void input(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/**
	 * btn_pos is the dialog's positive button; pump() runs the work that the click posts.
	 */
	private static void confirm() {
		dialog().findViewById(R.id.btn_pos).performClick();
		pump();
	}

	/**
	 * A successful submit closes its screen, so waiting for isFinishing doubles as the check that
	 * the submit succeeded.
	 */
	private static void finished(final Activity a) {
		waitFor(() -> a.isFinishing());
	}

	/**
	 * Empty ratio is rejected first; after that the form submits, closes, and leaves exactly one
	 * record, read as the first value of the map: type label, value, ratio and status 1 (offered).
	 */
	@Test
	public void aClueIsOfferedFromTheRewardPage() throws Exception {
		use(provider);
		Activity page = page(debt);
		js(page, "{'category':'reward_debt_provide','publishType':'2','userVip':'1','comissionRatio':'10','publishName':'张三'}");
		Activity form = follow(page);
		form.findViewById(R.id.tv_clue_agree).performClick();
		assertEquals(Activity_Agreement.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		form.findViewById(R.id.cb_clue_agree).performClick();
		form.findViewById(R.id.btn_provide_reward_clue).performClick();
		assertEquals(form.getString(R.string.msg_null_reward_ratio), toast());
		type(form, R.id.et_clue_debt_comission_ratio, "10");
		form.findViewById(R.id.tv_clue_type).performClick();
		assertTrue(tapText(dialog().getWindow().getDecorView(), "房产"));
		type(form, R.id.et_clue_property_value, "800000");
		type(form, R.id.et_clue_simple_content, "名下房产一套");
		form.findViewById(R.id.btn_provide_reward_clue).performClick();
		finished(form);
		assertEquals("线索提供成功，请等待发布人联系", toast());
		JSONObject r = server.module(RecordApi.class).records.values().iterator().next();
		assertEquals("房产|800000|10|1", r.getString("clue_type") + "|" + r.getString("property_value") + "|"
				+ r.getString("clue_comission_ratio") + "|" + r.getString("record_status"));
	}

	@Test
	public void theProviderChangesHisRatioWhileTheClueIsOffered() throws Exception {
		// At step 0 the row's btnLayout is empty, and the ratio is changed through a separate
		// button. An input of 0 is rejected with the percent error, while 15 updates both the
		// server record and the row text.
		String id = clue("12", "0", 0);
		ListView list = providerList();
		assertEquals(Arrays.<Integer>asList(), buttons(list, 0));
		row(list, 0).findViewById(R.id.btn_modify_comission_ratio).performClick();
		input(R.id.et_alert_input, "0");
		confirm();
		assertEquals(screen(list).getString(R.string.msg_error_percent), toast());
		row(list, 0).findViewById(R.id.btn_modify_comission_ratio).performClick();
		input(R.id.et_alert_input, "15");
		confirm();
		settle();
		assertEquals("赏金比例修改成功", toast());
		assertEquals("15", record(id).getString("clue_comission_ratio"));
		assertTrue(texts(screen(list)).contains("要求赏金比例：15%"));
	}

	@Test
	public void thePublisherSendsAnOfferToAClueWithinHisRatio() throws Exception {
		// The 15% clue is newer and shows as row 0; it is refused because the debt's 10% is below
		// the 15% it asks. The older 10% clue at row 1 opens the offer page, whose web view loads
		// the confirm page with that record id, user id and token.
		String within = clue("10", "0", 0);
		clue("15", "0", 0);
		ListView list = publisherList();
		tap(list, 0, R.drawable.btn_make_contract);
		assertTrue(toast().startsWith("您设置的赏金比例（10%）不满足追客要求的赏金比例（15%）"));
		tap(list, 1, R.drawable.btn_make_contract);
		Activity offer = follow(screen(list));
		assertEquals(ApiUrls.confirmRewardDebtPage + "recordId=" + within + "&userId=" + publisher.getString("id") + "&token="
				+ publisher.getString("token"), shadowOf((WebView) offer.findViewById(R.id.webview_contract)).getLastLoadedUrl());
		type(offer, R.id.et_contract_special, "分期支付");
		offer.findViewById(R.id.btn_contract_commit).performClick();
		confirm();
		finished(offer);
		// Record status 4 marks a sent offer, and the special-agreement text typed on the offer
		// page reaches the record.
		assertEquals("4|分期支付", record(within).getString("record_status") + "|" + record(within).getString("clue_special_agreement"));
	}

	@Test
	public void anOfferToAClueAskingABondTakesThePayPassword() throws Exception {
		// The debt carries a bond of 1000 from a wallet of 2000, and the clue asks for a bond of
		// 800. Committing the offer then asks for the pay password: a wrong one gives an error
		// toast and keeps the page open, while PWD closes it and sends the offer.
		wallet(publisher, "2000");
		post(publisher, "add_debt_bond", new JSONObject().put("debt_id", debt).put("debt_bond", "1000").put("pay_password", Digest.digest(PWD)));
		String id = clue("10", "800", 0);
		ListView list = publisherList();
		tap(list, 0, R.drawable.btn_make_contract);
		Activity offer = follow(screen(list));
		offer.findViewById(R.id.btn_contract_commit).performClick();
		input(R.id.et_alert_password, "654321");
		confirm();
		settle();
		assertEquals("支付密码错误", toast());
		offer.findViewById(R.id.btn_contract_commit).performClick();
		input(R.id.et_alert_password, PWD);
		confirm();
		finished(offer);
		assertEquals("4", record(id).getString("record_status"));
	}

	@Test
	public void theProviderSignsTheContract() throws Exception {
		// After step 1 (offer sent) the provider's row offers only signing. Empty contract details
		// are refused; once filled, the record moves to status 2 and keeps the content.
		String id = clue("10", "0", 1);
		ListView list = providerList();
		assertEquals(Arrays.asList(R.drawable.btn_sign_contract), buttons(list, 0));
		tap(list, 0, R.drawable.btn_sign_contract);
		Activity contract = follow(screen(list));
		contract.findViewById(R.id.btn_contract_commit).performClick();
		assertEquals(contract.getString(R.string.msg_null_contratc_detial), toast());
		type(contract, R.id.et_contract_detial, "房产证号123");
		contract.findViewById(R.id.btn_contract_commit).performClick();
		finished(contract);
		assertEquals("2|房产证号123", record(id).getString("record_status") + "|" + record(id).getString("clue_content"));
	}

	@Test
	public void thePublisherPaysTheRewardFromHisWallet() throws Exception {
		// Credits the wallet here because clue() credits only when steps > 2. At status 2 the
		// publisher's row has four buttons in this order, and the empty-amount payment is refused
		// first.
		wallet(publisher, "1000");
		String id = clue("10", "0", 2);
		ListView list = publisherList();
		assertEquals(Arrays.asList(R.drawable.btn_check_contract, R.drawable.btn_contact_receive, R.drawable.btn_log_action, R.drawable.btn_payment),
				buttons(list, 0));
		tap(list, 0, R.drawable.btn_payment);
		confirm();
		assertEquals(screen(list).getString(R.string.msg_null_dealcount), toast());
		tap(list, 0, R.drawable.btn_payment);
		input(R.id.et_alert_input, "500");
		input(R.id.et_alert_password, PWD);
		confirm();
		settle();
		assertEquals("赏金支付成功", toast());
		assertTrue(texts(screen(list)).contains("已支付赏金：500元"));
		// The provider's available balance reads 500.00 after the 500 entered, as seen through his
		// own account query.
		assertEquals("500.00", post(provider, "custom_zhuipay_account", new JSONObject()).getJSONObject("value").getString("available_amount"));
		assertEquals("500", record(id).getString("clue_amount"));
	}

	@Test
	public void theProviderConfirmsTheMoneyReceived() throws Exception {
		// Step 3 has the reward already paid. The provider's confirmation sets status 3 and swaps
		// the receive-contact and payment buttons for contact and evaluation.
		String id = clue("10", "0", 3);
		ListView list = providerList();
		tap(list, 0, R.drawable.btn_confirm_collection);
		confirm();
		settle();
		assertEquals("确认收款成功", toast());
		assertEquals("3", record(id).getString("record_status"));
		assertEquals(Arrays.asList(R.drawable.btn_check_contract, R.drawable.btn_contact, R.drawable.btn_log_action, R.drawable.btn_contact_evaluation),
				buttons(list, 0));
	}

	@Test
	public void eachSideEvaluatesTheOther() throws Exception {
		// Ratings are stored doubled: 4 stars arrive as "8" and 5 as "10". Entries come in
		// submission order, the provider's with its text first, then the publisher's, which
		// carries the record id.
		String id = clue("10", "0", 4);
		ListView list = providerList();
		tap(list, 0, R.drawable.btn_contact_evaluation);
		Activity evaluation = follow(screen(list));
		evaluation.findViewById(R.id.btn_evaluation_commit).performClick();
		assertEquals(evaluation.getString(R.string.msg_null_rating), toast());
		((RatingBar) evaluation.findViewById(R.id.rb_evaluate)).setRating(4);
		type(evaluation, R.id.et_evaluation, "线索准确");
		evaluation.findViewById(R.id.btn_evaluation_commit).performClick();
		finished(evaluation);

		list = publisherList();
		tap(list, 0, R.drawable.btn_contact_evaluation);
		evaluation = follow(screen(list));
		((RatingBar) evaluation.findViewById(R.id.rb_evaluate)).setRating(5);
		evaluation.findViewById(R.id.btn_evaluation_commit).performClick();
		finished(evaluation);
		List<JSONObject> all = server.module(RecordApi.class).evaluations;
		assertEquals(provider.getString("id") + ">" + publisher.getString("id") + ":8 线索准确", all.get(0).getString("user_id") + ">"
				+ all.get(0).getString("to_user_id") + ":" + all.get(0).getString("evaluation") + " " + all.get(0).getString("evaluation_content"));
		assertEquals(publisher.getString("id") + ">" + provider.getString("id") + ":10 " + id, all.get(1).getString("user_id") + ">"
				+ all.get(1).getString("to_user_id") + ":" + all.get(1).getString("evaluation") + " " + all.get(1).getString("record_id"));
	}

	@Test
	public void bothSidesChatAndOpenTheContractPage() throws Exception {
		// Each side's contact button starts Activity_Chat with the other side's im_usr and the
		// debt id. The contract page loads the detail URL with the viewer's id and token.
		String id = clue("10", "0", 2);
		ListView list = providerList();
		tap(list, 0, R.drawable.btn_contact);
		Intent chat = shadowOf(screen(list)).getNextStartedActivity();
		assertEquals(Activity_Chat.class.getName() + " " + publisher.getString("im_usr") + " " + debt,
				chat.getComponent().getClassName() + " " + chat.getStringExtra("userId") + " " + chat.getStringExtra("debt_id"));
		// The mail toast after the send_contract_mail bridge message names this address, set on
		// the provider object before the contract page opens.
		provider.put("email", "zhui@example.com");
		tap(list, 0, R.drawable.btn_check_contract);
		Activity contract = follow(screen(list));
		assertEquals(ApiUrls.rewardContractsDetailPage + "recordId=" + id + "&userId=" + provider.getString("id") + "&token="
				+ provider.getString("token"), shadowOf((WebView) contract.findViewById(R.id.webview_1)).getLastLoadedUrl());
		js(contract, "{'category':'send_contract_mail','debtRecordId':'" + id + "'}");
		settle();
		assertEquals("合同已发送至zhui@example.com", toast());

		list = publisherList();
		tap(list, 0, R.drawable.btn_contact_receive);
		chat = shadowOf(screen(list)).getNextStartedActivity();
		assertEquals(provider.getString("im_usr") + " " + debt, chat.getStringExtra("userId") + " " + chat.getStringExtra("debt_id"));
	}

	@Test
	public void anEmptyRecordListShowsOneNoDataViewAlsoOnReturn() throws Exception {
		// comeBack reloads each list, and exactly one no-data view must remain after it, not one
		// per load.
		for (ListView list : new ListView[] { publisherList(), providerList() }) {
			comeBack(screen(list));
			assertEquals(1, Collections.frequency(texts(screen(list)), "暂无数据"));
		}
	}

	/** Both sides' record lists, the publisher's and the provider's. */
	@Test
	public void theRecordsArePagedAndStartAgainOnReturn() throws Exception {
		// 11 clues fill the first load (12 rows) and leave one for the next. Scrolling to position
		// 10 loads one more row, making 13. A pause and resume starts again from 12, with the
		// newest clue at position 1, for both sides.
		String newest = "";
		for (int i = 0; i < 11; i++) {
			newest = clue("10", "0", 0);
		}
		for (String side : new String[] { "", "_process" }) {
			use(side.isEmpty() ? publisher : provider);
			Activity page = page(debt);
			js(page, "{'category':'reward_debt_visit_record" + side + "','userVip':'1','publishType':'2'}");
			ActivityController<Activity> screen = open(page);
			final ListView list = rows(screen.get());
			assertEquals(12, list.getAdapter().getCount());
			list.setSelection(10);
			advance(100);
			waitFor(() -> list.getAdapter().getCount() == 13);
			settle();
			assertEquals(13, list.getAdapter().getCount());
			list.setSelection(0);
			advance(100);
			screen.pause().resume();
			settle();
			assertEquals(12, list.getAdapter().getCount());
			assertEquals(newest, ((DebtRecordBean) list.getItemAtPosition(1)).getRecord_id());
		}
	}

	@Test
	public void aReloadRefusedOnReturnLeavesNoOldRecordToTap() throws Exception {
		// Once the side is signed in elsewhere, the reload on return is refused with the session
		// toast, and the old row must be gone so nothing stale can be tapped.
		clue("10", "0", 0);
		for (JSONObject side : new JSONObject[] { publisher, provider }) {
			Activity screen = screen(side == publisher ? publisherList() : providerList());
			assertTrue(texts(screen).contains("要求赏金比例：10%"));
			signInElsewhere(side);
			comeBack(screen);
			advance(100);
			assertEquals("登录已失效，请重新登录", toast());
			assertFalse(texts(screen).contains("要求赏金比例：10%"));
		}
	}

	@Test
	public void aLawyerWithdrawsHisOrderOnAnEntrustDebt() throws Exception {
		// Two orders are written straight into OrderApi: the first with status "2", refused with
		// the already-entrusted toast and kept; the second with status "1", withdrawn and removed.
		// The records screen closes in both cases.
		String entrust = publish(publisher, "1");
		use(provider);
		String[] offers = new String[2];
		for (int i = 0; i < 2; i++) {
			offers[i] = server.nextId();
			server.module(OrderApi.class).records.put(offers[i], new JSONObject().put("debt_record_id", offers[i]).put("debt_id", entrust)
					.put("user_id", provider.getString("id")).put("status", i == 0 ? "2" : "1"));
		}
		List<String> toasts = new ArrayList<String>();
		for (String offer : offers) {
			Activity page = page(entrust);
			js(page, "{'category':'entrust_debt_records','commissionRatio':'12','bondAmount':'0','reason':'执业十年','recordId':'" + offer + "'}");
			Activity records = follow(page);
			assertTrue(texts(records).containsAll(Arrays.asList("要求佣金比例:12%", "要求履约保证金:0元", "优势:执业十年")));
			records.findViewById(R.id.btn_debt_cancle).performClick();
			confirm();
			finished(records);
			toasts.add(toast());
		}
		assertEquals(Arrays.asList("发布人已委托您，不能撤销接单", "已撤销接单"), toasts);
		assertFalse(server.module(OrderApi.class).records.containsKey(offers[1]));
		assertTrue(server.module(OrderApi.class).records.containsKey(offers[0]));
	}

	@Test
	public void anExecutionLogEntryWithAPhotoIsAddedAndRead() throws Exception {
		// The empty log shows one no-data view even after a pause and resume. A new entry needs a
		// date, picked through the picker's submit button, then a process, a summary and a photo.
		String id = clue("10", "0", 2);
		ActivityController<Activity> log = log();
		log.pause().resume();
		settle();
		assertEquals(1, Collections.frequency(texts(log.get()), "暂无数据"));
		log.get().findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(tapText(dialog().getWindow().getDecorView(), "执行日志"));
		Activity entry = follow(log.get());
		entry.findViewById(R.id.bt_action_submit).performClick();
		assertEquals("很抱歉,您还未选择日期喔！", toast());
		entry.findViewById(R.id.tv_action_date).performClick();
		dialog().findViewById(ResourceIds.IdRes.submit).performClick();
		entry.findViewById(R.id.tv_action_process).performClick();
		assertTrue(tapText(dialog().getWindow().getDecorView(), "财产调查"));
		type(entry, R.id.et_action_summary, "查到房产");
		GridView photos = (GridView) entry.findViewById(R.id.gv_action_photo);
		photos.performItemClick(null, 0, 0);
		assertTrue(tapText(dialog().getWindow().getDecorView(), "从相册选择"));
		Intent selecting = shadowOf(entry).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.jpg");
		// Writes a real 40x30 JPEG so the entry has a file to upload; it is handed back as one
		// ImageItem in the "tempBitmap" extra of the album result.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		shadowOf(entry).receiveResult(selecting, Activity.RESULT_CANCELED, new Intent().putExtra("tempBitmap", new ArrayList<ImageItem>(Arrays.asList(item))));
		entry.findViewById(R.id.bt_action_submit).performClick();
		finished(entry);
		assertEquals("日志添加成功", toast());

		log.pause().resume();
		settle();
		assertTrue(texts(log.get()).contains("执行过程：财产调查"));
		// Position 1 is the new entry, and its detail repeats the process and the summary.
		list(log.get(), R.id.lv_lawyer_list).performItemClick(null, 1, 1);
		Activity detail = follow(log.get());
		assertTrue(texts(detail).containsAll(Arrays.asList("执行过程：财产调查", "执行纪要：查到房产")));
		((GridView) detail.findViewById(R.id.gv_logDetail_photo)).performItemClick(null, 0, 0);
		Activity pictures = follow(detail);
		assertTrue(pictures instanceof Activity_H5ShowBigPic);
		String url = pictures.getIntent().getStringArrayListExtra("picurls").get(0);
		final View save = pictures.findViewById(R.id.images_save);
		waitFor(() -> save.getVisibility() == View.VISIBLE);
		// a download that fails saves nothing and says so
		byte[] kept = server.files.remove(url.substring((server.base() + "oss/").length()));
		save.performClick();
		waitFor(() -> "下载失败".equals(toast()));
		assertEquals(null, new File(FileUtils2.getAppDirectoryPath() + "iamge/").listFiles());
		// With the file back, the save succeeds, and the saved copy matches the server's bytes
		// exactly.
		server.files.put(url.substring((server.base() + "oss/").length()), kept);
		save.performClick();
		waitFor(() -> "保存成功".equals(toast()));
		File saved = new File(FileUtils2.getAppDirectoryPath() + "iamge/").listFiles()[0];
		assertArrayEquals(server.files.get(url.substring((server.base() + "oss/").length())), Files.readAllBytes(saved.toPath()));
		assertEquals(id, server.module(RecordApi.class).entries.get(0).getString("debt_record_id"));
	}

	@Test
	public void theJudgeIsRecordedAndBothSidesReadTheLog() throws Exception {
		// An empty judge name is refused; once both fields are filled, the log shows the judge
		// after a resume. The publisher reads the same log, but without the title-bar action, so
		// he cannot add entries.
		clue("10", "0", 2);
		ActivityController<Activity> log = log();
		log.get().findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(tapText(dialog().getWindow().getDecorView(), "执行法官"));
		Activity judge = follow(log.get());
		judge.findViewById(R.id.bt_judge_submit).performClick();
		assertEquals("很抱歉,您还未填写执行法官喔！", toast());
		type(judge, R.id.et_judge_name, "王法官");
		type(judge, R.id.et_judge_contact, "010-12345678");
		judge.findViewById(R.id.bt_judge_submit).performClick();
		finished(judge);
		log.pause().resume();
		settle();
		assertTrue(texts(log.get()).containsAll(Arrays.asList("执行法官：王法官", "联系方式：010-12345678")));

		ListView list = publisherList();
		tap(list, 0, R.drawable.btn_log_action);
		Activity seen = follow(screen(list));
		settle();
		assertTrue(texts(seen).contains("执行法官：王法官"));
		assertEquals(View.GONE, seen.findViewById(R.id.tv_titlebar_right).getVisibility());
	}

	@Test
	public void theLogIsPaged() throws Exception {
		// 11 judge entries are posted directly as type 7. The first load shows 12 rows, and
		// scrolling near the end adds one, putting the oldest entry, judge 0, at index 11.
		String id = clue("10", "0", 2);
		for (int i = 0; i < 11; i++) {
			post(provider, "add_declare_payment", new JSONObject().put("debt_id", debt).put("debt_record_id", id).put("type", "7")
					.put("contact_name", "法官" + i).put("phone", "010"));
		}
		final ListView rows = list(log().get(), R.id.lv_lawyer_list);
		assertEquals(12, rows.getAdapter().getCount());
		rows.setSelection(10);
		advance(100);
		waitFor(() -> rows.getAdapter().getCount() == 13);
		assertEquals("执行法官：法官0", ((TextView) rows.getAdapter().getView(11, null, rows).findViewById(R.id.tv_item_log_name)).getText());
	}
}
