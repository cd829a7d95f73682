/*
 * Draws an animated frame around whichever view in the window holds focus, sliding it from the old
 * target to the new one. Each onDraw asks the root view for the focused view, and updateRect works
 * out where the frame belongs this frame. The frame is then drawn by stretching four shared
 * bitmaps and two thin white bars around drawRect. updateRect keeps three rects in this view's
 * coordinates: srcRect is where the slide started, desRect is the target and drawRect is the
 * current position. It also tracks the focused view's screen position to notice content scrolling
 * underneath, and decides per axis whether the frame follows the view or holds still.
 * computeScroll keeps repainting every 10 ms until five seconds pass with no key event and no
 * focus change.
 */
package com.yunos.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.interpolator.AliTweenInterpolator;
import com.yunos.magicsquare.sdk.R;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.Date;

/**
 * Listens for keys so that every key press restarts the five-second repaint window.
 */
public class AliSmartViewFocusFrame extends View implements View.OnKeyListener {

    /**
     * drawRect is the frame drawn this frame, srcRect is where the current slide started, and
     * desRect is where it is heading.
     */
    private Rect		drawRect				= new Rect();
    private Rect  srcRect         = new Rect();
	private Rect		mTempRect				= new Rect();
    /**
     * Stays null until setScreenRect runs, so setScreenRect must come before anything that touches
     * it.
     */
    private Rect		desRect		            ;
	private Rect		initDestRect	      = new Rect();
	private Rect		destScreenRect	      = new Rect();
	private Rect		initDestScreenRect	      = new Rect();
	private Rect		srcScreenRect	      = new Rect();
    private Rect		viewRect;
    private Rect		tempsRect		= new Rect();
    private Rect		tempLeftRect		= new Rect();
    private Rect		tempdRect		= new Rect();
    private Rect		tempMiddRect		= new Rect();
    
    /**
     * Static, so each setScreenRect call overwrites the value for every instance.
     */
    private static int			outRectLength		= 13;
    private static int			inRectLength		= 12;
    /**
     * The screen size is fixed here rather than read from the display; the center values below are
     * computed once from it.
     */
    private int			screen_width		= 1920;
							
    private int			screen_height		= 1080;
    int screenCenterX = screen_width/2;
    int screenCenterY = screen_height/2;
							
    private int[]		location = new int[2];
    /**
     * Decoded once and shared by all instances; setViewFocusBitmap fills only the slots that are
     * still null.
     */
    private static Bitmap					image_t				= null;
    private static Bitmap					image_b				= null;
    private static Bitmap					image_l				= null;
    private static Bitmap					image_r				= null;
    
    Bitmap image_m;
    
    /**
     * Copied into timeTotal at each focus change, so a new value applies from the next change on.
     */
    private long					animTimeTotal		= 600;		// ms

    private long					timeTotal;

    private long				timePassed			= 0;		// ms

    private long				animStart;

    /**
     * When false, onDraw skips the middle-out reveal and snaps drawRect to desRect while
     * isAnimPlaying is set.
     */
    private boolean 		isAnimOn		= true;

    private boolean 		isAnimPlaying	= false;

    private boolean 		isVisablEnable	= true;

    /**
     * Scale factors applied to the fixed pixel sizes; both are 1 here.
     */
    private float								DIV_W					= 1f;

    private float								DIV_H					= 1f;

    private static final int	SHOWFOCUS			= 0;

    private static final int	HIDEFOCUS			= 1;

    private static Paint F_paint			= new Paint();

    private final static int MinAlpha = 125;
    private final static String TAG = "AliSmartViewFocusFrame";
    /**
     * Static, like F_paint, so every instance shares one pulse.
     */
    private static int mAlpha = MinAlpha;
    private int hOffset=0, wOffset=0;
    private Paint MiddlePaint = new Paint();
    private int upheight = 0;

    private boolean isdrawFromMiddle = false;
    
    private int maxAlpha = 255;
    
    private boolean upAlpha = true;

    private View mTargetView;

    /**
     * Set on the first draw so the frame appears at desRect instead of sliding in from an empty
     * rect.
     */
    private boolean isSetView = false;

