// Stand-in (stubs/) for the app's own server, part of the API server replacement: the published
// debts (entrust "1", reward "2" and transfer "3" orders) with their debtors, addresses and photos.
// Endpoints: custom_debt_publish (new or, with debt_id, edit), custom_debt_reward_publish,
// custom_debt_transfer_publish, debt_detail. Publishing needs a registered, attested user (auth "2").
//
// Surface for the other modules (server.module(DebtApi.class)):
// - debts: id -> the debt as debt_detail answers it (the CaseBean keys: debt_id, debt_type, debt_category
//   (a code "1".."8" or "100"), debt_category_other, debt_principal, debt_derivative, debt_appoint,
//   debt_litigation, debt_court, debt_number, debt_reward_ratio, debt_reward, debt_bond, debt_cash_code,
//   debt_transfer, debt_describe, debt_photos [urls], debtorBeans [{debter_name, debter_number,
//   corporation_name, corporation_number, telephone, debter_isContact, debter_hasProperty,
//   addresses [{debter_address_code "p#c#d", debter_address_brief "P#C#D", debter_address_detail}]}]),
//   plus debt_price (the total), status ("1" published, the codes of CommonUtils.getOrderStatusText),
//   publish_user_id and debt_create_time (milliseconds as text, rising with each publish: the
//   last_time cursor of the lists, newest first = larger first). Ids are numeric strings.
// - row(debt): the debt as a list row (every HomeListViewInfo key, strings); talks(id): its row's count.
package apiserver;

