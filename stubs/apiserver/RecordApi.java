// Stand-in (stubs/) for the app's own server, part of the API server replacement: the records of a
// debt. Clues offered on reward debts and their contracts, the withdrawal of an offer on an entrust
// debt (OrderApi's records), the evaluations of the other party, and the log entries of a debt (the
// collection log of entrust debts, types 1-4, and the execution log of a clue, types 5 and 7).
//
// A clue record's record_status: "1" offered (the provider may change his ratio) -> "4" offer sent
// by the publisher (clue_special_agreement) -> "2" contract signed by the provider (clue_content;
// the publisher pays rewards, clue_amount) -> "3" the provider confirmed the money received. What
// the status doesn't allow is refused with a message. In reward_debt_record_list a row's user_id is
// the chat user (im_usr) of the other party: the publisher in the provider's list, the provider in
// the publisher's.
//
// Surface for the other modules (server.module(RecordApi.class)):
// - records: the clue records by record_id (the row keys, user_id = the provider's id).
// - entries: the log entries, oldest first, as bean.PaymentBean reads them.
// - evaluations: {debt_id, record_id, user_id, to_user_id, evaluation "1".."10", evaluation_content}.
package apiserver;

import static apiserver.ApiServer.amount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordApi {

	private static final int PAGE = 10;
	/** the labels of clue_type "1".."6" (res array clue_category) and of process "1".."6" (log_process) */
	private static final String[] CLUE_TYPES = { "房产", "土地", "车辆", "银行存款", "股权", "其他财产" },
			PROCESSES = { "申请执行", "立案受理", "财产调查", "财产查控", "财产处置", "执行完毕" };
	/** the entry keys kept from the request (request key -> entry key) */
	private static final String[][] ENTRY_KEYS = { { "receive_date", "receive_date" }, { "receive_amount", "receive_amount" },
			{ "receive_name", "receive_name" }, { "pay_name", "pay_name" }, { "contact_name", "contactName" },
			{ "contact_relation", "contactRelation" }, { "phone", "phone" }, { "address", "address" }, { "times", "times" },
			{ "content", "content" } };

	private final ApiServer server;
	public final Map<String, JSONObject> records = new LinkedHashMap<String, JSONObject>();
	public final List<JSONObject> entries = new ArrayList<JSONObject>(), evaluations = new ArrayList<JSONObject>();
	private long lastDeclare;

	RecordApi(ApiServer s) {
		server = s;
		s.on("provide_reward_clue", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				JSONObject d = open(c.str("debt_id"));
				if (!"2".equals(d.getString("debt_type"))) {
					throw new ApiServer.Refusal("只有强执悬赏订单可以提供线索");
				}
				if (u.equals(d.getString("publish_user_id"))) {
					throw new ApiServer.Refusal("不能对自己发布的订单提供线索");
				}
				String type = c.str("clue_type");
				if (!type.matches("[1-6]")) {
					throw new ApiServer.Refusal("请选择线索类型");
				}
				String id = server.nextId();
				records.put(id, new JSONObject().put("record_id", id).put("debt_id", d.getString("debt_id")).put("user_id", u)
						.put("record_status", "1").put("clue_type", CLUE_TYPES[Integer.parseInt(type) - 1])
						.put("property_value", c.need("clue_property_value", "请输入财产估值"))
						.put("clue_simple_content", c.need("clue_simple_content", "请输入线索概要"))
						.put("clue_comission_ratio", ratio(c)).put("clue_bond_amount", amount(c.str("clue_bond_amount")).toPlainString())
						.put("clue_amount", "0").put("clue_pay_amount", "0").put("pay_time", "0").put("clue_special_agreement", "")
						.put("clue_content", "").put("last_time", id));
				c.msg = "线索提供成功，请等待发布人联系";
				return new JSONObject();
			}
		});
		s.on("reward_debt_record_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id"), last = c.str("last_time");
				JSONObject d = debt(c.str("debt_id"));
				boolean publisher = u.equals(d.getString("publish_user_id"));
				List<JSONObject> all = new ArrayList<JSONObject>(records.values());
				JSONArray out = new JSONArray();
				for (int i = all.size() - 1; i >= 0 && out.length() < PAGE; i--) {
					JSONObject r = all.get(i);
					if (r.getString("debt_id").equals(d.getString("debt_id")) && (publisher || u.equals(r.getString("user_id")))
							&& (last.length() == 0 || Long.parseLong(r.getString("last_time")) < Long.parseLong(last))) {
						String other = publisher ? r.getString("user_id") : d.getString("publish_user_id");
						out.put(new JSONObject(r.toString()).put("user_id", server.users.get(other).getString("im_usr"))
								.put("debt_comission_ratio", d.getString("debt_reward_ratio")));
					}
				}
				return out;
			}
		});
		s.on("edit_reward_clue", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject r = provided(c, c.str("record_id"), "1", "发布人已发送要约，不能修改");
				r.put("clue_comission_ratio", ratio(c)).put("clue_bond_amount", amount(c.str("clue_bond_amount")).toPlainString());
				c.msg = "赏金比例修改成功";
				return new JSONObject();
			}
		});
		// the publisher's offer; a bond asked by the clue is held from the debt's bond, with the pay password
		s.on("invite_reward_debt_record", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject r = published(c, c.str("debt_record_id"), "1", "已向该线索发送要约");
				JSONObject d = open(r.getString("debt_id"));
				if (amount(d.getString("debt_reward_ratio")).compareTo(amount(r.getString("clue_comission_ratio"))) < 0) {
					throw new ApiServer.Refusal("悬赏比例低于线索要求的赏金比例");
				}
				BigDecimal bond = amount(r.getString("clue_bond_amount"));
				if (bond.signum() > 0) {
					server.module(WalletApi.class).checkPassword(d.getString("publish_user_id"), c.str("pay_password"));
					for (JSONObject o : records.values()) {
						if (o.getString("debt_id").equals(d.getString("debt_id")) && o.getString("record_status").matches("[24]")) {
							bond = bond.add(amount(o.getString("clue_bond_amount")));
						}
					}
					if (bond.compareTo(amount(d.getString("debt_bond"))) > 0) {
						throw new ApiServer.Refusal("该悬赏单的可用履约保证金不足");
					}
				}
				r.put("record_status", "4").put("clue_special_agreement", c.str("clue_special_agreement"));
				c.msg = "要约已发送，请等待对方签署合同";
				return new JSONObject();
			}
		});
		s.on("provide_reward_clue_content", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject r = provided(c, c.str("record_id"), "4", "发布人还未发送要约");
				r.put("clue_content", c.need("clue_content", "请输入线索详情")).put("record_status", "2");
				c.msg = "线索合同签署成功";
				return new JSONObject();
			}
		});
		// the publisher pays a reward from his wallet to the provider's
		s.on("confirm_clue_amount", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject r = published(c, c.str("clue_id"), "2", "线索合同还未签署");
				JSONObject d = debt(r.getString("debt_id"));
				String amount = c.str("clue_amount"), id = d.getString("debt_id"), rid = r.getString("record_id");
				String detail = d.getJSONArray("debtorBeans").getJSONObject(0).getString("debter_name") + "的债权赏金";
				WalletApi wallet = server.module(WalletApi.class);
				wallet.pay(d.getString("publish_user_id"), amount, c.str("pay_password"), "支付赏金", detail, id, "2", rid);
				wallet.credit(r.getString("user_id"), amount, "收到赏金", detail, id, "2", rid);
				server.module(OrderApi.class).paid(d.getString("publish_user_id"), id);
				String paid = amount(r.getString("clue_amount")).add(new BigDecimal(amount)).toPlainString();
				r.put("clue_amount", paid).put("clue_pay_amount", paid).put("pay_time", String.valueOf(System.currentTimeMillis()));
				c.msg = "赏金支付成功";
				return new JSONObject();
			}
		});
		s.on("confirm_clue_receivables", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject r = provided(c, c.str("clue_id"), "2", "线索合同还未签署");
				if (amount(r.getString("clue_amount")).signum() <= 0) {
					throw new ApiServer.Refusal("发布人还未支付赏金");
				}
				r.put("record_status", "3");
				c.msg = "确认收款成功";
				return new JSONObject();
			}
		});
		// a lawyer withdraws his offer on an entrust debt, before he is entrusted
		s.on("cancel_order_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Map<String, JSONObject> offers = server.module(OrderApi.class).records;
				JSONObject r = offers.get(c.str("record_id"));
				if (r == null || !c.member().getString("id").equals(r.getString("user_id"))) {
					throw new ApiServer.Refusal("接单记录不存在");
				}
				if (!"1".equals(r.getString("status"))) {
					throw new ApiServer.Refusal("发布人已委托您，不能撤销接单");
				}
				offers.remove(r.getString("debt_record_id"));
				c.msg = "已撤销接单";
				return new JSONObject();
			}
		});
		// either side of a finished record (a clue, or an entrust order) rates the other once
		s.on("debt_evaluation", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id"), rid = c.str("record_id");
				JSONObject r = records.get(rid), offer = server.module(OrderApi.class).records.get(rid);
				JSONObject d = debt(r != null ? r.getString("debt_id") : offer != null ? offer.getString("debt_id") : "");
				String other = r != null ? r.getString("user_id") : offer != null ? offer.getString("user_id") : "";
				if (u.equals(other)) {
					other = d.getString("publish_user_id");
				} else if (!u.equals(d.getString("publish_user_id"))) {
					throw new ApiServer.Refusal("只有订单双方可以评价");
				}
				if (r != null ? !"3".equals(r.getString("record_status")) : !"3".equals(d.getString("status"))) {
					throw new ApiServer.Refusal("订单完成后才能评价");
				}
				if (!c.str("evaluation").matches("[1-9]|10")) {
					throw new ApiServer.Refusal("请选择评分");
				}
				for (JSONObject e : evaluations) {
					if (e.getString("record_id").equals(rid) && e.getString("user_id").equals(u)) {
						throw new ApiServer.Refusal("您已评价过");
					}
				}
				evaluations.add(new JSONObject().put("debt_id", d.getString("debt_id")).put("record_id", rid).put("user_id", u)
						.put("to_user_id", other).put("evaluation", c.str("evaluation")).put("evaluation_content", c.str("evaluation_content")));
				c.msg = "评价成功";
				return new JSONObject();
			}
		});
		// every log entry of a debt: "1" a declared payment (declare_id given: the author edits it while
		// status "0", the other side confirms it with status "1"), "2".."4" the collection log, "5" and
		// "7" the execution log of a clue (debt_record_id); only the two sides of the order write it
		s.on("add_declare_payment", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id"), type = c.str("type");
				JSONObject d = side(c, u);
				if (!type.matches("[1-57]")) {
					throw new ApiServer.Refusal("日志类型错误");
				}
				JSONObject e = new JSONObject();
				if (c.str("declare_id").length() > 0) {
					e = entry(d, c.str("declare_id"));
					if ("1".equals(c.str("status"))) {
						if (u.equals(e.getString("user_id"))) {
							throw new ApiServer.Refusal("不能确认自己的申报");
						}
						e.put("status", "1").put("detail", "已确认");
						c.msg = "确认成功";
						return new JSONObject();
					}
					// either side may correct an unconfirmed declaration; the other side then confirms it
					e.put("user_id", u);
				} else {
					lastDeclare = Math.max(lastDeclare + 1000, System.currentTimeMillis() / 1000 * 1000);
					e.put("declare_id", server.nextId()).put("declare_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastDeclare)))
							.put("debt_id", d.getString("debt_id")).put("debt_record_id", c.str("debt_record_id")).put("type", type)
							.put("user_id", u).put("status", "1".equals(type) ? "0" : "").put("detail", "1".equals(type) ? "待对方确认" : "");
					entries.add(e);
				}
				for (String[] k : ENTRY_KEYS) {
					e.put(k[1], c.str(k[0]));
				}
				if (e.getString("receive_date").length() == 0) {
					e.put("receive_date", e.getString("declare_time").substring(0, 10));
				}
				String process = c.str("process");
				e.put("process", process.matches("[1-6]") ? PROCESSES[Integer.parseInt(process) - 1] : "").put("attachmentUrl",
						c.business.optJSONArray("attachment_url") == null ? new JSONArray() : c.business.getJSONArray("attachment_url"));
				c.msg = "1".equals(type) ? "申报成功" : "日志添加成功";
				return new JSONObject();
			}
		});
		s.on("declare_payment_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = side(c, c.member().getString("id"));
				String rid = c.str("debt_record_id"), last = c.str("last_time");
				JSONArray out = new JSONArray();
				for (int i = entries.size() - 1; i >= 0 && out.length() < PAGE; i--) {
					JSONObject e = entries.get(i);
					if (e.getString("debt_id").equals(d.getString("debt_id")) && (rid.length() == 0 || rid.equals(e.getString("debt_record_id")))
							&& (last.length() == 0 || e.getString("declare_time").compareTo(last) < 0)) {
						out.put(e);
					}
				}
				return out;
			}
		});
	}

	/** The user's rating in stars from the evaluations he received (each 1..10 half stars), "0" when none. */
	public String stars(String userId) {
		int sum = 0, n = 0;
		for (JSONObject e : evaluations) {
			if (userId.equals(e.optString("to_user_id"))) {
				sum += Integer.parseInt(e.optString("evaluation"));
				n++;
			}
		}
		return n == 0 ? "0" : String.valueOf(sum / 2f / n);
	}

	private JSONObject debt(String id) throws Exception {
		JSONObject d = server.module(DebtApi.class).debts.get(id);
		if (d == null) {
			throw new ApiServer.Refusal("债权信息不存在");
		}
		return d;
	}

	/** The debt, not yet finished or cancelled. */
	private JSONObject open(String id) throws Exception {
		JSONObject d = debt(id);
		if (!"1".equals(d.getString("status")) && !"2".equals(d.getString("status"))) {
			throw new ApiServer.Refusal("订单已结束");
		}
		return d;
	}

	private JSONObject record(String id, String status, String refusal) throws Exception {
		JSONObject r = records.get(id);
		if (r == null) {
			throw new ApiServer.Refusal("线索不存在");
		}
		if (!status.equals(r.getString("record_status"))) {
			throw new ApiServer.Refusal(refusal);
		}
		return r;
	}

	/** The caller's own clue, in the status given. */
	private JSONObject provided(ApiServer.Call c, String id, String status, String refusal) throws Exception {
		JSONObject r = record(id, status, refusal);
		if (!c.member().getString("id").equals(r.getString("user_id"))) {
			throw new ApiServer.Refusal("只有线索提供人可以操作");
		}
		return r;
	}

	/** A clue on the caller's debt, in the status given. */
	private JSONObject published(ApiServer.Call c, String id, String status, String refusal) throws Exception {
		JSONObject r = record(id, status, refusal);
		if (!c.member().getString("id").equals(debt(r.getString("debt_id")).getString("publish_user_id"))) {
			throw new ApiServer.Refusal("只有发布人可以操作");
		}
		return r;
	}

	/** The debt of the log, when the user is one of its two sides: the publisher, the lawyer entrusted, the clue's provider. */
	private JSONObject side(ApiServer.Call c, String u) throws Exception {
		JSONObject d = debt(c.str("debt_id")), r = records.get(c.str("debt_record_id"));
		if (!u.equals(d.getString("publish_user_id")) && !u.equals(d.optString("order_user_id"))
				&& (r == null || !u.equals(r.getString("user_id")) || !r.getString("debt_id").equals(d.getString("debt_id")))) {
			throw new ApiServer.Refusal("只有订单双方可以查看和添加日志");
		}
		return d;
	}

	private JSONObject entry(JSONObject d, String declareId) throws Exception {
		for (JSONObject e : entries) {
			if (e.getString("declare_id").equals(declareId) && e.getString("debt_id").equals(d.getString("debt_id"))) {
				if (!"0".equals(e.getString("status"))) {
					throw new ApiServer.Refusal("该申报已确认");
				}
				return e;
			}
		}
		throw new ApiServer.Refusal("申报记录不存在");
	}

	/** A whole-number ratio of 1 to 100. */
	private static String ratio(ApiServer.Call c) throws ApiServer.Refusal {
		String ratio = c.need("clue_comission_ratio", "请输入赏金比例");
		if (!ratio.matches("100|[1-9]\\d?")) {
			throw new ApiServer.Refusal("比例须为1-100之间的整数");
		}
		return ratio;
	}
}
