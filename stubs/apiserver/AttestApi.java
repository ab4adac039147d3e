// Stand-in (stubs/) for the app's own server, part of the API server replacement: real-name
// attestation (decided at once from what was sent) and the signing token for file uploads.
package apiserver;

import org.json.JSONObject;

import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AttestApi {

	private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fffA-Za-z\\u00b7.()（） ]{2,30}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	private static final Pattern CREDIT_CODE = Pattern.compile("[0-9A-HJ-NPQRTUWXY]{18}");

	private final ApiServer server;
	/** the key the upload tokens are signed with */
	private final String ossSecret;

	AttestApi(ApiServer s) {
		server = s;
		ossSecret = s.randomHex(16);
		s.on("system_user_attest_no_password", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				JSONObject u = c.member();
				String reason = attest(c, u);
				u.put("auth", reason == null ? "2" : "3").put("failure_reason", reason == null ? "" : reason);
				c.msg = reason == null ? "认证成功" : "认证未通过：" + reason;
				return u;
			}
		});
		s.on("system_oss_token", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				c.user();
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(ossSecret.getBytes("UTF-8"), "HmacSHA1"));
				String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(c.need("content", "缺少签名内容").getBytes("UTF-8")));
				return new JSONObject().put("oss_token", "OSS rrz:" + signature);
			}
		});
	}

	/**
	 * Keeps the sent details on the user (so a redo shows them) and returns why they fail, or null
	 * when they are complete and well-formed.
	 */
	private String attest(ApiServer.Call c, JSONObject u) throws Exception {
		String type = u.optString("type");
		u.put("name", c.str("real_name")).put("email", c.str("email"));
		if (!"2".equals(type)) {
			String names = c.str("lawyer_address"), codes = c.str("lawyer_code");
			u.put("lawyer_firm_province", part(names, 0)).put("lawyer_firm_city", part(names, 1)).put("lawyer_firm_district", part(names, 2))
					.put("lawyer_firm_province_code", part(codes, 0)).put("lawyer_firm_city_code", part(codes, 1))
					.put("lawyer_firm_district_code", part(codes, 2)).put("lawyer_detail_address", c.str("lawyer_detail_address"));
		}
		if ("3".equals(type)) {
			u.put("corporation_real_name", c.str("corporation_real_name")).put("corporation_identify_num", c.str("identify_number"))
					.put("corporation_organization_num", c.str("identify_number"));
		} else {
			u.put("id_number", c.str("identify_number"));
		}
		if ("1".equals(type)) {
			u.put("lawyer_num", c.str("lawyer_number")).put("lawyer_firm", c.str("lawyer_firm"));
		}

		if (!NAME.matcher(c.str("real_name")).matches()) {
			return "3".equals(type) ? "企业名称不完整" : "姓名不完整";
		}
		if ("3".equals(type) ? !CREDIT_CODE.matcher(c.str("identify_number")).matches() : !isIdNumber(c.str("identify_number"))) {
			return "3".equals(type) ? "统一社会信用代码有误" : "身份证号有误";
		}
		if (!EMAIL.matcher(c.str("email")).matches()) {
			return "邮箱格式有误";
		}
		if ("1".equals(type) && !c.str("lawyer_number").matches("\\d{17}")) {
			return "律师执业证号有误";
		}
		if ("1".equals(type) && c.str("lawyer_firm").trim().length() == 0) {
			return "缺少律所名称";
		}
		if ("3".equals(type) && !NAME.matcher(c.str("corporation_real_name")).matches()) {
			return "法人代表姓名不完整";
		}
		if (!"2".equals(type) && (u.optString("lawyer_firm_district").length() == 0 || u.optString("lawyer_firm_district_code").matches("0?")
				|| c.str("lawyer_detail_address").trim().length() == 0)) {
			return "地址不完整";
		}
		if (!uploaded(c.str("identify_front_uri")) || !("3".equals(type) && c.str("identify_back_uri").length() == 0 || uploaded(c.str("identify_back_uri")))) {
			return "证件照片未上传";
		}
		return null;
	}

	/** The i-th of the "#"-joined parts, "" when there is none. */
	private static String part(String joined, int i) {
		String[] parts = joined.split("#");
		return i < parts.length ? parts[i] : "";
	}

	/** Whether the address is a file uploaded to this server. */
	private boolean uploaded(String uri) {
		String base = server.base() + "oss/";
		return uri.startsWith(base) && server.files.containsKey(uri.substring(base.length()));
	}

	/** 18-character ID number whose last character is its check digit (GB 11643). */
	static boolean isIdNumber(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
