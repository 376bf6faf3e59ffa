/*
 * A builder-style request: set the code, permissions and callback with the chained setters, then
 * call request. The same instance must receive the activity's result callbacks, which it filters
 * by request code before it checks the grants again.
 */
package com.syveria.ledclock.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and reports the outcome to a PermissionCallback. The activity
 * forwards onRequestPermissionsResult and onActivityResult to it.
 */
public class PermissionRequest {

    /**
     * The code openPermissionSettings starts the settings page with, apart from the app's own
     * request codes (0, 100, 1001).
     */
    private static final int SETTINGS_REQUEST_CODE = 1002;

    /**
     * permissions and callback have no defaults; both must be set before request or either result
     * method runs.
     */
    private final Activity activity;
    private int requestCode;
    private String[] permissions;
    private PermissionCallback callback;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Calls onGranted at once when everything is granted already; otherwise asks the system,
     * whose answer arrives through onRequestPermissionsResult.
     */
    public PermissionRequest request() {
        // When every permission is already held, no dialog appears and the callback runs
        // synchronously inside request.
        if (isGranted()) {
            callback.onGranted();
        } else {
            // The answer comes back later through the activity; no callback runs until the
            // activity forwards it here.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return this;
    }

    /**
     * Answers only this request's code: onGranted when all are granted, onShowRationale when the
     * system would explain a denied one, else onDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers carrying another request's code are left to that request's handler.
        if (requestCode != this.requestCode) {
            return;
        }
        // Grants are read again from the system rather than from grantResults, and for this
        // request's permissions, not the ones passed in.
        if (isGranted()) {
            callback.onGranted();
            return;
        }
        for (String permission : permissions) {
            // The first passed permission the system would explain decides, and the whole passed
            // array goes to onShowRationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onShowRationale(permissions);
                return;
            }
        }
        // Reached when no passed permission gets a rationale, including an empty array from an
        // interrupted request.
        callback.onDenied();
    }

    /**
     * On the return from the settings page, checks again: onGranted or onDenied.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the code openPermissionSettings uses counts; resultCode and data are not read,
        // because the grant is checked directly.
        if (requestCode != SETTINGS_REQUEST_CODE) {
            return;
        }
        if (isGranted()) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void openPermissionSettings(Activity activity) {
        // "package:" plus the app's package name selects the app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        // Static, so any caller can open the page, but the check on return runs only in a
        // PermissionRequest whose onActivityResult the activity calls.
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    private boolean isGranted() {
        // An empty permission array counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
