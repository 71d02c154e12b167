package com.braletor.tvlaunchek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tile of the home page's shortcut row; position is its index in the row.
 */
public class HomeItem extends RelativeLayout {
    private int position;

    public HomeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
