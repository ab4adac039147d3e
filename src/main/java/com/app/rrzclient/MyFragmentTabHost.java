/*
 * Hosts tabs whose TabHost content is only an empty placeholder view, and shows one Fragment per
 * tab in a separate container. setup must run before addTab, because addTab uses the saved context
 * and fragment manager. setup also points the TabHost's own change callback at onTabChanged. On
 * each change, the previous tab's fragment is detached in the same transaction that attaches the
 * new one, or that creates and adds it under its tag on first use. A listener set from outside is
 * kept aside and called after the switch.
 */
package com.app.rrzclient;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 底部标签栏：每个标签对应一个 Fragment，放在 containerId 里；类为 null 的标签（发布）不切换页面，
 * getLastTabTag 仍是上一个显示页面的标签
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener onTabChangeListener;
	private TabInfo lastTab;

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// Goes through super because the override below only stores the listener; calling it would
		// never hook this class into the TabHost.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		// Stores the caller's listener instead of replacing this one, so fragment switching still
		// happens and the event is forwarded afterwards.
		onTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// TabHost needs content for every tab; an empty View fills that slot while the real page
		// lives in containerId.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// 恢复状态时已有的页面先隐藏，切到它时再显示
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			fragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	public String getLastTabTag() {
		return lastTab == null ? null : lastTab.tag;
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		// The loop has no break, so if two tabs share a tag the later one wins.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Reselecting the current tab, or picking a tab with a null class or an unknown tag,
		// leaves the fragments untouched; the outside listener is still called below.
		if (newTab != null && newTab.clss != null && newTab != lastTab) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				ft.detach(lastTab.fragment);
			}
			if (newTab.fragment == null) {
				// Created once per tab under its tag; later selections reattach the same instance,
				// so its state survives tab switches.
				newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			lastTab = newTab;
			ft.commit();
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}
}
