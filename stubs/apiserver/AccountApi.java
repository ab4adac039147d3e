// Stand-in (stubs/) for the app's own server, part of the API server replacement: users,
// visitors, their details and the app's common properties (the version check); verification codes,
// login, registration, passwords, profile changes and feedback.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class AccountApi {

	/** verification code categories (the app's Constants): register, forgotten password, change phone or email, log in */
	static final String CODE_REGISTER = "1", CODE_RESET = "2", CODE_CHANGE = "3", CODE_LOGIN = "6";

	private final ApiServer server;
	/** login passwords (already hashed by the app) by user id */
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** feedback received: user_id, content, contact, time */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private static Map<String, String> areaNames;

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
				c.msg = newer ? "发现新版本" : "当前已是最新版本";
				return new JSONObject().put("is_update", newer ? "2" : "1").put("version_update", server.latestVersion)
						.put("content_update", server.versionContent).put("force_update", "1").put("url_update", server.versionUrl);
			}
		});
		s.on("system_verify_code", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				server.issueCode(c.need("terminal", "请输入手机号或邮箱"), c.need("category", "验证码类别为空"));
				c.msg = "验证码已发送";
				return "";
			}
		});
		s.on("system_user_login_no_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String phone = c.need("username", "请输入手机号");
				JSONObject u = registered(phone);
				if (u == null) {
					throw new ApiServer.Refusal("该手机号未注册");
				}
				server.checkCode(phone, CODE_LOGIN, c.str("code").trim());
				c.msg = "登录成功";
				return u.put("token", server.randomHex(16));
			}
		});
		s.on("system_user_register_no_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String type = c.str("type");
				if (!"2".equals(type) && !"3".equals(type)) {
					throw new ApiServer.Refusal("注册类型错误");
				}
				JSONObject u = register(c, c.need("phone", "请输入手机号"), type);
				u.put("name", c.str("real_name"));
				return u;
			}
		});
		s.on("system_user_integration_no_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String number = c.need("lawyer_number", "请输入执业证号");
				return register(c, c.need("phone", "请输入手机号"), "1").put("lawyer_num", number);
			}
		});
		s.on("system_check_integration", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String phone = c.need("phone", "请输入手机号");
				if (registered(phone) == null) {
					throw new ApiServer.Refusal("该手机号未注册");
				}
				// Checked but kept: system_reset_password uses the same code.
				if (!c.need("code", "请输入验证码").equals(server.codeFor(phone, c.str("category")))) {
					throw new ApiServer.Refusal("验证码错误");
				}
				return "";
			}
		});
		s.on("system_reset_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				String phone = c.need("username", "请输入手机号");
				JSONObject u = registered(phone);
				if (u == null) {
					throw new ApiServer.Refusal("该手机号未注册");
				}
				String password = c.need("password", "请输入新密码");
				server.checkCode(phone, CODE_RESET, c.str("code").trim());
				passwords.put(u.getString("id"), password);
				c.msg = "密码已重置，请重新登录";
				return u;
			}
		});
		s.on("system_update_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject u = c.member();
				String id = u.getString("id");
				if (!c.need("old_password", "请输入原密码").equals(passwords.get(id))) {
					throw new ApiServer.Refusal("原密码错误");
				}
				passwords.put(id, c.need("password", "请输入新密码"));
				c.msg = "密码修改成功";
				return "";
			}
		});
		s.on("user_update", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				update(c, c.member(), c.str("update_flg"));
				c.msg = "修改成功";
				return "";
			}
		});
		s.on("system_feedback", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject u = c.user();
				feedback.add(new JSONObject().put("user_id", u.getString("id")).put("content", c.need("content", "请输入反馈内容"))
						.put("contact", c.str("contact")).put("time", ApiServer.now()));
				c.msg = "感谢您的反馈";
				return "";
			}
		});
	}

	/** The registered (not visitor) user with this phone, null when none. */
	public JSONObject registered(String phone) {
		for (JSONObject u : server.users.values()) {
			if (!"4".equals(u.optString("type")) && phone.equals(u.optString("phone"))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject register(ApiServer.Call c, String phone, String type) throws Exception {
		if (registered(phone) != null) {
			throw new ApiServer.Refusal("该手机号已注册");
		}
		server.checkCode(phone, CODE_REGISTER, c.str("code").trim());
		c.msg = "注册成功";
		return newUser(type).put("phone", phone).put("nick", phone);
	}

	/** user_update: one field group per update_flg. */
	private void update(ApiServer.Call c, JSONObject u, String flg) throws Exception {
		if ("1".equals(flg)) {
			u.put("face_uri", c.need("face_uri", "头像地址为空"));
		} else if ("2".equals(flg)) {
			JSONObject postal = ApiServer.pick(c.business, "postal_province", "postal_city", "postal_area", "postal_province_code",
					"postal_city_code", "postal_area_code", "postal_code");
			u.put("postal", postal.put("postal_addr", c.need("address", "详细地址为空")));
		} else if ("3".equals(flg)) {
			JSONArray parts = c.business.optJSONArray("private_custom_parts");
			JSONArray areas = new JSONArray();
			for (int i = 0; parts != null && i < parts.length(); i++) {
				String[] codes = parts.getString(i).split(",");
				if (codes.length != 3) {
					throw new ApiServer.Refusal("地区格式错误");
				}
				areas.put(new JSONObject().put("postal_province_code", codes[0]).put("postal_city_code", codes[1])
						.put("postal_area_code", codes[2]).put("postal_province", areaName(codes[0]))
						.put("postal_city", areaName(codes[1])).put("postal_area", areaName(codes[2])));
			}
			u.put("focus_persons", c.str("focus_persons")).put("private_custom_addr", areas);
		} else if ("4".equals(flg)) {
			String phone = c.need("mobile", "请输入手机号");
			if (registered(phone) != null) {
				throw new ApiServer.Refusal("该手机号已注册");
			}
			server.checkCode(phone, CODE_CHANGE, c.str("code").trim());
			u.put("phone", phone);
		} else if ("5".equals(flg)) {
			String email = c.need("email", "请输入邮箱");
			server.checkCode(email, CODE_CHANGE, c.str("code").trim());
			u.put("email", email);
		} else if ("6".equals(flg)) {
			u.put("nick", c.need("nick", "请输入昵称"));
		} else if ("7".equals(flg)) {
			String phone = c.need("introduce_phone", "请输入推介人手机号");
			if (u.optString("introduce_phone").length() > 0) {
				throw new ApiServer.Refusal("推介人已设置");
			}
			if (registered(phone) == null || phone.equals(u.optString("phone"))) {
				throw new ApiServer.Refusal("推介人手机号未注册");
			}
			u.put("introduce_phone", phone);
		} else {
			throw new ApiServer.Refusal("修改类型错误");
		}
	}

	/** The name of a province, city or district code, from the app's own area list (src/main/assets/AllCity.xml). */
	static synchronized String areaName(String code) throws Exception {
		if (areaNames == null) {
			final Map<String, String> names = new HashMap<String, String>();
			SAXParserFactory.newInstance().newSAXParser().parse(new File("src/main/assets/AllCity.xml"), new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes a) {
					if (a.getValue("code") != null) {
						names.put(a.getValue("code"), a.getValue("name"));
					}
				}
			});
			areaNames = names;
		}
		String name = areaNames.get(code);
		if (name == null) {
			throw new ApiServer.Refusal("地区编号错误");
		}
		return name;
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
