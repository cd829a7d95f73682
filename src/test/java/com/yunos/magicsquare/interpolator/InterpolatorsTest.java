/*
 * Checks three curves at both ends and near the middle, with expected values built from the
 * arctangent, cosine and power formulas each curve follows.
 */
package com.yunos.magicsquare.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Interpolator;

import org.junit.Test;

public class InterpolatorsTest {

	@Test
	public void curvesRunFromZeroToOneThroughTheirMiddles() {
		Interpolator atan = new AliAccelerateDecelerateInterpolator();
		assertEquals(0, atan.getInterpolation(0), 1e-6);
		// With the default arguments the expected value at 0.5 is atan(2.5)/atan(10), about
		// 1.190/1.471, which is roughly 0.81.
		assertEquals(Math.atan(2.5) / Math.atan(10), atan.getInterpolation(0.5f), 1e-6);
		assertEquals(1, atan.getInterpolation(1), 1e-6);
		// The expected value is built as atan(input³ × 4)/atan(4). At 0.5 that is
		// atan(0.5)/atan(4), about 0.464/1.326, which is roughly 0.35.
		assertEquals(Math.atan(0.5 * 0.5 * 0.5 * 4) / Math.atan(4),
				new AliAccelerateDecelerateInterpolator(4, 3).getInterpolation(0.5f), 1e-6);

		Interpolator cos = new CosInterpolator(0.25f);
		assertEquals(0, cos.getInterpolation(0), 1e-6);
		// The expected outputs put the half-way value 0.5 at the constructor's input 0.25, and at
		// 0.5 when no input is given.
		assertEquals(0.5, cos.getInterpolation(0.25f), 1e-6);
		assertEquals(1, cos.getInterpolation(1), 1e-6);
		assertEquals(0.5, new CosInterpolator().getInterpolation(0.5f), 1e-6);

		Interpolator tween = AliTweenInterpolator.SCROLL_INTERPOLATOR;
		assertEquals(0, tween.getInterpolation(0), 1e-6);
		assertEquals(1, tween.getInterpolation(1), 1e-6);
		// With the exponent 5, input 0.5 gives 1 - 0.5⁵ = 0.96875, well above the straight line.
		assertTrue(tween.getInterpolation(0.5f) > 0.5f);
	}
}
