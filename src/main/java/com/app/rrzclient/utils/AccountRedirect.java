package com.app.rrzclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.base.BaseApplication;

/**
 * Device and app facts for the request envelope, and the account steps that leave the current
 * session (log out, send back to the login screen).
 */
public class AccountRedirect {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSerial() {
		return Build.SERIAL;
	}

	/**
	 * The app's version code as text, e.g. "3"; the server compares it to offer an update.
	 */
	public static String getVersion() {
		return String.valueOf(getPackageInfo().versionCode);
	}

	/**
	 * The version name shown to the user, e.g. "1.2.0".
	 */
	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = BaseApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device's Android id, which tells visitors on different devices apart.
	 */
	public static String getAccountId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * True when some installed activity can handle the intent, so starting it will not throw.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * Empties the image loader's memory and disk caches and the app's cache directory.
	 */
	public static void clearCache(Context context) {
		ImageUtils2.imageLoader.clearMemoryCache();
		ImageUtils2.imageLoader.clearDiskCache();
		FileUtils2.deleteRecursively(context.getCacheDir().getPath());
	}

	/**
	 * Signs out of chat, then forgets the user and opens the login screen.
	 */
	public static void logout(Context context) {
		BaseApplication.getInstance().logout(null);
		redirect(context);
	}

	/**
	 * Forgets the saved user and opens the login screen in a fresh task, closing every other
	 * screen. The next start of the app logs in as a visitor until the user logs in again.
	 */
	public static void redirect(Context context) {
		SharedPrefs.clearConfig(context);
		Intent intent = new Intent(context, Activity_Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
