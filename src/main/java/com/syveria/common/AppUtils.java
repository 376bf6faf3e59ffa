/*
 * Two static helpers: one reads the installed version name through PackageManager, and one starts
 * an activity with flags, extras and a transition.
 */
package com.syveria.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    /**
     * The manifest's versionName, or "" when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no optional package info; only versionName is read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Starts cls with the given intent flags (0 for none) and extras (may be null), then applies
     * the two animations when context is an Activity.
     */
    public static void startActivityAnimated(Context context, Class<?> cls, int enterAnim, int exitAnim, int flags, Bundle extras) {
        // addFlags with 0 changes nothing, so callers pass 0 for a plain start.
        Intent intent = new Intent(context, cls).addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity and must follow startActivity; for any
        // other Context the two animations are ignored.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
