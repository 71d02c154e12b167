/*
 * A ScrollView subclass that only forwards the inflation constructor and adds no behaviour.
 */
package com.braletor.tvlaunchek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolls the recent panel's list.
 */
public class MyScroll extends ScrollView {

    public MyScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
