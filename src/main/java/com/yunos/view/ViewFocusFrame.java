/*
 * Draws an animated focus frame around a target rectangle. Four edge bitmaps and two translucent
 * white bars are stretched around drawRect, which moves from srcRect toward desRect over
 * animTimeTotal ms, or opens sideways from its horizontal centre over 600 ms when middle mode is
 * set. setFocusRect copies the current frame into srcRect and stamps animStart. Each onDraw then
 * recomputes drawRect from elapsed wall-clock time and invalidates itself until the move ends.
 * When idle, onDraw pulses the edge paint's alpha and queues a REFRESH message every 40 ms through
 * the handler, which also applies delayed show and hide requests. The edge bitmaps, vPaint and
 * mAlpha are static, so all instances share them.
 */
package com.yunos.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.sdk.R;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.Date;

public class ViewFocusFrame extends View {
	
	
	

	private Rect drawRect = new Rect(); // currently drawing Rect;
	/**
	 * Start point of the current move. setFocusRect copies drawRect here, so a new move begins
	 * wherever the frame is now, even partway through an animation.
	 */
	private Rect srcRect = new Rect();
	private Rect desRect; // target Rect
	private Rect viewRect;
	/**
	 * Scratch rects are reset on every draw, so drawing allocates no Rect objects.
	 */
	private Rect tempsRect = new Rect();
	private Rect tempLeftRect =new Rect();
	private Rect tempdRect =new Rect();
	private Rect tempMiddRect =new Rect();
	
	/**
	 * Both lengths are overwritten by setScreenRect during construction (38 and 18 scaled by
	 * DIV_W), so these initial values never reach a draw.
	 */
	private static int outRectLength = 13; // shadow frame outer length
	private static int inRectLength = 12; // shadow frame inner length
	private int screen_width = 1920; // screen Width & height
	private int screen_height = 1080; // screen Width & height
	/**
	 * Filled by getLocationInWindow with the target view's x and y.
	 */
	private int[] location = new int[2];
	
	/**
	 * The bitmaps are static, so a later setViewFocusBitmap call from any instance replaces the
	 * images every instance draws.
	 */
	private static Bitmap image_t = null;// the focus frame
	private static Bitmap image_b = null;
	private static Bitmap image_l = null;
	private static Bitmap image_r = null;
	
	Bitmap image_m;

	private long animTimeTotal = 300; // time need for animation
	private long timePassed = 0;
	private long animStart;
	/**
	 * When false, a move jumps straight to desRect instead of animating.
	 */
	private boolean isAnimOn = true;
	private boolean isAnimPlaying = false;
	private boolean isVisablEnable = true;	
	/**
	 * Scale factors for the pixel constants; at 1 they leave every value unchanged.
	 */
	private float DIV_W = 1f, DIV_H = 1f;
	private final static int SHOWFOCUS = 0;
	private final static int HIDEFOCUS = 1;
	private final static int REFRESH = 2;

	
	private static Paint vPaint = new Paint();
	
	/**
	 * Floor of the alpha pulse (125). mAlpha climbs by 6 to maxAlpha, then falls back by 6 to this
	 * value.
	 */
	private static final int MinAlpha = 0x7d;
	private static final String TAG = "ViewFocusFrame";

    private static int mAlpha = MinAlpha;
    private int hOffset = 0;
    private int wOffset = 0;
    
    private Paint MiddlePaint = new Paint();
    private int upheight=0;
    
    private boolean isdrawFromMiddle=false;
    
    private int maxAlpha=0xff;
    private boolean upAlpha=true;
    private boolean isAlphaAnimatonOn = true;
    
    private View mTargetView;
    
     private boolean isFirstEnterView=true;

    /**
     * Set by reSetAnimation when it cancels middle mode, so the next onDraw runs one updateRect
     * step and clears it.
     */
    private boolean isStopMiddleDraw=false;
    
    
    private OnAnimateEndListner mListner;
    
    private float interpolatedTime;

    Paint paint=new Paint();
    private static final int enterTime=600;

