/*
 * Animates a title and subtitle pair on focus changes, using four AnimatorSets built once in the
 * constructor and reused on every start. Gaining focus raises the title 30 px, blends its
 * background colour, slides the subtitle up from 30 px below and fades it in. Losing focus plays
 * the opposite and dims both views to half alpha. A one-shot flag set by setFirstEnter makes the
 * next onFocused use the enter set and then clears itself. onUnFocusedEnter hides the subtitle and
 * only slides the title.
 */
package com.yunos.magicsquare.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yunos.view.IFocusChanged;

public class AnimationDoubleTitle implements IFocusChanged {
	private TextView titleTextView = null;
	private TextView subTitleTextView = null;
	private int colorFrom = 0x80202020;
	private int colorTo = 0xCDD10000;
	/**
	 * Vertical offset in pixels shared by every slide; negative translationY moves the view up.
	 */
	private static final int pos_y_text = 30;
	private static final long duration = 300;
	private static final float alpha_text = 1.0f;
	/**
	 * Set by setFirstEnter and cleared by the next onFocused that reads it.
	 */
	private boolean isFirstEnter = false;
	private AnimatorSet mAnimatorOnFocus = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocus = new AnimatorSet();
	private AnimatorSet mAnimatorOnFocusEnter = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocusEnter = new AnimatorSet();

	public AnimationDoubleTitle(final Context context, final TextView v1, final TextView v2) {
		titleTextView = v1;
		subTitleTextView = v2;
		initAnimationProperty();
	}

	/**
	 * Each section creates fresh animators for its own set; the locals are reassigned afterwards,
	 * so only the sets keep references to them.
	 */
	void initAnimationProperty() {
		ObjectAnimator titleTextAnimation_Y = null;
		ObjectAnimator titleTextAnimation_Color = null;
		ObjectAnimator subTitleTextView_Y = null;
		ObjectAnimator subTitleTextView_Alpha = null;

		// on Focus 
		titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView,
				"translationY", 0.0f, -pos_y_text);
		
		// The background colour goes through a PropertyValuesHolder with ArgbEvaluator so the int
		// blends per channel instead of numerically.
		titleTextAnimation_Color = new ObjectAnimator();
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt(
				"backgroundColor", colorFrom, colorTo);
		titleTextAnimation_Color.setValues(pvh);
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color.setTarget(titleTextView);
		subTitleTextView_Y = ObjectAnimator.ofFloat(subTitleTextView,
				"translationY", pos_y_text, 0.0f);
		subTitleTextView_Alpha = ObjectAnimator.ofFloat(subTitleTextView,
				"alpha", 0.0f, alpha_text);

		// setDuration on the set applies to every child, so all four animators run for 300 ms
		// together.
		mAnimatorOnFocus.playTogether(titleTextAnimation_Y, titleTextAnimation_Color,
				subTitleTextView_Y, subTitleTextView_Alpha);
		mAnimatorOnFocus.setDuration(duration);

		// on UnFocus
		titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView,
				"translationY", -pos_y_text, 0.0f);
		
		titleTextAnimation_Color = new ObjectAnimator();
		pvh = PropertyValuesHolder.ofInt("backgroundColor", colorTo, colorFrom);
		titleTextAnimation_Color.setValues(pvh);
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color.setTarget(titleTextView);
		subTitleTextView_Y = ObjectAnimator.ofFloat(subTitleTextView,
				"translationY", 0.0f, pos_y_text);
		subTitleTextView_Alpha = ObjectAnimator.ofFloat(subTitleTextView,
				"alpha", alpha_text, 0.0f);

		mAnimatorOnUnFocus.playTogether(titleTextAnimation_Y, titleTextAnimation_Color,
				subTitleTextView_Y, subTitleTextView_Alpha);
		mAnimatorOnUnFocus.setDuration(duration);

		// on Focus_enter
		titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView,
				"translationY", 0.0f, -pos_y_text);
		
		titleTextAnimation_Color = new ObjectAnimator();
		pvh = PropertyValuesHolder.ofInt("backgroundColor", colorFrom,
				colorTo);
		titleTextAnimation_Color.setValues(pvh);
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color.setTarget(titleTextView);
		subTitleTextView_Y = ObjectAnimator.ofFloat(subTitleTextView,
				"translationY", pos_y_text, 0.0f);
		subTitleTextView_Alpha = ObjectAnimator.ofFloat(subTitleTextView,
				"alpha", 0.0f, alpha_text);

		mAnimatorOnFocusEnter.playTogether(titleTextAnimation_Y, titleTextAnimation_Color,
				subTitleTextView_Y, subTitleTextView_Alpha);
		mAnimatorOnFocusEnter.setDuration(duration);

		// on UnFocus_enter
		titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView,
				"translationY", pos_y_text, 0.0f);
		mAnimatorOnUnFocusEnter.playTogether(titleTextAnimation_Y);
		mAnimatorOnUnFocusEnter.setDuration(duration);

	}

	@Override
	public void onFocused() {
		// After setFirstEnter(true), the first focus takes the enter path and clears the flag, so
		// later focus events take the normal branch.
		if (isFirstEnter) {
			onFocusedEnter();
			isFirstEnter = false;
		} else {
			// The subtitle is made visible again because onUnFocusedEnter may have hidden it.
			subTitleTextView.setVisibility(View.VISIBLE);
			mAnimatorOnFocus.start();
			// Restores full alpha on both views, undoing the 0.5 set by onUnFocused and
			// onUnFocusedEnter.
			titleTextView.setAlpha(alpha_text);
			subTitleTextView.setAlpha(alpha_text);
		}
	}

	@Override
	public void onUnFocused() {
		mAnimatorOnUnFocus.start();
		// Both texts drop to half alpha while the unfocus set plays; onFocused and onFocusedEnter
		// restore 1.0.
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
	}

	public void setTitleValue(final String str) {
		titleTextView.setText(str);
	}

	public void setSubTitleValue(final String str) {
		subTitleTextView.setText(str);
	}

	public void onFocusedEnter() {
		subTitleTextView.setVisibility(View.VISIBLE);
		mAnimatorOnFocusEnter.start();
		titleTextView.setAlpha(alpha_text);
		subTitleTextView.setAlpha(alpha_text);
	}

	public void onUnFocusedEnter() {
		// INVISIBLE hides the subtitle but keeps its layout space.
		subTitleTextView.setVisibility(View.INVISIBLE);
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		mAnimatorOnUnFocusEnter.start();
	}

	public void setFirstEnter(final boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}

	public void setTextSize(final float f) {
		titleTextView.setTextSize(f);
	}

	public void setSubTitleTextSize(final float f) {
		subTitleTextView.setTextSize(f);
	}

	/**
	 * Returns pixels, while setTextSize(float) takes sp, so a value read here only matches what
	 * setTextSize expects when the display scale is 1.
	 */
	public float getTextSize() {
		return titleTextView.getTextSize();
	}

	public float getSubTitleTextSize() {
		return subTitleTextView.getTextSize();
	}

	public CharSequence getSubTitleText() {
		return subTitleTextView.getText();
	}
}
