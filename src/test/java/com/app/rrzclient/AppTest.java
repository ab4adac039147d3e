package com.app.rrzclient;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import apiserver.AccountApi;
import apiserver.ApiServer;
import apiserver.DebtApi;

import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.service.LocationService;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.PullDownView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in Robolectric against the API server replacement, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start();
	}

	@Before
	public void freshState() throws Exception {
		server.reset();
		// Statics that a real process sets once keep the previous test's objects here.
		setStatic(BaseApplication.class, "instance", RuntimeEnvironment.getApplication());
		// BaseApplication installs ExceptionHandler, which ends the process (System.exit) on an
		// uncaught exception in any thread: here that would be the test JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
		setStatic(com.app.rrzclient.utils.SharedPrefs.class, "configPrefs", null);
		setStatic(com.app.rrzclient.utils.SharedPrefs.class, "locationPrefs", null);
		setStatic(com.app.rrzclient.db.AppDatabaseHelper.class, "instance", null);
		setStatic(com.app.rrzclient.utils.AlbumHelper.class, "instance", null);
		com.app.rrzclient.utils.Constants.loadedCount = 0;
		// The app folder, which LauncherActivity sets up as every run of the app starts there.
		new com.app.rrzclient.utils.FileUtils2(RuntimeEnvironment.getApplication());
		// The chat stand-in keeps its accounts for the JVM, while the server hands out the same ids anew.
		EMChatManager.getInstance().logout();
		for (String name : new String[] { "accounts", "conversations", "listeners" }) {
			clear(EMChatManager.getInstance(), name);
		}
		clear(EMGroupManager.getInstance(), "groups");
		BaseApplication.hxSDKHelper.setContactList(null);
		newLocationService();
	}

	/** Lets this test's requests come back, so that no answer reaches the next test's screens. */
	@After
	public void finishRequests() throws Exception {
		settle();
		((com.android.volley.RequestQueue) field(com.app.rrzclient.network.RequestManager.getInstance(), "requestQueue")).stop();
	}

	private static ServiceController<LocationService> locationService;
	private static boolean locationCreated;

	/** The system's part for LocationService: created when the app binds it, destroyed when it unbinds. */
	private static void newLocationService() {
		locationService = Robolectric.buildService(LocationService.class);
		locationCreated = false;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), locationService.get().onBind(new Intent()));
	}

	/** Runs the main looper once, creating or destroying the bound LocationService as the system would. */
	protected static void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		boolean bound = !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty();
		if (!locationCreated && bound) {
			locationService.create();
			locationCreated = true;
		} else if (locationCreated && !bound) {
			locationService.destroy();
			newLocationService();
		}
	}

	private static void clear(Object owner, String name) throws Exception {
		((java.util.Map<?, ?>) field(owner, name)).clear();
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper (and lets requests come back) until the condition holds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			pump();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until every request sent has come back and its answer has been handled. */
	protected static void settle() {
		waitFor(() -> pendingRequests() == 0);
	}

	private static int pendingRequests() {
		try {
			Object queue = field(com.app.rrzclient.network.RequestManager.getInstance(), "requestQueue");
			return ((java.util.Set<?>) field(queue, "mCurrentRequests")).size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Lets the main looper's clock run on (delayed posts such as location reports fire). */
	protected static void advance(long millis) {
		pump();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		pump();
	}

	/** Taps the screen's code button, closes the screen while the countdown runs, and tells whether the button's label still changes. */
	protected static boolean countsOnAfterClosing(ActivityController<? extends Activity> screen, int button) {
		screen.get().findViewById(button).performClick();
		settle();
		advance(1000);
		screen.pause().stop().destroy();
		String shown = text(screen.get(), button);
		advance(3000);
		return !shown.equals(text(screen.get(), button));
	}

	/** Closes the screen once it has bound the location service, before a location comes: it opens no screen and lets the service go. */
	protected static void leaveWhileTheLocationIsAwaited(ActivityController<? extends Activity> screen) {
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		screen.pause().stop().destroy();
		advance(1000);
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	/** The user leaves the screen and comes back to it (it pauses and resumes), and its requests come back. */
	protected static void comeBack(Activity a) {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		settle();
	}

	/** The user signs in on another phone (SMS login): the token this device keeps is no longer good. */
	protected static void signInElsewhere(JSONObject u) throws Exception {
		String phone = "137" + u.getString("id");
		u.put("phone", phone);
		post(u, "system_verify_code", new JSONObject().put("terminal", phone).put("category", "6"));
		post(u, "system_user_login_no_password", new JSONObject().put("username", phone).put("code", server.codeFor(phone, "6")));
	}

	/** Starts the activity the given one started last, as the system would. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, next);
			return ctl.setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A user of the type ("1" lawyer, "2" person, "3" company) signed in on this device; auth "2" = attested. */
	protected static JSONObject signIn(String type, String auth, String level) throws Exception {
		JSONObject u = server.module(AccountApi.class).newUser(type).put("auth", auth).put("level", level);
		use(u);
		return u;
	}

	/** Another registered user of the type, attested (auth "2"). */
	protected static JSONObject attested(String type) throws Exception {
		return server.module(AccountApi.class).newUser(type).put("auth", "2");
	}

	/** The user's phone in hand: the user saved on this device as after a login. */
	protected static void use(JSONObject u) {
		UserUtils.saveUser(CommonUtils.fromJsonObject(u, UserBean.class));
	}

	/** The main screen with its Me tab open. */
	protected static ActivityController<MainActivity> meTab() {
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("ME") != null
				&& main.get().getSupportFragmentManager().findFragmentByTag("ME").isVisible());
		return main;
	}

	/** Taps a row of the screen's me_listview (row 0 is its head: the Me tab's, my profile's) and opens what it starts. */
	protected static Activity openRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.me_listview);
		if (position == 0) {
			list.getAdapter().getView(0, null, list).performClick();
		} else {
			list.performItemClick(null, position, 0);
		}
		pump();
		return follow(a);
	}

	/** A PullDownView's list. */
	protected static ListView list(Activity a, int pullDownViewId) {
		return ((PullDownView) a.findViewById(pullDownViewId)).getListView();
	}

	/** Row i as the list binds it (a PullDownView's list has one header row). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** A request to the server as another client would send it; returns the answer. */
	protected static JSONObject post(JSONObject user, String name, JSONObject business) throws Exception {
		JSONObject envelope = new JSONObject().put("user", user.getString("id")).put("token", user.getString("token"))
				.put("business", business.toString());
		HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "api:" + name).openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(envelope.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Publishes a debt ("1" entrust, "2" reward, "3" transfer) of 50000 at 10% as its publisher's client would. */
	protected static String publish(JSONObject user, String type) throws Exception {
		JSONObject b = new JSONObject().put("debter_name_1", "李四").put("telephone_1", "13900000000").put("debt_category", "3")
				.put("debt_type", type).put("debt_principal", "50000").put("debt_commission_ratio", "10")
				.put("photo_uri", new JSONArray().put("http://example-bucket.oss.example/a.jpg"));
		return post(user, "custom_debt_publish", b).getJSONObject("value").getString("debt_id");
	}

	protected static JSONObject debt(String id) {
		return server.module(DebtApi.class).debts.get(id);
	}

	/** The detail page opened as the lists open it: the row as `order` and the page's url. */
	protected static Activity page(String debtId) throws Exception {
		HomeListViewInfo order = new Gson().fromJson(server.module(DebtApi.class).row(debt(debtId)).toString(), HomeListViewInfo.class);
		String url = ApiUrls.publishedDebtDetailPage + "debtId=" + debtId + "&userId=" + UserUtils.loadUser().getId() + "&token="
				+ UserUtils.loadUser().getToken();
		return start(CustomWebViewActivity.class, new Intent().putExtra("order", order).putExtra("url", url));
	}

	/** The page's call through the JS bridge: window.android.onJSClick(JSON.stringify(fields)); ' stands for ". */
	protected static void js(Activity page, String json) throws Exception {
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webview_1)).getJavascriptInterface("android");
		Method m = bridge.getClass().getMethod("onJSClick", String.class);
		m.setAccessible(true);
		m.invoke(bridge, json.replace('\'', '"'));
		pump();
	}

	/** The page opens the url in a new window: its web view asks for the window, then the window goes to the url. */
	protected static void popup(Activity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.webview_1);
		WebView.WebViewTransport transport = web.new WebViewTransport();
		shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
		WebView window = transport.getWebView();
		if (!shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, url)) {
			window.loadUrl(url);
		}
		pump();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent extras) {
		return Robolectric.buildActivity(c, extras).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view showing the text in the view tree (e.g. a sheet item of ActionSheetDialog). */
	protected static boolean tapText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tapText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands the finished child's result back to its caller, as the system would. */
	protected static void back(Activity caller, Activity child) {
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		pump();
	}

	/** The texts shown on the screen, in layout order. */
	protected static List<String> texts(Activity a) {
		return texts(a.getWindow());
	}

	protected static List<String> texts(android.app.Dialog d) {
		return texts(d.getWindow());
	}

	private static List<String> texts(android.view.Window w) {
		List<String> out = new ArrayList<String>();
		collect(w.getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
