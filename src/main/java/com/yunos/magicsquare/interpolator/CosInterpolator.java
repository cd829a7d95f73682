/*
 * Remaps time piecewise-linearly so that progress mFactor lands at 0.5, then applies a half-cosine
 * ease-in-out that runs from 0 to 1.
 */
package com.yunos.magicsquare.interpolator;

import android.view.animation.Interpolator;

public class CosInterpolator implements Interpolator {
    private float mFactor = 0.5f;

    public CosInterpolator() {
        
    }
    /**
     * @param factor 时间进度到达该比例时，输出到达中点0.5
     */
    public CosInterpolator(final float factor) {
        mFactor = factor;
    }

    /**
     * Two linear segments meet at (mFactor, 0.5); e.g. factor 0.25 and i 0.5 give 0.5 +
     * 0.5·0.25/0.75 ≈ 0.667.
     */
    private float calcValue(final float i) {
        if (mFactor == 0.5f) {
            return i;
        }
        if (i < mFactor) {
            return (0.5f * i / mFactor);
        }
        return (0.5f + 0.5f * (i - mFactor) / (1 - mFactor));
    }

    public float getInterpolation(final float i) {
        // cos(π(1+t))/2 + 0.5 gives 0 at t=0, 0.5 at t=0.5 and 1 at t=1.
        return 0.5f + (float) (Math.cos(Math.PI * (1 + calcValue(i))) / 2);
        
    }
}
