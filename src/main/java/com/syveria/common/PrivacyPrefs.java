/*
 * Stores one boolean flag in the private "privacy" SharedPreferences file; reads default to false,
 * so a fresh install counts as not agreed.
 */
package com.syveria.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user agreed to the privacy policy.
 */
public class PrivacyPrefs {

    private static final String SP_NAME_PRIVACY = "privacy";
    private static final String KEY_AGREED = "agreed";

    public static boolean isAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // apply writes to disk in the background, but isAgreed sees the new value at once.
        prefs(context).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME_PRIVACY, Context.MODE_PRIVATE);
    }
}
