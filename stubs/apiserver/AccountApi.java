// Stand-in (stubs/) for the app's own server, part of the API server replacement: users,
// visitors, their details and the app's common properties (the version check).
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi {

	private final ApiServer server;

	AccountApi(ApiServer s) {
		server = s;
		s.on("system_user_visitor_login", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject u = c.userOrNull();
				return u != null && "4".equals(u.optString("type")) ? u : newUser("4");
			}
		});
		s.on("user_detail", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				return c.user();
			}
		});
		s.on("system_common_property", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				boolean newer = compareVersions(server.latestVersion, c.envelope.optString("version", "")) > 0;
				return new JSONObject().put("is_update", newer ? "2" : "1").put("version_update", server.latestVersion)
						.put("content_update", server.versionContent).put("force_update", "1").put("url_update", server.versionUrl);
			}
		});
	}

	/** A new user of the type ("1" lawyer, "2" person, "3" company, "4" visitor), every field the app reads set. */
	public JSONObject newUser(String type) throws Exception {
		String id = server.nextId();
		JSONObject u = new JSONObject();
		for (String k : new String[] { "nick", "phone", "email", "face_uri", "lawyer_firm_leader", "expertise_1", "expertise_2", "expertise_3",
				"name", "gender", "nation", "id_number", "lawyer_firm", "lawyer_num", "lawyer_firm_province", "lawyer_firm_city",
				"lawyer_firm_district", "lawyer_detail_address", "corporation_real_name", "corporation_identify_num",
				"corporation_organization_num", "failure_reason", "lawyer_firm_province_code", "lawyer_firm_city_code",
				"lawyer_firm_district_code", "focus_persons", "introduce_phone" }) {
			u.put(k, "");
		}
		u.put("id", id).put("type", type).put("token", server.randomHex(16)).put("level", "1").put("auth", "4").put("pay_status", "1")
				.put("address_status", "1").put("im_status", "1").put("im_usr", "rrz" + id).put("im_pwd", server.randomHex(8))
				.put("private_custom_addr", new JSONArray()).put("postal", new JSONObject());
		server.users.put(id, u);
		return u;
	}

	/** Compares dotted version numbers: positive when a is newer than b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
