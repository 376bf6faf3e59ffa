// Stand-in for the AlertView library's AlertView, built on a platform AlertDialog.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Action sheet as a platform dialog list: destructive entries, then the others, then cancel.
 * A pick reports its position counted from the first destructive entry; cancel reports -1.
 * The message is not shown (a platform dialog shows either a message or a list).
 */
public class AlertView {
    public enum Style { ActionSheet }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        final int count = items.size();
        if (cancel != null) {
            items.add(cancel);
        }
        // This stub is built as a platform AlertDialog, which the tests find through
        // ShadowAlertDialog. The library's AlertView draws its own view into the activity instead
        // of opening a dialog.
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]),
                        (d, which) -> onItemClickListener.onItemClick(this, which < count ? which : -1))
                .create();
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(d -> listener.onDismiss(this));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
