/*
 * Sets up app-wide services when the process starts and holds state shared across screens.
 * onCreate records the screen size, initializes the network request manager, stores the singleton,
 * then initializes the chat helper, crash handler, push service and image loader. Chat account
 * details are read and written by delegating to one static chat helper. It also keeps a list of
 * open activities so they can all be finished together, and a list of async tasks so they can be
 * cancelled in one call.
 */
package com.app.rrzclient.base;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.rrzclient.bean.User;
import com.app.rrzclient.chat.HxSdkHelper;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ImageUtils2;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

	/** 程序屏幕属性 */
	public static DisplayMetrics displayMetrics;
	/**
	 * Assigned only in onCreate, so getInstance returns null before the Application has been
	 * created.
	 */
	private static BaseApplication instance;
	public static boolean is_first = true;
	/** 程序屏幕属性--宽(px) */
	public static int screenW = 720;
	/** 程序屏幕属性--高(px) */
	public static int screenH = 1280;


	/**
	 * Mirrors the nick last passed to setNick, so other code can read it without going through the
	 * chat helper.
	 */
	public static String currentUserNick = "";
	/**
	 * Created at class load but usable only after onCreate calls its init.
	 */
	public static HxSdkHelper hxSDKHelper = new HxSdkHelper();
	private List<String> UIS = new ArrayList<String>();

	/**
	 * Filled by put and emptied by clearAsyncTask; duplicates are allowed because put does not
	 * check.
	 */
	private List<AsyncTask<?, ?, ?>> asyncs = new ArrayList<AsyncTask<?, ?, ?>>();

	
	private boolean flag = true;
	public final String PREF_USERNAME = "username";
	/**
	 * Counters kept only in memory; they start at 0 on each process start and are changed only
	 * through their setters.
	 */
	private int appoint_count = 0;
	private int  recommend_count = 0;
	
	public boolean isFlag() {
		return flag;
	}


	public int getRecommend_count() {
		return recommend_count;
	}


	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}


	public int getAppoint_count() {
		return appoint_count;
	}


	public void setAppoint_count(int appoint_count) {
		this.appoint_count = appoint_count;
	}
	/**
	 * 当Application第一次被加载的时候执行，整个App生命周期只执行一次
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Overwrites the 720x1280 defaults of screenW and screenH with the real device size.
		displayMetrics = getResources().getDisplayMetrics();
		screenH = displayMetrics.heightPixels;
		screenW = displayMetrics.widthPixels;

		RequestManager.getInstance().init(this);
		// 设置全局变量Application为当前类的一个实例
		if (instance == null) {
			instance = this;
		}
		// Runs after instance is assigned, so anything the helper does during init can already
		// reach the singleton.
		hxSDKHelper.init(this);
		ExceptionHandler.getInstance().init(this);

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		// 初始化UIL模块
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance().getApplicationContext())
				.memoryCacheExtraOptions(720, 1280)
				.diskCacheExtraOptions(720, 1280, null).memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000).build();
		// The configuration built above relies on getInstance() being set earlier in onCreate; it
		// caps the memory cache at 2 MB (2*1024*1024), the disk cache at 50 MB and 1000 files, and
		// limits cached image size to 720x1280.
		ImageUtils2.imageLoader.init(config);

	}

	/**
	 * 获取联系人列表
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置联系人列表
	 */
	public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);

	}

	public String getUserName() {
		return hxSDKHelper.getUserName();
	}

	public String getNick() {
		return hxSDKHelper.getNick();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public String getAvatar() {
		return hxSDKHelper.getAvatar();
	}

	public void setUserName(String username) {
        hxSDKHelper.setUserName(username);
	}

	
	public void setNick(String nickName) {
		currentUserNick = nickName;
        hxSDKHelper.setNick(nickName);
	}

	public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
	}

	public void setAvatar(String avatar) {
        hxSDKHelper.setAvatar(avatar);
	}

	public void saveContact(User user) {
        hxSDKHelper.saveContact(user);
	}

	public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
	}

	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private List<Activity> activitys = new ArrayList<Activity>();

	public List<Activity> getActivitys() {
		return activitys;
	}

	public void addActivity(Activity activity) {
		// Removing first keeps each activity in the list once and moves a re-added one to the end,
		// so the list runs from oldest to most recently added.
		activitys.remove(activity);
		activitys.add(activity);
	}

	public void exit() {
		// Finishes every tracked activity in list order, then frees memory-cached images.
		for (Activity activity : activitys) {
			activity.finish();
		}
		ImageUtils2.imageLoader.clearMemoryCache();
	}

	public void delActivity(Activity activity) {
		// Removes the activity from tracking and finishes it, so exit will not try to finish it
		// again.
		activitys.remove(activity);
		activity.finish();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BaseToast.makeText(this, "当前应用已经内存不足，请注意。。。", Toast.LENGTH_SHORT)
				.show();

	}

	public static synchronized BaseApplication getInstance() {
		return instance;
	}

	public List<String> getUIS() {
		return UIS;
	}

	public List<AsyncTask<?, ?, ?>> getAsyncs() {
		return asyncs;
	}

	public void put(AsyncTask<?, ?, ?> async) {
		this.asyncs.add(async);
	}

	protected void clearAsyncTask() {
		// Skips null entries and tasks already cancelled; cancel(true) also lets a running task's
		// thread be interrupted. The list is emptied afterwards, so put must be called again for
		// new tasks.
		Iterator<AsyncTask<?, ?, ?>> it = asyncs.iterator();
		while (it.hasNext()) {
			AsyncTask<?, ?, ?> asyncTask = it.next();
			if (null != asyncTask && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}
		}
		asyncs.clear();
	}

}
