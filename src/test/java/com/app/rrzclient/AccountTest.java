/*
 * Drives the account, profile and settings screens under Robolectric against the test's server,
 * checking what each screen shows or toasts, what lands in the server's user records and what is
 * saved on the device. Most tests first seed a user with user(), which stores it on the server and
 * on the device, so a screen starts as that user; type "4" with an empty phone is what the tests
 * use as the visitor who is not logged in. Verification codes are requested on screen, then read
 * back from the server by phone or address before they are typed.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.AccountApi;

import com.app.rrzclient.activity.Activity_About;
import com.app.rrzclient.activity.Activity_Agreement;
import com.app.rrzclient.activity.Activity_ChangeEmail;
import com.app.rrzclient.activity.Activity_ChangePhone;
import com.app.rrzclient.activity.Activity_ChangePhone_GetCode;
import com.app.rrzclient.activity.Activity_ForgetPwd;
import com.app.rrzclient.activity.Activity_Lawyer_personal;
import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.activity.Activity_MailingAdress;
import com.app.rrzclient.activity.Activity_ModifyNick;
import com.app.rrzclient.activity.Activity_ModifyPwd;
import com.app.rrzclient.activity.Activity_Personal_Made;
import com.app.rrzclient.activity.Activity_Question;
import com.app.rrzclient.activity.Activity_Recommended;
import com.app.rrzclient.activity.Activity_Register;
import com.app.rrzclient.activity.Activity_Register_Lawyer;
import com.app.rrzclient.activity.Activity_Reset;
import com.app.rrzclient.activity.Activity_Setting;
import com.app.rrzclient.activity.Activity_Suggestions;
import com.app.rrzclient.activity.MeInfoActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.SharedPrefs;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatService;
import com.zensavia.addresspicker.widget.WheelView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts, profile and settings: log in, register, change what is yours, the Me tab. */
public class AccountTest extends AppTest {

	/** A user of the type kept by the server, with the phone, saved on the device as after a login. */
	private static JSONObject user(String type, String phone) throws Exception {
		// The returned object is the server's record, so later assertions on it see what the
		// server stored, as in the nick, phone, email and referrer tests.
		JSONObject u = server.module(AccountApi.class).newUser(type).put("phone", phone).put("nick", "nick" + phone);
		// The bean is parsed from a fresh JSONObject built from u's text, so the saved user shares
		// no object with the server's record.
		UserUtils.saveUser(CommonUtils.fromJsonObject(new JSONObject(u.toString()), UserBean.class));
		return u;
	}

