/*
 * A View that animates between two bitmaps: the current image is clipped away toward the bottom
 * and fades, while the next image is revealed from the top down. startSwitchBitmap sets the pair
 * and startAnimation resets the rectangles and start time. Each onDraw then calls updateRect to
 * recompute both rectangles from elapsed time, draws them, and invalidates again until the
 * duration has passed. For a slideshow, updateImage stores a bitmap list and startPlay runs a
 * Timer that posts START_ANIMATION to a Handler every 5 seconds, which picks the next pair and
 * reports its index to the listener. The Paints and mAlpha are static, so every instance shares
 * them.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.utility.AliFileUtil;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AliViewSwitcher extends View {

	private Bitmap image_current;
	private Bitmap image_next;
	private Bitmap image_default_current;
	private Bitmap image_default_next;
	private Rect currentRect = new Rect();
	private Rect nextRect = new Rect();
	private Rect currenSrcRect = new Rect();
	private Rect nextSrcRect = new Rect();
	/**
	 * Default drawing size; startAnimation replaces it with the view's size unless setImageWidth
	 * or setImageHeight has set isInitSize.
	 */
	private int mWidth = 1920;
	private int mHeight = 1080;
	private int duration = 1000;
	private long timePassed = 0;
	private long animStart;
	private boolean isAnimPlaying = false;
	private boolean isVisablEnable = true;
	private static Paint currentPaint = new Paint();
	private static Paint nextPaint = new Paint();
	private static final String TAG = "AliViewSwitcher";
	private static final int maxAlpha = 255;
	private static final int MinAlpha = 125;
	/**
	 * Lowered by 3 per animated frame down to MinAlpha and set back to maxAlpha when a switch
	 * finishes.
	 */
	private static int mAlpha = 125;
	private boolean upAlpha = true;
	protected static final int START_ANIMATION = 0;
	protected static final int STOP_ANIMATION = 1;
	private boolean isFirstEnterView = true;
	private ISwitchViewIndex mListner;
	private float interpolatedTime;
	private static final int MODE_DOUBLE = 0;
	
	public AliViewSwitcher(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AliViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public AliViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private Context mContext;

	private void init() {
		image_default_current = AliFileUtil
				.getBitmapFormSrc("image/a_gamec_bg.png");
		image_default_next = AliFileUtil
				.getBitmapFormSrc("image/a_guanmo.png");
		image_current = image_default_current;
		image_next = image_default_next;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isVisablEnable) {
			return;
		}
		// The first draw shows the current image stretched to the whole view and returns without
		// animating.
		if (image_current != null && isFirstEnterView) {
			currentRect.left = 0;
			currentRect.top = 0;
			currentRect.right = getWidth();
			currentRect.bottom =  getHeight();
			canvas.drawBitmap(image_current, null, currentRect, currentPaint);
			isFirstEnterView = false;
			return;
		}
		if (isAnimPlaying) {
			updateRect();
		}
		// Without a usable next bitmap the animation stops in its final layout and nothing is
		// drawn this frame.
		if (image_next == null || image_next.isRecycled()) {
			isAnimPlaying = false;
			currentRect.set(0, mHeight, mWidth, mHeight);
			nextRect.set(0, 0, mWidth, mHeight);
			mAlpha = maxAlpha;
			return;
		}
		drawBitmapCanvas(canvas);
		
		// Re-invalidating drives the next frame; updateRect clears isAnimPlaying once the duration
		// is reached, which ends the loop.
		if (isAnimPlaying) {
			invalidate();
		}
		super.onDraw(canvas);
	}

	private void drawBitmapCanvas(Canvas canvas) {
		// Each source slice has the same height as its destination, so both images draw unscaled
		// when the bitmaps measure mWidth by mHeight: the next image shows its top part and the
		// current image keeps its bottom edge at the bottom.
		nextSrcRect.set(0, 0, mWidth, nextRect.bottom);
		currenSrcRect.set(0, currentRect.top, mWidth, mHeight);
		if (image_current != null && !image_current.isRecycled())
			canvas.drawBitmap(image_current, currenSrcRect, currentRect,
					currentPaint);
		if (image_next != null && !image_next.isRecycled())
			canvas.drawBitmap(image_next, nextSrcRect, nextRect, nextPaint);
	}

	public interface OnAnimateEndListner {
		public void onAnimateStart();

		public void onAnimateEnd();
	}

	int intpolator = 0;

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}
	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	/**
	 * The default interpolator to use if one is not set via
	 * {@link #setInterpolator(android.view.animation.Interpolator)}.
	 */
	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	private Interpolator mInterpolator = null;
	private int width;
	Timer timer;
	TimerTask task;

	private void updateRect() {
		// Example: duration 1000 and 400 ms elapsed give pp 0.4; with linear timing and mHeight
		// 1080, currentRect starts at y 432 and nextRect ends at y 432, so together they fill the
		// height.
		timePassed = new Date().getTime() - animStart;
		float pp = (float) timePassed / duration;
		// Once time is up, the rectangles snap to the end state: currentRect has zero height at
		// the bottom and nextRect covers everything.
		if (pp >= 1.0f) {
			pp = 1.0f;
			isAnimPlaying = false;
			currentRect.set(0, mHeight, mWidth, mHeight);
			nextRect.set(0, 0, mWidth, mHeight);
			mAlpha = maxAlpha;
			return;
		}
		// mInterpolator stays null until setInterpolator or ensureInterpolator assigns one; until
		// then progress is linear.
		if (mInterpolator != null) {
			interpolatedTime = mInterpolator.getInterpolation(pp);
		} else {
			interpolatedTime = pp;// 未加插值器使用，线性速率
		}
		width = nextRect.right - nextRect.left;

		// The current image shrinks downwards while the next one grows from the top
		int nlCurrent = 0;
		int ntCurrent = (int) (interpolatedTime * mHeight);
		int nrCurrent = mWidth;
		int nbCurrent = mHeight;
		currentRect.set(nlCurrent, ntCurrent, nrCurrent, nbCurrent);

		int nlNext = 0;
		int ntNext = 0;
		int nrNext = mWidth;
		int nbNext = (int) (interpolatedTime * mHeight);
		nextRect.set(nlNext, ntNext, nrNext, nbNext);

		// The fade counts frames, not time: starting from 255 it reaches the 125 floor after about
		// 43 frames, however long the duration is.
		mAlpha -= 3;
		if (mAlpha < MinAlpha) {
			upAlpha = true;
			mAlpha = MinAlpha;
		}
		currentPaint.setAlpha(mAlpha);
	}

	private void startAnimation() {
		// If this runs before layout, getWidth and getHeight return 0 and the rectangles are
		// empty.
		if (!isInitSize) {
			mWidth = this.getWidth();
			mHeight = this.getHeight();
		}
		currentRect.left = 0;
		currentRect.top = 0;
		currentRect.right = mWidth;
		currentRect.bottom = mHeight;

		// The next image starts with an empty rectangle and grows in updateRect.
		nextRect.left = 0;
		nextRect.top = 0;
		nextRect.right = 0;
		nextRect.bottom = 0;
		timePassed = 0;
		animStart = (new Date()).getTime();
		startFocus();
	}

	private void startFocus() {
		isAnimPlaying = true;
		invalidate();
	}

	public void startSwitchBitmap(Bitmap img_current, Bitmap img_next) {
		if (img_next == null) {
			AliLogUtil.d(TAG, "startSwitchBitmap bitmap == null");
		}
		image_current = img_current;
		image_next = img_next;
		startAnimation();
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	private int index = 0;
	ArrayList<Bitmap> mBitmap = new ArrayList<Bitmap>();

	/**
	 * Example with three bitmaps: index 0 shows pair (0,1), reports 1 and moves to index 1; then
	 * it shows (1,2) and reports 2; at index 2 it shows (2,0), resets index to 0 and reports 0.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == START_ANIMATION) {
					if (mBitmap.isEmpty()) {
						return;
					}
					if (index > mBitmap.size() - 2) {
						index = 0;
						startSwitchBitmap(mBitmap.get(mBitmap.size() - 1), mBitmap.get(0));
						if (mListner != null)
							mListner.onPlayViewIndex(index);
					} else {
						startSwitchBitmap(mBitmap.get(index), mBitmap.get(index + 1));
						if (mListner != null) {
							mListner.onPlayViewIndex(index + 1);
						}
						++index;
					}
			} else if (msg.what == STOP_ANIMATION) {
			}
		};
	};


	/**
	 * stopPlay first keeps only one timer alive. TimerTask.run executes on the timer's thread, so
	 * it only posts a message and the Handler starts the switch. The first switch comes after 5
	 * seconds.
	 */
	public void startPlay() {
		stopPlay();
		timer = new Timer();
	    task = new TimerTask() {
			
			@Override
			public void run() {
				mhandler.sendEmptyMessage(START_ANIMATION);
			}
		};
		timer.schedule(task, 5000, 5000);
	}
	
	public void stopPlay(){
		if (task != null) {
			task.cancel();
			task = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	public void updateImage(ArrayList<Bitmap> bitmapList) {
		updateImage(bitmapList, true);
	}
	
	/**
	 * Every non-null bitmap from the previous list is recycled before the new ones are added, so
	 * callers must not keep using the old bitmaps. A null bitmapList makes addAll throw.
	 */
	public void updateImage(ArrayList<Bitmap> bitmapList, boolean isAnimationForever){
		stopPlay();
		if(mBitmap != null && mBitmap.size() != 0){
			for(int i = 0;i < mBitmap.size(); i++){
				if (mBitmap.get(i) != null && !mBitmap.get(i).isRecycled()) {
					mBitmap.get(i).recycle();
					mBitmap.set(i, null);
				}
			}
			mBitmap.clear();
		}
		mBitmap.addAll(bitmapList);
		startPlay();
	}

	public void updateImage(Bitmap currentBitmap, Bitmap nextBitmap) {
		updateImage(currentBitmap, nextBitmap, false);
	}

	public void updateImage(Bitmap currentBitmap, Bitmap nextBitmap, boolean isAnimationForever) {
		startSwitchBitmap(currentBitmap, nextBitmap);
	}

	/**
	 * Replaces both the defaults and the displayed pair without invalidating, so the change shows
	 * on the next draw.
	 */
	public void setDefaultIconBitmap(Bitmap image_current,
			Bitmap image_next) {
		this.image_default_current = image_current;
		this.image_current = image_current;
		this.image_default_next = image_next;
		this.image_next = image_next;
	}
	private boolean isInitSize = false;
	/**
	 * Setting either dimension sets isInitSize, which makes startAnimation keep both mWidth and
	 * mHeight.
	 */
	public void setImageWidth(int width) {
		this.mWidth = width;
		isInitSize = true;
	}
	
	public void setImageHeight(int height) {
		this.mHeight = height;
		isInitSize = true;
	}
	
	public void setISwitchViewIndex(ISwitchViewIndex listner){
		mListner = listner;
	}
	
	public int getCurrentIndex(){
		return index;
	}
	
	/**
	 * Returns the internal list itself, which updateImage clears and refills.
	 */
	public ArrayList<Bitmap> getBitmapList(){
		return mBitmap;
	}
	
	public interface ISwitchViewIndex{
		public void onPlayViewIndex(int position);
	}
}
