/*
 * Hides the soft keyboard when a touch falls outside the focused EditText and reports whether it
 * did; any exception is printed and the result stays false.
 */
package com.syveria.ledclock.view.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Returns false when nothing has focus or the focus is not an EditText; for an EditText at
     * window x 100 and 300 wide, a raw x of 250 keeps the keyboard and 50 hides it.
     */
    public static boolean hideKeyboardIfTouchedOutside(MotionEvent event, View currentFocus, Activity activity) {
        boolean hideFlag = false;

        try {
            if (currentFocus != null) {
                if (currentFocus instanceof EditText) {
                    int scrcoords[] = new int[]{0, 0};
                    currentFocus.getLocationInWindow(scrcoords);
                    // location is relative to the window:
                    float xRawPosition = scrcoords[0];
                    float yRawPosition = scrcoords[1];
                    // check if the event position is outside the EditText:
                    if (event.getRawX() < (xRawPosition) || event.getRawX() > (xRawPosition + currentFocus.getWidth()) || event.getY() < (yRawPosition) || event.getRawY() > (yRawPosition + currentFocus.getHeight())) {
                        // user touched outside the EditText. Hide the soft
                        // keyboard:
                        IBinder windowToken = currentFocus.getWindowToken();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly,
                        // though hideFlag is still set to true.
                        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                        hideFlag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hideFlag;
    }
}
