package com.app.rrzclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.rrzclient.activity.LauncherActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app as the launcher icon would, against the API server
 * replacement, prints each screen reached and writes a screenshot of the last one. Not a test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void run() throws Exception {
		System.out.println("API server replacement at " + server.base());
		Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		while (screen != null) {
			final Activity current = screen;
			letRun();
			System.out.println("== " + current.getClass().getName());
			for (String text : texts(current)) {
				System.out.println("   " + text);
			}
			android.widget.TabHost tabs = (android.widget.TabHost) current.findViewById(android.R.id.tabhost);
			if (tabs != null) {
				System.out.println("   (" + tabs.getTabWidget().getTabCount() + " tabs, showing " + tabs.getCurrentTabTag() + ")");
			}
			View enter = current.findViewById(R.id.btn_guide_enter);
			if (enter != null) {
				System.out.println("   (the guide's last page: tapping " + ((android.widget.TextView) enter).getText() + ")");
				((android.support.v4.view.ViewPager) current.findViewById(R.id.vp_guide)).setCurrentItem(2);
				enter.performClick();
			}
			Activity next = follow(current);
			if (next == null) {
				screenshot(current, "target/launch.png");
			}
			screen = next;
		}
	}

	/** Runs the looper and lets requests and the location report come back until nothing more happens. */
	private static void letRun() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			advance(200);
			Thread.sleep(100);
		}
	}

	private static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot of " + activity.getClass().getSimpleName() + " written to " + path);
	}
}
