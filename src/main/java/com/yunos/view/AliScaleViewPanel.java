/*
 * A focusable panel that passes its own clicks and focus changes to listeners stored on it, plays
 * a grow or shrink animation on request, and draws a nine-patch frame over its children while
 * focused. After inflation it keeps the last ImageView child and the last TextView child it finds.
 * Both animations are built once, at the first layout, from the measured size, so executeTo should
 * be used only after that layout.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

public class AliScaleViewPanel extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "AliScaleViewPanel";

	private ImageView mImage;
	private boolean mInitial;
	private Animation mEnlarger;
	private Animation mLessen;
	private boolean mAttach;
	private View.OnClickListener mOnClickListener;
	private TextView marqueeText;
	private View.OnFocusChangeListener mOnFocusChangeLisener;
	private AliScaleViewPanel scaleView;

	public AliScaleViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(TAG, "AliScaleViewPanel constructor");
		setClipToPadding(false);
		setFocusable(true);
		// The panel is its own View click listener and passes each click to the listener given to
		// setOnclickListener, with the panel as the source.
		setOnClickListener(this);
		mSelector = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.alisdk_scale_frame);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!this.mAttach) {
			this.mAttach = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!this.mInitial) {
			this.mInitial = true;
			this.mEnlarger = getScaleAnim(true);
			this.mLessen = getScaleAnim(false);
		}
	}

	/**
	 * Takes the inflated ImageView and TextView children as the image and the marquee text.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				mImage = (ImageView) child;
			} else if (child instanceof TextView) {
				marqueeText = (TextView) child;
			}
		}
	}

	/**
	 * Builds a centered scale that grows each side by expandSize pixels. A 200 by 100 panel scales
	 * to 220/200 = 1.1 wide and 120/100 = 1.2 high. Growing takes 175 ms and shrinking back 125
	 * ms, and fill-after keeps the end scale on screen.
	 */
	private Animation getScaleAnim(boolean enlarger) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int expandSize = 10;
		float from, to;
		float fromY, toY;
		int duration;
		if (enlarger) {
			from = 1.0f;
			fromY = 1.0f;
			to = (float) (width + expandSize * 2) / width;
			toY = (float) (height + expandSize * 2) / height;
			duration = 175;
		} else {
			from = (float) (width + expandSize * 2) / width;
			fromY = (float) (height + expandSize * 2) / height;
			to = 1.0f;
			toY = 1.0f;
			duration = 125;
		}
		Animation scaleAnim = new ScaleAnimation(from, to, fromY, toY, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(duration);
		return scaleAnim;
	}

	public void executeTo(boolean isEnlarger) {
		startAnimation(isEnlarger ? this.mEnlarger : this.mLessen);
	}

	public final ImageView getImageView() {
		return this.mImage;
	}

	public void setOnclickListener(View.OnClickListener l) {
		this.mOnClickListener = l;
	}

	/**
	 * Only stores the listener for onFocusChanged to call. The View's own focus listener slot is
	 * left unset.
	 */
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		mOnFocusChangeLisener = l;
	}

	public void onClick(View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			Log.d(TAG, this + " onFocusChanged: focus:true: " + direction);
		} else {
			Log.d(TAG, this + " onFocusChanged: focus:false: " + direction);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (mOnFocusChangeLisener != null) {
			mOnFocusChangeLisener.onFocusChange(this, gainFocus);
		}
	}

	NinePatchDrawable mSelector;
	Rect mSelectorRect = new Rect();

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The frame is drawn after the children, so it lies on top of them.
		super.dispatchDraw(canvas);

		int leftSpacing = 0;
		int rightSpacing = 0;
		int topSpacing = 0;
		int bottomSpacing = 0;
		int marqueeTextHeight = 0;

		int paddingBottom = this.getPaddingBottom();
		Log.d(TAG, "paddingBottom = :" + paddingBottom);

		// The frame is drawn only while the panel has focus.
		if (hasFocus() && mSelector != null) {
			Log.d(TAG, "dispatchDraw");
			Rect padding = new Rect();
			mSelector.getPadding(padding);
			// The frame extends past each edge by the nine-patch's padding, and its bottom is
			// raised by the panel's bottom padding. With padding 8, a 200 by 150 panel and bottom
			// padding 30, it is (-8, -8, 208, 128). The spacing values are all zero.
			Rect selectorPadding = new Rect(-padding.left + leftSpacing, -padding.top + topSpacing,
					this.getWidth() + padding.right - rightSpacing, this.getHeight()
							+ padding.bottom - bottomSpacing - marqueeTextHeight - paddingBottom);
			mSelectorRect.set(selectorPadding);
			mSelector.setBounds(mSelectorRect);
			mSelector.draw(canvas);
		} else {
			// Without focus, the only change is that the marquee text turns gray.
			if (marqueeText != null) {
				marqueeText.setTextColor(Color.GRAY);
			}
		}
	}
}
