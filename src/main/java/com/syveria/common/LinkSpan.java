/*
 * Wraps a View.OnClickListener as a ClickableSpan, so a tap on the marked text reaches that
 * listener; the span holds the listener for its whole life.
 */
package com.syveria.common;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that passes the tap on to a listener. The context and the spanned text are
 * taken as its callers pass them; the span itself does not need them.
 */
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public LinkSpan(Context context, String text, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // listener must be non-null, since it is called without a check.
        listener.onClick(widget);
    }
}
