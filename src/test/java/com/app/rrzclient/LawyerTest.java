/*
 * Covers the lawyer and buyer side of an order page. A lawyer fills in the entrust form, and the
 * publisher compares the lawyers who offered and entrusts one through a contract page. A buyer
 * declares an intent on a transfer debt, which the publisher reads and answers by chat, and a
 * debt's followers are listed. Each test sets up the order through the server, opens its page and
 * feeds the page a JS bridge message with `js`; `follow` takes the screen that message starts.
 * `confirm` and `text` answer and read the dialogs and views that result.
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
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.OrderApi;

import com.app.rrzclient.api.ApiUrls;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Lawyers taking entrust orders and the publisher's choice, buying intents on transfer debts, a debt's followers. */
public class LawyerTest extends AppTest {

	/**
	 * Reads the text of the TextView with this id inside the given screen or row.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the positive button of the latest dialog, then pumps the looper so the request it sends
	 * goes out.
	 */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		pump();
	}

	/**
	 * Posts the lawyer's offer on the debt straight to the server: a 20% commission and a 1000
	 * bond.
	 */
	static JSONObject offer(JSONObject lawyer, String debtId) throws Exception {
		return post(lawyer, "order_debt", new JSONObject().put("debt_id", debtId).put("lawyer_comission_ratio", "20")
				.put("lawyer_bond_amount", "1000").put("lawyer_reason", "十年执行经验"));
	}

	@Test
	public void aLawyerTakesTheEntrustOrder() throws Exception {
		String id = publish(attested("2"), "1");
		JSONObject lawyer = signIn("1", "2", "1");
		Activity page = page(id);
		js(page, "{'category':'entrust_debt_order','publishName':'张三','debtPrice':'50,000','userVip':'1'}");
		final Activity form = follow(page);
		form.findViewById(R.id.tv_lawyer_order_contract).performClick();
		Intent contract = shadowOf(form).getNextStartedActivity();
		assertEquals("confirm_entrust_debt.html?debtId=" + id + "&userId=" + lawyer.getString("id") + "&token=" + lawyer.getString("token"),
				contract.getStringExtra("url"));
		// The submit button stays disabled until the deposit protocol box is checked. Once it is
		// checked, submitting with the fields empty gives the commission prompt first.
		assertFalse(form.findViewById(R.id.btn_lawyer_order).isEnabled());
		((CheckBox) form.findViewById(R.id.cb_lawyer_order_deposit_protocol)).setChecked(true);
		form.findViewById(R.id.btn_lawyer_order).performClick();
		assertEquals("请输入佣金比例", toast());
		type(form, R.id.et_lawyer_order_commision, "20");
		type(form, R.id.et_lawyer_order_deposit_commission, "1000");
		type(form, R.id.et_lawyer_order_deposit, "十年执行经验");
		form.findViewById(R.id.btn_lawyer_order).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The warning's 10% follows from the figures: 20% of the 50,000 price is a 10,000
		// commission, and a 1000 bond is 10% of that.
		assertTrue(texts(d).contains("您要求的履约保证金仅占佣金总额的10%（其中，佣金总额的10%可能为平台服务费），保障不足，您确认继续接单？"));
		confirm();
		waitFor(() -> form.isFinishing());
		assertEquals("接单成功，请等待发布人委托", toast());
		// The server keeps the offer with the lawyer's id, ratio 20, and the bond amount of 1000
		// under lawyer_bond_ratio.
		JSONObject r = server.module(OrderApi.class).records.values().iterator().next();
		assertEquals(lawyer.getString("id") + " 20 1000", r.getString("user_id") + " " + r.getString("lawyer_commission_ratio") + " "
				+ r.getString("lawyer_bond_ratio"));
	}

	@Test
	public void aDebtNoLawyerTookShowsOneNoDataViewAlsoOnReturn() throws Exception {
		JSONObject publisher = attested("2");
		String id = publish(publisher, "1");
		use(publisher);
		Activity page = page(id);
		js(page, "{'category':'entrust_debt_enter_lawyers','commissionRatio':'10','bondAmount':'1000'}");
		Activity lawyers = follow(page);
		settle();
		// Coming back reloads the list, and the no-data view must still appear just once.
		comeBack(lawyers);
		assertEquals(1, Collections.frequency(texts(lawyers), "暂无数据"));
	}

	@Test
	public void thePublisherComparesTheLawyersAndEntrustsOne() throws Exception {
		JSONObject publisher = attested("2");
		String id = publish(publisher, "1");
		JSONObject lawyer = attested("1").put("name", "王律师");
		offer(lawyer, id);
		// The server's single record is the lawyer's offer, and its id is what the contract page
		// later gets.
		String record = server.module(OrderApi.class).records.keySet().iterator().next();
		use(publisher);
		Activity page = page(id);
		js(page, "{'category':'entrust_debt_enter_lawyers','commissionRatio':'10','bondAmount':'1000'}");
		Activity lawyers = follow(page);
		settle();
		View row = row(list(lawyers, R.id.lv_lawyer_list), 0);
		assertEquals("王律师 要求佣金:20% 委托TA", text(row, R.id.tv_lawyerlist_name) + " " + text(row, R.id.tv_lawyer_bond_ratio) + " "
				+ text(row, R.id.btn_lawyer_order_deal));
		row.findViewById(R.id.btn_lawyer_order_deal).performClick();
		// The page's ratio of 10 is below the lawyer's 20, so the tap is refused with both ratios
		// named. Reopening the list with 20 lets the same tap through to the contract page.
		assertEquals("您设置的佣金比例（10%）不满足该律师要求的佣金比例（20%），请调整佣金比例后再来委托该律师", toast());

		js(page, "{'category':'entrust_debt_enter_lawyers','commissionRatio':'20','bondAmount':'1000'}");
		lawyers = follow(page);
		settle();
		row(list(lawyers, R.id.lv_lawyer_list), 0).findViewById(R.id.btn_lawyer_order_deal).performClick();
		Activity contract = follow(lawyers);
		assertEquals(ApiUrls.confirmEntrustDebtPage + "recordId=" + record + "&userId=" + publisher.getString("id") + "&token="
				+ publisher.getString("token"), contract.getIntent().getStringExtra("url"));
		// A record id of 0 is unknown to the server and is refused; the real record id then
		// succeeds.
		js(contract, "{'category':'confirm_entrust_lawyer','debtRecordId':'0'}");
		confirm();
		waitFor(() -> "接单记录不存在".equals(toast()));
		js(contract, "{'category':'confirm_entrust_lawyer','debtRecordId':'" + record + "'}");
		confirm();
		waitFor(() -> "委托成功".equals(toast()));
		// The debt now names the lawyer as its taker, and the list, reloaded, shows the row as
		// dealt.
		assertEquals(lawyer.getString("id"), debt(id).getString("order_user_id"));
		js(page, "{'category':'entrust_debt_enter_lawyers','commissionRatio':'20','bondAmount':'1000'}");
		lawyers = follow(page);
		settle();
		assertEquals("已成交", text(row(list(lawyers, R.id.lv_lawyer_list), 0), R.id.btn_lawyer_order_deal));
		// signed in on another phone meanwhile: the reload on return is refused and no old row stays to tap
		signInElsewhere(publisher);
		// The publisher's token is no longer valid, so the reload on return fails with the
		// login-expired toast.
		comeBack(lawyers);
		advance(100);
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(texts(lawyers).contains("要求佣金:20%"));
	}

	@Test
	public void aBuyerDeclaresAnIntentAndThePublisherSeesIt() throws Exception {
		JSONObject publisher = attested("2");
		String id = publish(publisher, "3");
		JSONObject buyer = signIn("2", "2", "3");
		Activity page = page(id);
		js(page, "{'category':'transfer_debt_order','realName':'赵六','phone':'13700000000'}");
		final Activity form = follow(page);
		// The contact field arrives filled with the real name from the message. Submitting with no
		// intent text is refused.
		assertEquals("赵六", text(form, R.id.et_myintent_contact));
		form.findViewById(R.id.tv_myintent_submit).performClick();
		assertEquals("请输入购买意向", toast());
		type(form, R.id.et_myintent_content, "有意以四万元购买");
		form.findViewById(R.id.tv_myintent_submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("购买意向提交成功", toast());

		use(publisher);
		page = page(id);
		js(page, "{'category':'transfer_debt_buy_interest','publisherId':'" + publisher.getString("id") + "'}");
		Activity intents = follow(page);
		settle();
		View row = row(list(intents, R.id.lv_intents), 0);
		assertEquals("联系人:赵六 联系方式:13700000000 购买意向:有意以四万元购买", text(row, R.id.tv_intentlist_transfer_contact) + " "
				+ text(row, R.id.tv_intentlist_phone) + " " + text(row, R.id.tv_intentlist_reason));
		row.findViewById(R.id.btn_intentlist_deal).performClick();
		// The deal button starts a chat whose userId is the buyer's IM user.
		assertEquals(buyer.getString("im_usr"), shadowOf(intents).getNextStartedActivity().getStringExtra("userId"));

		js(page, "{'category':'transfer_debt_visit_buy_interest','realName':'赵六','phone':'13700000000','buyInterest':'有意以四万元购买'}");
		Activity one = follow(page);
		assertEquals("购买意向:有意以四万元购买", text(one, R.id.tv_intent_content));
	}

	/** A launch that could not reach the server goes on to the main screen with no account saved. */
	@Test
	public void withNoAccountSavedTheIntentFormStaysClosed() throws Exception {
		// Nobody is signed in within this test, and the order message starts no screen.
		String id = publish(attested("2"), "3");
		Activity page = page(id);
		js(page, "{'category':'transfer_debt_order','realName':'赵六','phone':'13700000000'}");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theFollowersOfADebt() throws Exception {
		String id = publish(attested("2"), "1");
		signIn("1", "2", "1");
		Activity page = page(id);
		// The followers arrive whole in the message itself, and the screen shows each follower's
		// nick.
		js(page, "{'category':'debt_attations','attations':[{'nick':'小王','time':'2024-05-01 10:00','face_uri':''}]}");
		Activity a = follow(page);
		pump();
		assertTrue(texts(a).contains("小王"));
	}
}
