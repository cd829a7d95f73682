/*
 * Shows an image under a black overlay whose alpha follows focus: the overlay is fully transparent
 * while focused and at 0.2 alpha otherwise, which darkens the image. Both children fill the frame,
 * and the overlay is added second, so FrameLayout draws it above the image. The image setters
 * forward to the lower view only and leave the overlay untouched.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** 带黑色遮罩的图片
 */
public class AliViewMasking extends FrameLayout implements IFocusChanged{

    private static final float ALPHA_GET_FOCUS = 0f;
    private static final float ALPHA_LOSE_FOCUS = 0.2f;

    private Context context;
    private ImageView maskingView;
    private ImageView contentView;
    /**
     * 创建View
     * @param context
     */
    public AliViewMasking(Context context){
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 创建View
     * @param context
     * @param attrs
     */
    public AliViewMasking(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 创建View
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AliViewMasking(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        contentView = new ImageView(context);
        addView(contentView, lp);

        maskingView = new ImageView(context);
        maskingView.setBackgroundColor(Color.parseColor("#000000"));
        addView(maskingView, lp);
        // Starts in the unfocused state, so the image stays darkened until onFocused is called.
        maskingView.setAlpha(ALPHA_LOSE_FOCUS);
    }

    public void setImageResource(int resId) {
        contentView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        contentView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        contentView.setImageBitmap(bitmap);
    }

    /**
     * The focus callbacks change only the overlay's alpha; the image itself is never altered.
     */
    @Override
    public void onFocused() {
        maskingView.setAlpha(ALPHA_GET_FOCUS);
    }

    @Override
    public void onUnFocused() {
        maskingView.setAlpha(ALPHA_LOSE_FOCUS);
    }

}
