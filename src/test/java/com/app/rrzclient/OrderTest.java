/*
 * Exercises the order detail page and the Me tab's order lists against the test's server. The
 * detail page is a CustomWebViewActivity whose WebView sends JS bridge messages. Helpers set up
 * server state directly: an offer put in the order records, an entrustment posted as the
 * publisher, a pay password and a wallet credit. A test then sends a message with `js`, answers
 * the dialog it raises through `input` and `confirm`, and waits for the toast with `waitToast`.
 * The server's debt and account records are read back to check amounts and states. The list tests
 * open a Me row with `meList` and tap rows with `opens`, which checks the detail page that row
 * starts.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import apiserver.OrderApi;
import apiserver.WalletApi;

import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.UserUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The order's detail page and its actions through the JS bridge, and the Me tab's order lists. */
public class OrderTest extends AppTest {

	/**
	 * The plain pay password: the server is given its digest, while the app's password fields are
	 * typed with it as it stands.
	 */
	private static final String PWD = "123456";

	/** The lawyer's offer on the entrust debt, kept as the lawyers' order_debt keeps it. */
	private static String offer(String debtId, JSONObject lawyer) throws Exception {
		// Takes a fresh id from the server and uses it both as the map key and as debt_record_id,
		// with status "1", with no client request involved.
		String id = server.nextId();
		server.module(OrderApi.class).records.put(id,
				new JSONObject().put("debt_record_id", id).put("debt_id", debtId).put("user_id", lawyer.getString("id")).put("status", "1"));
		return id;
	}

	/** The publisher entrusts the lawyer (from his own client); returns the record id. */
	private static String entrust(JSONObject publisher, String debtId, JSONObject lawyer) throws Exception {
		// The offer is recorded first, because the confirmation the publisher posts names that
		// record.
		String record = offer(debtId, lawyer);
		post(publisher, "confirm_order_entrust_debt", new JSONObject().put("debt_id", debtId).put("debt_record_id", record));
		return record;
	}

	/** A pay password and money in the user's wallet (the app's user saved with the password set). */
	private static void wallet(JSONObject user, String money) throws Exception {
		// Sets the digest of PWD as the pay password on the server and saves pay status "2" in the
		// app for that user, then credits the money to the wallet.
		post(user, "custom_zhuipay_password_set", new JSONObject().put("password", Digest.digest(PWD)));
		UserUtils.savePayStatus("2");
		server.module(WalletApi.class).credit(user.getString("id"), money, "充值", "银行转账", "", "", "");
	}

	private static JSONObject account(JSONObject user) throws Exception {
		// Returns the user's wallet account as the server reports it under value, for reading
		// available_amount.
		return post(user, "custom_zhuipay_account", new JSONObject()).getJSONObject("value");
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}

