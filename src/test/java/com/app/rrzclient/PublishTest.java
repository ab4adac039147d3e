/*
 * Robolectric tests of publishing debts through the menu, the entrust, reward and transfer forms,
 * the edit page, drafts and the picker demo. Helpers build the forms up in layers: addDebtor goes
 * through Activity_Debtor and the address picker, addPhoto hands back a picked list the way the
 * selector would, fillEntrust fills the parts the forms share, and fillReward adds the reward
 * form's own fields on top. submit() waits until the form finishes, and publishAfterAFailedUpload
 * covers a refusal for a user who is not yet attested and a storage error before succeeding.
 * Results are read from the server's DebtApi module through onlyDebt(), which asserts that exactly
 * one debt exists, and from server.files.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import apiserver.DebtApi;

import com.app.rrzclient.activity.Activity_Debt_Publish;
import com.app.rrzclient.activity.Activity_Entrust_Publish;
import com.app.rrzclient.activity.Activity_Order_UnFinish;
import com.app.rrzclient.activity.Activity_Publish_Demo;
import com.app.rrzclient.activity.Activity_Reward_Publish;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.db.DebtDao;
import com.app.rrzclient.utils.UserUtils;
import com.zensavia.activity.ZXFPickerActivity;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.resource.ResourceIds;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Publishing debts: the publish menu, the three order forms, debtors, drafts and the pickers. */
public class PublishTest extends AppTest {

