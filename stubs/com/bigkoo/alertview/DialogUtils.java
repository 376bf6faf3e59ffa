// Stand-in for the AlertView library's alert helper, built on platform AlertDialogs.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    /** Shows an alert with one (positive) button. */
    public static void showAlert(Context context, String title, int messageId, int okTextId,
                                 DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(messageId)
                .setPositiveButton(okTextId, okListener).show();
    }

    /** Shows an alert with ok as the positive and cancel as the negative button. */
    public static void showAlert(Context context, String title, String message, String ok,
                                 DialogInterface.OnClickListener okListener, String cancel,
                                 DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
    }
}