	/**
	 * Every click is followed by pump(), so callers read the screen only after that call has run.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		pump();
	}

	/** Taps and waits for the answer of the request sent, which the screen shows in a toast. */
	private static void submit(Activity a, int id) {
		// The toast count before the tap is the baseline, so a toast left from an earlier step
		// cannot end the wait; only a newer one does.
		final int toasts = ShadowToast.shownToastCount();
		tap(a, id);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** The user logged in to chat. */
	private static String chatUser() throws Exception {
		// currentUser is private in EMChatManager, so it is read by reflection; tests expect the
		// user's im_usr after a login and null after logging out.
		java.lang.reflect.Field f = EMChatManager.class.getDeclaredField("currentUser");
		f.setAccessible(true);
		return (String) f.get(EMChatManager.getInstance());
	}

	/** The profile screen opened from the Me tab's head, once it shows the server's user_detail. */
	private static Activity profile() {
		// Row 0 of the Me tab is the head, which for a logged-in user opens MeInfoActivity.
		final Activity info = openRow(meTab().get(), 0);
		assertTrue(info instanceof MeInfoActivity);
		// The wait only ends if the user has some field that still shows 未绑定, so callers need a
		// user that leaves one unbound.
		waitFor(() -> texts(info).contains("未绑定"));
		return info;
	}

	/** Picks the first real province (北京市) and its first city and district in the area picker. */
	private static void pickArea(Activity a, int id) {
		// The picker is taken as the newest dialog after the tap.
		tap(a, id);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
		// Confirming right after moving only the province wheel expects the city and district to
		// be the first ones of that province; later checks read 北京市-北京市-东城区.
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void visitorLogsInFromTheMeTabWithACode() throws Exception {
		// The member exists only on the server, while the device holds the visitor from the next
		// line, so the head row opens the login screen instead of the profile.
		JSONObject member = server.module(AccountApi.class).newUser("2").put("phone", "13800000001").put("nick", "小李");
		user("4", "");
		final Activity login = openRow(meTab().get(), 0);
		assertTrue(login instanceof Activity_Login);
		type(login, R.id.username, "13800000001");
		// Logging in before any code is typed is refused with a toast.
		tap(login, R.id.bt_login_login);
		assertEquals("请输入验证码", toast());
		tap(login, R.id.tv_login_code);
		settle();
		// The login flow reads its code with "6"; registration below uses "1", the password reset
		// "2" and the phone and email changes "3".
		type(login, R.id.et_login_code, server.codeFor("13800000001", "6"));
		tap(login, R.id.bt_login_login);
		// The login screen does not finish at once after the tap, so each poll calls advance(200)
		// before checking isFinishing.
		waitFor(() -> {
			advance(200);
			return login.isFinishing();
		});
		assertTrue(follow(login) instanceof MainActivity);
		// A successful login saves the server's id, token and type, stores the id under
		// JpushConfig, logs the chat user in and sets the global nick.
		UserBean saved = UserUtils.loadUser();
		assertEquals(member.getString("id"), saved.getId());
		assertEquals(member.getString("token"), saved.getToken());
		assertEquals("2", saved.getType());
		assertEquals(member.getString("id"), SharedPrefs.getConfig(login, "JpushConfig", ""));
		assertEquals(member.getString("im_usr"), chatUser());
		assertEquals("小李", BaseApplication.currentUserNick);
	}

	@Test
	public void leavingTheLoginWhileTheLocationIsAwaitedStaysLeft() throws Exception {
		server.module(AccountApi.class).newUser("2").put("phone", "13800000001");
		user("4", "");
		ActivityController<Activity_Login> login = Robolectric.buildActivity(Activity_Login.class).setup();
		type(login.get(), R.id.username, "13800000001");
		tap(login.get(), R.id.tv_login_code);
		settle();
		type(login.get(), R.id.et_login_code, server.codeFor("13800000001", "6"));
		tap(login.get(), R.id.bt_login_login);
		// The controller is handed over right after the login tap, before anything is pumped or
		// waited for.
		leaveWhileTheLocationIsAwaited(login);
	}

	@Test
	public void companyRegistersFromTheRoleSheetAfterReadingTheAgreement() throws Exception {
		user("4", "");
		Activity login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		tap(login, R.id.tv_login_register);
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_items);
		// Child 4 of the role sheet opens Activity_Register, and the server records that
		// registration with type "3"; child 0 opens the lawyer form below.
		sheet.getChildAt(4).performClick();
		Activity register = follow(login);
		assertTrue(register instanceof Activity_Register);
		tap(register, R.id.tv_register_agree);
		Activity agreement = follow(register);
		assertTrue(agreement instanceof Activity_Agreement);
		assertEquals(ApiUrls.registerAgreementUrl, shadowOf((WebView) agreement.findViewById(R.id.wv_agreement_content)).getLastLoadedUrl());
		type(register, R.id.et_register_name, "某某贸易有限公司");
		type(register, R.id.et_register_phone, "13800000002");
		tap(register, R.id.tv_register_code);
		settle();
		type(register, R.id.et_register_code, server.codeFor("13800000002", "1"));
		tap(register, R.id.tv_register_next);
		// With every field filled, Next is still refused while the agreement box is unchecked;
		// opening the agreement page does not tick it.
		assertEquals("请先阅读并同意相关协议", toast());
		tap(register, R.id.cb_register_agree);
		// submit waits for the reply toast, which must read 注册成功 before MainActivity is started.
		submit(register, R.id.tv_register_next);
		assertEquals("注册成功", toast());
		assertTrue(follow(register) instanceof MainActivity);
		JSONObject company = server.module(AccountApi.class).registered("13800000002");
		assertEquals("3", company.getString("type"));
		assertEquals("某某贸易有限公司", company.getString("name"));
		assertEquals(company.getString("id"), UserUtils.loadUser().getId());
		assertEquals("3", UserUtils.loadUser().getType());
	}

	@Test
	public void lawyerRegistersWithTheNumberAndACode() throws Exception {
		user("4", "");
		Activity login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		tap(login, R.id.tv_login_register);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_items)).getChildAt(0).performClick();
		Activity register = follow(login);
		assertTrue(register instanceof Activity_Register_Lawyer);
		type(register, R.id.et_register_number, "11101201510012345");
		type(register, R.id.et_register_phone, "13800000003");
		tap(register, R.id.tv_register_code);
		settle();
		// A code sure to be wrong: 000000 unless that is the real code, in which case 111111.
		type(register, R.id.et_register_code, "000000".equals(server.codeFor("13800000003", "1")) ? "111111" : "000000");
		tap(register, R.id.cb_register_agree);
		submit(register, R.id.tv_register_next);
		assertEquals("验证码错误", toast());
		// This time success is seen as a started activity rather than a toast, so the retry taps
		// and waits on peekNextStartedActivity.
		type(register, R.id.et_register_code, server.codeFor("13800000003", "1"));
		tap(register, R.id.tv_register_next);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertTrue(follow(register) instanceof MainActivity);
		JSONObject lawyer = server.module(AccountApi.class).registered("13800000003");
		// Type "1" and the lawyer number are kept both on the server and in the saved user.
		assertEquals("1", lawyer.getString("type"));
		assertEquals("11101201510012345", lawyer.getString("lawyer_num"));
		assertEquals("11101201510012345", UserUtils.loadUser().getLawyer_num());
	}

	@Test
	public void forgottenPasswordIsResetAndThenChanged() throws Exception {
		user("4", "");
		// The visitor is saved on the device and the member exists only on the server, so the id
		// checked after the reset can only come from the reset itself.
		JSONObject member = server.module(AccountApi.class).newUser("2").put("phone", "13800000004");
		final Activity forget = Robolectric.buildActivity(Activity_ForgetPwd.class).setup().get();
		type(forget, R.id.et_forget_phone, "13800000004");
		tap(forget, R.id.tv_forget_code);
		settle();
		type(forget, R.id.et_forget_code, server.codeFor("13800000004", "2"));
		tap(forget, R.id.tv_forget_next);
		// The reset screen is started only after the server accepts the code, so the test waits
		// for it.
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		Activity reset = follow(forget);
		assertTrue(reset instanceof Activity_Reset);
		type(reset, R.id.et_reset_pwd, "abc12345");
		type(reset, R.id.et_reset_rePwd, "abc12346");
		tap(reset, R.id.tv_reset_next);
		// Passwords that differ by one character are refused before any request.
		assertEquals("两次输入的密码不一致", toast());
		type(reset, R.id.et_reset_rePwd, "abc12345");
		submit(reset, R.id.tv_reset_next);
		assertTrue(follow(reset) instanceof Activity_Login);
		// After the reset the saved user is the member whose password was reset.
		assertEquals(member.getString("id"), UserUtils.loadUser().getId());

		final Activity modify = Robolectric.buildActivity(Activity_ModifyPwd.class).setup().get();
		// abc12346 is not the password set above (abc12345), so the server answers 原密码错误 first.
		type(modify, R.id.et_passwordmodify_old, "abc12346");
		type(modify, R.id.et_passwordmodify_new, "xyz98765");
		type(modify, R.id.et_passwordmodify_sure, "xyz98765");
		submit(modify, R.id.tv_passwordmodify_save);
		assertEquals("原密码错误", toast());
		type(modify, R.id.et_passwordmodify_old, "abc12345");
		tap(modify, R.id.tv_passwordmodify_save);
		// Success is seen as the screen finishing; its toast is checked afterwards.
		waitFor(() -> modify.isFinishing());
		assertEquals("密码修改成功", toast());
	}

	@Test
	public void meTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
		user("2", "13800000005");
		MainActivity main = meTab().get();
		assertTrue(texts(main).contains("nick13800000005"));
		assertTrue(texts(main).contains("普通用户"));
		// Rows 12 and 13 open About and Setting for a logged-in member.
		assertTrue(openRow(main, 12) instanceof Activity_About);
		assertTrue(openRow(main, 13) instanceof Activity_Setting);
		assertTrue(openRow(main, 0) instanceof MeInfoActivity);

		user("4", "");
		MainActivity visitor = meTab().get();
		assertTrue(texts(visitor).contains("点击登录"));
		// For a visitor row 5 starts no screen; it shows a dialog whose positive button leads to
		// the login screen.
		assertNull(openRow(visitor, 5));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(follow(visitor) instanceof Activity_Login);
	}

	@Test
	public void meTabScrollsToTheEndAndBack() throws Exception {
		user("2", "13800000005");
		MainActivity main = meTab().get();
		ListView rows = (ListView) main.findViewById(R.id.me_listview);
		// 2000 and -2000 are taken to reach both ends of the list: 设置 is a late row and the nick
		// sits in the head.
		rows.scrollListBy(2000);
		assertTrue(texts(main).contains("设置"));
		rows.scrollListBy(-2000);
		assertTrue(texts(main).contains("nick13800000005"));
	}

	@Test
	public void profileShowsTheServersDetailAndChangesTheNick() throws Exception {
		JSONObject me = user("2", "13800000006");
		Activity info = profile();
		assertTrue(texts(info).contains("13800000006"));
		assertTrue(texts(info).contains("未绑定"));
		final Activity nick = openRow(info, 1);
		assertTrue(nick instanceof Activity_ModifyNick);
		// A lone space counts as no nick and is refused.
		type(nick, R.id.et_modify_nick, " ");
		tap(nick, R.id.tv_titlebar_right);
		assertEquals("请输入新昵称", toast());
		type(nick, R.id.et_modify_nick, "小明");
		tap(nick, R.id.tv_titlebar_right);
		waitFor(() -> nick.isFinishing());
		assertEquals("修改成功", toast());
		// The server's record holds the new nick, and reopening the profile shows that it is read
		// back from the server.
		assertEquals("小明", me.getString("nick"));
		assertTrue(texts(profile()).contains("小明"));
	}

	@Test
	public void focusPersonsAndAreasAreSavedAndShownAgain() throws Exception {
		JSONObject me = user("2", "13800000007");
		Activity info = profile();
		// Row 2 of the profile opens the focus screen.
		final Activity made = openRow(info, 2);
		assertTrue(made instanceof Activity_Personal_Made);
		type(made, R.id.et_meinfo_personal_person, "张三");
		pickArea(made, R.id.tv_meinfo_personal_area1);
		tap(made, R.id.tv_titlebar_right);
		waitFor(() -> made.isFinishing());
		assertEquals("张三", me.getString("focus_persons"));
		// The area picked lands as the first entry of private_custom_addr, keyed by its district
		// name.
		assertEquals("东城区", me.getJSONArray("private_custom_addr").getJSONObject(0).getString("postal_area"));

		Activity again = profile();
		Activity shown = openRow(again, 2);
		// A saved area is shown again as province, city and district joined by hyphens.
		assertEquals("北京市-北京市-东城区", ((TextView) shown.findViewById(R.id.tv_meinfo_personal_area1)).getText().toString());
		assertEquals("张三", ((TextView) shown.findViewById(R.id.et_meinfo_personal_person)).getText().toString());
	}

	@Test
	public void phoneIsChangedWithACodeAndTheUserLogsInAgain() throws Exception {
		JSONObject me = user("2", "13800000008");
		Activity info = profile();
		Activity phone = openRow(info, 4);
		assertTrue(phone instanceof Activity_ChangePhone);
		// A seven-digit number is refused for its format before any code screen opens.
		type(phone, R.id.et_meinfo_changephone, "1390000");
		tap(phone, R.id.btn_changephone_next);
		assertEquals("输入格式不正确", toast());
		type(phone, R.id.et_meinfo_changephone, "13900000008");
		tap(phone, R.id.btn_changephone_next);
		final Activity code = follow(phone);
		tap(code, R.id.tv_changephone_code);
		settle();
		type(code, R.id.et_changephone_code, server.codeFor("13900000008", "3"));
		tap(code, R.id.btn_changephone_save);
		waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
		assertTrue(follow(code) instanceof Activity_Login);
		assertEquals("13900000008", me.getString("phone"));
		// After the phone change the saved id is empty, so the device is logged out and the user
		// is sent to the login screen.
		assertEquals("", UserUtils.loadUser().getId());
	}

	@Test
	public void emailIsBoundWithAMailedCode() throws Exception {
		JSONObject me = user("2", "13800000009");
		Activity info = profile();
		final Activity email = openRow(info, 5);
		assertTrue(email instanceof Activity_ChangeEmail);
		// An address with no dot after the @ is refused with a format toast at the code button.
		type(email, R.id.et_meinfo_changeemail, "me@example");
		tap(email, R.id.tv_changeemail_code);
		assertEquals("邮箱格式不正确", toast());
		type(email, R.id.et_meinfo_changeemail, "me@example.com");
		tap(email, R.id.tv_changeemail_code);
		settle();
		type(email, R.id.et_changeemail_code, server.codeFor("me@example.com", "3"));
		tap(email, R.id.btn_changeemail_save);
		waitFor(() -> email.isFinishing());
		assertEquals("me@example.com", me.getString("email"));
	}

	@Test
	public void codeCountdownsStopWhenTheirScreensClose() throws Exception {
		user("2", "13800000017");
		ActivityController<Activity_ForgetPwd> forget = Robolectric.buildActivity(Activity_ForgetPwd.class).setup();
		type(forget.get(), R.id.et_forget_phone, "13800000017");
		// Each of the three screens gets its phone or address first (the phone screen through the
		// terminal extra) and must report false.
		assertFalse(countsOnAfterClosing(forget, R.id.tv_forget_code));
		ActivityController<Activity_ChangeEmail> email = Robolectric.buildActivity(Activity_ChangeEmail.class).setup();
		type(email.get(), R.id.et_meinfo_changeemail, "me@example.com");
		assertFalse(countsOnAfterClosing(email, R.id.tv_changeemail_code));
		assertFalse(countsOnAfterClosing(Robolectric.buildActivity(Activity_ChangePhone_GetCode.class,
				new Intent().putExtra("terminal", "13900000017")).setup(), R.id.tv_changephone_code));
	}

	@Test
	public void referrerPhoneMustBeARegisteredUsersAndIsKept() throws Exception {
		server.module(AccountApi.class).newUser("1").put("phone", "13700000001");
		JSONObject me = user("2", "13800000010");
		Activity info = profile();
		final Activity referrer = openRow(info, 6);
		assertTrue(referrer instanceof Activity_Recommended);
		// 13700000002 is unknown to the server, while 13700000001 was created above as a type "1"
		// user.
		type(referrer, R.id.et_recommended_phone, "13700000002");
		submit(referrer, R.id.tv_titlebar_right);
		assertEquals("推介人手机号未注册", toast());
		type(referrer, R.id.et_recommended_phone, "13700000001");
		tap(referrer, R.id.tv_titlebar_right);
		waitFor(() -> referrer.isFinishing());
		assertEquals("13700000001", me.getString("introduce_phone"));
		// The referrer is saved on the device too, and the saved nick stays the seeded one.
		assertEquals("13700000001", UserUtils.loadUser().getIntroduce_phone());
		assertEquals("nick13800000010", UserUtils.loadUser().getNick());
	}

	@Test
	public void lawyerOpensTheirOwnPageFromTheProfile() throws Exception {
		JSONObject me = user("1", "13800000011");
		Activity info = profile();
		Activity page = openRow(info, 7);
		assertTrue(page instanceof Activity_Lawyer_personal);
		// The expected URL is the page base, then id, ".html?userId=", id, "&token=" and token;
		// for id 7 and token t it ends in 7.html?userId=7&token=t.
		assertEquals(ApiUrls.lawyerInformationPage + me.getString("id") + ".html?userId=" + me.getString("id") + "&token=" + me.getString("token"),
				shadowOf((WebView) page.findViewById(R.id.webview_1)).getLastLoadedUrl());
	}

	@Test
	public void lawyersPageShowsWhatItOpensInANewWindowAndTheTitleBackStepsBackThroughItsLinks() throws Exception {
		user("1", "13800000017");
		Activity page = openRow(profile(), 7);
		WebView web = (WebView) page.findViewById(R.id.webview_1);
		String debt = ApiUrls.webBase + "published_debt_detail.html?debtId=";
		// A page opened as a new window is shown in the same WebView.
		popup(page, debt + 1);
		assertEquals(debt + 1, web.getUrl());
		// a link followed from that page; the history the engine would keep is recorded by hand
		shadowOf(web).pushEntryToHistory(debt + 1);
		// The page's WebViewClient is called directly with the second link, as the engine would
		// for a click.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, debt + 2);
		shadowOf(web).pushEntryToHistory(debt + 2);
		// With two history entries, back in the title bar steps the WebView back to debt 1 and
		// keeps the screen; with one left, the next press finishes it.
		page.findViewById(R.id.tv_titlebar_left).performClick();
		assertFalse(page.isFinishing());
		assertEquals(debt + 1, web.getUrl());
		page.findViewById(R.id.tv_titlebar_left).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void mailingAddressIsSavedWithTheAreaNames() throws Exception {
		JSONObject me = user("2", "13800000012");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MailingAdress.class);
		Bundle extras = new Bundle();
		// The screen gets the user's postal data as a serializable MailingAdressBean under the key
		// "adress".
		extras.putSerializable("adress", CommonUtils.fromJsonObject(me.getJSONObject("postal"), com.app.rrzclient.bean.MailingAdressBean.class));
		intent.putExtras(extras);
		final Activity address = Robolectric.buildActivity(Activity_MailingAdress.class, intent).setup().get();
		pickArea(address, R.id.tv_adress_area);
		// The angle brackets trip the special-character check before any request.
		type(address, R.id.et_mailing_adress, "建国路<1号>");
		type(address, R.id.et_zipcode, "100000");
		tap(address, R.id.tv_titlebar_right);
		assertEquals("不能包含特殊字符", toast());
		type(address, R.id.et_mailing_adress, "建国路1号");
		tap(address, R.id.tv_titlebar_right);
		waitFor(() -> address.isFinishing());
		JSONObject postal = me.getJSONObject("postal");
		// The server keeps the area as names, not codes.
		assertEquals("北京市", postal.getString("postal_province"));
		assertEquals("东城区", postal.getString("postal_area"));
		assertEquals("建国路1号", postal.getString("postal_addr"));
		assertEquals("100000", postal.getString("postal_code"));
	}

	@Test
	public void settingsFindsTheNewVersionDownloadsAndInstallsIt() throws Exception {
		user("2", "13800000013");
		final Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		tap(setting, R.id.rl_setting_versions);
		// Before latestVersion is set, the server reports no newer version.
		waitFor(() -> "当前已是最新版本".equals(toast()));
		server.latestVersion = "9.0.0";
		server.versionContent = "修复问题";
		server.versionUrl = server.base() + "oss/app/rrzclient.apk";
		// the package is not there yet: its download fails and nothing is installed
		update(setting);
		waitFor(() -> "下载失败".equals(toast()));
		assertNull(shadowOf(setting).peekNextStartedActivity());
		// Once bytes are stored under app/rrzclient.apk, the versionUrl set above serves them.
		server.files.put("app/rrzclient.apk", "apk".getBytes("UTF-8"));
		update(setting);
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		// The install intent points at the downloaded file, whose bytes must equal what the server
		// held.
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("apk", new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	/** Asks for the version, finds 9.0.0 and takes the update. */
	private static void update(Activity setting) {
		tap(setting, R.id.rl_setting_versions);
		// The version reply arrives later, so the test waits for the dialog instead of reading it
		// right after the tap.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("新版本:9.0.0", ((TextView) update.findViewById(R.id.txt_title)).getText().toString());
		update.findViewById(R.id.btn_pos).performClick();
	}

	@Test
	public void settingsClearsTheCacheSwitchesRemindersAndLogsOut() throws Exception {
		user("2", "13800000014");
		Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		// A file under cacheDir/rrzclient must be gone once the cache is cleared.
		File cached = new File(setting.getCacheDir(), "rrzclient/picture.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(setting, R.id.tv_setting_clear);
		assertEquals("缓存已清除！", toast());
		assertFalse(cached.exists());
		// Each tap flips chat notifications, so two taps bring them back on.
		tap(setting, R.id.iv_setting_remind);
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		tap(setting, R.id.iv_setting_remind);
		assertTrue(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		// Chat is logged in first so that the exit can be shown to clear currentUser.
		UserUtils.loginChat(UserUtils.loadUser().getIm_usr(), UserUtils.loadUser().getIm_pwd());
		pump();
		tap(setting, R.id.tv_setting_exit);
		assertTrue(follow(setting) instanceof Activity_Login);
		assertNull(chatUser());
		// Logging out leaves a saved user with an empty id.
		assertEquals("", UserUtils.loadUser().getId());
	}

	@Test
	public void feedbackIsSentAndQuestionsAreShown() throws Exception {
		user("2", "13800000015");
		Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		tap(setting, R.id.rl_setting_question);
		Activity questions = follow(setting);
		assertTrue(questions instanceof Activity_Question);
		assertEquals(ApiUrls.weixinQuestionListPage, shadowOf((WebView) questions.findViewById(R.id.wv_question)).getLastLoadedUrl());
		tap(setting, R.id.rl_setting_suggestion);
		final Activity suggestions = follow(setting);
		assertTrue(suggestions instanceof Activity_Suggestions);
		// Three characters are too few; content must be longer than 10 characters.
		type(suggestions, R.id.et_suggestions_content, "太慢了");
		tap(suggestions, R.id.tv_suggestions_submit);
		assertEquals("反馈内容须多于10个字", toast());
		type(suggestions, R.id.et_suggestions_content, "订单列表加载太慢了，希望改进一下");
		type(suggestions, R.id.et_suggestions_contact, "13800000015");
		tap(suggestions, R.id.tv_suggestions_submit);
		waitFor(() -> suggestions.isFinishing());
		assertEquals("感谢您的反馈", toast());
		// The server keeps feedback in a list, so the first entry is this one.
		assertEquals("订单列表加载太慢了，希望改进一下", server.module(AccountApi.class).feedback.get(0).getString("content"));
	}

	@Test
	public void afterBootTheSavedChatUserLogsInAgain() throws Exception {
		JSONObject me = user("2", "13800000016");
		// Chat is logged out first, so a chat user found afterwards can only come from the boot
		// broadcast.
		EMChatManager.getInstance().logout();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		pump();
		assertEquals(me.getString("im_usr"), chatUser());
		// The boot also starts EMChatService.
		assertEquals(EMChatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
