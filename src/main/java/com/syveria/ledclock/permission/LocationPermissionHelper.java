/*
 * Helpers for the fine-location permission: a grant check, a rationale dialog that asks again, and
 * a generic two-button alert built from string resource ids.
 */
package com.syveria.ledclock.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.syveria.ledclock.R;

public class LocationPermissionHelper {

    /**
     * True while fine location, which BLE scanning needs, is not granted yet.
     */
    public static boolean shouldRequestLocation(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why location is needed; Confirm asks again with request code 0, the code
     * MainActivity's PermissionRequest answers to. Cancel only closes the dialog.
     */
    public static void showRationale(Activity activity) {
        // The repeated request goes out with code 0, and its answer arrives in the activity's
        // onRequestPermissionsResult like any other.
        showDialog(activity, R.string.Remind, R.string.location_per, R.string.Confirm,
                v -> ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0),
                R.string.Cancel, v -> {
                });
    }

    /**
     * An alert with the given string ids; each button passes itself to its listener, then the
     * dialog closes.
     */
    public static void showDialog(Activity activity, int title, int message, int okText, View.OnClickListener okListener,
                                  int cancelText, View.OnClickListener cancelListener) {
        // Both listeners must be non-null, since the adapter below calls them without a check;
        // show displays the dialog at once.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, toDialogListener(okListener))
                .setNegativeButton(cancelText, toDialogListener(cancelListener))
                .show();
    }

    private static DialogInterface.OnClickListener toDialogListener(View.OnClickListener listener) {
        // which is the pressed button's constant, BUTTON_POSITIVE or BUTTON_NEGATIVE, and
        // getButton maps it to that Button view, so a View.OnClickListener can serve as a dialog
        // button listener.
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
