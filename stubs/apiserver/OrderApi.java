// Stand-in (stubs/) for the app's own server, part of the API server replacement: what the order's
// detail page does to a published debt (DebtApi's debts) and the Me tab's order lists. Favourites,
// bond requests, reports of false information, the bond (frozen in the publisher's wallet, back to
// him when the order ends), the commission paid through the wallet, the entrusted lawyer, pictures
// and contracts. The debt's status moves: "1" published -> "2" taken (a lawyer entrusted) -> "3"
// finished, or "1" -> "4" cancelled; what the status doesn't allow is refused with a message.
//
// Surface for the other modules (server.module(OrderApi.class)):
// - records: the lawyers' offers on entrust debts by debt_record_id, {debt_record_id, debt_id,
//   user_id, status "1" offered / "2" entrusted}; order_debt (the lawyers' module) adds them.
// send_debt_contract_mail also mails a signed clue contract (RecordApi's records).
// The debt gets order_user_id and debt_record_id (who took it), debt_pay_amount (commission paid),
// debt_contract_photos.
package apiserver;

import static apiserver.ApiServer.amount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderApi {

	private static final int PAGE = 10;

	private final ApiServer server;
	public final Map<String, JSONObject> records = new LinkedHashMap<String, JSONObject>();
	/** reports of false information: {debt_id, user_id, report_content, time} */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** by user id: the debts he keeps as favourites, and those he paid money on */
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>(), paid = new HashMap<String, Set<String>>();
	/** by debt id: the users who asked for a bond, and the frozen ids of the bond paid */
	private final Map<String, Set<String>> bondAsked = new HashMap<String, Set<String>>(), bonds = new HashMap<String, Set<String>>();

	OrderApi(ApiServer s) {
		server = s;
		s.on("system_add_favorite", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				if (!set(favourites, c.member().getString("id")).add(debt(c).getString("debt_id"))) {
					throw new ApiServer.Refusal("您已收藏该订单");
				}
				c.msg = "收藏成功";
				return new JSONObject();
			}
		});
		s.on("system_remove_favorite", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				if (!set(favourites, c.member().getString("id")).remove(c.str("debt_id"))) {
					throw new ApiServer.Refusal("您未收藏该订单");
				}
				c.msg = "已取消收藏";
				return new JSONObject();
			}
		});
		s.on("system_favorite_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return list(c, set(favourites, c.member().getString("id")), "");
			}
		});
		s.on("pay_order_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return list(c, set(paid, c.member().getString("id")), "");
			}
		});
		s.on("public_order_debt_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				// the orders I took: entrust orders I offered on, reward debts I gave clues on, transfer debts I want
				String u = c.member().getString("id");
				Set<String> taken = new HashSet<String>();
				List<JSONObject> all = new ArrayList<JSONObject>(records.values());
				all.addAll(server.module(RecordApi.class).records.values());
				all.addAll(server.module(LawyerApi.class).intents);
				for (JSONObject r : all) {
					if (u.equals(r.getString("user_id"))) {
						taken.add(r.getString("debt_id"));
					}
				}
				return list(c, taken, c.str("finish_flg"));
			}
		});
		// reward_debt_deposit: someone looking at a debt without a bond asks its publisher for one
		s.on("require_bond", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				JSONObject d = open(c);
				if (u.equals(d.getString("publish_user_id"))) {
					throw new ApiServer.Refusal("不能对自己发布的订单操作");
				}
				if (amount(d.getString("debt_bond")).signum() > 0) {
					throw new ApiServer.Refusal("该订单已缴纳履约保证金");
				}
				if (!set(bondAsked, d.getString("debt_id")).add(u)) {
					throw new ApiServer.Refusal("您已提醒过发布人");
				}
				c.msg = "已提醒发布人缴纳履约保证金";
				return new JSONObject();
			}
		});
		s.on("report_debter_info", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				reports.add(new JSONObject().put("debt_id", debt(c).getString("debt_id")).put("user_id", u)
						.put("report_content", c.need("report_content", "请输入不实信息")).put("time", ApiServer.now()));
				c.msg = "举报成功，我们会尽快核实";
				return new JSONObject();
			}
		});
		s.on("confirm_order_entrust_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c, open(c));
				if (!"1".equals(d.getString("debt_type"))) {
					throw new ApiServer.Refusal("只有委托订单可以委托律师");
				}
				if (!"1".equals(d.getString("status"))) {
					throw new ApiServer.Refusal("该订单已委托律师");
				}
				JSONObject r = records.get(c.str("debt_record_id"));
				if (r == null || !r.getString("debt_id").equals(d.getString("debt_id"))) {
					throw new ApiServer.Refusal("接单记录不存在");
				}
				r.put("status", "2");
				d.put("status", "2").put("order_user_id", r.getString("user_id")).put("debt_record_id", r.getString("debt_record_id"));
				c.msg = "委托成功";
				return new JSONObject();
			}
		});
		// the publisher pays the entrusted lawyer his commission from the wallet
		s.on("confirm_entrust_debt_payment", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = taken(own(c, open(c)));
				String id = d.getString("debt_id"), amount = c.str("debt_pay_amount");
				String detail = d.getJSONArray("debtorBeans").getJSONObject(0).getString("debter_name") + "的债权佣金";
				WalletApi wallet = server.module(WalletApi.class);
				wallet.pay(d.getString("publish_user_id"), amount, c.str("pay_password"), "支付佣金", detail, id, d.getString("debt_type"),
						d.getString("debt_record_id"));
				wallet.credit(d.getString("order_user_id"), amount, "收到佣金", detail, id, d.getString("debt_type"), d.getString("debt_record_id"));
				d.put("debt_pay_amount", amount(d.optString("debt_pay_amount")).add(new BigDecimal(amount)).toPlainString());
				paid(d.getString("publish_user_id"), id);
				c.msg = "佣金支付成功";
				return new JSONObject();
			}
		});
		// the bond of an entrust debt (added to) or of a reward debt, frozen in the publisher's wallet
		s.on("add_debt_bond", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				payBond(own(c, open(c)), c.str("debt_bond"), c.str("pay_password"));
				c.msg = "履约保证金支付成功";
				return new JSONObject();
			}
		});
		s.on("add_debt_comission", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c, open(c));
				String ratio = c.str("debt_commission_ratio");
				if (!ratio.matches("100|[1-9]\\d?")) {
					throw new ApiServer.Refusal("比例须为1-100之间的整数");
				}
				BigDecimal total = amount(d.getString("debt_principal")).add(amount(d.getString("debt_derivative")));
				d.put("debt_reward_ratio", ratio).put("debt_reward",
						total.multiply(new BigDecimal(ratio)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
				c.msg = "比例修改成功";
				return new JSONObject();
			}
		});
		// the entrusted lawyer confirms he got all his commission: the order is finished
		s.on("confirm_entrust_debt_receivables", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = taken(open(c));
				if (!c.member().getString("id").equals(d.getString("order_user_id"))) {
					throw new ApiServer.Refusal("只有接单律师可以确认收款");
				}
				end(d, "3");
				c.msg = "确认收款成功，订单已完结";
				return new JSONObject();
			}
		});
		s.on("finished_debt_new", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				end(taken(own(c, open(c))), "3");
				c.msg = "订单已完结";
				return new JSONObject();
			}
		});
		s.on("finish_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				end(own(c, open(c)), "3");
				c.msg = "订单已关闭";
				return new JSONObject();
			}
		});
		s.on("cancel_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c, open(c));
				if (!"1".equals(d.getString("status"))) {
					throw new ApiServer.Refusal("订单已被接单，不能取消");
				}
				end(d, "4");
				c.msg = "订单已取消";
				return new JSONObject();
			}
		});
		s.on("add_debt_image", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c, open(c));
				addPhotos(c, d.getJSONArray("debt_photos"));
				c.msg = "图片添加成功";
				return new JSONObject();
			}
		});
		s.on("add_debt_contract_image", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				JSONObject d = open(c);
				if (!u.equals(d.getString("publish_user_id")) && !u.equals(d.optString("order_user_id"))) {
					throw new ApiServer.Refusal("只有订单双方可以上传合同");
				}
				if (!d.has("debt_contract_photos")) {
					d.put("debt_contract_photos", new JSONArray());
				}
				addPhotos(c, d.getJSONArray("debt_contract_photos"));
				c.msg = "合同图片添加成功";
				return new JSONObject();
			}
		});
		s.on("send_debt_contract_mail", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject u = c.member();
				JSONObject r = records.get(c.str("debt_record_id"));
				// a signed clue contract of a reward debt (RecordApi's records) is mailed the same way
				JSONObject clue = server.module(RecordApi.class).records.get(c.str("debt_record_id"));
				if (clue != null && clue.getString("record_status").matches("[23]")) {
					r = new JSONObject().put("debt_record_id", clue.getString("record_id")).put("debt_id", clue.getString("debt_id"))
							.put("user_id", clue.getString("user_id")).put("status", "2");
				}
				if (r == null || !"2".equals(r.getString("status"))) {
					throw new ApiServer.Refusal("合同不存在");
				}
				JSONObject d = server.module(DebtApi.class).debts.get(r.getString("debt_id"));
				if (!u.getString("id").equals(r.getString("user_id")) && !u.getString("id").equals(d.getString("publish_user_id"))) {
					throw new ApiServer.Refusal("只有合同双方可以获取合同");
				}
				if (u.getString("email").length() == 0) {
					throw new ApiServer.Refusal("请先绑定邮箱");
				}
				System.out.println("[apiserver] mail to " + u.getString("email") + (clue == null ? ": 委托合同 " : ": 线索合同 ") + r.getString("debt_record_id") + "（债权"
						+ d.getString("debt_id") + "）");
				c.msg = "合同已发送至" + u.getString("email");
				return new JSONObject();
			}
		});
		// paying the commission still owed through Alipay: the order string for the SDK
		s.on("debt_alipay_parameter", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = taken(own(c, open(c)));
				BigDecimal owed = amount(d.getString("debt_reward")).subtract(amount(d.optString("debt_pay_amount")));
				if (owed.signum() <= 0) {
					throw new ApiServer.Refusal("佣金已付清");
				}
				return new JSONObject().put("payInfo", "out_trade_no=\"" + server.nextId() + "\"&subject=\"债权" + d.getString("debt_id")
						+ "佣金\"&total_fee=\"" + owed.toPlainString() + "\"&payment_type=\"1\"");
			}
		});
	}

	/** Freezes the bond from the publisher's wallet; it is kept with the debt until the order ends. */
	public void payBond(JSONObject d, String amount, String passwordHash) throws Exception {
		String id = d.getString("debt_id");
		set(bonds, id).add(server.module(WalletApi.class).freeze(d.getString("publish_user_id"), amount, passwordHash, "履约保证金",
				d.getJSONArray("debtorBeans").getJSONObject(0).getString("debter_name") + "的债权", id, d.getString("debt_type"), ""));
		d.put("debt_bond", amount(d.getString("debt_bond")).add(new BigDecimal(amount)).toPlainString());
		paid(d.getString("publish_user_id"), id);
	}

	/** The debt shows among the user's paid orders. */
	public void paid(String userId, String debtId) {
		set(paid, userId).add(debtId);
	}

	private static Set<String> set(Map<String, Set<String>> m, String key) {
		Set<String> s = m.get(key);
		if (s == null) {
			s = new HashSet<String>();
			m.put(key, s);
		}
		return s;
	}

	private JSONObject debt(ApiServer.Call c) throws Exception {
		c.member();
		JSONObject d = server.module(DebtApi.class).debts.get(c.str("debt_id"));
		if (d == null) {
			throw new ApiServer.Refusal("债权信息不存在");
		}
		return d;
	}

	/** The debt named, not yet finished or cancelled. */
	private JSONObject open(ApiServer.Call c) throws Exception {
		JSONObject d = debt(c);
		if ("3".equals(d.getString("status")) || "4".equals(d.getString("status"))) {
			throw new ApiServer.Refusal("订单已结束");
		}
		return d;
	}

	private static JSONObject own(ApiServer.Call c, JSONObject d) throws Exception {
		if (!c.member().getString("id").equals(d.getString("publish_user_id"))) {
			throw new ApiServer.Refusal("只有发布人可以操作");
		}
		return d;
	}

	private static JSONObject taken(JSONObject d) throws Exception {
		if (!"2".equals(d.getString("status"))) {
			throw new ApiServer.Refusal("订单还未委托律师");
		}
		return d;
	}

	/** Ends the order; its bond goes back to the publisher. */
	private void end(JSONObject d, String status) throws Exception {
		d.put("status", status);
		for (String frozen : set(bonds, d.getString("debt_id"))) {
			server.module(WalletApi.class).unfreeze(frozen, d.getString("publish_user_id"));
		}
		bonds.remove(d.getString("debt_id"));
	}

	private static void addPhotos(ApiServer.Call c, JSONArray to) throws Exception {
		JSONArray photos = c.business.optJSONArray("photo_uri");
		if (photos == null || photos.length() == 0) {
			throw new ApiServer.Refusal("请选择图片");
		}
		for (int i = 0; i < photos.length(); i++) {
			to.put(photos.getString(i));
		}
	}

	/**
	 * A page of the user's debts, newest first, older than last_time, of debt_type when given: those in
	 * ids, or those whose key names the user, unfinished (finish_flg "0") or ended ("1").
	 */
	/** A page of the debts named, newest first, of the type asked and ended ("1") or not ("0") when asked. */
	private JSONArray list(ApiServer.Call c, Set<String> ids, String finished) throws Exception {
		String type = c.str("debt_type"), last = c.str("last_time");
		List<JSONObject> all = new ArrayList<JSONObject>(server.module(DebtApi.class).debts.values());
		JSONArray out = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && out.length() < PAGE; i--) {
			JSONObject d = all.get(i);
			boolean ended = "3".equals(d.getString("status")) || "4".equals(d.getString("status"));
			if (ids.contains(d.getString("debt_id")) && (finished.length() == 0 || ended == "1".equals(finished))
					&& (type.length() == 0 || type.equals(d.getString("debt_type")))
					&& (last.length() == 0 || Long.parseLong(d.getString("debt_create_time")) < Long.parseLong(last))) {
				out.put(server.module(DebtApi.class).row(d));
			}
		}
		return out;
	}
}
