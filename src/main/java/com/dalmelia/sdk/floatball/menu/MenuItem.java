/*
 * Menu entry pairing an icon with an action that each concrete subclass supplies through action().
 */
package com.dalmelia.sdk.floatball.menu;

import android.graphics.drawable.Drawable;

public abstract class MenuItem {

    public Drawable  mDrawable;
    public MenuItem(Drawable drawable){
        mDrawable = drawable;
    }

    public abstract void action();
}
