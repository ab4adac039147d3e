// Stand-in (stubs/) for the app's own server, part of the API server replacement: the offers lawyers
// make on entrust debts (kept in OrderApi's records, where confirm_order_entrust_debt picks one)
// and the buying intents on transfer debts. Endpoints: order_debt, order_entrust_record_list,
// order_transfer_debt, order_transfer_record_list.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LawyerApi {

	private static final int PAGE = 10;

	private final ApiServer server;
	/** the buying intents on transfer debts: {debt_id, user_id, transfer_content, transfer_contact, transfer_telephone} */
	public final List<JSONObject> intents = new ArrayList<JSONObject>();

	LawyerApi(ApiServer s) {
		server = s;
		s.on("order_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				JSONObject d = debt(c, "1");
				Map<String, JSONObject> records = server.module(OrderApi.class).records;
				for (JSONObject r : records.values()) {
					if (r.getString("debt_id").equals(d.getString("debt_id")) && r.getString("user_id").equals(u)) {
						throw new ApiServer.Refusal("您已接过该订单");
					}
				}
				String ratio = c.need("lawyer_comission_ratio", "请输入佣金比例");
				if (!ratio.matches("100|[1-9]\\d?")) {
					throw new ApiServer.Refusal("比例须为1-100之间的整数");
				}
				// the bond the lawyer asks the publisher to deposit; a VIP publisher (level > 3) deposits none
				JSONObject publisher = server.users.get(d.getString("publish_user_id"));
				String bond = Integer.parseInt(publisher.optString("level", "1")) > 3 ? "0" : c.need("lawyer_bond_amount", "请输入履约保证金");
				String id = server.nextId();
				records.put(id, new JSONObject().put("debt_record_id", id).put("debt_id", d.getString("debt_id")).put("user_id", u)
						.put("status", "1").put("lawyer_commission_ratio", ratio).put("lawyer_bond_ratio", bond)
						.put("lawyer_reason", c.need("lawyer_reason", "请输入抢单优势")).put("lawyer_order_time", ApiServer.now()));
				c.msg = "接单成功，请等待发布人委托";
				return new JSONObject();
			}
		});
		// the publisher's list of the lawyers who took his entrust debt; lawyer_status "1" can be
		// entrusted, "2" entrusted, "3" no longer (the debt went to another or ended)
		s.on("order_entrust_record_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c);
				JSONArray out = new JSONArray();
				for (JSONObject r : server.module(OrderApi.class).records.values()) {
					if (!r.getString("debt_id").equals(d.getString("debt_id"))) {
						continue;
					}
					JSONObject l = server.users.get(r.getString("user_id"));
					String status = "2".equals(r.getString("status")) ? "2" : "1".equals(d.getString("status")) ? "1" : "3";
					out.put(ApiServer.pick(r, "user_id", "lawyer_commission_ratio", "lawyer_bond_ratio", "lawyer_reason", "lawyer_order_time")
							.put("record_id", r.getString("debt_record_id")).put("lawyer_status", status).put("real_name", l.getString("name"))
							.put("evaluation", server.module(RecordApi.class).stars(l.getString("id"))).put("law_firm", l.getString("lawyer_firm"))
							.put("province", l.getString("lawyer_firm_province")).put("city", l.getString("lawyer_firm_city"))
							.put("district", l.getString("lawyer_firm_district")).put("face_uri", l.getString("face_uri")));
				}
				return out;
			}
		});
		s.on("order_transfer_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String u = c.member().getString("id");
				JSONObject d = debt(c, "3");
				for (JSONObject i : intents) {
					if (i.getString("debt_id").equals(d.getString("debt_id")) && i.getString("user_id").equals(u)) {
						throw new ApiServer.Refusal("您已提交过购买意向");
					}
				}
				intents.add(new JSONObject().put("debt_id", d.getString("debt_id")).put("user_id", u)
						.put("transfer_content", c.need("transfer_content", "请输入购买意向"))
						.put("transfer_contact", c.need("transfer_contact", "请输入联系人"))
						.put("transfer_telephone", c.need("transfer_telephone", "请输入联系电话")));
				c.msg = "购买意向提交成功";
				return new JSONObject();
			}
		});
		// the publisher's list of the intents on his transfer debt; user_id is the buyer's chat user (im_usr)
		s.on("order_transfer_record_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject d = own(c);
				JSONArray out = new JSONArray();
				for (JSONObject i : intents) {
					if (i.getString("debt_id").equals(d.getString("debt_id"))) {
						JSONObject b = server.users.get(i.getString("user_id"));
						out.put(ApiServer.pick(i, "transfer_content", "transfer_contact", "transfer_telephone").put("user_id", b.getString("im_usr"))
								.put("nick", b.getString("nick")).put("face_uri", b.getString("face_uri"))
								.put("province", b.getString("lawyer_firm_province")).put("city", b.getString("lawyer_firm_city"))
								.put("district", b.getString("lawyer_firm_district")));
					}
				}
				return out;
			}
		});
	}

	/** The open debt of the type named, which the user may take (not his own). */
	private JSONObject debt(ApiServer.Call c, String type) throws Exception {
		JSONObject d = server.module(DebtApi.class).debts.get(c.str("debt_id"));
		if (d == null || !type.equals(d.getString("debt_type"))) {
			throw new ApiServer.Refusal("债权信息不存在");
		}
		if (!"1".equals(d.getString("status"))) {
			throw new ApiServer.Refusal("该订单已被接单或已结束");
		}
		if (c.member().getString("id").equals(d.getString("publish_user_id"))) {
			throw new ApiServer.Refusal("不能对自己发布的订单操作");
		}
		return d;
	}

	/** The user's own debt. */
	private JSONObject own(ApiServer.Call c) throws Exception {
		JSONObject d = server.module(DebtApi.class).debts.get(c.str("debt_id"));
		if (d == null || !c.member().getString("id").equals(d.getString("publish_user_id"))) {
			throw new ApiServer.Refusal("只有发布人可以查看");
		}
		return d;
	}
}
