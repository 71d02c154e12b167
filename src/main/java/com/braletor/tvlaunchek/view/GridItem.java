package com.braletor.tvlaunchek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An app in the apps grid or in a picker; position is its index in the app list.
 */
public class GridItem extends LinearLayout {
    private int position;
    private int type;

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }
}
