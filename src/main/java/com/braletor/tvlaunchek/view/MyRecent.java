package com.braletor.tvlaunchek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * An entry of the recent panel; position is its index in the recent list.
 */
public class MyRecent extends RelativeLayout {
    private int position;

    public MyRecent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
