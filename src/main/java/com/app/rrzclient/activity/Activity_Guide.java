/*
 * Builds one full-screen white TextView page for each entry in PAGES and shows them in a
 * ViewPager. The enter button appears only on the last page; tapping it opens MainActivity and
 * finishes this screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.ViewPagerAdapter;
import com.app.rrzclient.base.BaseActivity;

import java.util.ArrayList;

/**
 * 游客首次启动的引导页：左右滑动浏览，最后一页进入首页
 */
public class Activity_Guide extends BaseActivity implements ViewPager.OnPageChangeListener {

	private static final String[] PAGES = { "委托追债", "强执悬赏", "债权转让" };
	public int[] ids = { R.id.btn_guide_enter };
	private View btnEnter;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		ArrayList<View> views = new ArrayList<View>();
		for (String page : PAGES) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(30);
			tv.setTextColor(Color.WHITE);
			tv.setText(page);
			views.add(tv);
		}
		ViewPager pager = (ViewPager) findView(R.id.vp_guide);
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setOnPageChangeListener(this);
		btnEnter = findView(R.id.btn_guide_enter);
	}

	@Override
	public void onClick(View v) {
		startActivity(MainActivity.class);
		// Finishing keeps the guide off the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// Uses PAGES.length, so adding pages keeps the button on the last one. ViewPager does not
		// call this for the first page at start-up, so the button's state then comes from the
		// layout.
		btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
