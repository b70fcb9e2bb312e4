package com.dalmelia.sdk.floatball.runner;

import android.content.Context;

/**
 * <p>
 * 浮点螺母执行时需要的环境可以简单的由此接口抽象出来
 */
public interface ICarrier {
    Context getContext();

    /**
     * done this nut action!
     */
    void onDone();

    /**
     * 手指脱开后，参照触碰的点位，要用于摆放执行这个螺母的view的位置，
     *
     * @param x        当螺母在屏幕左侧时，大于0，当螺母在屏幕右侧时，小于0
     * @param y        当螺母在上方时，大于0，当螺母在下方时，小于0
     *                 <p>
     *                 x、y 表示螺母停留屏幕吸附的点在右上左下哪个象限
     * @param parentW  父view的w
     * @param parentH  父view的h
     */
    void onMove(int x, int y, int parentW, int parentH);

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);
}
