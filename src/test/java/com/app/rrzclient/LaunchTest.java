/*
 * Drives the launcher end to end against the test's server and checks where each launch leads.
 * Offline, it shows a prompt and goes nowhere. The first online launch saves a visitor account and
 * shows the guide, a later launch goes straight to the main screen, an update that fails its check
 * is refused, and a saved account is kept or replaced by a visitor. The main screen's tabs,
 * publish menu, badge broadcasts and back key are checked too. Launches wait on the shared looper
 * through `advance` and `waitFor`, and `follow` takes the screen a launch started, so each test
 * reads as the user's path from screen to screen.
 */
package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.app.rrzclient.activity.Activity_Guide;
import com.app.rrzclient.activity.LauncherActivity;
import com.app.rrzclient.service.LocationService;
import com.app.rrzclient.utils.UserUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	/**
	 * Starts the launcher and polls until it has started another screen or is finishing. The
	 * started-screen check comes first, so the looper is moved on, 500 ms a poll, only while
	 * nothing has started yet.
	 */
	private Activity launch() {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null || advanceAndCheck(launcher));
		return launcher;
	}

	/**
	 * Moves the looper 500 ms and reports whether the launcher has begun to finish, for use inside
	 * a `waitFor` condition.
	 */
	private boolean advanceAndCheck(LauncherActivity launcher) {
		advance(500);
		return launcher.isFinishing();
	}

	@Test
	public void visitorFirstLaunchShowsGuideThenMain() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = net.getActiveNetworkInfo();
		// With no active network the launcher shows its prompt dialog and starts nothing. The
		// saved network is put back afterwards so the later launches in this test are online.
		shadowOf(net).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		advance(3000);
		assertTrue(texts(ShadowDialog.getLatestDialog()).containsAll(Arrays.asList("温馨提示", "当前无网络")));
		assertNull(shadowOf(offline).getNextStartedActivity());
		// No account was created on the server while offline.
		assertTrue(server.users.isEmpty());
		shadowOf(net).setActiveNetworkInfo(on);

		Activity launcher = launch();
		assertTrue(launcher.isFinishing());
		// The first online launch saves a visitor account, whose type is "4", before leading to
		// the guide.
		assertEquals("4", UserUtils.loadUser().getType());
		Activity guide = follow(launcher);
		assertTrue(guide instanceof Activity_Guide);
		guide.findViewById(R.id.btn_guide_enter).performClick();
		Activity main = follow(guide);
		assertTrue(main instanceof MainActivity);

		// Once the guide has been left through its enter button, a second launch goes straight to
		// the main screen.
		Activity second = follow(launch());
		assertTrue(second instanceof MainActivity);
	}

	@Test
	public void updateThatFailsTheSignatureCheckIsRefusedAndTheLaunchGoesOn() throws Exception {
		// The server offers version "2" with a download whose bytes are not a signed package, so
		// the install check has to refuse it.
		server.latestVersion = "2";
		server.versionContent = "新功能";
		server.versionUrl = server.base() + "oss/app/rrzclient.apk";
		server.files.put("app/rrzclient.apk", "not a signed package".getBytes("UTF-8"));
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("新版本:2"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// the loading dialog of the version check went when the download's progress dialog came
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// The download itself was written to the app directory; it was the check afterwards that
		// refused it.
		assertTrue(new java.io.File(com.app.rrzclient.utils.FileUtils2.getAppDirectory() + "rrzclient.apk").length() > 0);
		// After the refusal the launch goes on and ends at the guide, as for a visitor.
		waitFor(() -> launcher.isFinishing() || advanceAndCheck(launcher));
		assertTrue(follow(launcher) instanceof Activity_Guide);
	}

	@Test
	public void savedUserGetsDetailsAndReachesMainElseFallsBackToVisitor() throws Exception {
		use(server.module(apiserver.AccountApi.class).newUser("2").put("nick", "老王"));
		assertTrue(follow(launch()) instanceof MainActivity);
		assertEquals("老王", UserUtils.loadUser().getNick());

		// With the server reset, the saved account is no longer known to it, so the launch falls
		// back to a fresh visitor and the guide.
		server.reset();
		assertTrue(follow(launch()) instanceof Activity_Guide);
		assertEquals("4", UserUtils.loadUser().getType());
	}

	@Test
	public void aLocationFixBeforeAnyScreenListensIsNotPassedOn() {
		// Creating the location service and running the looper for a second delivers a fix while
		// no screen listens; the test passes when nothing is thrown.
		Robolectric.buildService(LocationService.class).create();
		advance(1000);
	}

	@Test
	public void leavingWhileTheLocationIsAwaitedStaysLeft() throws Exception {
		use(server.module(apiserver.AccountApi.class).newUser("2"));
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		leaveWhileTheLocationIsAwaited(launcher);
	}

	@Test
	public void mainOpensEachTabAndSendOnlyTogglesThePublishMenuAndKeepsOnlyTheBackKey() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "HOME", "ROB", "SEND", "MSG", "ME" };
		// Taps ROB, MSG, ME and then HOME, waiting each time until the fragment found by that
		// tab's tag is visible.
		for (int i : new int[] { 1, 3, 4, 0 }) {
			final String tag = tags[i];
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
					&& main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
		}
		// The SEND tab opens the publish menu as a popup instead of switching, so the current tab
		// stays HOME; a second tap closes the popup.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		pump();
		assertEquals("HOME", tabs.getCurrentTabTag());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertNotNull(menu.getContentView().findViewById(R.id.tv_home_zhui));
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		assertFalse(menu.isShowing());

		// A tag of 5 at position 0 shows the number 5 on the first tab; a tag of -1 at position 4
		// shows the small red dot on the ME tab.
		main.sendBroadcast(new Intent("com.rrzclient.action.tabred").putExtra("tag", 5).putExtra("pos", 0));
		main.sendBroadcast(new Intent("com.rrzclient.action.tabred").putExtra("tag", -1).putExtra("pos", 4));
		pump();
		assertTrue(texts(main).contains("5"));
		assertEquals(View.VISIBLE, tabs.getTabWidget().getChildTabViewAt(4).findViewById(R.id.small_red).getVisibility());

		// Keys other than back are not consumed. A first back press leaves the screen open and the
		// second one finishes it.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
