// Stand-in (stubs/) for the app's own server, part of the API server replacement: browsing. The
// home page (banner and latest news from the newest publications, the red counts), the order lists
// computed from DebtApi's debts (recommended, one's own, search, nearby), the lawyers (attested
// users of type "1") and the pay parameters of the rights registration (the billing stand-ins
// never take the money).
// Lists run newest first, PAGE rows at a time, older than the last_time sent ("" = first page);
// the app's page counter is ignored. Areas: "" or "0" means any.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BrowseApi {

	private static final int PAGE = 10;
	private static final String[] TYPES = { "委托追债", "强执悬赏", "债权转让" };

	private final ApiServer server;
	/** the platform's WeChat app and merchant, and its Alipay partner */
	public String wxAppId = "YOUR_WX_APP_ID", wxPartnerId = "1900000109", alipayPartner = "2088000000000000";

	BrowseApi(ApiServer s) {
		server = s;
		// The banner shows the newest debts with photos and links their pages; the news lists the
		// newest publications.
		s.on("home", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONArray pics = new JSONArray(), news = new JSONArray();
				for (JSONObject d : debts(new Filter())) {
					JSONArray photos = d.getJSONArray("debt_photos");
					if (pics.length() < 5 && photos.length() > 0) {
						pics.put(new JSONObject().put("path", photos.getString(0))
								.put("uri", server.base() + "app/published_debt_detail.html?debtId=" + d.getString("debt_id")));
					}
					if (news.length() < 5) {
						news.put(new JSONObject().put("content", TYPES[d.getInt("debt_type") - 1] + "："
								+ d.getJSONArray("debtorBeans").getJSONObject(0).getString("debter_name") + " " + d.getString("debt_price") + "元")
								.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getLong("debt_create_time")))));
					}
				}
				return new JSONObject().put("pic_arr", pics).put("latest_news", news);
			}
		});
		// recommend_count: the published orders of others; appoint_count: the counts on one's own orders.
		s.on("system_red_get", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String me = c.user().getString("id");
				int recommend = 0, appoint = 0;
				for (JSONObject d : debtApi().debts.values()) {
					if (me.equals(d.getString("publish_user_id"))) {
						appoint += debtApi().talks(d.getString("debt_id"));
					} else if ("1".equals(d.getString("status"))) {
						recommend++;
					}
				}
				return new JSONObject().put("appoint_count", String.valueOf(appoint)).put("recommend_count", String.valueOf(recommend));
			}
		});
		// the device's location as names
		ApiServer.Handler near = new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Filter f = new Filter();
				f.area(c, 1);
				return rows(c, f);
			}
		};
		s.on("recommend_debt", near);
		s.on("near_debt_list", near);
		// area codes from the picker; amounts in 万 as "min,max"
		s.on("search_debt", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Filter f = new Filter();
				f.area(c, 0);
				f.price = c.str("debt_price");
				f.commission = c.str("comission_price");
				f.debtor = c.str("debter_name").trim();
				f.publisher = c.str("debtee_name").trim();
				return rows(c, f);
			}
		});
		// one's own orders: finish_flg "1" finished or cancelled ones, "0" the others
		s.on("public_publish_debt_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				Filter f = new Filter();
				f.status = "";
				f.owner = c.user().getString("id");
				f.type = c.str("debt_type");
				f.finished = c.str("finish_flg");
				return rows(c, f);
			}
		});
		s.on("recommend_lawyer_list", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return lawyers(c, "", "", new String[] { "", "", "" });
			}
		});
		s.on("search_lawyer_user", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return lawyers(c, c.str("name").trim(), c.str("lawfirm").trim(), new String[] { c.str("province"), c.str("city"), c.str("district") });
			}
		});
		s.on("custom_wxpay_parameter", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String trade = tradeNo(c);
				JSONObject p = new JSONObject().put("appId", wxAppId).put("partnerId", wxPartnerId).put("prepayId", "wx" + md5(trade).substring(0, 16))
						.put("nonceStr", server.randomHex(8)).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("packageValue", "Sign=WXPay");
				return p.put("sign", md5("appid=" + wxAppId + "&noncestr=" + p.getString("nonceStr") + "&package=Sign=WXPay&partnerid=" + wxPartnerId
						+ "&prepayid=" + p.getString("prepayId") + "&timestamp=" + p.getString("timeStamp")));
			}
		});
		s.on("custom_alipay_parameter", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String order = "partner=\"" + alipayPartner + "\"&out_trade_no=\"" + tradeNo(c) + "\"&subject=\"维权登记\"";
				return new JSONObject().put("payInfo", order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"");
			}
		});
	}

	/** What a list of debts keeps: the status ("" any), owner, type, finished flag, area, ranges and names. */
	private class Filter {
		String status = "1", owner = "", type = "", finished = "", price = "", commission = "", debtor = "", publisher = "";
		/** the area sent as codes (0) or names (1) */
		String[] area = { "", "", "" };
		int areaKind;

		void area(ApiServer.Call c, int kind) {
			area = new String[] { c.str("debt_province"), c.str("debt_city"), c.str("debt_destrict") };
			areaKind = kind;
			type = c.str("debt_type");
		}

		boolean keeps(JSONObject d) throws Exception {
			String s = d.getString("status");
			if (status.length() > 0 && !status.equals(s) || owner.length() > 0 && !owner.equals(d.getString("publish_user_id"))
					|| type.length() > 0 && !type.equals(d.getString("debt_type"))
					|| finished.length() > 0 && ("1".equals(finished) != (s.equals("3") || s.equals("4")))
					|| !inRange(d.getString("debt_price"), price) || !inRange(d.getString("debt_reward"), commission)) {
				return false;
			}
			if (publisher.length() > 0) {
				JSONObject u = server.users.get(d.getString("publish_user_id"));
				if (u == null || !(u.optString("name") + u.optString("nick")).contains(publisher)) {
					return false;
				}
			}
			boolean named = debtor.length() == 0, placed = true;
			for (String a : area) {
				placed &= a.length() == 0 || "0".equals(a);
			}
			JSONArray debtors = d.getJSONArray("debtorBeans");
			for (int i = 0; i < debtors.length(); i++) {
				named |= debtors.getJSONObject(i).getString("debter_name").contains(debtor);
				JSONArray addresses = debtors.getJSONObject(i).getJSONArray("addresses");
				for (int k = 0; k < addresses.length(); k++) {
					placed |= matches(addresses.getJSONObject(k).getString(areaKind == 0 ? "debter_address_code" : "debter_address_brief").split("#"), area);
				}
			}
			return named && placed;
		}
	}

	private DebtApi debtApi() {
		return server.module(DebtApi.class);
	}

	/** The debts the filter keeps, newest first. */
	private List<JSONObject> debts(Filter f) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : debtApi().debts.values()) {
			if (f.keeps(d)) {
				out.add(d);
			}
		}
		Collections.reverse(out);
		return out;
	}

	/** One page of the kept debts as list rows, older than last_time. */
	private JSONArray rows(ApiServer.Call c, Filter f) throws Exception {
		JSONArray out = new JSONArray();
		String last = c.str("last_time");
		for (JSONObject d : debts(f)) {
			if (out.length() < PAGE && (last.length() == 0 || d.getLong("debt_create_time") < Long.parseLong(last))) {
				out.put(debtApi().row(d));
			}
		}
		return out;
	}

	/** One page of the attested lawyers, newest first, whose name, firm and firm's area codes match. */
	private JSONArray lawyers(ApiServer.Call c, String name, String firm, String[] area) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>(server.users.values());
		Collections.reverse(all);
		JSONArray out = new JSONArray();
		String last = c.str("last_time");
		for (JSONObject u : all) {
			if (out.length() < PAGE && "1".equals(u.optString("type")) && "2".equals(u.optString("auth"))
					&& (last.length() == 0 || Long.parseLong(u.getString("id")) < Long.parseLong(last)) && u.optString("name").contains(name)
					&& u.optString("lawyer_firm").contains(firm) && matches(new String[] { u.optString("lawyer_firm_province_code"),
							u.optString("lawyer_firm_city_code"), u.optString("lawyer_firm_district_code") }, area)) {
				out.put(ApiServer.pick(u, "gender", "nation", "level", "face_uri").put("user_id", u.getString("id")).put("user_name", u.optString("name"))
						.put("update_time", u.getString("id")).put("law_firm", u.optString("lawyer_firm"))
						.put("province", u.optString("lawyer_firm_province")).put("city", u.optString("lawyer_firm_city"))
						.put("district", u.optString("lawyer_firm_district")).put("evaluation", server.module(RecordApi.class).stars(u.getString("id"))));
			}
		}
		return out;
	}

	/** Whether each level of the place equals the wanted one ("" or "0" = any). */
	private static boolean matches(String[] place, String[] wanted) {
		for (int i = 0; i < wanted.length; i++) {
			if (wanted[i].length() > 0 && !"0".equals(wanted[i]) && (i >= place.length || !wanted[i].equals(place[i]))) {
				return false;
			}
		}
		return true;
	}

	/** Whether the amount (yuan) lies in the range "min,max" given in 万 (either end may be blank). */
	private static boolean inRange(String amount, String range) {
		if (range.length() == 0) {
			return true;
		}
		BigDecimal v = amount.length() == 0 ? BigDecimal.ZERO : new BigDecimal(amount), tenThousand = new BigDecimal(10000);
		String[] r = range.split(",", -1);
		return (r[0].length() == 0 || v.compareTo(new BigDecimal(r[0]).multiply(tenThousand)) >= 0)
				&& (r.length < 2 || r[1].length() == 0 || v.compareTo(new BigDecimal(r[1]).multiply(tenThousand)) < 0);
	}

	private static String tradeNo(ApiServer.Call c) throws Exception {
		c.member();
		return c.need("debt_record_id", "订单号为空");
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
