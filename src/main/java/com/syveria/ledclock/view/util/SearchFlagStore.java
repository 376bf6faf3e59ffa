/*
 * Stores and reads the time of the first search as a Date string in the macCacheInfo preferences,
 * opening the static SharedPreferences on first use.
 */
package com.syveria.ledclock.view.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syveria.ledclock.adv.util.Logger;

import java.util.Date;

public class SearchFlagStore {

    private static final String KEY_FIRST_SEARCH_FLAG = "first_search_key";
    private static final String SP_NAME_CACHE_MAC = "macCacheInfo";
    private static SharedPreferences prefs;

    public static void saveFirstSearchTime(Context context) {
        if (!initPrefs(context)) return;
        // Each call overwrites the value, so what is kept is the time of the latest call.
        prefs.edit().putString(KEY_FIRST_SEARCH_FLAG, new Date().toString()).apply();
        Logger.info("", "saveFirstSearchFlag");
    }

    public static String getFirstSearchTime(Context context) {
        String s = null;
        if (initPrefs(context)) {
            s = prefs.getString(KEY_FIRST_SEARCH_FLAG, null);
            Logger.debug("", "getFirstSearchFlag-->" + s);
        }
        return s;
    }

    /**
     * Caches prefs on the first successful call; if opening throws, it returns false and callers
     * skip the read or write.
     */
    private static boolean initPrefs(Context context) {
        try {
            if (prefs == null) {
                prefs = context.getSharedPreferences(SP_NAME_CACHE_MAC, Context.MODE_PRIVATE);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
