/*
 * Stores the user's province, city and district, plus a free-form string configuration map, in two
 * private SharedPreferences files, "location_name" and "config". Each handle is cached in a static
 * field the first time any method needs it, so the methods can be called in any order and the
 * Context matters only on that first call. Every write uses commit, which saves synchronously on
 * the calling thread.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>SharedPreferences 管理类<p/>
 */
public class SharedPrefs {

    private static String tag = SharedPrefs.class.getSimpleName();

    /**
     * Handle for "location_name", opened lazily and shared by saveLocation and getLocation.
     */
    private static SharedPreferences locationPrefs;

    /**
     * Handle for "config", opened lazily and shared by the three config methods.
     */
    private static SharedPreferences configPrefs;

    public static void saveLocation(Context context, String[] locs) {
        if (locationPrefs == null) {
            locationPrefs = context.getSharedPreferences("location_name",
                    Context.MODE_PRIVATE);
        }
        // locs must hold at least three entries in province, city, district order, and each value
        // is committed as its own separate write.
        locationPrefs.edit().putString("province", locs[0]).commit();
        locationPrefs.edit().putString("city", locs[1]).commit();
        locationPrefs.edit().putString("district", locs[2]).commit();
    }

    public static String[] getLocation(Context context) {
        String[] locs = new String[3];
        if (locationPrefs == null) {
            locationPrefs = context.getSharedPreferences("location_name",
                    Context.MODE_PRIVATE);
        }
        // Keys that were never saved read as "", so the returned array always has three entries.
        locs[0] = locationPrefs.getString("province", "");
        locs[1] = locationPrefs.getString("city", "");
        locs[2] = locationPrefs.getString("district", "");

        return locs;
    }

    /**
     * 系统配置
     */
    public static void saveConfig(Context context, String key, String value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        configPrefs.edit().putString(key, value).commit();
    }

    /**
     * 清除系统配置信息
     */
    public static void clearConfig(Context context){
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        // Removes every key in "config" only; the saved location is left untouched.
        configPrefs.edit().clear().commit();
    }

    public static String getConfig(Context context, String key,
                                        String defValue) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        // defValue is returned when the key was never saved or has been removed by clearConfig.
        return configPrefs.getString(key, defValue);
    }

}
