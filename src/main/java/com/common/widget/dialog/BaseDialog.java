/*
 * A Dialog base that turns off the window title in its constructor, before any subclass sets a
 * content view.
 */
package com.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's own dialogs: no window title, since subclasses lay out their own with
 * setContentView.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
