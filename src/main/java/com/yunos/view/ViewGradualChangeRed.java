/*
 * Makes a focusable tile whose colour fades between translucent gray and red as focus changes. A
 * gray layer at alpha 0.5 sits under a full-size red layer, and onFocusChanged runs opposite alpha
 * animations on the two. Both animations fill after, so each layer holds its end state until the
 * next focus change.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewGradualChangeRed extends FrameLayout {

	private Context mContext;
	protected LinearLayout layoutBlackView;
	protected LinearLayout layoutRedView;
	/**
	 * Static, so every tile shares this duration.
	 */
	private static long duration = 300; /*alpha animation duration*/
	private static float alpha_05 = 0.5f;
	private static float alpha_08 = 0.8f;
	
	private String grayColor = "#202020";
	private String redColor = "#d10000";
	
	public ViewGradualChangeRed(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ViewGradualChangeRed(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * The gray layer is added first, so the red layer draws above it. Red starts transparent, so
	 * an unfocused tile shows only gray.
	 */
	private void initView() {
		FrameLayout.LayoutParams blackLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		
		layoutBlackView = new LinearLayout(mContext);
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		layoutBlackView.setAlpha(alpha_05);
		addView(layoutBlackView, blackLP);

		
		FrameLayout.LayoutParams redLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		
		layoutRedView= new LinearLayout(mContext);
		layoutRedView.setBackgroundColor(Color.TRANSPARENT);
		addView(layoutRedView, redLP);
		
		
		setFocusable(true);

	}
	
	/**
	 * Over 300 ms the gray layer fades out while the red layer rises to 0.8, leaving red over an
	 * invisible gray layer.
	 */
	public void onFocused() {
		
		AlphaAnimation aa0to08 = new AlphaAnimation(0, alpha_08);/*from 0 to 0.8*/
		aa0to08.setFillAfter(true);
		aa0to08.setDuration(duration);
		
		AlphaAnimation aa05to0 = new AlphaAnimation(1, 0);/*from 0.5 to 0: the gray layer's own alpha is 0.5*/
		aa05to0.setFillAfter(true);
		aa05to0.setDuration(duration);
		
		layoutBlackView.startAnimation(aa05to0);
		
		layoutRedView.setBackgroundColor(Color.parseColor(redColor));
		
		layoutRedView.startAnimation(aa0to08);
	}

	/**
	 * Reverses onFocused. The colours are parsed again here, so values passed to the setters take
	 * effect at this change.
	 */
	public void onUnFocused() {
		
		AlphaAnimation aa08to0 = new AlphaAnimation(alpha_08, 0);
		aa08to0.setFillAfter(true);
		aa08to0.setDuration(duration);
		
		AlphaAnimation aa0to05 = new AlphaAnimation(0, 1);/*from 0 to 0.5: the gray layer's own alpha is 0.5*/
		aa0to05.setFillAfter(true);
		aa0to05.setDuration(duration);
		
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		layoutRedView.setBackgroundColor(Color.parseColor(redColor));
		
		layoutBlackView.startAnimation(aa0to05);
		layoutRedView.startAnimation(aa08to0);
	}
	
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus){
			onFocused();
		}else{
			onUnFocused();
		}
	}
	
	
	/**
	 * The colour is parsed by Color.parseColor only at the next focus change, so a malformed
	 * string fails there, not in this setter.
	 */
	public void setGrayColor(String grayColor) {
		this.grayColor = grayColor;
	}

	public void setRedColor(String redColor) {
		this.redColor = redColor;
	}
}
