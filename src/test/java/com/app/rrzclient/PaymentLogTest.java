/*
 * Robolectric tests that run the collection log of an entrusted debt with two users taking turns
 * on one device. entrusted() builds the server state and keeps both users in fields, and use()
 * decides which of them the device acts as. log() opens the log from the debt's page, add() opens
 * a form from the log's add sheet, and submit() waits until that form closes. One test takes a
 * declared repayment through dispute, edit and confirmation, then a session lost to another phone;
 * the other adds phone, letter and visit entries and reads them back.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import apiserver.OrderApi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The collection log of an entrust debt: declared repayments, phone, letter and visit logs. */
public class PaymentLogTest extends AppTest {

	/**
	 * Computed once when the class loads, in the yyyy-MM-dd form that is typed into the date
	 * fields and later looked for on the detail page.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Set by entrusted() and passed to use() to switch users; JUnit makes a new instance for each
	 * test, so no test sees another test's users.
	 */
	private JSONObject publisher, lawyer;

	/** An entrust debt whose publisher entrusted the lawyer, each from his own client. */
	private String entrusted() throws Exception {
		publisher = attested("2");
		lawyer = attested("1");
		// The returned debt id is the key that every later page, post and log lookup uses.
		String id = publish(publisher, "1");
		LawyerTest.offer(lawyer, id);
		// The record to confirm is the first key of OrderApi's records map, which only picks the
		// lawyer's offer while that offer is the map's single record.
		post(publisher, "confirm_order_entrust_debt", new JSONObject().put("debt_id", id)
				.put("debt_record_id", server.module(OrderApi.class).records.keySet().iterator().next()));
		return id;
	}

	/** The log opened from the debt's page by the user of this device. */
	private static Activity log(String id) throws Exception {
		Activity page = page(id);
		// Sends the page the message its script would send for this category; follow() then
		// returns the activity the page started.
		js(page, "{'category':'entrust_debt_application_remittance'}");
		Activity log = follow(page);
		// Lets the log's load finish, so rows are read only after the list has been filled.
		settle();
		return log;
	}

	/** The form for the item of the log's add sheet. */
	private static Activity add(Activity log, String item) {
		log.findViewById(R.id.tv_titlebar_right).performClick();
		// The title bar's right button shows a sheet, and the item is chosen by its visible text
		// on the latest dialog.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		return follow(log);
	}

	private static void submit(final Activity form, int button) {
		form.findViewById(button).performClick();
		// The form finishes only once its submission is accepted, so waiting here keeps the next
		// log() from reading the list before the entry exists.
		waitFor(() -> form.isFinishing());
	}

	private static void tapRow(Activity log, int i) {
		ListView l = list(log, R.id.lv_lawyer_list);
		// The click position is one more than the row index, so row 0 is clicked at position 1,
		// matching a list whose first position is not a data row.
		l.performItemClick(row(l, i), i + 1, 0);
	}

	@Test
	public void aDeclaredRepaymentIsDisputedEditedAndConfirmed() throws Exception {
		String id = entrusted();
		use(lawyer);
		Activity form = add(log(id), "申报回款");
		// Submitting before anything is typed must stop at the amount check with its toast.
		form.findViewById(R.id.btn_payment).performClick();
		assertEquals("请输入回款金额", toast());
		type(form, R.id.tv_receive_date, TODAY);
		type(form, R.id.et_receive_amount, "5000");
		type(form, R.id.et_pay_name, "李四");
		type(form, R.id.et_receive_name, "张三");
		submit(form, R.id.btn_payment);

		use(publisher);
		Activity log = log(id);
		View row = row(list(log, R.id.lv_lawyer_list), 0);
		assertEquals("回款金额：5000元 待对方确认", LawyerTest.text(row, R.id.tv_receive_amount) + " " + LawyerTest.text(row, R.id.tv_receive_statu));
		tapRow(log, 0);
		// The negative button of the dialog shown for a pending row opens the edit form, and the
		// next assertion shows that the form is filled with the declared 5000.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		form = follow(log);
		assertEquals("5000", text(form, R.id.et_receive_amount));
		type(form, R.id.et_receive_amount, "4000");
		submit(form, R.id.btn_payment);

		use(lawyer);
		log = log(id);
		tapRow(log, 0);
		// The confirmation answer triggers a reload, and settle() lets that reload finish before
		// row 0 is read again.
		LawyerTest.confirm();
		settle();
		row = row(list(log, R.id.lv_lawyer_list), 0);
		assertEquals("回款金额：4000元 已确认", LawyerTest.text(row, R.id.tv_receive_amount) + " " + LawyerTest.text(row, R.id.tv_receive_statu));
		// signed in on another phone meanwhile: the reload on return is refused and no old row stays to tap
		signInElsewhere(lawyer);
		comeBack(log);
		// Moves the scheduler on so that the reload queued by comeBack() runs and its refusal
		// reaches the toast.
		advance(100);
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(texts(log).contains("回款金额：4000元"));
	}

	@Test
	public void phoneLetterAndVisitLogsAreAddedAndRead() throws Exception {
		String id = entrusted();
		use(lawyer);
		Activity log = log(id);
		// Backing out of a blank phone form must add nothing: after the reload, exactly one
		// empty-list text shows.
		add(log, "电话催收").onBackPressed();
		comeBack(log);
		assertEquals(1, Collections.frequency(texts(log), "暂无数据"));
		// Each entry is the sheet item, then the phone, then the address; a field an item does not
		// use gets an empty string.
		String[][] logs = { { "电话催收", "13900000000", "" }, { "发函催收", "", "北京市朝阳区" }, { "上门催收", "", "北京市海淀区" } };
		for (String[] l : logs) {
			Activity form = add(log, l[0]);
			assertEquals(l[0], text(form, R.id.tv_titlebar_title));
			type(form, R.id.tv_log_date, TODAY);
			form.findViewById(R.id.bt_log_submit).performClick();
			// With only the date set, the contact is the first field checked.
			assertEquals("很抱歉,您还未填写联系人喔！", toast());
			type(form, R.id.et_log_contact, "王五");
			((Spinner) form.findViewById(R.id.sp_log_relation)).setSelection(1);
			type(form, R.id.et_log_phone, l[1]);
			type(form, R.id.et_log_address, l[2]);
			type(form, R.id.et_log_times, "15");
			type(form, R.id.et_log_content, "债务人承诺月底还款");
			submit(form, R.id.bt_log_submit);
		}
		log = log(id);
		// The entries were added as phone, letter, visit, and row 2 holds the phone entry, so the
		// list shows the newest entry first and row 1 is the letter.
		View row = row(list(log, R.id.lv_lawyer_list), 2);
		assertEquals("电话催收 联系人员：王五   债务人亲属 联系电话：13900000000", LawyerTest.text(row, R.id.tv_item_log_type) + " "
				+ LawyerTest.text(row, R.id.tv_receive_contacts) + " " + LawyerTest.text(row, R.id.tv_receive_phone));
		tapRow(log, 1);
		Activity detail = follow(log);
		assertTrue(texts(detail).containsAll(Arrays.asList("发函催收", TODAY, "联系地址：北京市朝阳区", "催收纪要：债务人承诺月底还款")));
		// The 15 typed into the duration field is not shown on a letter's detail.
		assertFalse(texts(detail).contains("沟通时长：15分钟"));
	}
}
