package com.yunos.magicsquare.interpolator;

import android.view.animation.Interpolator;

/**
 * Ease-out curve 1 - (1 - input)^exponent: fast at first, settling on 1. Input 0 gives 0 and
 * input 1 gives 1.
 */
public class AliTweenInterpolator implements Interpolator {
    /**
     * Used by the smart focus frame to chase the focused view.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new AliTweenInterpolator();

    private float mExponent = 5f;

    public float getInterpolation(final float input) {
        return (float) (1 - Math.pow(1 - input, mExponent));
    }
}
