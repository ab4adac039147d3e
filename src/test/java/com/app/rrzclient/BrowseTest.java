/*
 * Drives the app's browsing screens under Robolectric against the test server that AppTest
 * provides. Each test seeds orders or lawyers through the server, signs in, starts a screen, and
 * checks the lists, dialogs, toasts and started intents it produces. The publish and lawyer
 * helpers create server data, while tab, more, pick and pickArea act on the UI. The rows, name,
 * opened and detail helpers read results back for comparison. Most tests seed data before starting
 * the screen, and a few change it afterwards to check that the screen reloads.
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
import android.support.v4.view.ViewPager;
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
import com.app.rrzclient.bean.HomeListViewInfo;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.resource.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Browsing orders: the home and order tabs, search, nearby, lists by type, help, rights and lawyers. */
public class BrowseTest extends AppTest {

	/**
	 * Each place pairs three '#'-joined codes with three '#'-joined names (province, city,
	 * district); publish writes the joined strings as they are, while lawyer splits them into
	 * separate fields.
	 */
	private static final String[] BEIJING = { "110000#110100#110101", "北京市#北京市#东城区" };
	private static final String[] SHANGHAI = { "310000#310100#310101", "上海市#上海市#黄浦区" };

	/** Publishes an order (10% commission, one photo) as the user's client would; returns its id. */
	private static String publish(JSONObject user, String type, String debtor, String[] place, String principal) throws Exception {
		// The photo URI points at the test server's oss path named after the debtor, so every
		// published order carries exactly one photo.
		JSONObject business = new JSONObject().put("debt_type", type).put("debter_name_1", debtor).put("debter_address_code_1_1", place[0])
				.put("debter_address_brief_1_1", place[1]).put("debt_category", "3").put("debt_principal", principal)
				.put("debt_commission_ratio", "10").put("photo_uri", new JSONArray().put(server.base() + "oss/" + debtor + ".jpg"));
		// The id is read from value.debt_id of the server reply; a reply without it throws
		// JSONException and fails the calling test.
		return post(user, "custom_debt_publish", business).getJSONObject("value").getString("debt_id");
	}

