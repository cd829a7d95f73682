/*
 * Maps animation progress through input raised to mExponent, scaled by mScale, then arctangent,
 * divided by atan(mScale) so the curve ends exactly at 1; with the defaults it starts flat, rises
 * steeply and levels off near the end.
 */
package com.yunos.magicsquare.interpolator;

import android.view.animation.Interpolator;

public class AliAccelerateDecelerateInterpolator implements Interpolator {
    private float          mExponent = 2f;
    private float          mScale    = 10;
    
    private double         mCoef;

    public AliAccelerateDecelerateInterpolator() {
        init();
    }

    /**
     * @param scale x的缩放比例(x=1 => x=scale)
     * @param exponent 指数，映射原始值进行指数级运算的数值
     */
    public AliAccelerateDecelerateInterpolator(final float scale, final float exponent) {
        mScale = scale;
        mExponent = exponent;
        init();
    }

    private void init() {
        // Depends on mScale, so each constructor must assign mScale before calling this.
        mCoef = 1 / Math.atan(mScale);
    }

    /**
     * With defaults (scale 10, exponent 2), input 0.5 gives atan(2.5)/atan(10) ≈ 1.190/1.471 ≈
     * 0.81.
     */
    public float getInterpolation(final float input) {
        /* 反正切曲线，按mCoef归一化使输入1时输出1 */
        return (float) (Math.atan(Math.pow(input, mExponent) * mScale) * mCoef);
    }
}
