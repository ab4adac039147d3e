package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import apiserver.AccountApi;

import com.app.rrzclient.activity.Activity_Chat;
import com.app.rrzclient.activity.Activity_Help;
import com.app.rrzclient.activity.Activity_LawyerList;
import com.app.rrzclient.activity.Activity_Lawyer_Search;
import com.app.rrzclient.activity.Activity_OrderList;
import com.app.rrzclient.activity.Activity_Publish_Demo;
import com.app.rrzclient.activity.Activity_WeiQuan;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.activity.NearbyOrderActivity;
import com.app.rrzclient.activity.SearchActivity;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.view.PullDownView;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.resource.ResourceIds;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Browsing orders: the home and order tabs, search, nearby, lists by type, help, rights and lawyers. */
public class BrowseTest extends AppTest {

	private static final String[] BEIJING = { "110000#110100#110101", "北京市#北京市#东城区" };
	private static final String[] SHANGHAI = { "310000#310100#310101", "上海市#上海市#黄浦区" };

	/** Another registered, attested user of the type. */
	private static JSONObject someone(String type) throws Exception {
		return server.module(AccountApi.class).newUser(type).put("auth", "2");
	}

	/** Publishes an order (10% commission, one photo) as the user's client would; returns its id. */
	private static String publish(JSONObject user, String type, String debtor, String[] place, String principal) throws Exception {
		JSONObject business = new JSONObject().put("debt_type", type).put("debter_name_1", debtor).put("debter_address_code_1_1", place[0])
				.put("debter_address_brief_1_1", place[1]).put("debt_category", "3").put("debt_principal", principal)
				.put("debt_commission_ratio", "10").put("photo_uri", new JSONArray().put(server.base() + "oss/" + debtor + ".jpg"));
		JSONObject envelope = new JSONObject().put("user", user.getString("id")).put("token", user.getString("token"))
				.put("business", business.toString());
		HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "api:custom_debt_publish").openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(envelope.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("value").getString("debt_id");
	}

	private static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		pump();
	}

	private static ListView list(Activity a, int pullDownViewId) {
		return ((PullDownView) a.findViewById(pullDownViewId)).getListView();
	}

	/** The data rows of a list (without a PullDownView's header and footer). */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** Taps 加载更多 at the end of a PullDownView's list. */
	private static void more(ListView list) {
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.getChildAt(0).performClick());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Activity a, int id, String item) {
		a.findViewById(id).performClick();
		assertTrue(tapText(dialog().getWindow().getDecorView(), item));
	}

	/** The address picker's wheels set to these rows, then 确定. */
	private static void pickArea(Activity a, int id, int province, int city, int district) {
		a.findViewById(id).performClick();
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_province)).setCurrentItem(province);
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_city)).setCurrentItem(city);
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_district)).setCurrentItem(district);
		dialog().findViewById(ResourceIds.IdRes.btn_confirm).performClick();
	}

	/** The started activity's class and its url extra. */
	private static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("url");
	}

	/** A page's call through the web view's JS bridge, as the page makes it. */
	private static void pageCalls(WebView web, JSONObject call) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method m = bridge.getClass().getMethod("onJSClick", String.class);
		m.setAccessible(true);
		m.invoke(bridge, call.toString());
		pump();
	}

	private static String detail(String debtId) {
		return CustomWebViewActivity.class.getSimpleName() + " " + ApiUrls.publishedDebtDetailPage + "debtId=" + debtId + "&userId="
				+ com.app.rrzclient.utils.UserUtils.loadUser().getId() + "&token=" + com.app.rrzclient.utils.UserUtils.loadUser().getToken();
	}

	@Test
	public void homeShowsBannerNewsMyOrdersRecommendedOrdersAndTheRecommendedCount() throws Exception {
		JSONObject other = someone("2");
		publish(other, "1", "李四", BEIJING, "50000");
		publish(other, "3", "赵六", SHANGHAI, "80000");
		JSONObject me = signIn("2", "2", "1");
		String mine = publish(me, "2", "王五", BEIJING, "20000");
		final MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> texts(main).contains("强执悬赏：王五 20000元") && texts(main).contains("强执悬赏-王五")
				&& texts(main).contains("债务人:上海市-赵六"));
		assertTrue(texts(main).contains("已发布"));
		assertTrue(texts(main).contains("2"));

		ViewPager banner = (ViewPager) main.findViewById(R.id.home_slideshowView).findViewById(R.id.viewPager);
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		assertEquals(CustomWebViewActivity.class.getSimpleName() + " " + server.base() + "app/published_debt_detail.html?debtId=" + mine
				+ "&token=" + me.getString("token") + "&userId=" + me.getString("id"), opened(main));
		((ViewPager) main.findViewById(R.id.home_orderview).findViewById(R.id.viewPager)).getChildAt(0).performClick();
		assertEquals(detail(mine), opened(main));
	}
}