	/**
	 * Clicking the tab's indicator view switches tabs the way a tap does; pump then runs what the
	 * switch queued before the caller asserts.
	 */
	private static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		pump();
	}

	/** The data rows of a list (without a PullDownView's header and footer). */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// HeaderViewListAdapter counts headers and footers along with the data, so with one header
		// and one footer around 10 orders getCount gives 12 while this gives 10.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static String name(ListView list, int position) {
		// In lists wrapped by PullDownView, position 0 is the header, so callers pass 1 for the
		// first order.
		return ((HomeListViewInfo) list.getItemAtPosition(position)).getDebter_name();
	}

	/** Taps 加载更多 at the end of a PullDownView's list. */
	private static void more(ListView list) {
		// The footer is the adapter's last view. performClick returns true only when a click
		// listener is set, so the assertion also checks that the footer is live.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(footer.getChildAt(0).performClick());
	}

	private static Dialog dialog() {
		// Always the most recently created dialog, so callers fetch it again after every click
		// that may open a new one.
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Activity a, int id, String item) {
		a.findViewById(id).performClick();
		// tapText searches the dialog's whole view tree for the item's text and returns false when
		// no view shows it.
		assertTrue(tapText(dialog().getWindow().getDecorView(), item));
	}

	/** The address picker's wheels set to these rows, then 确定. */
	private static void pickArea(Activity a, int id, int province, int city, int district) {
		// The arguments are wheel rows, not codes. Later in this file, rows 1,1,1 show as
		// 北京市-北京市-东城区 and rows 2,1,0 as 上海市-上海市-不限.
		a.findViewById(id).performClick();
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_province)).setCurrentItem(province);
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_city)).setCurrentItem(city);
		((WheelView) dialog().findViewById(ResourceIds.IdRes.id_district)).setCurrentItem(district);
		dialog().findViewById(ResourceIds.IdRes.btn_confirm).performClick();
	}

	/** The started activity's class and its url extra. */
	private static String opened(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call reports the next
		// start that has not yet been checked.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The regex drops everything up to the last dot, so ".activity.CustomWebViewActivity"
		// becomes "CustomWebViewActivity". A missing url extra appears as "null".
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("url");
	}

	private static String detail(String debtId) {
		// Reads the saved user at call time, so it must run after the sign-in whose id and token
		// the page should carry. The query order here (userId then token) differs from the banner
		// URL checked in the first test.
		return CustomWebViewActivity.class.getSimpleName() + " " + ApiUrls.publishedDebtDetailPage + "debtId=" + debtId + "&userId="
				+ com.app.rrzclient.utils.UserUtils.loadUser().getId() + "&token=" + com.app.rrzclient.utils.UserUtils.loadUser().getToken();
	}

	/**
	 * Two orders come from another user and one from the signed-in user. "已发布" and "2" are the
	 * recommended count the screen shows.
	 */
	@Test
	public void homeShowsBannerNewsMyOrdersRecommendedOrdersAndTheRecommendedCount() throws Exception {
		JSONObject other = attested("2");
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
		// peek leaves the intent queued, so opened(main) two lines on can still consume and check
		// it.
		final Activity page = start(CustomWebViewActivity.class, shadowOf(main).peekNextStartedActivity());
		assertEquals(CustomWebViewActivity.class.getSimpleName() + " " + server.base() + "app/published_debt_detail.html?debtId=" + mine
				+ "&token=" + me.getString("token") + "&userId=" + me.getString("id"), opened(main));
		// js hands the page a bridge message saying the order is not yet a favourite; the
		// title-bar button is then expected to favourite it and toast 收藏成功.
		js(page, "{'category':'publish_debt_favorite','favoriteFlg':'0'}");
		page.findViewById(R.id.tv_titlebar_right).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		((ViewPager) main.findViewById(R.id.home_orderview).findViewById(R.id.viewPager)).getChildAt(0).performClick();
		assertEquals(detail(mine), opened(main));
	}

	@Test
	public void homeShowsMyOrdersAnewWhenItsTabIsShownAgain() throws Exception {
		JSONObject me = signIn("2", "2", "1");
		publish(me, "2", "王五", BEIJING, "20000");
		String cancelled = publish(me, "1", "李四", BEIJING, "30000");
		final MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> texts(main).contains("委托追债-李四"));
		// The order is cancelled on the server after the home screen has already shown it, so only
		// a fresh request can drop it.
		post(me, "cancel_debt", new JSONObject().put("debt_id", cancelled));
		// the publish menu opens over the home tab, which is shown again and asks for my orders anew
		tab(main, 2);
		// settle lets the reload that the tab switch triggers finish before the carousel is
		// inspected.
		settle();
		ViewGroup carousel = (ViewGroup) main.findViewById(R.id.home_orderview);
		// one pager and its row of dots, not a second pair on top
		assertEquals(2, carousel.getChildCount());
		// Only the order that was not cancelled remains as a page.
		assertEquals(1, ((ViewPager) carousel.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertTrue(texts(main).contains("强执悬赏-王五"));
		assertFalse(texts(main).contains("委托追债-李四"));
	}

	@Test
	public void homeShowsAnAmountOfAHundredMillionOrMoreInYi() throws Exception {
		// Worked example: 123456789 yuan is 1.23456789亿 and must show as 1.234亿, so the fourth
		// decimal (5) is cut off rather than rounded up.
		publish(signIn("2", "2", "1"), "2", "王五", BEIJING, "123456789");
		final MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> texts(main).contains("强执悬赏-王五"));
		assertTrue(texts(main).toString(), texts(main).contains("债权金额￥1.234亿"));
	}

	@Test
	public void homeButtonsOpenTheirScreensAndTheSearchBoxFindsTheDebtorAndKeepsTheName() throws Exception {
		publish(attested("2"), "1", "李四", BEIJING, "50000");
		publish(attested("2"), "1", "赵六", BEIJING, "50000");
		signIn("2", "2", "1");
		MainActivity main = start(MainActivity.class, new Intent());
		// The buttons and screens arrays pair up by index. Index 4, the 追 button, opens the order
		// list with debt_type "1".
		int[] buttons = { R.id.tv_titlebar_left, R.id.tv_titlebar_go, R.id.tv_titlebar_right, R.id.tv_home_wei, R.id.tv_home_zhui, R.id.tv_home_shang };
		Class<?>[] screens = { SearchActivity.class, SearchActivity.class, Activity_Help.class, Activity_WeiQuan.class, Activity_OrderList.class,
				Activity_Publish_Demo.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each click's intent is consumed here, so the next pass sees only its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 4) {
				assertEquals("1", next.getStringExtra("debt_type"));
			}
		}

		ViewGroup box = (ViewGroup) main.findViewById(R.id.main_search_layout);
		((TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).setText("李");
		assertTrue(tapText(box, "搜索"));
		final Activity found = follow(main);
		assertEquals("搜索案件", text(found, R.id.tv_titlebar_title));
		waitFor(() -> rows(list(found, R.id.custom_listView)) > 0);
		assertEquals(1, rows(list(found, R.id.custom_listView)));
		assertTrue(texts(found).contains("债务人:北京市-李四"));
		// A freshly started search screen shows the searched name as the first remembered entry.
		assertEquals("李", text(start(SearchActivity.class, new Intent()), R.id.tv_debetor1));
	}

	@Test
	public void theRightsPageShowsWhatItOpensInANewWindow() throws Exception {
		Activity rights = start(Activity_WeiQuan.class, new Intent());
		// popup asks the page to open this URL in a new window; the page is expected to load it
		// into its own webview_1 instead.
		popup(rights, ApiUrls.weixinQuestionListPage);
		assertEquals(ApiUrls.weixinQuestionListPage, ((WebView) rights.findViewById(R.id.webview_1)).getUrl());
	}

	@Test
	public void anOrderOpensForARegisteredUserAndAnEntrustOrderForAnAttestedOneOnly() throws Exception {
		String entrust = publish(attested("2"), "1", "李四", BEIJING, "50000");
		String reward = publish(attested("2"), "2", "王五", BEIJING, "50000");
		// This user is expected to get the must-register dialog and start nothing.
		signIn("4", "4", "1");
		MainActivity main = start(MainActivity.class, new Intent());
		final ListView home = (ListView) main.findViewById(R.id.home_listView);
		waitFor(() -> rows(home) == 2);
		// Home rows are newest first with no header: row 0 is the reward order, row 1 the entrust
		// order.
		home.performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.msg_error_must_regist), ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Signs in again without restarting, so the same screen's clicks see the newly saved user.
		signIn("2", "4", "1");
		home.performItemClick(null, 1, 0);
		assertEquals(main.getString(R.string.msg_info_attestation_never), ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		// For this user the reward order opens, while the entrust order only shows the attestation
		// dialog.
		home.performItemClick(null, 0, 0);
		assertEquals(detail(reward), opened(main));
		// With the saved auth value changed to "2", the entrust row that was refused now opens.
		com.app.rrzclient.utils.UserUtils.saveAuth("2");
		home.performItemClick(null, 1, 0);
		assertEquals(detail(entrust), opened(main));
	}

	@Test
	public void orderTabPagesEachTypeAndFillsTheSubTabThatAsked() throws Exception {
		JSONObject other = attested("2");
		String newest = null;
		// 21 orders of type 1 fill two full pages of 10 plus one order on a third page.
		for (int i = 0; i < 21; i++) {
			newest = publish(other, "1", "甲" + i, BEIJING, "10000");
		}
		publish(other, "2", "乙", BEIJING, "10000");
		publish(other, "3", "丙", BEIJING, "10000");
		signIn("1", "2", "1");
		MainActivity main = start(MainActivity.class, new Intent());
		tab(main, 1);
		final ListView list = list(main, R.id.order_listView);
		waitFor(() -> rows(list) == 10);
		more(list);
		waitFor(() -> rows(list) == 20);
		settle();

		// Switching away and back reloads 追 from its first page, newest first, so row 1 is 甲20.
		main.findViewById(R.id.btn_order_shang).performClick();
		main.findViewById(R.id.btn_order_zhui).performClick();
		settle();
		assertEquals("甲20", name(list, 1));
		// The 追 page is requested and the sub tab is switched before the page arrives. 赏 must show
		// only its own single order, and 追 must then hold 21 rows at once, proving the late page
		// went to the tab that asked.
		more(list);
		main.findViewById(R.id.btn_order_shang).performClick();
		assertEquals(1, rows(list));
		settle();
		assertTrue(texts(main).contains("被执行人:北京市-乙"));
		main.findViewById(R.id.btn_order_zhui).performClick();
		assertEquals(21, rows(list));

		main.findViewById(R.id.btn_order_zhuan).performClick();
		waitFor(() -> rows(list) == 1);
		// the list alone in its PullDownView: no empty view beside it
		assertEquals(1, ((ViewGroup) list.getParent()).getChildCount());
		main.findViewById(R.id.btn_order_zhui).performClick();
		// Position 0 is the header, not an order; tapping it gives the network-error toast instead
		// of opening anything.
		list.performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.msg_error_network), toast());
		list.performItemClick(null, 1, 0);
		assertEquals(detail(newest), opened(main));
	}

	@Test
	public void searchKeepsNameTypeAreaAndRangesAndRemembersTheLastFiveNames() throws Exception {
		JSONObject other = attested("2");
		// Only this order meets every criterion. 张三丰 is in Shanghai, the third order has type 2,
		// and the fourth has a principal of 500000, which is not below 10万 (100000). For this one,
		// 50000 and its 10% commission of 5000 both fall below 10万.
		String match = publish(other, "1", "张三", BEIJING, "50000");
		publish(other, "1", "张三丰", SHANGHAI, "50000");
		publish(other, "2", "张三", BEIJING, "50000");
		publish(other, "1", "张三", BEIJING, "500000");
		signIn("2", "2", "1");
		Activity search = start(SearchActivity.class, new Intent());
		type(search, R.id.et_search_debtor, "张三");
		pick(search, R.id.tv_search_type, "委托追债");
		pickArea(search, R.id.tv_search_area, 1, 1, 1);
		assertEquals("北京市-北京市-东城区", text(search, R.id.tv_search_area));
		pick(search, R.id.tv_search_creditaCount, "10万以下");
		pick(search, R.id.tv_search_commission, "10万以下");
		search.findViewById(R.id.btn_search).performClick();
		Activity found = follow(search);
		final ListView list = list(found, R.id.custom_listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		assertEquals("张三 " + match, name(list, 1) + " " + ((HomeListViewInfo) list.getItemAtPosition(1)).getDebt_id());

		// The old search screen is reused. History must keep the last five names newest first: 张三
		// is pushed out and the name containing '#' is not stored.
		for (String name : new String[] { "甲", "乙", "丙", "丁", "戊", "己#庚" }) {
			type(search, R.id.et_search_debtor, name);
			search.findViewById(R.id.btn_search).performClick();
		}
		search = start(SearchActivity.class, new Intent());
		assertEquals("戊丁丙乙甲", text(search, R.id.tv_debetor1) + text(search, R.id.tv_debetor2) + text(search, R.id.tv_debetor3)
				+ text(search, R.id.tv_debetor4) + text(search, R.id.tv_debetor5));
		// The remembered 戊 matches no debtor, so the result screen shows 暂无数据.
		search.findViewById(R.id.tv_debetor1).performClick();
		final Activity none = follow(search);
		waitFor(() -> texts(none).contains("暂无数据"));
	}

	@Test
	public void nearbyListsEntrustOrdersAroundTheReportedLocationAlsoAfterABriefLeave() throws Exception {
		JSONObject other = attested("2");
		String near = publish(other, "1", "李四", BEIJING, "50000");
		publish(other, "1", "赵六", SHANGHAI, "50000");
		publish(other, "2", "王五", BEIJING, "50000");
		signIn("2", "2", "1");
		// These properties are set before the nearby screen starts and are cleared in finally, so
		// no later test in the same JVM inherits them.
		System.setProperty("amap.province", "北京市");
		System.setProperty("amap.city", "北京市");
		System.setProperty("amap.district", "东城区");
		try {
			Activity search = start(SearchActivity.class, new Intent());
			search.findViewById(R.id.tv_titlebar_right).performClick();
			// The controller is kept so the screen can be paused and resumed; setup alone takes it
			// to resumed.
			ActivityController<NearbyOrderActivity> shown = Robolectric.buildActivity(NearbyOrderActivity.class,
					shadowOf(search).getNextStartedActivity()).setup();
			Activity nearby = shown.get();
			assertEquals("附近案源", text(nearby, R.id.tv_titlebar_title));
			// Leaves and returns 500 ms after start, then lets 1000 ms pass. The single entrust
			// order in Beijing must still appear, without the Shanghai or type-2 orders.
			advance(500);
			shown.pause().resume();
			advance(1000);
			final ListView list = list(nearby, R.id.custom_listView);
			waitFor(() -> rows(list) > 0);
			assertEquals(1, rows(list));
			list.performItemClick(null, 1, 0);
			assertEquals(detail(near), opened(nearby));
		} finally {
			System.clearProperty("amap.province");
			System.clearProperty("amap.city");
			System.clearProperty("amap.district");
		}
	}

	@Test
	public void theIntroPageLeadsToItsTypesListWhichPagesAndLoadsAnewOnReturn() throws Exception {
		JSONObject other = attested("2");
		// 11 orders of type 2 make one full page of 10 plus one more.
		for (int i = 0; i < 11; i++) {
			publish(other, "2", "丙" + i, BEIJING, "10000");
		}
		publish(other, "1", "丁", BEIJING, "10000");
		signIn("2", "2", "1");
		Activity intro = start(Activity_Publish_Demo.class, new Intent().putExtra("type", 2));
		assertEquals("赏", text(intro, R.id.tv_titlebar_title));
		intro.findViewById(R.id.btn_webview_right).performClick();
		// The intro's right button finishes the intro as it starts the order list.
		assertTrue(intro.isFinishing());
		ActivityController<Activity_OrderList> shown = Robolectric.buildActivity(Activity_OrderList.class, shadowOf(intro).getNextStartedActivity())
				.setup();
		final ListView list = list(shown.get(), R.id.order_listView);
		waitFor(() -> rows(list) == 10);
		assertEquals("强执悬赏", text(shown.get(), R.id.tv_titlebar_title));
		more(list);
		waitFor(() -> rows(list) == 11);
		// Returning reloads from the first page. Once the loading dialog closes, the list holds 10
		// rows again rather than keeping 11.
		shown.pause().resume();
		waitFor(() -> !dialog().isShowing());
		assertEquals(10, rows(list));
	}

	@Test
	public void theTransferListAddsItsEmptyViewOnlyWhenEmptyAndOnce() throws Exception {
		JSONObject seller = attested("2");
		String sold = publish(seller, "3", "丁", BEIJING, "10000");
		signIn("2", "2", "1");
		Activity intro = start(Activity_Publish_Demo.class, new Intent().putExtra("type", 3));
		intro.findViewById(R.id.btn_webview_right).performClick();
		Activity shown = follow(intro);
		final ListView list = list(shown, R.id.order_listView);
		waitFor(() -> rows(list) == 1);
		assertEquals("债权转让", text(shown, R.id.tv_titlebar_title));
		// the list alone in its PullDownView: no empty view beside it
		assertEquals(1, ((ViewGroup) list.getParent()).getChildCount());
		// emptied, then shown again and again: one empty view beside it
		post(seller, "cancel_debt", new JSONObject().put("debt_id", sold));
		comeBack(shown);
		comeBack(shown);
		assertEquals(2, ((ViewGroup) list.getParent()).getChildCount());
	}

	@Test
	public void anEmptyOrderSubTabShowsOneNoDataView() throws Exception {
		signIn("1", "2", "1");
		MainActivity main = start(MainActivity.class, new Intent());
		tab(main, 1);
		settle();
		// Both sub tabs are empty, and switching back and forth must not stack a second no-data
		// view beside the list.
		main.findViewById(R.id.btn_order_shang).performClick();
		settle();
		main.findViewById(R.id.btn_order_zhui).performClick();
		settle();
		assertEquals(2, ((ViewGroup) list(main, R.id.order_listView).getParent()).getChildCount());
	}

	@Test
	public void rightsPagePaysThroughWeChatOrAlipayWhichLeaveItUnpaid() throws Exception {
		signIn("2", "2", "1");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.tv_home_wei).performClick();
		Activity rights = follow(main);
		WebView web = (WebView) rights.findViewById(R.id.webview_1);
		assertEquals(ApiUrls.weixinRightsGuidePage, shadowOf(web).getLastLoadedUrl());
		// payFlg '1' is expected to start payment and toast 正常调起支付.
		js(rights, "{'category':'rights_register_pay','payFlg':'1','tradeNo':'R1001'}");
		waitFor(() -> "正常调起支付".equals(toast()));
		// The real sleep between two clock advances lets scheduled or threaded work from the
		// second message run. Afterwards the page must still be the guide and the last toast
		// unchanged.
		js(rights, "{'category':'rights_register_pay','payFlg':'2','tradeNo':'R1001'}");
		advance(500);
		Thread.sleep(300);
		advance(500);
		assertEquals(ApiUrls.weixinRightsGuidePage, shadowOf(web).getLastLoadedUrl());
		assertEquals("正常调起支付", toast());
	}

	@Test
	public void helpConsultsThePlatformCallsTheHotlineAndListsLawyers() throws Exception {
		signIn("4", "4", "1");
		final Activity help = start(Activity_Help.class, new Intent());
		help.findViewById(R.id.tv_help_online_1).performClick();
		// This sign-in gets the must-register dialog from the first consult entry.
		assertEquals(help.getString(R.string.msg_error_must_regist), ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());

		signIn("2", "2", "1");
		help.findViewById(R.id.tv_help_online_2).performClick();
		waitFor(() -> shadowOf(help).peekNextStartedActivity() != null);
		Intent chat = shadowOf(help).getNextStartedActivity();
		assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
		// The chat target's id, after its first three characters, is the server user whose nick
		// names the platform's service account.
		assertEquals("平台客服", server.users.get(chat.getStringExtra("userId").substring(3)).getString("nick"));
		help.findViewById(R.id.btn_help_phone).performClick();
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getData());
		help.findViewById(R.id.iv_enter_lawyer).performClick();
		assertEquals(Activity_LawyerList.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	/** An attested lawyer whose firm lies in the place. */
	private static JSONObject lawyer(String name, String firm, String[] place) throws Exception {
		// Each '#'-joined string splits into three parts, indexed 0 to 2 for province, city and
		// district.
		String[] code = place[0].split("#"), brief = place[1].split("#");
		return attested("1").put("name", name).put("lawyer_firm", firm).put("lawyer_firm_province", brief[0]).put("lawyer_firm_city", brief[1])
				.put("lawyer_firm_district", brief[2]).put("lawyer_firm_province_code", code[0]).put("lawyer_firm_city_code", code[1])
				.put("lawyer_firm_district_code", code[2]);
	}

	@Test
	public void lawyerListPagesAttestedLawyersAndALawyersPageOpensTheirChat() throws Exception {
		JSONObject newest = null;
		// 11 attested lawyers fill one page and one more row. The unattested user created next
		// must not be counted, or 12 rows would appear.
		for (int i = 0; i < 11; i++) {
			newest = lawyer("律师" + i, "东城律师事务所", BEIJING);
		}
		server.module(AccountApi.class).newUser("1").put("name", "未认证律师");
		JSONObject me = signIn("2", "2", "1");
		Activity lawyers = start(Activity_LawyerList.class, new Intent());
		final ListView list = list(lawyers, R.id.lv_lawyer_list);
		waitFor(() -> rows(list) == 10);
		more(list);
		waitFor(() -> rows(list) == 11);
		assertTrue(texts(lawyers).contains("律师10"));
		// Position 1 is the first lawyer after the header and is the newest one created.
		list.performItemClick(null, 1, 0);
		Activity page = follow(lawyers);
		WebView web = (WebView) page.findViewById(R.id.webview_1);
		assertEquals(ApiUrls.lawyerInformationPage + newest.getString("id") + ".html?userId=" + me.getString("id") + "&token=" + me.getString("token"),
				shadowOf(web).getLastLoadedUrl());
		// The page's contact message carries the lawyer's chat account, which becomes the userId
		// extra of the started chat.
		js(page, "{'category':'contact_lawyer','lawyerId':'" + newest.getString("im_usr") + "'}");
		assertEquals(newest.getString("im_usr"), shadowOf(page).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void lawyerSearchFindsByNameFirmOrAreaAndHandsTheLawyerBack() throws Exception {
		lawyer("李律师", "东城律师事务所", BEIJING);
		JSONObject wang = lawyer("王律师", "浦江律师事务所", SHANGHAI);
		signIn("2", "2", "1");
		final Activity search = start(Activity_Lawyer_Search.class, new Intent());
		final ListView list = list(search, R.id.lv_search_list);
		search.findViewById(R.id.ib_search_search).performClick();
		// An empty query is refused with a toast and sends no search.
		assertEquals(search.getString(R.string.msg_null_lawyer_name), toast());
		type(search, R.id.et_search_query, "李");
		search.findViewById(R.id.ib_search_search).performClick();
		waitFor(() -> rows(list) == 1);
		// The row shows the province in brackets before the name, followed by two ideographic
		// spaces.
		assertTrue(texts(search).contains("【北京市】李律师\u3000\u3000"));

		pick(search, R.id.tv_search_condition, "律师事务所");
		type(search, R.id.et_search_query, "无此律所");
		search.findViewById(R.id.ib_search_search).performClick();
		// Waiting for the loading dialog to close ensures 暂无数据 comes from the finished search.
		waitFor(() -> !dialog().isShowing());
		assertTrue(texts(search).contains("暂无数据"));

		pick(search, R.id.tv_search_condition, "所在地区");
		pickArea(search, R.id.tv_search_query, 2, 1, 0);
		assertEquals("上海市-上海市-不限", text(search, R.id.tv_search_query));
		search.findViewById(R.id.ib_search_search).performClick();
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 1, 0);
		// Choosing a lawyer ends the screen and returns the lawyer's id and name as result extras.
		assertTrue(search.isFinishing());
		Intent back = shadowOf(search).getResultIntent();
		assertEquals(wang.getString("id") + " 王律师", back.getStringExtra("appoint_lawyer") + " " + back.getStringExtra("lawyer"));
	}
}
