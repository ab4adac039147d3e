package com.app.rrzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.app.rrzclient.activity.Activity_Guide;
import com.app.rrzclient.activity.LauncherActivity;
import com.app.rrzclient.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	private Activity launch() {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null || advanceAndCheck(launcher));
		return launcher;
	}

	private boolean advanceAndCheck(LauncherActivity launcher) {
		advance(500);
		return launcher.isFinishing();
	}

	@Test
	public void visitorFirstLaunchShowsGuideThenMain() {
		Activity launcher = launch();
		assertTrue(launcher.isFinishing());
		assertEquals("4", UserUtils.loadUser().getType());
		Activity guide = follow(launcher);
		assertTrue(guide instanceof Activity_Guide);
		guide.findViewById(R.id.btn_guide_enter).performClick();
		Activity main = follow(guide);
		assertTrue(main instanceof MainActivity);

		Activity second = follow(launch());
		assertTrue(second instanceof MainActivity);
	}

	@Test
	public void mainOpensEachTabAndSendOnlyTogglesThePublishMenu() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "HOME", "ROB", "SEND", "MSG", "ME" };
		for (int i : new int[] { 1, 3, 4, 0 }) {
			final String tag = tags[i];
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
					&& main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
		}
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		pump();
		assertEquals("HOME", tabs.getCurrentTabTag());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertNotNull(menu.getContentView().findViewById(R.id.tv_home_zhui));
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		assertFalse(menu.isShowing());
	}
}