	/**
	 * Date dialogs in these tests are confirmed without scrolling, and the published due date is
	 * compared with this value.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private static Dialog dialog() {
		// The latest dialog from any window, which is how pickers and confirm boxes are reached
		// after a click.
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Activity a, int id, String item) {
		a.findViewById(id).performClick();
		// tapText reports whether an item with that text was found, so a missing item fails here
		// rather than at a later assertion.
		assertTrue(tapText(dialog().getWindow().getDecorView(), item));
	}

	/** Adds a debtor through Activity_Debtor: name, phone and 北京市-北京市-东城区 from the address picker. */
	private static void addDebtor(Activity form, String name) {
		form.findViewById(R.id.tv_debt_add).performClick();
		Activity debtor = follow(form);
		type(debtor, R.id.et_debtor_name, name);
		type(debtor, R.id.et_debtor_contact, "13800000000");
		debtor.findViewById(R.id.tv_debtor_city1).performClick();
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_province)).setCurrentItem(1);
		dialog().findViewById(ResourceIds.IdRes.btn_confirm).performClick();
		type(debtor, R.id.et_debtor_address1, "东长安街1号");
		debtor.findViewById(R.id.tv_titlebar_right).performClick();
		// The debtor screen finishes on its title button only after accepting the input; back()
		// then returns its result to the form.
		assertTrue(debtor.isFinishing());
		back(form, debtor);
	}

	/** Picks a photo from the album: the grid's add tile, 从相册选择, and the picked paths handed back as Activity_SelectPhoto does. */
	private static void addPhoto(Activity form) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.gv_debt_photo);
		// The add tile is the last cell, at getCount() - 1.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		assertTrue(tapText(dialog().getWindow().getDecorView(), "从相册选择"));
		// The intent started for the selector carries the photos already picked; copying that list
		// and appending one mimics a selector that returns every pick.
		Intent selecting = shadowOf(form).getNextStartedActivity();
		// The name comes from the grid count before the new photo is added, so successive calls
		// write IMG_1.jpg, IMG_2.jpg and so on without overwriting.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + grid.getCount() + ".jpg");
		// A 40 by 30 RGB image written by ImageIO gives a real JPEG file for the upload to read.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>((ArrayList<ImageItem>) selecting.getSerializableExtra("tempBitmap"));
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		picked.add(item);
		shadowOf(form).receiveResult(selecting, Activity.RESULT_CANCELED, new Intent().putExtra("tempBitmap", picked));
		// Runs pending work so the grid shows the new photo before the next click.
		pump();
	}

	/** The parts every Activity_Entrust_Publish order has: a debtor, 货款, 50000 + 1000, today as due date, a photo. */
	private static void fillEntrust(Activity form) throws Exception {
		addDebtor(form, "张三");
		pick(form, R.id.tv_debt_category, "货款");
		type(form, R.id.et_debt_principal, "50000");
		type(form, R.id.et_debt_derivative, "1000");
		form.findViewById(R.id.tv_debt_appoint).performClick();
		// The due date dialog is confirmed at its default, which the entrust test checks equals
		// TODAY.
		dialog().findViewById(ResourceIds.IdRes.submit).performClick();
		addPhoto(form);
	}

	/** The entrust fields plus the reward form's own: in litigation, court, case number, reward, agreement. */
	private static void fillReward(Activity form) throws Exception {
		fillEntrust(form);
		// cb_debt_3 is the choice that the reward test reads back as debt_litigation 3.
		form.findViewById(R.id.cb_debt_3).performClick();
		type(form, R.id.et_debt_court, "北京市东城区人民法院");
		type(form, R.id.et_debt_number, "（2015）东执字第001号");
		type(form, R.id.et_debt_reward, "20");
		form.findViewById(R.id.cb_debt_agree).performClick();
	}

	private static void submit(final Activity form) {
		form.findViewById(R.id.tv_debt_submit).performClick();
		waitFor(() -> form.isFinishing());
	}

	/**
	 * Submits while the server refuses an unattested user (the photos are uploaded all the same), adds
	 * two photos whose uploads the storage answers with an error, and submits again once attested: the
	 * order is published with each photo uploaded once.
	 */
	private static void publishAfterAFailedUpload(final Activity form, JSONObject u) throws Exception {
		form.findViewById(R.id.tv_debt_submit).performClick();
		waitFor(() -> "您还未进行认证，认证后才能发布".equals(toast()));
		// The refused submit keeps the form open, so more photos can be added to the same form.
		assertFalse(form.isFinishing());
		addPhoto(form);
		addPhoto(form);
		String storage = System.getProperty("oss.endpoint");
		// Sends storage uploads to the test server's down/ path, which answers with an error; the
		// finally block puts the old endpoint back even when the wait fails.
		System.setProperty("oss.endpoint", server.base() + "down/");
		try {
			form.findViewById(R.id.tv_debt_submit).performClick();
			waitFor(() -> form.getString(R.string.msg_info_failed).equals(toast()));
		} finally {
			System.setProperty("oss.endpoint", storage);
		}
		// Sets auth on the user object that signIn returned, so the next submit passes the
		// server's attestation check.
		u.put("auth", "2");
		submit(form);
		JSONArray photos = onlyDebt().getJSONArray("debt_photos");
		Set<String> sent = new HashSet<String>();
		for (int i = 0; i < photos.length(); i++) {
			sent.add(photos.getString(i).replace(server.base() + "oss/", ""));
		}
		// One photo from the fill plus the two added makes 3, and comparing the sent names as a
		// set with server.files keys shows that no photo was stored twice or left out.
		assertEquals(3, photos.length());
		assertEquals(server.files.keySet(), sent);
	}

	private static JSONObject onlyDebt() {
		// Fails on zero debts or on more than one, so a refused submit that still created a debt
		// would show up here.
		assertEquals(1, server.module(DebtApi.class).debts.size());
		return server.module(DebtApi.class).debts.values().iterator().next();
	}

	/** Publishes an entrust order as another client of the server would. */
	private static String publishAsClient(JSONObject user) throws Exception {
		// The _1 and _1_1 suffixes number the first debtor and that debtor's first address; the
		// address code and the place names are joined with '#'.
		JSONObject business = new JSONObject().put("debter_name_1", "李四").put("telephone_1", "13900000000").put("debter_link_1", "1")
				.put("debter_property_1", "2").put("debter_address_code_1_1", "110000#110100#110101")
				.put("debter_address_brief_1_1", "北京市#北京市#东城区").put("debter_address_detail_1_1", "王府井").put("debt_category", "3")
				.put("debt_type", "1").put("debt_principal", "50000").put("debt_derivative", "").put("judgment_status", "1")
				.put("debt_time", "2016-01-10").put("debt_commission_ratio", "10").put("transfer_price", "").put("claim", "")
				.put("photo_uri", new JSONArray().put("http://example-bucket.oss.example/a.jpg"));
		return post(user, "custom_debt_publish", business).getJSONObject("value").getString("debt_id");
	}

	private static PopupWindow sendMenu(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		pump();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void publishMenuOpensTheFormForAnAttestedUserOnly() throws Exception {
		signIn("4", "4", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		sendMenu(main).getContentView().findViewById(R.id.tv_home_zhui).performClick();
		// This sign-in gets the must-register message, and no activity is started.
		assertEquals(main.getString(R.string.msg_error_must_regist), ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		JSONObject u = signIn("2", "4", "1");
		sendMenu(main).getContentView().findViewById(R.id.tv_home_zhui).performClick();
		assertEquals(main.getString(R.string.msg_info_attestation_never), ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Auth is updated both in the server's user record and in the device's saved copy before
		// the third try.
		u.put("auth", "2");
		UserUtils.saveAuth("2");
		sendMenu(main).getContentView().findViewById(R.id.tv_home_shang).performClick();
		Activity form = follow(main);
		assertTrue(form instanceof Activity_Entrust_Publish);
		assertEquals("强执悬赏", text(form, R.id.tv_titlebar_title));
	}

	@Test
	public void entrustOrderIsPublishedFromItsForm() throws Exception {
		signIn("2", "2", "1");
		Activity form = start(Activity_Entrust_Publish.class, new Intent().putExtra("debt_type", "1"));
		form.findViewById(R.id.tv_debt_submit).performClick();
		// With nothing filled in, the debtor is the first thing checked.
		assertEquals("请添加债务人", toast());

		fillEntrust(form);
		form.findViewById(R.id.cb_debt_1).performClick();
		type(form, R.id.et_debt_reward, "10");
		// The reward is (50000 + 1000) × 10% = 5100.00, shown with two decimals.
		assertEquals("5100.00", text(form, R.id.tv_debt_reward));
		type(form, R.id.et_debt_desc, "借款到期未还");
		form.findViewById(R.id.cb_debt_agree).performClick();
		submit(form);
		assertEquals("发布成功，请等待接单", toast());

		JSONObject d = onlyDebt();
		// The category picked as 货款 is sent as code 3.
		assertEquals("3", d.getString("debt_category"));
		assertEquals(TODAY, d.getString("debt_appoint"));
		assertEquals("1", d.getString("debt_litigation"));
		assertEquals("5100.00", d.getString("debt_reward"));
		JSONObject address = d.getJSONArray("debtorBeans").getJSONObject(0).getJSONArray("addresses").getJSONObject(0);
		assertEquals("北京市#北京市#东城区", address.getString("debter_address_brief"));
		String photo = d.getJSONArray("debt_photos").getString(0);
		// Removing the server's base plus oss/ from the photo URL must leave a key of a stored
		// file.
		assertTrue(server.files.containsKey(photo.replace(server.base() + "oss/", "")));
	}

	@Test
	public void entrustFormKeepsAnUploadedPhotoAfterAFailedUpload() throws Exception {
		// This user is refused as not attested at first, which publishAfterAFailedUpload depends
		// on.
		JSONObject u = signIn("2", "4", "1");
		Activity form = start(Activity_Entrust_Publish.class, new Intent().putExtra("debt_type", "1"));
		fillEntrust(form);
		form.findViewById(R.id.cb_debt_1).performClick();
		type(form, R.id.et_debt_reward, "10");
		form.findViewById(R.id.cb_debt_agree).performClick();
		publishAfterAFailedUpload(form, u);
	}

	@Test
	public void aDeletedDebtorOfThreeBringsBackTheAddButton() throws Exception {
		signIn("2", "2", "1");
		ActivityController<Activity_Entrust_Publish> form = Robolectric.buildActivity(Activity_Entrust_Publish.class,
				new Intent().putExtra("debt_type", "1")).setup();
		for (String name : new String[] { "甲", "乙", "丙" }) {
			// Each debtor is added while the form is paused and the form is resumed afterwards, as
			// when Activity_Debtor covers it and returns.
			form.pause();
			addDebtor(form.get(), name);
			form.resume();
		}
		// After three debtors the add button is gone; deleting the middle one and confirming
		// brings it back.
		assertEquals(View.GONE, form.get().findViewById(R.id.tv_debt_add).getVisibility());
		ListView debtors = (ListView) form.get().findViewById(R.id.lv_debt_debtor);
		debtors.getAdapter().getView(1, null, debtors).findViewById(R.id.iv_debt_debtorDelete).performClick();
		dialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(View.VISIBLE, form.get().findViewById(R.id.tv_debt_add).getVisibility());
	}

	@Test
	public void rewardAndTransferTypesFromTheIntroPageKeepTheirOwnRules() throws Exception {
		signIn("2", "2", "4");
		Activity intro = start(Activity_Publish_Demo.class, new Intent().putExtra("type", 2));
		intro.findViewById(R.id.btn_webview_left).performClick();
		Activity form = follow(intro);
		// The intro of type 2 opens a form that shows the VIP label.
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_debt_VIP).getVisibility());
		fillEntrust(form);
		type(form, R.id.et_debt_reward, "10");
		form.findViewById(R.id.cb_debt_agree).performClick();
		form.findViewById(R.id.tv_debt_submit).performClick();
		// The fields for a judged case, its court and its case number are left empty, so this
		// reward submit is refused and publishes nothing.
		assertEquals("只有已经执行的案子才可以发布悬赏，请选择已判决并且填写执行法院和文案号", toast());

		intro = start(Activity_Publish_Demo.class, new Intent().putExtra("type", 3));
		intro.findViewById(R.id.btn_webview_left).performClick();
		form = follow(intro);
		fillEntrust(form);
		type(form, R.id.et_debt_transfer, "30000");
		submit(form);
		// The refused reward attempt created no debt, so the transfer debt is the only one, sent
		// with debt_type 3.
		assertEquals("30000", onlyDebt().getString("debt_transfer"));
		assertEquals("3", onlyDebt().getString("debt_type"));
	}

	@Test
	public void editingAPublishedOrderFillsTheFormFromTheDetailAndSavesIt() throws Exception {
		// The debt is published through the API as another client would, then opened for editing
		// through the page's modify message.
		String id = publishAsClient(signIn("2", "2", "1"));
		Activity page = page(id);
		js(page, "{'category':'entrust_debt_modify','debtType':'1'}");
		final Activity form = follow(page);
		// The form is filled from the loaded detail after it opens, so the test waits for the
		// category text.
		waitFor(() -> text(form, R.id.tv_debt_category).length() > 0);
		assertEquals("货款 50000 2016-01-10 10", text(form, R.id.tv_debt_category) + " " + text(form, R.id.et_debt_principal) + " "
				+ text(form, R.id.tv_debt_appoint) + " " + text(form, R.id.et_debt_reward));
		assertTrue(((android.widget.CheckBox) form.findViewById(R.id.cb_debt_1)).isChecked());
		// The debtor's row text ends in a space after the name.
		assertTrue(texts(form).contains("李四 "));

		type(form, R.id.et_debt_principal, "60000");
		form.findViewById(R.id.cb_debt_agree).performClick();
		submit(form);
		JSONObject d = onlyDebt();
		// Editing keeps the same debt id, the existing photo URL and the debtor's address detail
		// while only the principal changes.
		assertEquals(id, d.getString("debt_id"));
		assertEquals("60000", d.getString("debt_principal"));
		assertEquals("http://example-bucket.oss.example/a.jpg", d.getJSONArray("debt_photos").getString(0));
		assertEquals("王府井", d.getJSONArray("debtorBeans").getJSONObject(0).getJSONArray("addresses").getJSONObject(0)
				.getString("debter_address_detail"));
	}

	@Test
	public void aDraftKeptOnLeavingIsListedReopenedAndDeleted() throws Exception {
		signIn("2", "2", "1");
		Activity form = start(Activity_Entrust_Publish.class, new Intent().putExtra("debt_type", "1"));
		addDebtor(form, "王五");
		type(form, R.id.et_debt_principal, "8000");
		form.onBackPressed();
		// Backing out asks whether to keep the draft, and the positive button keeps it and
		// finishes the form.
		dialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(form.isFinishing());

		// Row 9 of the me tab opens the draft list.
		Activity drafts = openRow(meTab().get(), 9);
		assertTrue(drafts instanceof Activity_Order_UnFinish);
		assertTrue(texts(drafts).contains("债务人：王五"));

		ListView list = (ListView) drafts.findViewById(R.id.lv_unfnish);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity reopened = follow(drafts);
		// Reopening the draft brings back the typed principal and the debtor.
		assertEquals("8000", text(reopened, R.id.et_debt_principal));
		assertTrue(texts(reopened).contains("王五 "));

		list.getChildAt(0).findViewById(R.id.iv_item_unfinish_delete).performClick();
		dialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the row empties both the list's adapter and the drafts kept in DebtDao.
		assertTrue(new DebtDao(drafts).listCases().isEmpty());
	}

	@Test
	public void rewardFormPublishesAndKeepsItsDraft() throws Exception {
		signIn("2", "2", "1");
		Activity form = start(Activity_Reward_Publish.class, new Intent());
		fillReward(form);
		form.findViewById(R.id.tv_debt_submit).performClick();
		// The reward term is checked after all the fields that fillReward supplies.
		assertEquals("请选择悬赏期限", toast());

		pick(form, R.id.tv_debt_cash, "30天");
		submit(form);
		JSONObject d = onlyDebt();
		// Type 2, litigation 3 from cb_debt_3, cash code 30 from 30天, bond 0, and reward (50000 +
		// 1000) × 20% = 10200.00.
		assertEquals("2 3 30 0 10200.00", d.getString("debt_type") + " " + d.getString("debt_litigation") + " "
				+ d.getString("debt_cash_code") + " " + d.getString("debt_bond") + " " + d.getString("debt_reward"));

		form = start(Activity_Reward_Publish.class, new Intent());
		addDebtor(form, "孙七");
		form.onBackPressed();
		dialog().findViewById(R.id.btn_pos).performClick();
		// A reward-form draft is saved to the same DebtDao with its debtor.
		assertEquals("孙七", new DebtDao(form).listCases().get(0).getDebtorBeans().get(0).getDebter_name());
	}

	@Test
	public void rewardFormKeepsAnUploadedPhotoAfterAFailedUpload() throws Exception {
		JSONObject u = signIn("2", "4", "1");
		Activity form = start(Activity_Reward_Publish.class, new Intent());
		fillReward(form);
		pick(form, R.id.tv_debt_cash, "30天");
		publishAfterAFailedUpload(form, u);
	}

	@Test
	public void transferFormPublishesForAnAttestedUserOnly() throws Exception {
		JSONObject u = signIn("2", "4", "1");
		final Activity form = start(Activity_Debt_Publish.class, new Intent());
		addDebtor(form, "赵六");
		// The transfer form shows its single debtor's name in a text field rather than in a list.
		assertEquals("赵六", text(form, R.id.tv_debt_debtName));
		pick(form, R.id.tv_debt_category, "银行贷款");
		type(form, R.id.et_debt_debtTotal, "100000");
		type(form, R.id.et_debt_principal, "90000");
		type(form, R.id.et_debt_price, "120000");
		pick(form, R.id.tv_debt_status, "未诉讼");
		form.findViewById(R.id.tv_debt_creatTime).performClick();
		dialog().findViewById(ResourceIds.IdRes.submit).performClick();
		addPhoto(form);
		form.findViewById(R.id.tv_debt_submit).performClick();
		// An asking price of 120000 against a total of 100000 is refused with
		// msg_error_debt_price; the retry uses 60000.
		assertEquals(form.getString(R.string.msg_error_debt_price), toast());

		type(form, R.id.et_debt_price, "60000");
		publishAfterAFailedUpload(form, u);
		JSONObject d = onlyDebt();
		// Type 3; debt_price holds the total of 100000 and debt_transfer the asking price of
		// 60000; litigation 1 for 未诉讼, category 8 for 银行贷款, and the creation date confirmed at
		// today.
		assertEquals("3 100000 60000 1 8 " + TODAY, d.getString("debt_type") + " " + d.getString("debt_price") + " "
				+ d.getString("debt_transfer") + " " + d.getString("debt_litigation") + " " + d.getString("debt_category") + " " + d.getString("debt_appoint"));
	}

	@Test
	public void pickerDemoSetsAddressDateAndTime() {
		Activity demo = start(ZXFPickerActivity.class, new Intent());
		demo.findViewById(ResourceIds.IdRes.tv_selectaddress).performClick();
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_province)).setCurrentItem(1);
		dialog().findViewById(ResourceIds.IdRes.btn_confirm).performClick();
		assertEquals("北京市-北京市-东城区", ((TextView) demo.findViewById(ResourceIds.IdRes.tv_selectaddress)).getText().toString());
		demo.findViewById(ResourceIds.IdRes.tv_selectdata).performClick();
		dialog().findViewById(ResourceIds.IdRes.submit).performClick();
		demo.findViewById(ResourceIds.IdRes.tv_selecttime).performClick();
		dialog().findViewById(ResourceIds.IdRes.submit).performClick();
		// The demo's date and time dialogs are confirmed without scrolling, and they yield this
		// fixed value whatever the day of the run.
		assertEquals("1777-11-01 22:22", ((TextView) demo.findViewById(ResourceIds.IdRes.tv_selectdata)).getText() + " "
				+ ((TextView) demo.findViewById(ResourceIds.IdRes.tv_selecttime)).getText());
	}
}
