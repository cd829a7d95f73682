/*
 * Fades a FrameLayout's foreground drawable by animating its int alpha: gaining focus runs from
 * alphaFrom (0x33 by default) to alphaTo (0x00) and losing focus reverses. The constructor
 * installs the drawable and sets its starting alpha before the animator targets it.
 */
package com.yunos.magicsquare.utility;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class AnimationFrameForGround {
	private FrameLayout targetLayout;
	private int alphaFrom = 0x33;
	private int alphaTo = 0x00;

	private ObjectAnimator objectAnimator;

	public AnimationFrameForGround(final FrameLayout layout, final Drawable foreGround){
		objectAnimator = new ObjectAnimator();
		PropertyValuesHolder pvh= PropertyValuesHolder.ofInt("alpha", alphaFrom, alphaTo);
		objectAnimator.setValues(pvh);
		targetLayout = layout;
		// The animator targets the drawable returned by getForeground, so the foreground has to be
		// installed first.
		layout.setForeground(foreGround);
		targetLayout.getForeground().setAlpha(alphaFrom);
		objectAnimator.setTarget(targetLayout.getForeground());
	}

	/**
	 * Swaps in a new values holder and resets the drawable to the new start alpha; the target is
	 * still the drawable captured in the constructor, so one installed later with setForeground is
	 * not animated.
	 */
	public void setAlphaValues (final int alphaFrom, final int alphaTo){
		if (objectAnimator != null){
			this.alphaFrom = alphaFrom;
			this.alphaTo = alphaTo;
			targetLayout.getForeground().setAlpha(this.alphaFrom);
			PropertyValuesHolder pvh= PropertyValuesHolder.ofInt("alpha", this.alphaFrom, this.alphaTo);
			objectAnimator.setValues(pvh);
		}
	}

	public void onFocusChange(final boolean hasFocus) {
		if (hasFocus) {
			onFocused();
		} else { 
			onUnFocused();
		}
	}

	private void onFocused(){
		objectAnimator.start();
	}

	private void onUnFocused() {
		objectAnimator.reverse();
	}
}
