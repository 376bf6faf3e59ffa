// Stand-in for the AlertView library's OnDismissListener.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object alertView);
}
