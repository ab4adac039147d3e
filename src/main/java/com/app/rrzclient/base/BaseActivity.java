/*
 * Base for every screen. On creation it registers the activity with the application, then hands
 * the subclass the "config" preferences and the fragment manager, then wires click listeners for
 * the views whose ids the subclass publishes in a public int[] ids field. Empty click handlers let
 * subclasses override only what they need, and both postJson overloads forward to
 * RequestManager.getInstance(). A three-thread pool serves background work and is shut down when
 * the screen is destroyed.
 */
package com.app.rrzclient.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.app.rrzclient.network.RequestManager;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有页面的基类：取配置、登记页面、连接 ids 中的控件点击事件、发网络请求
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 上传图片等后台任务 */
	protected ExecutorService threadPoolManager = Executors.newFixedThreadPool(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		// The subclass must set its content view in this call, because the next line searches the
		// decor view for the listed ids.
		onCreate(getSharedPreferences("config", Context.MODE_PRIVATE), getSupportFragmentManager(), savedInstanceState);
		BaseFragment.bindIds(this, getWindow().getDecorView(), this, this);
	}

	public abstract void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets queued tasks finish but accepts no new ones, so a task submitted after
		// destroy throws RejectedExecutionException.
		threadPoolManager.shutdown();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * This is not an interface method here. bindIds registers it only if a subclass also
	 * implements AdapterView.OnItemLongClickListener.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	public View findView(int id) {
		return findViewById(id);
	}

	public View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void postJson(String url, JSONObject json, RequestManager.RequestListener listener, int actionId) {
		RequestManager.getInstance().request(url, json, listener, actionId);
	}

	public void postJson(String url, JSONObject json, RequestManager.RequestListener listener, boolean cache, int timeout, int retry, int actionId) {
		RequestManager.getInstance().request(url, json, listener, cache, timeout, retry, actionId);
	}

	/** 安装下载的更新包 */
	public void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets the package installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
