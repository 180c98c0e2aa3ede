/*
 * Thin wrapper over private SharedPreferences files: init stores the application Context once, and
 * each getInstance opens the named file through it, so init must run first.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPUtils {
    private static Context sContext;
    private final SharedPreferences sp;

    /* 启动时传入 Application Context */
    public static void init(Context context) {
        // Keeping the application Context avoids holding an Activity in a static field.
        sContext = context.getApplicationContext();
    }

    private SPUtils(String name) {
        sp = sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper on each call; Android returns the same SharedPreferences object for a given
     * name.
     */
    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return sp.getStringSet(key, defValue);
    }

    public void put(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