    /**
     * Becomes true five seconds after the last key event or focus change, which ends the
     * computeScroll repaint loop.
     */
    boolean iskeyEventOver = false;

    private OnAnimateEndListner mListner;

    boolean DEBUG = false; // 调试信息开关

	View srcFocusView;
	
	View dstFocusView;

	private Context mContext;
	
	Interpolator mInterpolator = AliTweenInterpolator.SCROLL_INTERPOLATOR;

	/**
	 * Posted with a 5000 ms delay and re-posted after removal on each key and focus change, so
	 * only the latest posting fires.
	 */
	Runnable keyEventOver = new Runnable(){

		@Override
		public void run() {
			iskeyEventOver = true;
		}
	};

	public AliSmartViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeFocusFrame();
	}

	public AliSmartViewFocusFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeFocusFrame();
    }

    public AliSmartViewFocusFrame(Context context) {
        super(context);
        mContext = context;
        initializeFocusFrame();
    }

    /**
     * The order matters: setScreenRect creates desRect, which startFocus then writes into. Before
     * the view is attached it has no parent, so getRootView returns this view itself.
     */
    private void initializeFocusFrame() {
        setViewFocusBitmap(mContext.getResources(),
				R.drawable.alisdk_focus_up,
				R.drawable.alisdk_focus_down,
				R.drawable.alisdk_focus_left,
				R.drawable.alisdk_focus_right);
		setScreenRect();
        startFocus();
        getRootView().setOnKeyListener(this);
    }
    
    /**
     * Decodes only the bitmaps that are still null, so later calls with other resource ids leave
     * the first images in place.
     */
    public void setViewFocusBitmap(Resources res, int img_t, int img_b, int img_l, int img_r) {
			if(image_t == null) {
				image_t = BitmapFactory.decodeResource(res, img_t);
			}
			
			if(image_b == null) {
				image_b = BitmapFactory.decodeResource(res, img_b);
			}
			if(image_l == null) {
				image_l = BitmapFactory.decodeResource(res, img_l);
			}
			if(image_r == null) {
				image_r = BitmapFactory.decodeResource(res, img_r);
			}
	}

    /**
     * With DIV_W at 1, outRectLength becomes 38 and inRectLength 18. desRect then covers the whole
     * screen plus 18 px on each side: (-18, -18, 1938, 1098).
     */
    private void setScreenRect() {
            outRectLength = (int) (38f * DIV_W);
            inRectLength = (int) (18f * DIV_W);
            desRect 	= new Rect(-inRectLength, -inRectLength, screen_width+inRectLength, screen_height+inRectLength);
            viewRect	= new Rect(-inRectLength, -inRectLength, screen_width+inRectLength, screen_height+inRectLength);
            invalidate();
    }
    
    private boolean isStopDraw = false;
	
    /**
     * Only acts while a reveal is running. isStopDraw is consumed by the next onDraw, which snaps
     * the frame if animation is off.
     */
    public void reSetAnimation(){
    	if(isdrawFromMiddle){
    		isStopDraw = true;
    		isdrawFromMiddle = false;
    	}
    }
    
  	/**
  	 * Collapses drawRect to a zero-width line at desRect's horizontal center. For example, left
  	 * 100 and right 300 both become 200. It also restarts the shared animStart clock.
  	 */
  	public void setDrawFromMiddle(boolean isdrawFromMiddle) {
  		this.isdrawFromMiddle = isdrawFromMiddle;
  		int left = desRect.left + (desRect.right - desRect.left)/2;
  		int right = desRect.right - (desRect.right - desRect.left)/2;
  		drawRect.set(left, desRect.top, right, desRect.bottom);
  		timePassed = 0;
  		animStart = new Date().getTime();
  	}
  	
  	private int enterTime = 300;
      private int width;
  	/**
  	 * Widens drawRect about its center by 2·pp·width over enterTime (300 ms). For width 200 and pp
  	 * 0.3, left is L+40 and right is L+160, so the width is 120. The second check ends the reveal
  	 * once the width exceeds width−5, which happens when pp passes about 0.49.
  	 */
  	public void startdrawFromMiddle() {
  		timePassed = System.currentTimeMillis() - animStart;
  		double pp = timePassed * 1d / enterTime;
  		if(pp >= 1d) {
  			pp = 1;
  			isdrawFromMiddle = false;
  			drawRect.set(desRect);
  			srcRect.set(drawRect);
  			return;
  		}

  		width = desRect.right - desRect.left;
  		int left = (int) (desRect.left + (width/2f - pp * width));
  		int right = (int) (desRect.left + (width/2f + pp * width));
  		if(right - left > width - 5) {
  			pp = 1;
  			isdrawFromMiddle = false;
  			drawRect.set(desRect);
  			srcRect.set(drawRect);
  			return;
  		}

          drawRect.set(left, desRect.top, right, desRect.bottom);
  	}
    
    @Override
    protected void onDraw(Canvas canvas) {
        // With nothing focused, the view keeps invalidating so it polls each frame until some view
        // takes focus.
        View curFocus = getRootView().findFocus();
        if(curFocus == null) {
            invalidate();
            return; 
        }
        // Runs before the visibility check, so tracking stays current while the frame is hidden.
        updateRect(curFocus);
        
        // Returning here also skips the trailing invalidate, so a hidden frame repaints only
        // through computeScroll.
        if(!isVisablEnable) {
            return;
        }
        
        if(!isSetView) {
        	drawRect.set(desRect);
        	srcRect.set(desRect);
        	isSetView = true;
        }
        
        if(isdrawFromMiddle && isAnimOn) {
      	  startdrawFromMiddle();
        } else if(isAnimPlaying && !isAnimOn) {
      	  drawRect.set(desRect);
      	  srcRect.set(drawRect);
      	  isAnimPlaying = false;
        }

        // Guards against the reveal ever drawing wider than the target.
        if(isdrawFromMiddle && drawRect.right - drawRect.left > desRect.right - desRect.left) {
      	  isdrawFromMiddle = false;
      	  isAnimPlaying = false;
      	  drawRect.set(desRect);
      	  srcRect.set(drawRect);
        }
        
        if(isStopDraw){
        	if(!isAnimOn) {
        		drawRect.set(desRect);
        		srcRect.set(drawRect);
        		isAnimPlaying = false;
        	}
        	isStopDraw = false;
        }

        tempsRect.set(0, 0, 100, outRectLength+inRectLength);
        tempLeftRect.set(0, 0, 100, outRectLength+inRectLength);
        // Top edge: image_t is stretched over drawRect's width. With the values above and hOffset
        // 0 it spans top−30 to top+26, and its height is kept in upheight for the bottom edge.
        tempdRect.set(drawRect.left+0, drawRect.top-outRectLength-hOffset+8, 
        		drawRect.right-0, drawRect.top+inRectLength-hOffset+8);
        canvas.drawBitmap(image_t, null, tempdRect, F_paint);
        
        // up
        upheight = tempdRect.bottom-tempdRect.top;
        // image_b overlays the inner part of the top edge, from top−12 to top+8.
        tempdRect.set(drawRect.left+0, drawRect.top + inRectLength-hOffset-30, 
        		drawRect.right-0, drawRect.top +inRectLength -hOffset-10);
        canvas.drawBitmap(image_b, null, tempdRect, F_paint);
        // middle
        tempMiddRect.set(drawRect.left+0, drawRect.top + inRectLength-hOffset -24, 
        		drawRect.right - 0, drawRect.top + inRectLength-hOffset -20);
        // The bars use a fixed alpha of 185 and do not follow the pulse in F_paint.
        MiddlePaint.setColor(Color.WHITE);
        MiddlePaint.setAlpha(185);
        canvas.drawRect(tempMiddRect, MiddlePaint);
        // left
        tempdRect.set(drawRect.left+ 0 -30, drawRect.top + inRectLength -wOffset-50, 
        		drawRect.left - 0, drawRect.top +(inRectLength -hOffset));
        // The side caps are 30 px wide and sit just outside drawRect's left and right edges.
        canvas.drawBitmap(image_l, null, tempdRect, F_paint);
        // right
        tempdRect.set(drawRect.right + 0, drawRect.top + inRectLength -wOffset-50, 
        		drawRect.right +30, drawRect.top +(inRectLength -hOffset));
        canvas.drawBitmap(image_r, null, tempdRect, F_paint);
        
        // bottom
        tempdRect.set(
        		drawRect.left + 0, drawRect.bottom -inRectLength+hOffset+5, 
        		drawRect.right - 0, drawRect.bottom -inRectLength+hOffset  +upheight-10);
        canvas.drawBitmap(image_t, null, tempdRect, F_paint);
        
        tempdRect.set(drawRect.left+0, drawRect.bottom-inRectLength+hOffset-3, 
        		drawRect.right-0, drawRect.bottom+outRectLength+hOffset-15);
        canvas.drawBitmap(image_b, null, tempdRect, F_paint);
        
        // middle
        tempMiddRect.set(drawRect.left + 0, drawRect.bottom-inRectLength+hOffset+20, 
        		drawRect.right-0, drawRect.bottom-inRectLength+hOffset+24);
        canvas.drawRect(tempMiddRect, MiddlePaint);
        // left
        tempdRect.set(
        		drawRect.left+ 0 -30, 
        		drawRect.bottom -inRectLength+hOffset + 10, 
        		drawRect.left - 0, 
        		drawRect.bottom -inRectLength+hOffset + 42 );
        canvas.drawBitmap(image_l, null, tempdRect, F_paint);
        // right
        tempdRect.set(
        		drawRect.right + 0, 
        		drawRect.bottom - inRectLength+hOffset +10, 
        		drawRect.right +30, 
        		drawRect.bottom -inRectLength+hOffset+ 42);
        canvas.drawBitmap(image_r, null, tempdRect, F_paint);
        
        // Advances the pulse once per drawn frame, so the pulse speed follows the frame rate.
        updateAlpha();

		// While a reveal or startup animation is flagged, the view redraws itself continuously;
		// otherwise computeScroll drives repaints.
		if(isdrawFromMiddle) {
			invalidate();
		} else if(isAnimPlaying){
			invalidate();
        }
        
    }
    
    /**
     * A triangle wave between 125 and 255 in steps of 3 per drawn frame, about 88 frames per
     * cycle, so its speed follows the frame rate. mAlpha and F_paint are static, so all instances
     * share one pulse.
     */
    private void updateAlpha() {
          if(upAlpha) {
          	mAlpha += 3;
          	if(mAlpha > maxAlpha){
          		upAlpha = false;
          		mAlpha = maxAlpha;
          	}
          } else {
          	mAlpha -= 3;
          	if(mAlpha < MinAlpha) {
          		upAlpha = true;
          		mAlpha = MinAlpha;
          	}
          }
          	F_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        	F_paint.setAlpha(mAlpha);
    }

    private Rect focusViewRect = new Rect();
    private Rect rootViewRect = new Rect();
    private boolean focusMoving;
  
	int focusViewMovingVelocityX;
	int focusViewMovingVelocityY;
	int focusViewAccmulateDistanceX;
	int focusViewAccmulateDistanceY;
	int totalDistanceX;
	int totalDistanceY;
	int jitterDistance;
	private long lastMovingTime;
	long initMovingTime; // 开始移动的时间
	int movingFocusLeft; // 焦点框变化开始时的left
	int movingFocusTop; // 焦点框变化开始时的top
	boolean chasingFocusX = true; // default is able to move correctly
	boolean chasingFocusY = true; // default is able to move correctly
	float jitter = 0;
	boolean viewChanged = false;
	/**
	 * Subtracts this view's window position from v's. For example, if this view is at (0,0) and v
	 * is at (400,200) with size 300×200, r becomes (400,200,700,400). It uses measured sizes.
	 */
	public void getViewRectRelativeToSelf(View v, Rect r) {
		int[] location = new int[2];
		this.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		v.getLocationInWindow(location);
		int vX = location[0];
		int vY = location[1];
		int left = vX - x, top = vY - y;
		r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}
	
	private void debuglog(String log){
	    if (DEBUG) {
	        AliLogUtil.d(TAG, log);
	    }
	}
	/**
	 * Returns a new rect each call; a null view gives an empty rect at the origin.
	 */
	Rect getScreenRect(View v) {
		Rect rect = new Rect();
		if(v != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0]  + v.getWidth(), location[1] + v.getHeight());
		}
		return rect;
	}
	
	/**
	 * Always returns the shared mTempRect, so a caller that keeps the result sees later calls
	 * change it. A null argument returns whatever mTempRect last held.
	 */
	Rect getScreenRectSelf(Rect self) {
		if(self != null) {
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			int left = (location[0] + self.left);
			int top = (location[1] + self.top);
			
			mTempRect.set(left, top, left + self.width(), top + self.height());
		}
		return mTempRect;
	}
	
	
	/**
	 * A null result means nothing focusable lies to the left. If the root view is not a ViewGroup,
	 * the cast fails and the root view is returned instead.
	 */
	View getLeftFocusView(View curView) {
		View leftFocus = null;
		try {
			leftFocus = FocusFinder.getInstance().findNextFocus((ViewGroup)getRootView(), curView, FOCUS_LEFT);
		} catch (Exception e) {
			leftFocus = getRootView();
		}
		return leftFocus;
	}

	/**
	 * 焦点框定位算法
	 */
	private void updateRect(View curFocus) {
		if(curFocus == null) {
			return;
		}
		
		// On a focus change the current drawRect becomes the slide start, the new view's rect
		// becomes the target, and the center distances are stored. For example, centers at x 200
		// and x 500 give totalDistanceX 300. The method returns without moving the frame this
		// frame.
		if(curFocus != mTargetView) { // view changed!
			srcFocusView = dstFocusView;
			mTargetView = curFocus;
			dstFocusView = curFocus;
			
			getViewRectRelativeToSelf(curFocus, focusViewRect);
	         destScreenRect = getScreenRect(curFocus);
			initDestScreenRect.set(destScreenRect);
			// srcScreenRect now refers to the shared mTempRect itself.
			srcScreenRect = getScreenRectSelf(drawRect);
			srcRect.set(drawRect);
			desRect.set(focusViewRect);
			initDestRect.set(desRect);
     		movingFocusLeft = curFocus.getLeft();
     		movingFocusTop = curFocus.getTop();
			timePassed = 0;
			animStart = new Date().getTime();
			timeTotal = animTimeTotal;
			focusViewMovingVelocityX = 0;
			focusViewMovingVelocityY = 0;
			focusViewAccmulateDistanceX = 0;
			focusViewAccmulateDistanceY = 0;
			int desCenterX = (desRect.left + desRect.right) / 2;
			int srcCenterX = (srcRect.left + srcRect.right) / 2;
			int desCenterY = (desRect.top + desRect.bottom) / 2;
			int srcCenterY = (srcRect.top + srcRect.bottom) / 2;
			
			totalDistanceX = Math.abs(desCenterX - srcCenterX);
			totalDistanceY = Math.abs(desCenterY - srcCenterY);
			iskeyEventOver = false;
			removeCallbacks(keyEventOver);
			postDelayed(keyEventOver, 5000);
			AliLogUtil.d(AliSmartViewFocusFrame.class, "focus changed");
			lastMovingTime = animStart;
			initMovingTime = animStart;
			jitter = 0;
			chasingFocusY = false;
			chasingFocusX = false;
			focusMoving = false;
			viewChanged = true;
			return;
		}
		
		// Later frames with the same focus: the code measures how far the focused view moved on
		// screen since the last frame and compares that with how far the slide should have
		// travelled.
		long curTime = System.currentTimeMillis();
		long stepTime = curTime - lastMovingTime;
		// timeElapsed is the fraction of timeTotal since the slide began, capped at 1 and then
		// eased. If the interpolator returns 0.5 and totalDistanceX is 300, expectedDistanceX is
		// 150.
		float timeElapsed = (curTime - initMovingTime) * 1f / timeTotal;
		timeElapsed = timeElapsed > 1 ? 1 : timeElapsed;
		Rect screenFocusViewRect = getScreenRect(curFocus);
		getViewRectRelativeToSelf(curFocus, focusViewRect);
		int expectedDistanceX;
		int expectedDistanceY;

		timeElapsed = mInterpolator.getInterpolation(timeElapsed);
		expectedDistanceX = (int)(totalDistanceX * timeElapsed);
		expectedDistanceY = (int)(totalDistanceY * timeElapsed);
		
		// This is float division, so a zero stepTime yields no exception.
		focusViewMovingVelocityX = (int)((screenFocusViewRect.left - destScreenRect.left) * 50f / stepTime);
		focusViewMovingVelocityY = (int)((screenFocusViewRect.top - destScreenRect.top) * 50f / stepTime);
		// destScreenRect holds the view's screen position from the previous frame, so these are
		// per-frame scroll amounts.
		int ViewMovingDistanceX = screenFocusViewRect.left - destScreenRect.left;
		int ViewMovingDistanceY = screenFocusViewRect.top - destScreenRect.top;
		
		if(ViewMovingDistanceX != 0) {
			debuglog("ViewMovingDistanceX  = " + screenFocusViewRect.left + " - " + destScreenRect.left);
		}
		
		if(ViewMovingDistanceY != 0) {
			debuglog("ViewMovingDistanceY  = " + screenFocusViewRect.top + " - " +  destScreenRect.top);
		}
		
		lastMovingTime = curTime;
		focusViewAccmulateDistanceX += Math.abs(ViewMovingDistanceX);
		focusViewAccmulateDistanceY += Math.abs(ViewMovingDistanceY);
		
		// X starts chasing in three cases. The first is when the focused view, or the previous
		// one, has nothing focusable to its left. The second is when the view had been scrolling
		// and has now stopped. The third is when scrolling lags the slide: for example, with a
		// total of 300, expected 150 and accumulated 100, chasing starts.
		if(chasingFocusX == false && ((curFocus != null && getLeftFocusView(curFocus) == null)
				|| (srcFocusView != null && getLeftFocusView(srcFocusView) == null))) {
			debuglog("curFocus.getLeftFocusView() == null, changing chasingFocusX to true");
 			chasingFocusX = true;
 		} else if(focusMoving && totalDistanceX != 0 && ViewMovingDistanceX == 0){
 			debuglog("changing chasingFocusX to true");
 			chasingFocusX = true;
 			focusMoving = false;
 		} else if(chasingFocusX == false && expectedDistanceX > 0.05 * totalDistanceX
 				&& focusViewAccmulateDistanceX < expectedDistanceX){
             debuglog("changing chasingFocusX to true totalDistanceX  = " + totalDistanceX
                     + " focusViewAccmulateDistanceX = " + focusViewAccmulateDistanceX 
                     + " expectedDistanceX = " + expectedDistanceX);
 			chasingFocusX = true;
 		}
		
		// Y uses stricter thresholds and needs focusMoving. For a total of 200 and expected 100
		// (above 70), accumulated movement under 95 starts chasing.
		if(focusMoving && ViewMovingDistanceY == 0){
 			debuglog("changing chasingFocusY to true");
 			chasingFocusY = true;
 			focusMoving = false;
 		} else if(focusMoving && chasingFocusY == false && expectedDistanceY > 0.35 * totalDistanceY
 				&& (focusViewAccmulateDistanceY < expectedDistanceY * 0.95)){
             debuglog("changing chasingFocusY to true totalDistanceY  = " + totalDistanceY
                     + " focusViewAccmulateDistanceY = " + focusViewAccmulateDistanceY 
                     + " expectedDistanceY = " + expectedDistanceY);
			chasingFocusY = true;
		}
		
		if(totalDistanceY != 0) {
             debuglog("totalDistanceY  = " + totalDistanceY);
		}

		// 移动规则，先x
		if(totalDistanceX != 0 && chasingFocusX) {
			destScreenRect.set(screenFocusViewRect);
			desRect.set(focusViewRect);
			focusMoving = true;
			debuglog("switch00: focused view is moving X direction Style chasingFocusX");
		} else if(totalDistanceX != 0 && !chasingFocusX) {
			focusMoving = true;
			getViewRectRelativeToSelf(getRootView(), rootViewRect);
			int srcCenterX = (drawRect.left + drawRect.right) / 2;
			int dstWidth = desRect.width();
			desRect.set(srcCenterX - dstWidth / 2, desRect.top, srcCenterX + dstWidth / 2, desRect.bottom); 
			destScreenRect.set(screenFocusViewRect);
			debuglog("switch01:focused view is moving X direction !chasingFocusX");
		} else if(focusMoving && totalDistanceX != 0) {
			srcRect.set(drawRect);
			desRect.set(focusViewRect);
			focusMoving = false;
			destScreenRect.set(screenFocusViewRect);
			debuglog("switch02:focusMoving && totalDistanceX != 0");
		} else if(totalDistanceY != 0 && chasingFocusY) {
			focusMoving = true;
			destScreenRect.set(screenFocusViewRect);
			desRect.set(focusViewRect);
			debuglog("switch03:chasingFocusY");
		} else if(totalDistanceY != 0 && !chasingFocusY){
			focusMoving = true;
			getViewRectRelativeToSelf(getRootView(), rootViewRect);
			int srcCenterY = (drawRect.top + drawRect.bottom) / 2;
			int dstHeight = desRect.height();
			desRect.set(desRect.left, srcCenterY - dstHeight / 2, desRect.right, srcCenterY + dstHeight / 2); 
			destScreenRect.set(screenFocusViewRect);
			debuglog("switch04:!chasingFocusY");
		} else if(totalDistanceX == 0 && totalDistanceY == 0){
			destScreenRect.set(screenFocusViewRect);
			focusMoving = false;
			timePassed = new Date().getTime() - animStart;
			chasingFocusY = false;
			chasingFocusX = false;
		}
		
		// Stored so the next frame can measure scrolling against it.
		destScreenRect.set(screenFocusViewRect);
		
		timePassed = new Date().getTime() - animStart;
		// Progress is measured from animStart, which focus changes and setDrawFromMiddle reset.
		double pp = (double) timePassed / (double) timeTotal;
		// This branch repeats on every later frame while focus stays put, because timePassed keeps
		// growing. onAnimateEnd is called only on the first of them, while viewChanged is still set.
		if (pp >= 1) {
			pp = 1;
			desRect.set(focusViewRect);
			drawRect.set(desRect);
			srcRect.set(drawRect);
			destScreenRect.set(screenFocusViewRect);
			focusViewMovingVelocityY = 0;
			focusViewMovingVelocityX = 0;
			focusViewAccmulateDistanceX = 0;
			focusViewAccmulateDistanceY = 0;
			// Zeroing the distances sends later frames to the no-distance branch until focus moves
			// again.
			totalDistanceY = 0;
			totalDistanceX = 0;
			initMovingTime = 0;
			if(mListner != null && viewChanged) {
				mListner.onAnimateEnd();
			}
			focusMoving = false;
			chasingFocusY = false;
			chasingFocusX = false;
			debuglog("pp>1:ENDING");
			viewChanged = false;
		} else {
			// Each edge moves the eased fraction pp of its gap from srcRect to desRect. For
			// example, a left edge going from 100 to 400 at pp 0.5 is drawn at 250. Because
			// desRect may change every frame while chasing, the frame slides toward a moving
			// target.
			pp = mInterpolator.getInterpolation((float)pp);
			
			width = desRect.right - desRect.left;
			int nl = (int) ((pp * (desRect.left - srcRect.left)));
			int nt = (int) ((pp * (desRect.top - srcRect.top)));
			int nr = (int) ((pp * (desRect.right - srcRect.right)));
			int nb = (int) ((pp * (desRect.bottom - srcRect.bottom)));
			int newLeft = srcRect.left + nl;
			int newRight = srcRect.right + nr;
			drawRect.set(newLeft, srcRect.top + nt, newRight, srcRect.bottom + nb);
		}
	}

  public void setFocusRect(Rect rect) {
      setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
  }

    /**
     * Shrinks the rect by 5 px at the top and 9 px at the bottom, then sets all three rects so
     * nothing slides. updateRect recomputes drawRect on the next onDraw that finds the same
     * focused view.
     */
    public void setFocusRect(int left, int top, int right, int bottom) {
        this.desRect.set((int) (left + 0f * DIV_W), (int) (top + 5f * DIV_H),
                (int) (right - 0f * DIV_W), (int) (bottom - 9f * DIV_H));
        srcRect.set(desRect);
        drawRect.set(desRect);
    }
    /**
     * 修改焦点矩形
     * 
     * @param view
     */
    public void setFocusRect(View view) {
        // This works in screen coordinates, while updateRect uses coordinates relative to this
        // view; the two agree when this view's top-left is at the screen origin.
        if (view != null) {
            int[] location = new int[2];
            // The copy of mTempRect is overwritten at once, so only the new object matters.
            Rect rect = new Rect(mTempRect);
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
            setFocusRect(rect);
        }
    }

    // -----------------------------------------------------------------------

    public void computeScroll() {
    	
		// Called by the parent each time it draws this view, so this keeps a 10 ms repaint loop
		// going until iskeyEventOver is set.
		if(!iskeyEventOver) {
			postInvalidateDelayed(10);
		}
    }
    
    /**
     * Resets the pulse to its minimum and flags the startup animation. srcRect takes drawRect,
     * which is still empty at construction.
     */
    private void startFocus() {
         mAlpha = MinAlpha;
         upAlpha = true;
         srcRect.set(drawRect);
         desRect.set(0, 0, 0, 0);
         timeTotal = animTimeTotal;
         timePassed = 0;
         animStart = new Date().getTime();
         isAnimPlaying = true;
         if(mListner != null) {
           mListner.onAnimateStart();
         }
         invalidate(); // 当前为动画开始，重绘界面
     }

    // -----------------------------------------------------------------------
    /**
     * 获取动画时间，ms
     * 
     * @return 返回动画时间，ms
     */
    public long getAnimTimeTotal() {
        return animTimeTotal;
    }
    /**
     * 设置动画时间，ms
     * 
     * @param time
     *            ms
     */
    public void setAnimTimeTotal(long time) {
        // Takes effect at the next focus change, when the value is copied into timeTotal.
        this.animTimeTotal = time;
    }
    /**
     * 获取焦点框动画开关
     * 
     * @return 焦点框动画开关
     */
    public boolean isAnimOn() {
        return isAnimOn;
    }
    /**
     * 设置焦点框动画开关
     * 
     * @param isAnimOn
     */
    public void setAnimOn(boolean isAnimOn) {
        this.isAnimOn = isAnimOn;
    }
    
    /**
     * 设置焦点框是否可见
     * 
     * @param isVisible
     */
    public void setFocusVisible(boolean isVisible) {
        this.isVisablEnable = isVisible;
        invalidate();
    }
    /**
     * 设置焦点框是否可见
     * 
     * @param isVisible
     * @param delayedtimeMills
     */
    public void setFocusVisible(boolean isVisible, int delayedtimeMills) {
        // Negative delays are clamped to zero. The show and hide messages are independent, so the
        // last one delivered decides visibility.
        if (delayedtimeMills < 0)
            delayedtimeMills = 0;
        if (isVisible) {
            mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
        }// 向一个线程发送延时消息
        else {
            mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);
        }
    }
    
    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * builds this view.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOWFOCUS) {
                setFocusVisible(true);
            }
            if (msg.what == HIDEFOCUS) {
                setFocusVisible(false);
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key for other handlers.
        iskeyEventOver = false;
        removeCallbacks(keyEventOver);
    	postDelayed(keyEventOver, 5000);
        return false;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Restarts the repaint window for keys dispatched through this view, then dispatches them
		// as usual.
		iskeyEventOver = false;
        removeCallbacks(keyEventOver);
    	postDelayed(keyEventOver, 5000);
        return super.dispatchKeyEvent(event);
	}
	
	public void setAnimateEndListner(OnAnimateEndListner listner){
		mListner = listner;
	}
	
	/**
	 * onAnimateEnd fires once per focus change, on the first frame whose progress reaches 1.
	 */
	public interface OnAnimateEndListner {
		public void onAnimateStart();
		public void onAnimateEnd();
	}

	public static final int DEFAULT_DELAYED_TIME = 1000;
}
