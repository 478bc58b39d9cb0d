/*
 * Reads and writes strings in one private preferences file, dianbiaouser, through the application
 * context, so MyApplication.onCreate must have run first.
 */
package com.jx.dianbiaouser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jx.dianbiaouser.MyApplication;

public class PreferenceUtils {

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences("dianbiaouser", Context.MODE_PRIVATE);
    }

    /**
     * 未保存过的键返回 ""
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply saves to disk in the background, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }
}
