/*
 * Provides a black overlay that fills its parent, starts at 0.2 alpha to darken whatever lies
 * beneath it, and never takes focus.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** 黑色遮罩
 */
public class AliViewMask extends FrameLayout {

    /**
     * Callers can set ALPHA_GET_FOCUS to clear the overlay and ALPHA_LOSE_FOCUS to darken it
     * again; this class itself applies only the latter.
     */
    public static final float ALPHA_GET_FOCUS = 0f;
    public static final float ALPHA_LOSE_FOCUS = 0.2f;

    public AliViewMask(Context context) {
        super(context);
        init();
    }

    public AliViewMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AliViewMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.parseColor("#000000"));
        this.setAlpha(ALPHA_LOSE_FOCUS);
        this.setFocusable(false);
    }

}
