package com.braletor.tvlaunchek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tile of the home or settings page; position is its slot in the entrances array.
 */
public class MyRelative extends RelativeLayout {
    private int position;

    public MyRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
