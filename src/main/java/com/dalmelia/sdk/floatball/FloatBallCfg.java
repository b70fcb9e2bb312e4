/*
 * Plain holder pairing a float ball's icon with its size; the constructor just stores both.
 */
package com.dalmelia.sdk.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {
    /**
     * float ball icon
     */
    public Drawable mIcon;
    /**
     * float ball width
     */
    public int mSize;

    public FloatBallCfg(int size, Drawable icon){
        mSize = size;
        mIcon = icon;
    }
}