	private static void input(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	private static void confirm() {
		dialog().findViewById(R.id.btn_pos).performClick();
		pump();
	}

	private static void waitToast(final String s) {
		waitFor(() -> s.equals(toast()));
	}

	private static int reloads(Activity page) {
		// Counts how often the order page's WebView was reloaded; a successful commission payment
		// reloads it once.
		return shadowOf((WebView) page.findViewById(R.id.webview_1)).getReloadInvocations();
	}

	private static Intent started(Activity a, Class<?> c) {
		// Takes the next started intent and fails unless it targets the given class.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void linkOpensTheOrderWithItsTitleAndTheFavouriteButton() throws Exception {
		signIn("2", "2", "1");
		String id = publish(attested("2"), "2");
		String link = ApiUrls.publishedDebtDetailPage + "debtId=" + id;
		// The link arrives encoded as the uid parameter of the app's own scheme.
		Activity page = start(CustomWebViewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.app.rrz.web://message_web_url?uid=" + Uri.encode(link))));
		// The page loads the link with the signed-in user's id and token appended.
		assertEquals(link + "&userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken(),
				shadowOf((WebView) page.findViewById(R.id.webview_1)).getLastLoadedUrl());
		js(page, "{'category':'set_title','title':'悬赏详情'}");
		assertEquals("悬赏详情", text(page, R.id.tv_titlebar_title));
		// With favoriteFlg 0 the title bar's right button adds a favourite; each tap then flips
		// both the label and the toast.
		js(page, "{'category':'publish_debt_favorite','favoriteFlg':'0'}");
		page.findViewById(R.id.tv_titlebar_right).performClick();
		waitFor(() -> "取消收藏".equals(text(page, R.id.tv_titlebar_right)));
		assertEquals("收藏成功", toast());
		page.findViewById(R.id.tv_titlebar_right).performClick();
		waitFor(() -> "收藏".equals(text(page, R.id.tv_titlebar_right)));
		assertEquals("已取消收藏", toast());
	}

	@Test
	public void aLinkKeepsItsSchemeOnlyTheAppsOwnPagesGetTheTokenAndANewWindowShowsInThePage() throws Exception {
		signIn("2", "2", "1");
		String token = "&userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken();
		// The https form of an app page gets the token appended just like the http one, while a
		// link to another host loads unchanged.
		String secure = ApiUrls.publishedDebtDetailPage.replace("http://", "https://") + "debtId=7";
		String other = "http://news.example/debt.html?debtId=7";
		Activity page = null;
		for (String[] link : new String[][] { { secure, secure + token }, { other, other } }) {
			page = start(CustomWebViewActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse("com.app.rrz.web://message_web_url?uid=" + Uri.encode(link[0]))));
			assertEquals(link[1], shadowOf((WebView) page.findViewById(R.id.webview_1)).getLastLoadedUrl());
		}
		// A new window that the page opens loads in the same WebView, with the url as given and no
		// token added.
		popup(page, secure);
		assertEquals(secure, ((WebView) page.findViewById(R.id.webview_1)).getUrl());
	}

	@Test
	public void contactThePublisherOrThePlatformOpensTheChat() throws Exception {
		signIn("1", "2", "1");
		JSONObject publisher = attested("2");
		String id = publish(publisher, "1");
		Activity page = page(id);
		// The publisher's IM user and the debt id go to the chat as extras.
		js(page, "{'category':'contact_publisher','groupFlg':'0','publisherId':'" + publisher.getString("im_usr") + "','debtId':'" + id + "'}");
		Intent chat = started(page, com.app.rrzclient.activity.Activity_Chat.class);
		assertEquals(publisher.getString("im_usr"), chat.getStringExtra("userId"));
		assertEquals(id, chat.getStringExtra("debt_id"));
		// a contract page, opened as the record lists open it: no `order`
		final Activity contract = start(CustomWebViewActivity.class, new Intent().putExtra("url",
				ApiUrls.rewardContractsDetailPage + "recordId=5&userId=" + UserUtils.loadUser().getId() + "&token=" + UserUtils.loadUser().getToken()));
		js(contract, "{'category':'contact_custom_service'}");
		// The chat has not started at the moment the message is handled, so the test waits for it
		// on the looper.
		waitFor(() -> shadowOf(contract).peekNextStartedActivity() != null);
		chat = started(contract, com.app.rrzclient.activity.Activity_Chat.class);
		// A service chat goes to an IM user whose id starts with rrz and is marked with from = 1.
		assertTrue(chat.getStringExtra("userId").startsWith("rrz"));
		assertEquals(1, chat.getIntExtra("from", 0));
	}

	@Test
	public void theCommissionIsPaidFromTheWalletWithThePayPassword() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		String id = publish(me, "1");
		JSONObject lawyer = attested("1");
		entrust(me, id, lawyer);
		Activity page = page(id);
		// entrustAcount is the amount paid so far, and the commission ratio 10 applies to the
		// 50,000 price.
		String pay = "{'category':'entrust_debt_pay_commission','debtPrice':'50,000','debtCommissionRatio':'10','entrustAcount':'0'}";
		js(page, pay);
		// The user has no pay password yet, so confirming opens the set-password screen.
		confirm();
		Activity set = follow(page);
		assertTrue(set instanceof Activity_Paypwd);
		type(set, R.id.et_paypwd_password, PWD);
		type(set, R.id.et_paypwd_sure, PWD);
		set.findViewById(R.id.tv_paypwd_submit).performClick();
		waitFor(set::isFinishing);
		js(page, pay);
		Dialog form = dialog();
		// 5000 is 10% of 50,000, with 0 paid so far.
		assertEquals("根据佣金比例计算的佣金金额为5000元，已支付佣金0元”", text(form, R.id.txt_msg));
		input(R.id.et_alert_entrue, "5000");
		confirm();
		// The checks come in order: an empty password, then a wrong one, then the balance, which
		// is 0 until 6000 is credited.
		waitToast(page.getString(R.string.msg_null_pay_passwrod));
		input(R.id.et_alert_password, "654321");
		confirm();
		waitToast("支付密码错误");
		((EditText) form.findViewById(R.id.et_alert_password)).setText(PWD);
		// The same form stays open after each refusal, so it is answered again directly.
		form.findViewById(R.id.btn_pos).performClick();
		waitToast("可用余额不足");
		server.module(WalletApi.class).credit(me.getString("id"), "6000", "充值", "银行转账", "", "", "");
		form.findViewById(R.id.btn_pos).performClick();
		waitToast("佣金支付成功");
		// Success reloads the page once; the debt then records 5000 paid, and the lawyer's wallet
		// holds 5000.00.
		waitFor(() -> reloads(page) == 1);
		assertEquals("5000", debt(id).getString("debt_pay_amount"));
		assertEquals("5000.00", account(lawyer).getString("available_amount"));
	}

