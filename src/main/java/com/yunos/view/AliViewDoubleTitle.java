/*
 * Shows a title strip with a subtitle beneath it that animates on focus. On focus the title slides
 * up by 30 px and its background blends toward the focused colour, while the subtitle slides up
 * into place and fades in; on loss of focus both reverse. Four AnimatorSets are built once during
 * construction and reused for every focus event. isFirstEnter makes the first onFocused after
 * construction or init() play the enter set instead of the normal one. onUnFocusedEnter hides the
 * subtitle at once and moves only the title.
 */
package com.yunos.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public class AliViewDoubleTitle extends FrameLayout implements IFocusChanged{

	private static final String TAG = "AliViewDoubleTitle";
	private Context context;
	
	private AliScrollTextView titleTextView;
	private AliScrollTextView subTitleTextView;
	/**
	 * True until the first onFocused call; init() sets it back to true.
	 */
	private boolean isFirstEnter = true;
	
	private int colorFrom = 0x80202020; //未有焦点前背景颜色
	private int colorTo = 0xcdd10000;   //获取焦点后背景颜色
	
	/**
	 * pos_y_text is both the title's top margin and the slide distance in px; duration is the
	 * length of every animation in ms; alpha_text is the full alpha used while focused.
	 */
	private static final int pos_y_text = 30;
	private static final long duration = 300;
	private static final float alpha_text = 1f;

	//动画集合
	private AnimatorSet mAnimatorOnFocus = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocus = new AnimatorSet();
	private AnimatorSet mAnimatorOnFocusEnter = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocusEnter = new AnimatorSet();
	
	/**
	 * 创建View
	 * @param context
	 */
	public AliViewDoubleTitle(Context context) {
		super(context);
		
		this.context = context;
		initView();
	}
	
	/**
	 * 创建View
	 * @param context
	 * @param attrs
	 */
	public AliViewDoubleTitle(Context context, AttributeSet attrs) {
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
	public AliViewDoubleTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	
		this.context = context;
		initView();
	}
	
	int DIV =1;
	/**
	 * 初始化view的条目
	 */
	private void initView() {
		
		//title
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 
				120*DIV);
		
		// The title is 120 px tall and pushed down 30 px, so sliding it up 30 px brings it to the
		// top of the frame. DIV multiplies these sizes and is 1 here.
		lp.setMargins(0, pos_y_text, 0, 0);
		
		titleTextView = new AliScrollTextView(context);
		titleTextView.setTextColor(Color.parseColor("#ffffff"));
		titleTextView.setTextSize(22*DIV);
		titleTextView.setPadding(20*DIV, 10*DIV, 0, 0);
		
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setBackgroundColor(colorFrom);
		
		addView(titleTextView,lp);
		
		//subTitle
		LayoutParams lp_sub = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		subTitleTextView = new AliScrollTextView(context);
		subTitleTextView.setTextColor(Color.parseColor("#ffffff"));
		subTitleTextView.setTextSize(14*DIV);
		// A top padding of 52 places the subtitle text below the title text in the shared frame.
		// It starts INVISIBLE, which keeps its layout space, rather than GONE.
		subTitleTextView.setPadding(20*DIV, 52*DIV, 0, 0);
		subTitleTextView.setVisibility(View.INVISIBLE);
		subTitleTextView.setSingleLine(true);
		subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		addView(subTitleTextView,lp_sub);
		// Both texts start at half alpha, which is the unfocused look.
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		//初始化动画特性
		initAnimationProperty();
	}
	
	//初始化动画特性,亦可用xml创建动画
	void initAnimationProperty(){
		
		//获取焦点动画
		ObjectAnimator titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView, "translationY", 0.0f,-pos_y_text);
		// Each colour animator pairs a PropertyValuesHolder on "backgroundColor" with
		// ArgbEvaluator, so the background blends channel by channel; plain int interpolation
		// would pass through unrelated colours.
		ObjectAnimator titleTextAnimation_Color = new ObjectAnimator();
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("backgroundColor", colorFrom, colorTo);
		titleTextAnimation_Color.setValues(pvh);
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color.setTarget(titleTextView);
		
		ObjectAnimator subTitleTextView_Y =ObjectAnimator.ofFloat(subTitleTextView, "translationY", pos_y_text, 0.0f);
		ObjectAnimator subTitleTextView_Alpha = ObjectAnimator.ofFloat(subTitleTextView, "alpha", 0f, alpha_text);
		
		// All four run together for 300 ms: the title moves up 30 px, its background goes to
		// colorTo, the subtitle moves from 30 px down to 0, and the subtitle alpha goes from 0 to
		// 1.
		mAnimatorOnFocus.playTogether(titleTextAnimation_Y,titleTextAnimation_Color,subTitleTextView_Y,subTitleTextView_Alpha);
		mAnimatorOnFocus.setDuration(duration);
		
		//丢失焦点动画
		ObjectAnimator titleTextAnimation_Y1 = ObjectAnimator.ofFloat(titleTextView, "translationY", -pos_y_text, 0.0f);
		ObjectAnimator titleTextAnimation_Color1 = new ObjectAnimator();
		PropertyValuesHolder pvh1 = PropertyValuesHolder.ofInt("backgroundColor", colorTo, colorFrom);
		titleTextAnimation_Color1.setValues(pvh1);
		titleTextAnimation_Color1.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color1.setTarget(titleTextView);
		
		ObjectAnimator subTitleTextView_Y1 = ObjectAnimator.ofFloat(subTitleTextView, "translationY",  0.0f, pos_y_text);
		ObjectAnimator subTitleTextView_Alpha1 = ObjectAnimator.ofFloat(subTitleTextView, "alpha", alpha_text, 0f);
		
		// The exact reverse of the focus set, ending with the subtitle transparent and 30 px
		// lower.
		mAnimatorOnUnFocus.playTogether(titleTextAnimation_Y1,titleTextAnimation_Color1,subTitleTextView_Y1,subTitleTextView_Alpha1);
		mAnimatorOnUnFocus.setDuration(duration);
		
		//获取焦点动画
		ObjectAnimator titleTextAnimation_Y2 = ObjectAnimator.ofFloat(titleTextView, "translationY", 0.0f,-pos_y_text);
		ObjectAnimator titleTextAnimation_Color2 = new ObjectAnimator();
		PropertyValuesHolder pvh2 = PropertyValuesHolder.ofInt("backgroundColor", colorFrom, colorTo);
		titleTextAnimation_Color2.setValues(pvh2);
		titleTextAnimation_Color2.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color2.setTarget(titleTextView);
		
		
		ObjectAnimator subTitleTextView_Y2 =ObjectAnimator.ofFloat(subTitleTextView, "translationY", pos_y_text, 0.0f);
		ObjectAnimator subTitleTextView_Alpha2 = ObjectAnimator.ofFloat(subTitleTextView, "alpha", 0f, alpha_text);
		
		// The same motion as mAnimatorOnFocus, kept in a separate set that only onFocusedEnter
		// starts.
		mAnimatorOnFocusEnter.playTogether(titleTextAnimation_Y2,titleTextAnimation_Color2,subTitleTextView_Y2,subTitleTextView_Alpha2);
		mAnimatorOnFocusEnter.setDuration(duration);
		
		//丢失焦点动画
		ObjectAnimator titleTextAnimation_Y3 = ObjectAnimator.ofFloat(titleTextView, "translationY", pos_y_text,  0.0f);
		
		// Only the title moves here, from 30 px below its rest position back to rest;
		// onUnFocusedEnter hides the subtitle instead of animating it.
		mAnimatorOnUnFocusEnter.playTogether(titleTextAnimation_Y3);
		mAnimatorOnUnFocusEnter.setDuration(duration);	
		
	}
	
    /**
     * 获取焦点，显示焦点，显示副标题
     */
	@Override
	public void onFocused() {
		// MARQUEE with a repeat limit of -1 makes overlong text scroll without end while focused;
		// onUnFocused switches back to END ellipsis.
		titleTextView.setSingleLine();
		titleTextView.setMarqueeRepeatLimit(-1);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		subTitleTextView.setSingleLine();
		subTitleTextView.setMarqueeRepeatLimit(-1);
		subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		// The first focus after construction or init() plays the enter set and clears the flag;
		// later focus events play mAnimatorOnFocus.
		if(isFirstEnter){
			onFocusedEnter();
			isFirstEnter = false;
			return;
		}
		
		// The subtitle must be VISIBLE before its fade starts, or nothing shows. The animator
		// drives the subtitle's alpha, so the setAlpha calls below have a lasting effect only on
		// the title.
		subTitleTextView.setVisibility(View.VISIBLE);
		mAnimatorOnFocus.start();
		titleTextView.setAlpha(alpha_text);
		subTitleTextView.setAlpha(alpha_text);
		
		
	}
	/**
	* 失去焦点，消失焦点，隐藏副标题
	*/
	@Override
	public void onUnFocused() {
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		// The animator takes the subtitle's alpha to 0, so the 0.5 set below lasts only on the
		// title.
		mAnimatorOnUnFocus.start();
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
	}
	
	/**
	* 设置标题
	*/
	public void setTitleValue(String title){	
		titleTextView.setText(title);
	}
	
	/**
	* 设置副标题，为空时隐藏副标题
	*/
	public void setSubTitleValue(String subTitle){	
		// Null hides the subtitle with GONE and clears its text, so the next focus, which makes it
		// VISIBLE again, shows no old subtitle. An empty string is not hidden.
		if(subTitle==null){
			subTitleTextView.setVisibility(View.GONE);
			subTitleTextView.setText(subTitle);
			return;
		}
		subTitleTextView.setText(subTitle);
	}
	
	/**
	 * 进入二级菜单获取焦点，显示焦点，显示副标题
	 */
	public void onFocusedEnter(){
		subTitleTextView.setVisibility(View.VISIBLE);
		mAnimatorOnFocusEnter.start();
		titleTextView.setAlpha(alpha_text);
		subTitleTextView.setAlpha(alpha_text);
	}
	
	/**
	 * 进入二级菜单，失去焦点，消失焦点
	 */
	public void onUnFocusedEnter(){
		subTitleTextView.setVisibility(View.INVISIBLE);
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		mAnimatorOnUnFocusEnter.start();
	}
	
	/**
	 * 初始化进入第一层
	 */
	public void init() {
		// Makes the next onFocused play the enter animation again.
		isFirstEnter = true;
	}
	
	/**
	 * 设置标题字体大小
	 * @param size
	 */
	public void setTextSize(float size){
		titleTextView.setTextSize(size);
	}
	
	/**
	 * 设置副标题字体大小
	 * @param size
	 */
	public void setSubTitleTextSize(float size) {
		
		subTitleTextView.setTextSize(size);
		
	}
	
	/**
	 * 获取标题字体大小
	 */
	public float getTextSize(){
		// Returns the size in pixels, while setTextSize takes sp, so the two values are not
		// interchangeable.
		return titleTextView.getTextSize();
	}
	
	/**
	 * 获取副标题字体大小
	 */
	public float getSubTitleTextSize(){
		return subTitleTextView.getTextSize();
	}
	
	/**
	 * 获取副标题
	 */
	public CharSequence getSubTitleText(){
		return subTitleTextView.getText();
	}
}
