// Stand-in (stubs/) for the app's own server, part of the API server replacement: chat, i.e. the
// platform's customer-service user whose chat account takes the users' consultations.
package apiserver;

import org.json.JSONObject;

public class ChatApi {

	private final ApiServer server;
	/** the platform's service user, made on the first consultation */
	private String platformId;

	ChatApi(ApiServer s) {
		server = s;
		s.on("system_user_consult_platform", new ApiServer.Handler() {
			public Object handle(ApiServer.Call c) throws Exception {
				c.user();
				return new JSONObject().put("id", platform().getString("im_usr"));
			}
		});
	}

	/** The platform's customer-service user. */
	public JSONObject platform() throws Exception {
		if (platformId == null) {
			platformId = server.module(AccountApi.class).newUser("2").put("nick", "平台客服").getString("id");
		}
		return server.users.get(platformId);
	}
}