import static apiserver.ApiServer.amount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DebtApi {

	/** the labels of the category codes "1".."8" (res array debt_category); "100" is 其他 */
	private static final String[] CATEGORIES = { "民间借贷", "企业借贷", "货款", "工程款", "劳务报酬", "租赁费", "信用卡欠款", "银行贷款" };

	private final ApiServer server;
	/** the published debts by id, in publishing order */
	public final Map<String, JSONObject> debts = new LinkedHashMap<String, JSONObject>();
	private long lastCreateTime;

	DebtApi(ApiServer s) {
		server = s;
		// Activity_Entrust_Publish: debtors as debter_name_n, telephone_n, debter_link_n, debter_property_n,
		// debter_address_code_n_k...; judgment_status, debt_time, debt_commission_ratio, transfer_price.
		s.on("custom_debt_publish", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = publish(c, c.str("debt_type"), true, "");
				d.put("debt_litigation", c.str("judgment_status")).put("debt_appoint", c.str("debt_time"))
						.put("debt_reward_ratio", c.str("debt_commission_ratio")).put("debt_transfer", c.str("transfer_price"));
				return finish(c, d, "发布成功，请等待接单");
			}
		});
		// Activity_Reward_Publish: the first debtor without a suffix; debt_litigation, appoint_time,
		// debt_reward_ratio, debt_bond, fulfil_term.
		s.on("custom_debt_reward_publish", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = publish(c, "2", false, "");
				d.put("debt_litigation", c.str("debt_litigation")).put("debt_appoint", c.str("appoint_time"))
						.put("debt_reward_ratio", c.str("debt_reward_ratio")).put("debt_cash_code", c.str("fulfil_term")).put("debt_bond", "0");
				// the bond is frozen from the publisher's wallet with the pay password
				if (amount(c.str("debt_bond")).signum() > 0) {
					server.module(OrderApi.class).payBond(d, c.str("debt_bond"), c.str("pay_password"));
				}
				return finish(c, d, "悬赏发布成功");
			}
		});
		// Activity_Debt_Publish: the first debtor without a suffix; debt_price, debt_begin_time,
		// transfer_price, judgment_status.
		s.on("custom_debt_transfer_publish", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = publish(c, "3", false, c.need("debt_price", "请输入债权总额"));
				d.put("debt_litigation", c.str("judgment_status")).put("debt_appoint", c.str("debt_begin_time"))
						.put("debt_transfer", c.need("transfer_price", "请输入转让价格"));
				return finish(c, d, "转让发布成功");
			}
		});
		s.on("debt_detail", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				c.user();
				JSONObject d = debts.get(c.str("debt_id"));
				if (d == null) {
					throw new ApiServer.Refusal("债权信息不存在");
				}
				return d;
			}
		});
	}

	/**
	 * A new debt (or, with debt_id, the publisher's own debt anew) of the type from the keys all
	 * three forms share; total is the amount the list shows ("": principal and derivative).
	 */
	private JSONObject publish(ApiServer.Call c, String type, boolean numbered, String total) throws Exception {
		JSONObject u = c.member();
		if (!"2".equals(u.optString("auth"))) {
			throw new ApiServer.Refusal("您还未进行认证，认证后才能发布");
		}
		if (!type.matches("[123]")) {
			throw new ApiServer.Refusal("债权类型错误");
		}
		JSONArray debtors = new JSONArray();
		for (int n = 1; n <= 3; n++) {
			String sfx = numbered || n > 1 ? "_" + n : "";
			if (c.str("debter_name" + sfx).length() == 0) {
				continue;
			}
			JSONArray addresses = new JSONArray();
			for (int k = 1; k <= 3; k++) {
				if (c.str("debter_address_code" + sfx + "_" + k).length() > 0) {
					addresses.put(new JSONObject().put("debter_address_code", c.str("debter_address_code" + sfx + "_" + k))
							.put("debter_address_brief", c.str("debter_address_brief" + sfx + "_" + k))
							.put("debter_address_detail", c.str("debter_address_detail" + sfx + "_" + k)));
				}
			}
			debtors.put(new JSONObject().put("debter_name", c.str("debter_name" + sfx)).put("debter_number", c.str("debter_number" + sfx))
					.put("corporation_name", c.str("corporation_name" + sfx)).put("corporation_number", c.str("corporation_number" + sfx))
					.put("telephone", c.str("telephone" + sfx)).put("debter_isContact", c.str("debter_link" + sfx))
					.put("debter_hasProperty", c.str("debter_property" + sfx)).put("addresses", addresses));
		}
		if (debtors.length() == 0) {
			throw new ApiServer.Refusal("请添加债务人");
		}
		String category = c.need("debt_category", "请选择债务类别");
		JSONArray photos = c.business.optJSONArray("photo_uri");
		String id = c.str("debt_id");
		JSONObject old = debts.get(id);
		if (id.length() > 0 && (old == null || !old.getString("publish_user_id").equals(u.getString("id")))) {
			throw new ApiServer.Refusal("债权信息不存在");
		}
		// an edit keeps what the order's actions added (who took it, payments, contract photos, the bond)
		JSONObject d = old == null ? new JSONObject() : new JSONObject(old.toString());
		for (String k : new String[] { "debt_litigation", "debt_appoint", "debt_reward_ratio", "debt_reward", "debt_bond", "debt_cash_code",
				"debt_transfer" }) {
			if (old == null) {
				d.put(k, "");
			}
		}
		d.put("debt_id", old == null ? server.nextId() : id).put("debt_type", type).put("debt_category", category)
				.put("debt_category_other", c.str("debt_category_extra")).put("debt_principal", c.str("debt_principal"))
				.put("debt_derivative", c.str("debt_derivative")).put("debt_court", c.str("judgment_court"))
				.put("debt_number", c.str("judgment_number")).put("debt_describe", c.str("claim"))
				.put("debt_photos", photos == null ? new JSONArray() : photos).put("debtorBeans", debtors)
				.put("debt_price", total.length() > 0 ? total : amount(c.str("debt_principal")).add(amount(c.str("debt_derivative"))).toPlainString())
				.put("status", old == null ? "1" : old.getString("status")).put("publish_user_id", u.getString("id"))
				.put("debt_create_time", old == null ? createTime() : old.getString("debt_create_time"));
		return d;
	}

	/** Keeps the debt, its reward worked out from the total and the ratio; the app shows msg. */
	private Object finish(ApiServer.Call c, JSONObject d, String msg) throws Exception {
		if (d.getString("debt_reward_ratio").length() > 0) {
			BigDecimal total = amount(d.getString("debt_principal")).add(amount(d.getString("debt_derivative")));
			d.put("debt_reward", total.multiply(amount(d.getString("debt_reward_ratio"))).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
					.toPlainString());
		}
		debts.put(d.getString("debt_id"), d);
		c.msg = msg;
		return new JSONObject().put("debt_id", d.getString("debt_id"));
	}

	/** The debt as one row of the lists (HomeListViewInfo). */
	public JSONObject row(JSONObject d) throws Exception {
		JSONObject u = server.users.get(d.getString("publish_user_id"));
		String level = u == null ? "1" : u.optString("level", "1");
		JSONObject debtor = d.getJSONArray("debtorBeans").getJSONObject(0);
		JSONArray addresses = debtor.getJSONArray("addresses");
		String[] brief = addresses.length() == 0 ? new String[0] : addresses.getJSONObject(0).getString("debter_address_brief").split("#");
		String code = d.getString("debt_category");
		String bond = d.getString("debt_bond");
		return new JSONObject().put("debt_id", d.getString("debt_id")).put("debt_type", d.getString("debt_type"))
				.put("debt_price", d.getString("debt_price")).put("debter_name", debtor.getString("debter_name"))
				.put("debter_city", brief.length > 1 ? brief[1] : brief.length == 1 ? brief[0] : "")
				.put("debt_category", "100".equals(code) ? "其他" : CATEGORIES[Integer.parseInt(code) - 1])
				.put("debt_comission_ratio", d.getString("debt_reward_ratio")).put("debt_comission_price", d.getString("debt_reward"))
				.put("debt_transfer_price", d.getString("debt_transfer")).put("debt_bond", bond)
				.put("debt_bond_info", amount(bond).signum() > 0 ? "履约保证金" + bond + "元" : "无履约保证金").put("user_vip", level)
				.put("info", d.getString("debt_describe")).put("debt_create_time", d.getString("debt_create_time")).put("level", level)
				.put("status", d.getString("status")).put("count", String.valueOf(talks(d.getString("debt_id"))))
				.put("publish_user_id", d.getString("publish_user_id")).put("publish_user_type", u == null ? "" : u.optString("type"));
	}

	/** The clues, lawyers' offers and buying intents made on the debt (its 线索洽谈数量). */
	public int talks(String debtId) {
		List<JSONObject> all = new ArrayList<JSONObject>(server.module(RecordApi.class).records.values());
		all.addAll(server.module(OrderApi.class).records.values());
		all.addAll(server.module(LawyerApi.class).intents);
		int n = 0;
		for (JSONObject r : all) {
			n += debtId.equals(r.optString("debt_id")) ? 1 : 0;
		}
		return n;
	}

	/** Milliseconds as text, always above the last one given. */
	private String createTime() {
		lastCreateTime = Math.max(lastCreateTime + 1, System.currentTimeMillis());
		return String.valueOf(lastCreateTime);
	}
}
