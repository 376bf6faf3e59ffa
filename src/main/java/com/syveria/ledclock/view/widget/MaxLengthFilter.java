/*
 * A named InputFilter.LengthFilter: typed or pasted input that would pass max characters is cut to
 * fit.
 */
package com.syveria.ledclock.view.widget;

import android.text.InputFilter;

/**
 * Cuts input at the given number of characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int max) {
        super(max);
    }
}