    public ViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFocusFrame();
    }
    public ViewFocusFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFocusFrame();
    }
    public ViewFocusFrame(Context context) {
        super(context);
        initializeFocusFrame();
    }
    private void initializeFocusFrame(){
        setViewFocusBitmap(getContext().getResources(), R.drawable.alisdk_focus_up ,R.drawable.alisdk_focus_down ,R.drawable.alisdk_focus_left ,R.drawable.alisdk_focus_right);
        setScreenRect();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }
    public void setViewFocusBitmap(Resources res,int img_t,int img_b,int img_l,int img_r) {
        image_t = BitmapFactory.decodeResource(res, img_t);
        image_b = BitmapFactory.decodeResource(res, img_b);
        image_l = BitmapFactory.decodeResource(res, img_l);
        image_r = BitmapFactory.decodeResource(res, img_r);
    }
    
    /**
     * With DIV_W at 1, inRectLength is 18, so desRect and viewRect start as the 1920x1080 screen
     * grown by 18 on each side: (-18,-18,1938,1098). drawRect is still empty, so the first move
     * starts from (0,0,0,0).
     */
    private void setScreenRect() {
        outRectLength = (int) ( 38*DIV_W);
        inRectLength = (int) (18 *DIV_W);
        
        desRect = new Rect(0-inRectLength, 0-inRectLength,  screen_width + inRectLength, screen_height + inRectLength);
        viewRect = new Rect(0-inRectLength, 0-inRectLength,  screen_width + inRectLength, screen_height + inRectLength);
        invalidate();
	}

    /**
     * Also resets the alpha pulse to its floor, rising, so it restarts from the dimmest value.
     */
    public void reSetAnimation(){
        if(isdrawFromMiddle){
            isStopMiddleDraw=true;
            isdrawFromMiddle=false;
        }
        mAlpha=MinAlpha;
        upAlpha=true;
    }
    
    /**
     * Collapses drawRect to zero width at desRect's centre. For example, left 100 and right 300
     * give 200 for both edges. It also restarts the clock, so desRect must already hold the
     * target.
     */
    public void setDrawFromMiddle(boolean isdrawFromMiddle){
        this.isdrawFromMiddle=isdrawFromMiddle;
        int left=desRect.left+(desRect.right-desRect.left)/2;
        int right=desRect.right-(desRect.right-desRect.left)/2;
        drawRect.set(left, desRect.top, right, desRect.bottom);
        timePassed = 0;
        animStart = new Date().getTime();
    }
    
    /**
     * pp is elapsed time over enterTime. Each side grows by pp*width from the centre. For width
     * 200 and left 100, pp 0.25 gives nl 150 and right 250.
     */
    public void startdrawFromMiddle(){
        timePassed = new Date().getTime() - animStart;
        double pp = (double) timePassed / enterTime;
        if (pp >= 1) {
            pp = 1;
            isdrawFromMiddle=false;
            drawRect.set(desRect);
            srcRect.set(drawRect);
            return;
        }
        width = desRect.right-desRect.left;
		int nl = (int) (desRect.left+((float)width / 2 - pp * width));
		int right = (int) (desRect.left+((float)width / 2 + pp * width));
        // The span is 2*pp*width, so this ends the opening once pp passes (width-5)/(2*width),
        // about 0.49 for width 200. The frame then snaps to desRect after roughly half of
        // enterTime.
        if(0 < (right-nl)-(width-5)){
            pp = 1;
            isdrawFromMiddle=false;
            drawRect.set(desRect);
            srcRect.set(drawRect);
            return;
        }
        drawRect.set(nl, desRect.top, right, desRect.bottom);
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		if (!isVisablEnable)
			return;
		
		// Reads the target view's window position at draw time, because setFocusRect(View) only
		// stores the view. That call does not invalidate, so it takes effect at the next draw.
		if(isFirstEnterView&&mTargetView!=null){
			mTargetView.getLocationInWindow(location);
			viewRect.set(location[0], location[1],  location[0]+mTargetView.getWidth(),  location[1]+mTargetView.getHeight());
			setFocusRect(viewRect);
			isFirstEnterView=false;
		} 
		
		
		if(isdrawFromMiddle){
            if(isAnimOn){
                startdrawFromMiddle();

            }
        }else{
            if (isAnimPlaying) {
                if (isAnimOn) {
                    updateRect();
                } else {
                    drawRect.set(desRect);
                    srcRect.set(drawRect);
                    isAnimPlaying = false;
                }
            }
        }
		// Stops middle mode if the opening frame has grown wider than its target.
		if(isdrawFromMiddle){
		    if(drawRect.right-drawRect.left>desRect.right - desRect.left){
			isdrawFromMiddle=false;
			isAnimPlaying=false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
		    }
		}
		
		
		if(isStopMiddleDraw){
	            if (isAnimOn) {
	                updateRect();
	            } else {
	                drawRect.set(desRect);
	                srcRect.set(drawRect);
	                isAnimPlaying = false;
	            }
	            isStopMiddleDraw=false;
		}
		
		drawBitmapCanvas(canvas);

		/*keep redrawing while animating; otherwise pulse the alpha at 25 fps*/
		if(isdrawFromMiddle){
			invalidate();
		}else if (isAnimPlaying) {
			invalidate();
		} else if (isAlphaAnimatonOn) {
			updateAlpha();
			mhandler.sendEmptyMessageDelayed(REFRESH, 1000 / 25);
		}		
		
		super.onDraw(canvas);
	}

    private boolean isShowTopBitmap = false;
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
    
    public void setIsShowTopBitmap(boolean isShow) {
        this.isShowTopBitmap = isShow;
    }
	/**
	 * Top and bottom edges stack image_t, image_b and a white bar across drawRect's width. The
	 * side caps are 30 px wide, just outside the left and right edges. With top 100, lengths 38
	 * and 18 and hOffset 0, the upper image_t spans y 70 to 126.
	 */
	private void drawBitmapCanvas(Canvas canvas) {
		tempsRect.set(0, 0, 100, outRectLength + inRectLength);
        tempLeftRect.set(0, 0, 100, outRectLength + inRectLength);


        tempdRect.set( drawRect.left  +0, drawRect.top  - outRectLength    - hOffset + 8,
                drawRect.right  -0, drawRect.top  + inRectLength   - hOffset +8);// m_t
        
		canvas.drawBitmap(image_t, null, tempdRect, vPaint);
        
        // Kept so the lower image_t below gets the same height as the upper one.
        upheight=tempdRect.bottom  -  tempdRect.top;

        tempdRect.set(drawRect.left +0, drawRect.top  + inRectLength   - hOffset -30,
                drawRect.right -0, drawRect.top  + inRectLength  - hOffset -10 );// m_b
        canvas.drawBitmap(image_b, null, tempdRect, vPaint);
        tempMiddRect.set(drawRect.left +0, drawRect.top  + inRectLength   - hOffset -24,
                drawRect.right -0, drawRect.top  + inRectLength   - hOffset -20 );
        // Colour and alpha are set here and reused for the lower bar. The bars keep this fixed 185
        // alpha, so they do not pulse.
        MiddlePaint.setColor(Color.WHITE);
        MiddlePaint.setAlpha(185);
        canvas.drawRect(tempMiddRect, MiddlePaint);
        
        tempdRect.set(drawRect.left  +0-30, drawRect.top  + inRectLength - wOffset -50, 
                drawRect.left  -0, drawRect.top  + inRectLength - hOffset);// m_l
        // vPaint carries the pulsing alpha set by updateAlpha, so every edge bitmap fades
        // together.
        canvas.drawBitmap(image_l, null, tempdRect, vPaint);


        tempdRect.set(drawRect.right  +0, drawRect.top  + inRectLength - wOffset -50, 
                drawRect.right  +30, drawRect.top  + inRectLength - hOffset);// m_r
        canvas.drawBitmap(image_r, null, tempdRect, vPaint);

        tempdRect.set(drawRect.left  +0, drawRect.bottom  - inRectLength +hOffset+5,
                drawRect.right  -0, drawRect.bottom  - inRectLength +hOffset+upheight-10);// m_t
        canvas.drawBitmap(image_t, null, tempdRect, vPaint);
		
		
        tempdRect.set(drawRect.left+0, drawRect.bottom  - inRectLength +hOffset-3, drawRect.right-0,
                drawRect.bottom  + outRectLength  +hOffset-15);// m_b
		canvas.drawBitmap(image_b, null, tempdRect, vPaint);
        tempMiddRect.set(drawRect.left +0, drawRect.bottom  - inRectLength  +hOffset+20,
                drawRect.right -0, drawRect.bottom  - inRectLength   +hOffset+24 );
        canvas.drawRect(tempMiddRect, MiddlePaint);
		
        tempdRect.set(drawRect.left  +0-30, drawRect.bottom  - inRectLength  +hOffset+10, 
                drawRect.left  -0,drawRect.bottom  - inRectLength   +hOffset+42  );// m_l
        canvas.drawBitmap(image_l, null, tempdRect, vPaint);

        tempdRect.set(drawRect.right +0 , drawRect.bottom  - inRectLength  +hOffset+10,
                drawRect.right +30 ,  drawRect.bottom  - inRectLength   +hOffset+42 );// m_r
        canvas.drawBitmap(image_r, null, tempdRect, vPaint);
	}
	/**
	 * Bounces mAlpha between MinAlpha and maxAlpha in steps of 6, clamping at each end before
	 * reversing direction.
	 */
	private void updateAlpha() {		
		if (upAlpha) {
			mAlpha += 6;
			if (mAlpha > maxAlpha) {
				upAlpha=false;
	            mAlpha = maxAlpha;				
			}

		} else {
			mAlpha -= 6;
			if (mAlpha < MinAlpha) {
				upAlpha=true;
				mAlpha =MinAlpha;

			}
				
		}
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vPaint.setAlpha(mAlpha);
	}

	private int width;

	private Bitmap mBitmap;

	int intpolator = 0;
	Interpolator mInterpolator = null;
	public static final int DEFAULT_DELAYED_TIME = 1000;
	/**
	 * set the interpolator
	 */
	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public Interpolator getInterpolator() {
		return this.mInterpolator;
	}
    /**
     * Lazily supplies an accelerate-decelerate curve when none has been set.
     */
    protected void ensureInterpolator() {
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }

	/**
	 * Each edge moves linearly from srcRect to desRect by interpolatedTime. For example, src.left
	 * 0, des.left 200 and t 0.5 give 100. Without an interpolator, t equals the raw time fraction.
	 */
	private void updateRect() {
		timePassed = new Date().getTime() - animStart;
		float pp = (float) timePassed / animTimeTotal;
		// At completion the frame snaps exactly to desRect, and this branch is the only place
		// onAnimateEnd fires.
		if (pp >= 1) {
			pp = 1;
			isAnimPlaying = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
			if(mListner!=null){
			mListner.onAnimateEnd();
			}
			return;
		}
		
        if (mInterpolator != null) {
            interpolatedTime = mInterpolator.getInterpolation(pp);
         } else {
            interpolatedTime = pp;
         }
		
		 width = desRect.right-desRect.left;
	        int  nl = (int) (interpolatedTime*(desRect.left-srcRect.left));
	        int nt= (int) (interpolatedTime*(desRect.top-srcRect.top));

	        int nr = (int) (interpolatedTime*(desRect.right-srcRect.right));
	        int nb= (int) (interpolatedTime*(desRect.bottom-srcRect.bottom));

	        drawRect.set(srcRect.left+nl, srcRect.top+nt, srcRect.right+nr, srcRect.bottom+nb);
	    	        
	}

	@SuppressWarnings("unused")
	private void viewFocusLog() {
		AliLogUtil.e(TAG, "srcRect.left  == " + srcRect.left + " srcRect. right == " + srcRect.right);
		AliLogUtil.e(TAG, "desRect.left  == " + desRect.left + " desRect. right == " + desRect.right);
		AliLogUtil.e(TAG, "drawRect.left  == " + drawRect.left + " drawRect. right == " + drawRect.right);
	}

	public void setFocusRect(Rect rect) {
		setFocusRect( rect.left,  rect.top,  rect.right,  rect.bottom);
	}

	/**
	 * The target is inset 5 at the top and 9 at the bottom. For example, (100,100,300,200) becomes
	 * desRect (100,105,300,191). The alpha pulse also restarts from its floor.
	 */
	public void setFocusRect(int left, int top, int right, int bottom) {
		mAlpha=MinAlpha;
		upAlpha=true;
		srcRect.set(drawRect);
		desRect.set((int) (left + 0 * DIV_W), (int) (top + 5 * DIV_H), (int) (right - 0 * DIV_W), (int) (bottom - 9 * DIV_H));
		timePassed = 0;
		
		animStart = new Date().getTime();
		startFocus();
	}
	
	/**
	 * A null view is ignored and leaves any earlier target in place.
	 */
	public void setFocusRect(View v) {
		if (v != null) {
		    isFirstEnterView=true;
		    mTargetView=v;
		}		
	}
	
	/**
	 * Notifies the listener and invalidates; onDraw then drives the move.
	 */
	private void startFocus() {
		isAnimPlaying = true;
		if(mListner!=null){
			mListner.onAnimateStart();
		}
		invalidate();
	}
	public long getAnimTimeTotal() {
		return animTimeTotal;
	}

	public void setAnimTimeTotal(long animTimeTotal) {
		this.animTimeTotal = animTimeTotal;
	}

	public boolean isAnimOn() {
		return isAnimOn;
	}

	public void setAnimOn(boolean isAnimOn) {
		this.isAnimOn = isAnimOn;
	}

	/**
	 * When hidden, onDraw returns before queuing another REFRESH, so the pulse stops until the
	 * frame is shown again.
	 */
	public void setFocusVisible(boolean isVisiable) {		
		isVisablEnable = isVisiable;	
		invalidate();
	}

	/**
	 * Negative delays are treated as 0. The change goes through the handler, so it runs on the
	 * thread whose looper the handler was created on.
	 */
	public void setFocusVisible(boolean isVisiable, int delayedtimeMills) {
		if (delayedtimeMills < 0) {
			delayedtimeMills = 0;
		}
		if (isVisiable == true) {
			mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
		} else {
			mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);
		}
	}

	/**
	 * Handles three message types: delayed show, delayed hide, and the 40 ms redraw for the alpha
	 * pulse.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what== SHOWFOCUS) {
				setFocusVisible(true);
			}
			if (msg.what == HIDEFOCUS) {
				setFocusVisible(false);
			}
			if (msg.what == REFRESH) {
				invalidate();
			}
		}

	};
	
	/**
	 * onAnimateStart fires from startFocus. A move ended by the isAnimOn false jump, or by middle
	 * mode, completes without onAnimateEnd.
	 */
	public interface OnAnimateEndListner{
		public void onAnimateStart();
		public void onAnimateEnd();
		
	}
	public void setAnimateEndListner(OnAnimateEndListner listner){
		this.mListner=listner;	
	}
	

}
