package com.dalmelia.sdk.floatball.menu;

public class FloatMenuCfg {
    public int mSize;//float menu views width
    public int mItemSize;//float menu item view size

    public FloatMenuCfg(int size,int itemSize){
        mSize = size;
        mItemSize = itemSize;
    }

}
