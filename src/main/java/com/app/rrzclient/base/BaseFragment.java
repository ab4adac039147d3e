/*
 * Base for the tab pages. It keeps the host activity as context and passes the "config"
 * preferences to the subclass's own onCreateView. Once the activity is created it calls findViews,
 * then wires click listeners for the ids in a public int[] ids field. bindIds is shared with
 * BaseActivity: it reads that field by reflection and gives list views the item-click listener
 * (plus long-click, if the owner implements it). All other views get the plain click listener.
 */
package com.app.rrzclient.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.app.rrzclient.network.RequestManager;

import org.json.JSONObject;

/**
 * 标签页的基类：视图挂上页面后查找控件、连接 ids 中的控件点击事件、发网络请求
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, so context is null before the fragment is attached.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getActivity() is non-null only while the fragment is attached, which holds when the
		// framework calls this.
		return onCreateView(inflater, getActivity().getSharedPreferences("config", Context.MODE_PRIVATE), savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews runs first, so any listener a subclass sets there on a view listed in ids is
		// replaced by bindIds on the next line.
		findViews();
		bindIds(this, getView(), this, this);
	}

	public abstract View onCreateView(LayoutInflater inflater, SharedPreferences sp, Bundle savedInstanceState);

	public abstract void findViews();

	public abstract void initData();

	/** 切换到本标签时调用 */
	public abstract void onTabChange();

	/**
	 * 给页面公开的 int[] ids 中的控件设置点击（列表为条目点击）事件
	 */
	static void bindIds(Object owner, View root, View.OnClickListener click, AdapterView.OnItemClickListener itemClick) {
		int[] ids;
		try {
			// getField sees only public fields, inherited ones included. A missing field, or a
			// value that is not an int[], ends binding silently in the catch.
			ids = (int[]) owner.getClass().getField("ids").get(owner);
		} catch (Exception e) {
			return;
		}
		for (int id : ids) {
			// A null root, or an id not in the tree, leaves that id unbound instead of failing.
			View v = root == null ? null : root.findViewById(id);
			if (v instanceof AdapterView) {
				((AdapterView<?>) v).setOnItemClickListener(itemClick);
				// The owner itself, not the passed item listener, serves as the long-click
				// listener.
				if (owner instanceof AdapterView.OnItemLongClickListener) {
					((AdapterView<?>) v).setOnItemLongClickListener((AdapterView.OnItemLongClickListener) owner);
				}
			} else if (v != null) {
				v.setOnClickListener(click);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public View findView(int id) {
		// getView() is null before onCreateView returns and after the view is destroyed, so call
		// this only in between.
		return getView().findViewById(id);
	}

	public View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void postJson(String url, JSONObject json, RequestManager.RequestListener listener, int actionId) {
		RequestManager.getInstance().request(url, json, listener, actionId);
	}

	public void postJson(String url, JSONObject json, RequestManager.RequestListener listener, boolean cache, int timeout, int retry, int actionId) {
		RequestManager.getInstance().request(url, json, listener, cache, timeout, retry, actionId);
	}
}