	@Test
	public void theLawyerConfirmsHisCommissionAndTheBondGoesBack() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		// 3000 goes into the wallet, and the 1000 bond paid below leaves 2000.00.
		wallet(me, "3000");
		String id = publish(me, "1");
		Activity page = page(id);
		// bondAcount 0 means no bond has been paid; confirming with only the password is refused
		// until an amount is entered.
		js(page, "{'category':'entrust_debt_add_deposit_commission','bondAcount':'0'}");
		input(R.id.et_alert_password, PWD);
		confirm();
		waitToast(page.getString(R.string.msg_null_bond));
		input(R.id.et_alert_input, "1000");
		confirm();
		waitToast("履约保证金支付成功");
		assertEquals("2000.00", account(me).getString("available_amount"));
		assertEquals("1000", debt(id).getString("debt_bond"));

		// The lawyer signs in here, so the next page is opened as the lawyer who confirms
		// receiving the commission.
		JSONObject lawyer = signIn("1", "2", "1");
		entrust(me, id, lawyer);
		page = page(id);
		js(page, "{'category':'entrust_debt_comfirm_commission'}");
		confirm();
		waitToast("确认收款成功，订单已完结");
		// Confirming ends the order with status "3" and returns the 1000 bond, so the publisher
		// has 3000.00 again. A second confirmation is refused because the order has ended.
		assertEquals("3", debt(id).getString("status"));
		assertEquals("3000.00", account(me).getString("available_amount"));
		js(page, "{'category':'entrust_debt_comfirm_commission'}");
		confirm();
		waitToast("订单已结束");
	}

	@Test
	public void theRewardBondIsPaidAndTheRatiosChange() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		wallet(me, "3000");
		String id = publish(me, "2");
		Activity page = page(id);
		// The reward order's bond comes in the message as 500, and a first confirm with no
		// password is refused.
		js(page, "{'category':'reward_debt_pay','bondAmount':'500'}");
		confirm();
		waitToast(page.getString(R.string.msg_null_pay_passwrod));
		input(R.id.et_alert_password, PWD);
		confirm();
		waitToast("履约保证金支付成功");
		assertEquals("500", debt(id).getString("debt_bond"));

		// Type 2 changes the reward ratio. An empty input is refused, 20 is accepted, and the
		// debt's reward becomes 10000.00.
		js(page, "{'category':'entrust_debt_add_commission','type':'2','commissionAcountRatio':'10'}");
		confirm();
		waitToast(page.getString(R.string.msg_null_reward_ratio));
		input(R.id.et_alert_input, "20");
		confirm();
		waitToast("比例修改成功");
		assertEquals("10000.00", debt(id).getString("debt_reward"));
		// Type 1 changes the commission ratio, and 101 is outside the 1 to 100 range.
		js(page, "{'category':'entrust_debt_add_commission','type':'1','commissionAcountRatio':'20'}");
		input(R.id.et_alert_input, "101");
		confirm();
		waitToast(page.getString(R.string.msg_info_int_1_100));
	}

	@Test
	public void cancelCloseAndFinishFollowTheOrderState() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		// `taken` gets entrusted to a lawyer, `reward` is a reward order, and `open` is an entrust
		// order nobody takes.
		String taken = publish(me, "1"), reward = publish(me, "2"), open = publish(me, "1");
		entrust(me, taken, attested("1"));
		Activity page = page(taken);
		// A taken order can't be cancelled but can be finished, which gives status "3".
		js(page, "{'category':'entrust_debt_cancle'}");
		confirm();
		waitToast("订单已被接单，不能取消");
		js(page, "{'category':'finished_debt_new'}");
		confirm();
		waitToast("订单已完结");
		assertEquals("3", debt(taken).getString("status"));

		page = page(reward);
		// A reward order with no lawyer can't be finished but can be closed, also with status "3".
		// Cancelling the untaken entrust order gives status "4".
		js(page, "{'category':'finished_debt_new'}");
		confirm();
		waitToast("订单还未委托律师");
		js(page, "{'category':'reward_debt_end'}");
		confirm();
		waitToast("订单已关闭");
		assertEquals("3", debt(reward).getString("status"));

		page = page(open);
		js(page, "{'category':'entrust_debt_cancle'}");
		confirm();
		waitToast("订单已取消");
		assertEquals("4", debt(open).getString("status"));
	}

	@Test
	public void aViewerAsksForABondAndReportsFalseInformation() throws Exception {
		signIn("1", "2", "1");
		String id = publish(attested("2"), "2");
		Activity page = page(id);
		// The first request reminds the publisher to pay a bond, and a second one is refused.
		js(page, "{'category':'reward_debt_deposit'}");
		waitToast("已提醒发布人缴纳履约保证金");
		js(page, "{'category':'reward_debt_deposit'}");
		waitToast("您已提醒过发布人");
		js(page, "{'category':'report_debt'}");
		confirm();
		waitToast(page.getString(R.string.msg_null_false_information));
		input(R.id.et_alert_biginput, "债务人电话是空号");
		confirm();
		waitToast("举报成功，我们会尽快核实");
		// The report text reaches the server's report list as report_content.
		assertEquals("债务人电话是空号", server.module(OrderApi.class).reports.get(0).getString("report_content"));
	}

	@Test
	public void picturesFromTheAlbumOrTheCameraAreAddedToTheOrder() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		String id = publish(me, "1");
		Activity page = page(id);
		// imageNum 1 is passed to the photo picker as now_num.
		js(page, "{'category':'publish_debt_add_image','imageNum':'1'}");
		assertTrue(tapText(dialog().getWindow().getDecorView(), "从相册选择"));
		Intent selecting = started(page, com.app.rrzclient.activity.Activity_SelectPhoto.class);
		assertEquals(1, selecting.getIntExtra("now_num", 0));
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.jpg");
		// A real 40×30 JPEG is written so the app can read and upload it. The picker's result
		// carries it as a one-item list under tempBitmap.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
		picked.add(item);
		shadowOf(page).receiveResult(selecting, Activity.RESULT_OK, new Intent().putExtra("tempBitmap", picked));
		waitToast("图片添加成功");
		// The debt then has two photos, and the added photo's url, with the server's oss prefix
		// removed, names a stored file.
		assertEquals(2, debt(id).getJSONArray("debt_photos").length());
		assertTrue(server.files.containsKey(debt(id).getJSONArray("debt_photos").getString(1).replace(server.base() + "oss/", "")));

		// A fake camera is registered so the capture intent resolves and choosing the camera
		// starts it.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		js(page, "{'category':'publish_debt_add_contract_image','imageNum':'0'}");
		assertTrue(tapText(dialog().getWindow().getDecorView(), "拍照"));
		Intent shooting = shadowOf(page).getNextStartedActivity();
		// The shot is written to the output path the app asked for, and the result comes back with
		// no data.
		File shot = new File(((Uri) shooting.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(page).receiveResult(shooting, Activity.RESULT_OK, null);
		waitToast("合同图片添加成功");
		assertEquals(1, debt(id).getJSONArray("debt_contract_photos").length());
	}

	@Test
	public void theContractIsSentToMyMail() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		String id = publish(me, "1");
		String record = entrust(me, id, attested("1"));
		Activity page = page(id);
		String mail = "{'category':'send_contract_mail','debtRecordId':'" + record + "'}";
		js(page, mail);
		waitToast("请先绑定邮箱");
		// The test's account object gets an email, and the second request sends the contract to
		// that address, named in the toast.
		me.put("email", "me@mail.example");
		js(page, mail);
		waitToast("合同已发送至me@mail.example");
	}

	@Test
	public void payingOnlineGoesThroughAlipayWhichAnswersUnpaid() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		String id = publish(me, "1");
		Activity page = page(id);
		// The online payment is refused while no lawyer has been entrusted.
		js(page, "{'category':'contacts_debt_order','debtId':'" + id + "'}");
		waitToast("订单还未委托律师");
		entrust(me, id, attested("1"));
		// Toasts are cleared so the check below sees only what follows the second message.
		org.robolectric.shadows.ShadowToast.reset();
		js(page, "{'category':'contacts_debt_order','debtId':'" + id + "'}");
		// Twenty rounds of 50 ms on the looper and 25 ms of real time give the payment call time
		// to answer; the unpaid answer brings no toast and no reload.
		for (int i = 0; i < 20; i++) {
			advance(50);
			Thread.sleep(25);
		}
		assertNull(toast());
		assertEquals(0, reloads(page));
	}

	@Test
	public void thePageOpensTheOtherScreensWithTheExtrasTheyRead() throws Exception {
		signIn("1", "2", "1");
		String id = publish(attested("2"), "1");
		Activity page = page(id);
		// Each case holds the message, the simple class name of the screen it starts, an extra to
		// check and that extra's expected value as a string; a null key checks the screen alone.
		String[][] cases = { { "{'category':'publish_debt_visit_image','index':1,'imageData':['a.jpg','b.jpg']}", "Activity_H5ShowBigPic", "pos", "1" },
				{ "{'category':'visit_protocol'}", "Activity_Agreement", "indexType", "3" },
				{ "{'category':'reward_debt_provide','publishType':'1','comissionRatio':'10'}", "Activity_Provide_reward_clue", "ratio", "10" },
				{ "{'category':'entrust_debt_enter_lawyers','commissionRatio':'10','bondAmount':'0'}", "Activity_Lawyer_RecordList", "debt_id", id },
				{ "{'category':'evaluation_info','debtRecordId':'7'}", "Activity_Evaluation", "record_id", "7" },
				{ "{'category':'reward_debt_visit_record_process','userVip':'1','publishType':'2'}", "Activity_DebtRecord_List", "debt_id", id },
				{ "{'category':'reward_debt_visit_record','userVip':'1'}", "Activity_DebtRecord_List_Zhui", "debt_id", id },
				{ "{'category':'transfer_debt_order','realName':'王五','phone':'13700000000'}", "Activity_MyIntent", "realName", "王五" },
				{ "{'category':'transfer_debt_recommend_lawyer'}", "Activity_LawyerList", null, null },
				{ "{'category':'transfer_debt_buy_interest','publisherId':'9'}", "Activity_IntentList", "debt_id", id },
				{ "{'category':'transfer_debt_visit_buy_interest','realName':'王五','phone':'137','buyInterest':'想买'}", "Activity_Intent", "content", "想买" },
				{ "{'category':'entrust_debt_order','lawyerOnlyFlg':'0','debtPrice':'50000'}", "Activity_Lawyer_OrderEnsure", "debt_price", "50000" },
				{ "{'category':'debt_attations','attations':[]}", "Activity_Attation", "list", "[]" },
				{ "{'category':'entrust_debt_application_remittance'}", "Activity_Payment_List", "debt_id", id },
				{ "{'category':'entrust_debt_records','recordId':'8','reason':'忙'}", "Activity_Debt_Records", "recordId", "8" },
				{ "{'category':'entrust_debt_modify','debtType':'3'}", "Activity_Entrust_Publish", "debt_type", "1" } };
		for (String[] c : cases) {
			js(page, c[0]);
			Intent i = shadowOf(page).getNextStartedActivity();
			assertTrue(c[1], i.getComponent().getClassName().endsWith("." + c[1]));
			if (c[2] != null) {
				// String.valueOf lets int extras such as pos compare as text.
				assertEquals(c[1], c[3], String.valueOf(i.getExtras().get(c[2])));
			}
		}
		// The contract detail loads in the same WebView instead of starting a screen.
		js(page, "{'category':'show_contract_detail','recordId':'8'}");
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_1)).getLastLoadedUrl().startsWith(ApiUrls.webBase
				+ "entrust_contracts_detail.html?recordId=8&userId="));
	}

	/** One of the Me tab's rows, tapped, and the list it opens, once the first page is in. */
	private static ListView meList(int row, int listId, final int count) {
		// Opens the Me tab's row with this index and waits until the list's adapter holds two more
		// items than the orders expected.
		final ListView list = list(openRow(meTab().get(), row), listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** Taps the list's row (1 = the first, under the header) and checks the page it opens. */
	private static void opens(ListView list, int position, String debtId) {
		// Position 0 is the header, and data rows start at 1.
		list.performItemClick(null, position, position);
		// The detail page gets the tapped row's order as an extra and the published-debt url for
		// that id.
		Intent page = started((Activity) list.getContext(), CustomWebViewActivity.class);
		assertEquals(debtId, ((HomeListViewInfo) page.getSerializableExtra("order")).getDebt_id());
		assertTrue(page.getStringExtra("url").startsWith(ApiUrls.publishedDebtDetailPage + "debtId=" + debtId + "&userId="));
	}

	@Test
	public void myPublishedOrdersByTypeWithLoadMore() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		// Eleven entrust orders and one transfer order are published; the first page of the
		// entrust tab shows 10 of them, 12 items in all.
		String first = publish(me, "1");
		for (int i = 0; i < 10; i++) {
			publish(me, "1");
		}
		String transfer = publish(me, "3");
		final ListView list = meList(6, R.id.order_listView, 10);
		// Scrolling to the end loads the next page. 11 orders plus the two extra items make 13,
		// and position 11, the last, is the oldest order, the first published.
		list.setSelection(10);
		advance(100);
		waitFor(() -> list.getAdapter().getCount() == 13);
		opens(list, 11, first);
		// back at the top, with the auto load-more's last (empty) page answered, before another tab is chosen
		list.setSelection(0);
		advance(100);
		settle();
		((Activity) list.getContext()).findViewById(R.id.btn_order_zhuan).performClick();
		advance(100);
		settle();
		// The transfer tab holds its one order, 3 items in all.
		assertEquals(3, list.getAdapter().getCount());
		opens(list, 1, transfer);
	}

	/**
	 * On a list showing the first tab's order, the user taps the empty second tab, backs out of its loading and goes
	 * back before the answer comes: each tab shows only its own order.
	 */
	private static void eachTabKeepsItsOwn(ListView list, int tab, String order, int other, String otherOrder) {
		// The other tab's loading dialog is cancelled before its answer comes, which leaves the
		// list with only its two extra items.
		Activity a = (Activity) list.getContext();
		a.findViewById(other).performClick();
		dialog().cancel();
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(tab).performClick();
		settle();
		// Back on the first tab, its one order shows again.
		assertEquals(3, list.getAdapter().getCount());
		opens(list, 1, order);
		a.findViewById(other).performClick();
		// Switching to the other tab now shows that tab's order with no further settle, and not
		// the first tab's.
		assertEquals(3, list.getAdapter().getCount());
		opens(list, 1, otherOrder);
	}

	@Test
	public void anAnswerGoesToTheTabThatAskedForIt() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		String entrust = publish(me, "1"), transfer = publish(me, "3");
		// Row 6 lists my published orders and row 5 my favourites. Row 7 holds an offer on the
		// entrust order and a buying intent on the transfer order.
		eachTabKeepsItsOwn(meList(6, R.id.order_listView, 1), R.id.btn_order_zhui, entrust, R.id.btn_order_zhuan, transfer);
		JSONObject other = attested("2");
		String reward = publish(other, "2"), liked = publish(other, "1"), sold = publish(other, "3");
		post(me, "system_add_favorite", new JSONObject().put("debt_id", reward));
		post(me, "system_add_favorite", new JSONObject().put("debt_id", liked));
		eachTabKeepsItsOwn(meList(5, R.id.custom_listView, 1), R.id.btn_order_shang, reward, R.id.btn_order_zhui, liked);
		JSONObject lawyer = signIn("1", "2", "1");
		offer(liked, lawyer);
		post(lawyer, "order_transfer_debt", new JSONObject().put("debt_id", sold).put("transfer_content", "求购").put("transfer_contact", "王五")
				.put("transfer_telephone", "13900000000"));
		eachTabKeepsItsOwn(meList(7, R.id.order_listView, 1), R.id.btn_order_zhui, liked, R.id.btn_order_zhuan, sold);
	}

	@Test
	public void anEmptyFavouritesTabShowsOneNoDataView() throws Exception {
		signIn("2", "2", "1");
		Activity favourites = openRow(meTab().get(), 5);
		settle();
		favourites.findViewById(R.id.btn_order_zhui).performClick();
		settle();
		// An empty tab shows the no-data view exactly once.
		assertEquals(1, Collections.frequency(texts(favourites), "暂无数据"));
	}

	@Test
	public void theOrdersIWasEntrustedWith() throws Exception {
		JSONObject lawyer = signIn("1", "2", "1");
		JSONObject publisher = attested("2");
		String id = publish(publisher, "1");
		publish(publisher, "1");
		entrust(publisher, id, lawyer);
		ListView list = meList(7, R.id.order_listView, 1);
		// Tapping the header gives the network error toast; the entrusted order is at row 1.
		list.performItemClick(null, 0, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error_network), toast());
		opens(list, 1, id);
	}

	@Test
	public void finishedOrdersReceivedAndPublished() throws Exception {
		JSONObject me = signIn("1", "2", "1");
		String mine = publish(me, "3");
		// finish_debt ends my own transfer order, and the entrusted order is ended by confirming
		// it as received.
		post(me, "finish_debt", new JSONObject().put("debt_id", mine));
		JSONObject publisher = attested("2");
		String received = publish(publisher, "1");
		entrust(publisher, received, me);
		post(me, "confirm_entrust_debt_receivables", new JSONObject().put("debt_id", received));
		eachTabKeepsItsOwn(meList(8, R.id.order_listView, 1), R.id.btn_order_receive, received, R.id.btn_order_publish, mine);
	}

	@Test
	public void ordersIPaidOnAndMyFavourites() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		wallet(me, "1000");
		String paid = publish(me, "2");
		// Paying a 300 bond from the 1000 in the wallet lists the reward order under row 10, and
		// the favourite appears under row 5.
		post(me, "add_debt_bond", new JSONObject().put("debt_id", paid).put("debt_bond", "300").put("pay_password", Digest.digest(PWD)));
		opens(meList(10, R.id.order_listView, 1), 1, paid);
		String liked = publish(attested("2"), "2");
		post(me, "system_add_favorite", new JSONObject().put("debt_id", liked));
		opens(meList(5, R.id.custom_listView, 1), 1, liked);
	}
}
