/*
 * An EditText that shows a cancel icon at its right edge while it holds text, and clears its text
 * when a touch is released over the rightmost 50 pixels of its visible area. Each constructor runs
 * init, which loads the icon, attaches a text watcher built on this view and sets the starting
 * icon.
 */
package com.syveria.ledclock.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import android.support.v4.content.ContextCompat;

import com.syveria.ledclock.R;

public class MyClearEditText extends EditText {

    private Drawable clearIconWhenTextPresent;
    private Drawable clearIconWhenEmpty;
    private Context context;

    public MyClearEditText(Context context) {
        super(context);
        init(context);
    }

    public MyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 根据是否有文本设置右侧清除图标
     */
    final void updateClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, length() > 0 ? clearIconWhenTextPresent : clearIconWhenEmpty, null);
    }


    private void init(Context context) {
        this.context = context;
        clearIconWhenTextPresent = ContextCompat.getDrawable(this.context, R.drawable.cancel);
        clearIconWhenEmpty = null;
        addTextChangedListener(new ClearTextWatcher(this));
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final int x = (int) event.getRawX(), y = (int) event.getRawY();

            Rect rBounds = new Rect();
            getGlobalVisibleRect(rBounds);
            // Narrows the hit area to a 50-pixel strip at the right. For example, right 400 gives
            // left 350, so a release at raw x 370 clears the text.
            rBounds.left = rBounds.right - 50;

            if (rBounds.contains(x, y)) {
                setText("");
            }
        }
        // Every event still reaches the superclass, even after clearing, so normal focus and
        // cursor handling still run.
        return super.onTouchEvent(event);

    }

}
