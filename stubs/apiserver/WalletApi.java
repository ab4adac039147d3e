// Stand-in (stubs/) for the app's own server, part of the API server replacement: the wallet
// (追付宝) of each user - amounts, the pay password as the app hashes it, bound bank cards, bills
// and frozen items - and the platform's own bank account. Every move writes a bill.
//
// Other modules move money through it (server.module(WalletApi.class)). Amounts are decimal
// strings; debtId, debtType and recordId are "" where the move has no debt or no debt record; a
// bill's row opens its debt's page. type is the bill's label, detail its text (and a frozen item's
// name). pay and freeze refuse with the user's message (no pay password, a wrong one, too little
// balance, a bad amount).
//   pay(userId, amount, passwordHash, type, detail, debtId, debtType, recordId)    money out
//   credit(userId, amount, type, detail, debtId, debtType, recordId)                money in
//   freeze(userId, amount, passwordHash, type, detail, debtId, debtType, recordId) -> frozen id
//   unfreeze(frozenId, toUserId)  the frozen money to toUserId's balance (the owner's = returned)
//   checkPassword(userId, passwordHash)  refuses unless it is the user's pay password
// Bill codes: "1" in / "2" out with no debt, "4" in / "3" out for a debt record, "6" in / "5" out
// for a debt.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {

	/** verification code categories of the app's bank-card and withdrawal forms */
	static final String CODE_BANK_ADD = "4", CODE_CASH = "5";
	/** bank names by bank_code - 1, as the app lists them */
	static final String[] BANKS = { "工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "光大银行", "华夏银行", "民生银行", "平安银行",
			"招商银行", "浦发银行", "河北银行", "邮政储蓄银行", "东亚银行", "中信银行", "兴业银行", "广发银行", "天津银行", "北京银行" };
	private static final int PAGE = 10;

	private static class Wallet {
		BigDecimal available = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
		String password = "";
		final List<JSONObject> cards = new ArrayList<JSONObject>(), bills = new ArrayList<JSONObject>(),
				frozenItems = new ArrayList<JSONObject>();
	}

	private final ApiServer server;
	private final Map<String, Wallet> wallets = new HashMap<String, Wallet>();
	/** the platform's own bank account, where users send money to recharge */
	public String bankAccount = "6200 1000 2000 3000 400", companyName = "追付宝平台运营有限公司", bankCode = "1";

	WalletApi(ApiServer s) {
		server = s;
		s.on("custom_zhuipay_account", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				return new JSONObject().put("amount", text(w.available.add(w.frozen))).put("available_amount", text(w.available))
						.put("frozen_amount", text(w.frozen)).put("password_status", w.password.length() == 0 ? "1" : "2")
						.put("bank_status", w.cards.isEmpty() ? "2" : "1").put("real_name", c.user().optString("name"));
			}
		});
		s.on("custom_zhuipay_rrz_bank_info", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				c.member();
				return new JSONObject().put("rrz_bank_account", bankAccount).put("rrz_company_name", companyName)
						.put("rrz_bank_name", BANKS[Integer.parseInt(bankCode) - 1]).put("rrz_bank_code", bankCode);
			}
		});
		s.on("custom_zhuipay_send", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String phone = c.member().optString("phone");
				if (phone.length() == 0) {
					throw new ApiServer.Refusal("请先绑定手机号");
				}
				System.out.println("[apiserver] SMS to " + phone + ": 充值账户 " + companyName + " "
						+ BANKS[Integer.parseInt(bankCode) - 1] + " " + bankAccount);
				c.msg = "账户信息已发送至" + phone;
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_password_set", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				if (w.password.length() > 0) {
					throw new ApiServer.Refusal("支付密码已设置");
				}
				w.password = c.need("password", "请输入支付密码");
				c.user().put("pay_status", "2");
				c.msg = "支付密码设置成功";
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_password_reset", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				if (w.password.length() == 0) {
					throw new ApiServer.Refusal("请先设置支付密码");
				}
				if (!w.password.equals(c.str("old_password"))) {
					throw new ApiServer.Refusal("原支付密码错误");
				}
				w.password = c.need("password", "请输入新支付密码");
				c.msg = "支付密码修改成功";
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_bank_account", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return new JSONArray(owner(c).cards);
			}
		});
		s.on("custom_zhuipay_bank_add", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				String number = c.str("card_number");
				if (!number.matches("\\d{16,19}")) {
					throw new ApiServer.Refusal("请输入正确的银行卡号");
				}
				if (card(w, number) != null) {
					throw new ApiServer.Refusal("该银行卡已绑定");
				}
				int bank = c.str("bank_code").matches("\\d{1,2}") ? Integer.parseInt(c.str("bank_code")) : 0;
				if (bank < 1 || bank > BANKS.length) {
					throw new ApiServer.Refusal("请选择开户银行");
				}
				String branch = c.need("branch_name", "请输入开户支行");
				server.checkCode(c.user().optString("phone"), CODE_BANK_ADD, c.str("verify_code"));
				w.cards.add(new JSONObject().put("card_id", server.nextId()).put("card_number", number).put("bank_code", String.valueOf(bank))
						.put("bank_name", BANKS[bank - 1]).put("branch_name", branch).put("card_bind", "1"));
				c.msg = "银行卡添加成功";
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_bank_remove", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				JSONObject card = card(w, c.str("card_number"));
				if (card == null) {
					throw new ApiServer.Refusal("该银行卡未绑定");
				}
				if (w.cards.size() < 2) {
					throw new ApiServer.Refusal("至少需要保留一张银行卡");
				}
				w.cards.remove(card);
				c.msg = "银行卡已删除";
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_cash_entry", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				if (w.cards.isEmpty()) {
					return new JSONObject().put("card_bind", "2").put("bank_name", "").put("card_number", "").put("bank_code", "");
				}
				return ApiServer.pick(w.cards.get(0), "card_bind", "bank_name", "card_number", "bank_code");
			}
		});
		s.on("custom_zhuipay_cash", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Wallet w = owner(c);
				JSONObject card = card(w, c.str("number"));
				if (card == null) {
					throw new ApiServer.Refusal("请选择银行卡");
				}
				BigDecimal money = amount(c.str("money"));
				if (money.compareTo(w.available) > 0) {
					throw new ApiServer.Refusal("可用余额不足");
				}
				checkPassword(w, c.str("password"));
				server.checkCode(c.user().optString("phone"), CODE_CASH, c.str("code"));
				w.available = w.available.subtract(money);
				String number = card.getString("card_number");
				bill(w, money.negate(), "提现", "提现到" + card.getString("bank_name") + "（尾号" + number.substring(number.length() - 4) + "）",
						card.getString("bank_name"), "", "", "");
				c.msg = "提现申请已提交，请留意到账";
				return new JSONObject();
			}
		});
		s.on("custom_zhuipay_bill", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return page(owner(c).bills, c.str("last_time"), c.str("debt_id"));
			}
		});
		s.on("custom_zhuipay_frozen_bill", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return page(owner(c).frozenItems, c.str("last_time"), "");
			}
		});

	}

	/** Money out of the user's available balance, with the pay password. */
	public void pay(String userId, String amount, String passwordHash, String type, String detail, String debtId, String debtType,
			String recordId) throws Exception {
		Wallet w = wallet(userId);
		BigDecimal money = take(w, amount, passwordHash);
		bill(w, money.negate(), type, detail, "追付宝", debtId, debtType, recordId);
	}

	/** Money into the user's available balance. */
	public void credit(String userId, String amount, String type, String detail, String debtId, String debtType, String recordId)
			throws Exception {
		Wallet w = wallet(userId);
		BigDecimal money = amount(amount);
		w.available = w.available.add(money);
		bill(w, money, type, detail, "追付宝", debtId, debtType, recordId);
	}

	/** Refuses with the user's message unless the password hash is the user's pay password. */
	public void checkPassword(String userId, String passwordHash) throws ApiServer.Refusal {
		checkPassword(wallet(userId), passwordHash);
	}

	/** Moves money from the user's available balance into a frozen item; returns its id. */
	public String freeze(String userId, String amount, String passwordHash, String type, String detail, String debtId, String debtType,
			String recordId) throws Exception {
		Wallet w = wallet(userId);
		BigDecimal money = take(w, amount, passwordHash);
		w.frozen = w.frozen.add(money);
		JSONObject b = bill(w, money.negate(), type, detail, "追付宝", debtId, debtType, recordId);
		w.frozenItems.add(new JSONObject(b.toString()).put("amount", text(money)).put("name", detail));
		return b.getString("last_time");
	}

	/** Ends a frozen item: its money goes to toUserId's available balance (back to the owner, or to another user). */
	public void unfreeze(String frozenId, String toUserId) throws Exception {
		for (Wallet w : wallets.values()) {
			for (JSONObject item : w.frozenItems) {
				if (item.getString("last_time").equals(frozenId)) {
					w.frozenItems.remove(item);
					BigDecimal money = new BigDecimal(item.getString("amount"));
					w.frozen = w.frozen.subtract(money);
					Wallet to = wallet(toUserId);
					to.available = to.available.add(money);
					bill(to, money, w == to ? item.getString("type") + "退回" : item.getString("type"), item.getString("detail"), "追付宝",
							item.getString("debt_id"), item.getString("debt_type"), item.getString("debt_record_id"));
					return;
				}
			}
		}
		throw new ApiServer.Refusal("冻结记录不存在");
	}

	private Wallet wallet(String userId) {
		Wallet w = wallets.get(userId);
		if (w == null) {
			w = new Wallet();
			wallets.put(userId, w);
		}
		return w;
	}

	/** The signed-in user's wallet; only an attested user has one. */
	private Wallet owner(ApiServer.Call c) throws ApiServer.Refusal {
		JSONObject u = c.member();
		if (!"2".equals(u.optString("auth"))) {
			throw new ApiServer.Refusal("请先完成实名认证");
		}
		return wallet(u.optString("id"));
	}

	private static JSONObject card(Wallet w, String number) throws Exception {
		for (JSONObject card : w.cards) {
			if (card.getString("card_number").equals(number)) {
				return card;
			}
		}
		return null;
	}

	private static void checkPassword(Wallet w, String passwordHash) throws ApiServer.Refusal {
		if (w.password.length() == 0) {
			throw new ApiServer.Refusal("请先设置支付密码");
		}
		if (!w.password.equals(passwordHash)) {
			throw new ApiServer.Refusal("支付密码错误");
		}
	}

	private static BigDecimal take(Wallet w, String amount, String passwordHash) throws ApiServer.Refusal {
		BigDecimal money = amount(amount);
		checkPassword(w, passwordHash);
		if (money.compareTo(w.available) > 0) {
			throw new ApiServer.Refusal("可用余额不足");
		}
		w.available = w.available.subtract(money);
		return money;
	}

	/** A positive amount with at most two decimals. */
	private static BigDecimal amount(String s) throws ApiServer.Refusal {
		if (!s.matches("\\d{1,12}(\\.\\d{1,2})?") || new BigDecimal(s).signum() <= 0) {
			throw new ApiServer.Refusal("请输入正确的金额");
		}
		return new BigDecimal(s);
	}

	private static String text(BigDecimal money) {
		return money.setScale(2).toPlainString();
	}

	/** Writes a bill (signed amount) into the wallet; its id is its last_time, the paging cursor. */
	private JSONObject bill(Wallet w, BigDecimal signed, String type, String detail, String trade, String debtId, String debtType,
			String recordId) throws Exception {
		boolean in = signed.signum() > 0;
		String code = debtId.length() == 0 ? (in ? "1" : "2") : recordId.length() > 0 ? (in ? "4" : "3") : (in ? "6" : "5");
		JSONObject b = new JSONObject().put("type", type).put("name", detail).put("amount", (in ? "+" : "") + text(signed))
				.put("time", ApiServer.now()).put("trade", trade).put("detail", detail).put("code", code).put("debt_id", debtId)
				.put("debt_type", debtType).put("debt_record_id", recordId).put("last_time", server.nextId());
		w.bills.add(b);
		return b;
	}

	/** A page of rows, newest first, older than lastTime ("" = first page), of one debt when debtId is given. */
	private static JSONArray page(List<JSONObject> rows, String lastTime, String debtId) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = rows.size() - 1; i >= 0 && out.length() < PAGE; i--) {
			JSONObject r = rows.get(i);
			if ((lastTime.length() == 0 || Long.parseLong(r.getString("last_time")) < Long.parseLong(lastTime))
					&& (debtId.length() == 0 || debtId.equals(r.getString("debt_id")))) {
				out.put(r);
			}
		}
		return out;
	}
}
