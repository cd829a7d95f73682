/*
 * Animates a view's background colour between two ARGB values on focus: gaining focus runs the
 * animator forward and losing it reverses it. The View constructors install this object as the
 * view's focus listener, keep the previous listener and forward every event to it. The other
 * constructors only set a target, leaving the caller to call onFocusChange(boolean). Colours must
 * be assigned before initObjectAnimator, because the values holder takes them when it is built.
 */
package com.yunos.magicsquare.utility;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationBackGroudColor implements View.OnFocusChangeListener{
	private View.OnFocusChangeListener mListener;
	private int colorFrom = 0x80202020;
	private int colorTo = 0xCDD10000;
	private final static int DURATION = 200;
	
	private ObjectAnimator objectAnimator;
	
	public AnimationBackGroudColor(){
		initObjectAnimator();
	}
	
	/**
	 * @param colorFrom 失去焦点时的颜色
	 * @param colorTo 获得焦点后的颜色
	 */
	public AnimationBackGroudColor(final int colorFrom, final int colorTo){
		this.colorFrom = colorFrom;
		this.colorTo = colorTo;
		initObjectAnimator();
	}
	
	public AnimationBackGroudColor(final View targetView) {
		initObjectAnimator();
		setTargetWithAutoChange(targetView);
	}
	
	/**
	 * @param targetView 目标 View
	 * @param colorFrom 失去焦点时的颜色
	 * @param colorTo 获得焦点后的颜色
	 */
	public AnimationBackGroudColor(final View targetView, final int colorFrom, final int colorTo){
		this.colorFrom = colorFrom;
		this.colorTo = colorTo;
		initObjectAnimator();
		setTargetWithAutoChange(targetView);
	}
	
	/**
	 * Overload resolution uses the static type, so even a View passed here goes to
	 * setTarget(Object) and gets no initial background colour and no focus listener.
	 */
	public AnimationBackGroudColor(final Object targetObject) {
		initObjectAnimator();
		setTarget(targetObject);
	}

	/**
	 * ArgbEvaluator blends each colour channel separately rather than the packed int; colorFrom
	 * and colorTo are read now, so later field changes have no effect on the animator.
	 */
	private void initObjectAnimator() {
		objectAnimator = new ObjectAnimator();
		PropertyValuesHolder pvh= PropertyValuesHolder.ofInt("backgroundColor", colorFrom,colorTo);
		objectAnimator.setValues(pvh);
		objectAnimator.setDuration(DURATION);
		objectAnimator.setEvaluator(new ArgbEvaluator());
	}
	
    public void setTarget(final Object targetObject) {
        if (null != targetObject) {
            objectAnimator.setTarget(targetObject);
        }
    }
    
	public void setTarget(final View targetView) {
		if (null != targetView) {
            objectAnimator.setTarget(targetView);
            // Shows the unfocused colour at once, before any animation has run.
            targetView.setBackgroundColor(colorFrom);
		}
	}
	
	private void setTargetWithAutoChange(final View targetView) {
		if (null != targetView) {
			// The existing listener is saved before being replaced so that onFocusChange can chain
			// to it.
			this.mListener = targetView.getOnFocusChangeListener();
			objectAnimator.setTarget(targetView);
			// Without focusability the view would never receive the events that drive the
			// animation.
			targetView.setFocusable(true);
			targetView.setOnFocusChangeListener(this);
			targetView.setBackgroundColor(colorFrom);
		}
	}
	
	public void onFocusChange(final boolean hasFocus) {
		if (hasFocus) {
			onFocused();
		} else { 
			onUnFocused();
		}
	}
	
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		// The colour animation starts first, then the saved listener receives the same event.
		onFocusChange(hasFocus);
		if (null != mListener){
			mListener.onFocusChange(v, hasFocus);
		}
	}

	private void onFocused(){
		objectAnimator.start();
	}
	
    private void onUnFocused() {
        // reverse() runs back from the current point when the animator is mid-run, so a quick loss
        // of focus turns back smoothly.
        objectAnimator.reverse();
    }
}
