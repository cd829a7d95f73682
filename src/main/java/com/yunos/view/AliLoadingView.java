/*
 * Animates a 3x3 grid of white squares that grow one after another in diagonal order, then shrink
 * in the same order, and repeats this while the view is drawn, with an optional text label under
 * the grid. Each onDraw moves the shared frame counter forward and schedules the next redraw, so
 * the animation keeps itself going once drawing starts. A view built in code prepares
 * floating-window parameters and adds or removes itself through the WindowManager when the handler
 * gets the start or stop message. A view inflated from XML only changes its visibility.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.yunos.magicsquare.sdk.R;

import java.util.ArrayList;

public class AliLoadingView extends View {
	private static final String TAG = "AliLoadingView";
	private int mSquareSize = 36; // 盒子的宽高
	private int mSpacing = 12; // 盒子之间的间距
	private int mStep = 3; // 盒子出现动画中，后一个盒子比前一个盒子延迟的帧数
	private int mFrameCnt = 0; // 帧数计数
	private boolean mInited = false; // 是否已初始化
	private ArrayList<Square> mSquares = new ArrayList<Square>(); // 盒子集合
	private Paint mPaint; // 画笔
	private boolean mReverse = false; // 当盒子大小由小到大动画结束时反向
	private WindowManager windowManager;
	private WindowManager.LayoutParams loadingParams;
	Context mContext;
	private boolean isDefaultStyle = true;
	/**
	 * Size in pixels of the grid area. In the centered style the window adds widthOffsset and
	 * heightOffsset to it.
	 */
	private int mWidth = 128;
	private int mHeight = 128;
	private int mLeft;
	private int mTop;
	/**
	 * Extra window width and height in the centered style. Half the width offset shifts the grid
	 * right to center it, and the height offset leaves room for the label. Both are zero after
	 * setLocation or setWidthAndHeight.
	 */
	private int widthOffsset = 30;
	private int heightOffsset = 60;
	Paint textPaint = new Paint();
	String loadingText;
	float loadingTextSize = 31f;
	protected static final int START_ANIMATION = 0;
	protected static final int STOP_ANIMATION = 1;
	/**
	 * True for the two XML constructors, which never create loadingParams, so the window setters
	 * need the Context-only constructor.
	 */
	private boolean isFromXml = false;

	public AliLoadingView(Context context) {
		super(context);
		mContext = context;
		isFromXml = false;
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		loadingText = context.getResources().getString(R.string.ali_loadingview_text);
		initLoading();
	}

	public AliLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public AliLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		loadingText = context.getResources().getString(R.string.ali_loadingview_text);
		mSpacing = 12;
		mWidth = 128;
		mHeight = 128;
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		isFromXml = true;
		widthOffsset = 30;
		heightOffsset = 60;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grid is laid out once, on the first draw, from mWidth, mHeight and mSpacing as they
		// are then. Later changes to these values do not move the squares.
		if (!mInited) {
			initSquares();
		}
		// Delay in milliseconds before the next frame: 0 normally, or 1000 to hold the full grid
		// for one second.
		int after = 0;
		if (!mReverse) {
			for (int i = 0; i < mSquares.size(); ++i) {
				Square s = mSquares.get(i);
				// Grow phase. A square starts once the frame counter reaches its step (0, 3, 6 …
				// 24) and gains 0.1 per frame, reaching full size in about ten frames. A square
				// whose turn has not come is not drawn.
				if (s.scale < 1) {
					if (s.step <= this.mFrameCnt) {
						// 当前方格应该放大，而且已经达到放大条件
						s.scale += 0.1F;
						if (s.scale > 1) {
							s.scale = 1;
						}
						s.draw(canvas);
						// 当最后一个方格放大到最大值后进入反向缩小流程
						if (s.scale >= 1 && i == mSquares.size() - 1) {
							this.mReverse = true;
							// The counter restarts so the shrink phase repeats the same 3-frame
							// stagger from the first square.
							this.mFrameCnt = 0;
							after = 1000;
						}
					}
				} else {
					// 当前方格是一个已经放大到最大值的方格
					s.draw(canvas);
				}
			}
		} else {
			// Shrink phase. Visible squares lose 0.1 per frame in the same staggered order. Once
			// the last one reaches zero, growing restarts with no pause.
			for (int i = 0; i < mSquares.size(); ++i) {
				Square s = mSquares.get(i);
				if (s.scale > 0) {
					if (s.step <= this.mFrameCnt) {
						// 当前方格应该缩小，而且已经达到缩小条件
						s.scale -= 0.1F;
						if (s.scale < 0) {
							s.scale = 0;
						}
						// 当最后一个方格缩小到零后恢复放大流程
						if (s.scale <= 0 && i == mSquares.size() - 1) {
							this.mReverse = false;
							this.mFrameCnt = 0;
						}
					}
					s.draw(canvas);
				}
			}
		}
		// The increment runs after a phase switch has set the counter to 0, so the next frame sees
		// 1.
		this.mFrameCnt++;
		// The label is drawn only in the centered style. With the defaults its baseline is at 128
		// + 60 / 2 + 15 = 173, inside the 188-pixel window.
		if (isDefaultStyle)
			canvas.drawText(loadingText, 5, mHeight + heightOffsset / 2 + 15, textPaint);
		postInvalidateDelayed(after);
	}

	private void initSquares() {
		Log.e(TAG, " initSquares()");
		mInited = true;
		int width = mWidth;
		int height = mHeight;

		Log.d(TAG, "width=" + width + " height=" + height);
		// A non-square area is cut to a square of the shorter side, so 128 by 100 becomes 100 by
		// 100.
		if (width != height) {
			Log.w(TAG, "loading view width should equal height");
			width = height = Math.min(width, height);
		}

		// 计算集合中各个方格的尺寸
		mSquareSize = (width - (2 * mSpacing)) / 3;
		// With the defaults this is (128 - 24) / 3 = 34 after integer division, which leaves 2
		// pixels unused.
		Log.d(TAG, "mSpacing=" + mSpacing + " mSquareSize=" + mSquareSize);

		// 各个方格在九宫格中的列、行位置（按出现顺序）
		int[][] pos = new int[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 2, 0 }, { 1, 1 }, { 0, 2 },
				{ 2, 1 }, { 1, 2 }, { 2, 2 } };
		// The order walks the anti-diagonals from top left to bottom right, so the squares light
		// up as a diagonal wave.
		final int len = pos.length;
		for (int i = 0; i < len; ++i) {
			Square s = new Square();
			s.step = i * mStep;
			s.scale = 0;
			// Neighbouring centers are one square size plus one spacing apart. With the defaults,
			// column 2 gives 17 + 2 * 46 + 15 = 124 and row 2 gives 17 + 92 = 109.
			s.centerX = (mSquareSize / 2) + pos[i][0] * (mSquareSize + mSpacing)
					+ widthOffsset / 2;
			s.centerY = (mSquareSize / 2) + pos[i][1] * (mSquareSize + mSpacing);
			mSquares.add(s);
		}
		// The text paint is set up only here, so a size passed to setTextSize counts only if it is
		// set before the first draw.
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(loadingTextSize);
	}

	/**
	 * Sets every square back to size zero and returns to the grow phase, so the next showing
	 * starts from an empty grid. Before the first draw the list is empty and nothing changes.
	 */
	private void reset() {
		for (int i = 0; i < mSquares.size(); ++i) {
			Square s = mSquares.get(i);
			s.scale = 0;
			this.mFrameCnt = 0;
			this.mReverse = false;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility != VISIBLE) {
			reset();
		}
		super.setVisibility(visibility);
	}

	/**
	 * One grid cell. Its step is the frame at which it starts changing, its scale runs from 0 to
	 * 1, and its center stays fixed.
	 */
	class Square {
		public int step;
		public float scale;
		public float centerX;
		public float centerY;
		public RectF bound = new RectF();

		public void draw(Canvas canvas) {
			// Draws a square of side mSquareSize * scale with alpha 255 * scale. For example,
			// scale 0.5 with size 34 gives a 17-pixel square at alpha 127.
			if (scale > 0) {
				canvas.save();
				bound.left = centerX - mSquareSize * scale / 2;
				bound.right = centerX + mSquareSize * scale / 2;
				bound.top = centerY - mSquareSize * scale / 2;
				bound.bottom = centerY + mSquareSize * scale / 2;
				mPaint.setAlpha((int) (255 * scale));
				canvas.drawRect(bound, mPaint);
				canvas.restore();
			}
		}
	}

	/**
	 * Builds the parameters for a window that takes no focus or touches. In the centered style the
	 * window is 158 by 188 with the defaults.
	 */
	private void initLoading() {
		Log.e(TAG, " initLoading()");
		windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		loadingParams = new WindowManager.LayoutParams();
		loadingParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		loadingParams.format = PixelFormat.RGBA_8888;
		loadingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (isDefaultStyle) {
			widthOffsset = 30;
			heightOffsset = 60;
			loadingParams.gravity = Gravity.CENTER;
			loadingParams.x = 0;
			loadingParams.y = 0;
			loadingParams.width = mWidth + widthOffsset;
			loadingParams.height = mHeight + heightOffsset;
		} else {
			widthOffsset = 0;
			heightOffsset = 0;
			loadingParams.gravity = Gravity.LEFT | Gravity.TOP;
			loadingParams.x = mLeft;
			loadingParams.y = mTop;
			loadingParams.width = mWidth;
			loadingParams.height = mHeight;
		}
	}

	/**
	 * 设置加载圈的宽度、高度
	 */
	public void setWidthAndHeight(int wwidth, int wheight, int space) {
		// A size of zero or less makes that window dimension WRAP_CONTENT. The window reads these
		// parameters only when it is next added.
		mWidth = wwidth;
		mSpacing = space;
		widthOffsset = 0;
		heightOffsset = 0;
		if (mWidth <= 0) {
			loadingParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			loadingParams.width = mWidth;
		}
		mHeight = wheight;
		if (mHeight <= 0) {
			loadingParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			loadingParams.height = mHeight;
		
	}

	}

	/**
	 * 设置加载圈的位置（从屏幕左上角坐标开始计算）
	 */
	public void setLocation(int wleft, int wtop) {
		// Switches to absolute placement from the screen's top left and turns off the label. This
		// takes effect the next time the view is added.
		Log.e(TAG, " setLocation()");
		this.mLeft = wleft;
		this.mTop = wtop;
		isDefaultStyle = false;
		widthOffsset = 0;
		heightOffsset = 0;
		loadingParams.gravity = Gravity.LEFT | Gravity.TOP;
		loadingParams.x = mLeft;
		loadingParams.y = mTop;
		
	}

	public void setDefaultCenter() {
		// Turns the label and centered placement back on. The offsets and window size keep their
		// current values.
		isDefaultStyle = true;
		loadingParams.gravity = Gravity.CENTER;
		loadingParams.x = 0;
		loadingParams.y = 0;
		
	}
	public void startLoading() {
		// Shows the view after 800 ms. A stopLoading call before then cancels the pending start,
		// so short waits show nothing.
		mhandler.sendEmptyMessageDelayed(START_ANIMATION, 800);
	}

	public void startLoading(int starttime) {
		if (starttime <= 0) {
			starttime = 0;
		}
		mhandler.sendEmptyMessageDelayed(START_ANIMATION, starttime);
	}

	public void stopLoading() {
		// Drops any pending start or stop first, so only this stop runs, 400 ms later.
		mhandler.removeMessages(START_ANIMATION);
		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(STOP_ANIMATION, 400);
	}

	public void stopLoading(int stoptime) {
		if (stoptime <= 0) {
			stoptime = 0;
		}
		mhandler.removeMessages(START_ANIMATION);
		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(STOP_ANIMATION, stoptime);
	}

	public void setText(String text) {
		loadingText = text;
	}

	public void setTextSize(float text) {
		loadingTextSize = text;
	}

	/**
	 * Created with the current thread's Looper, so messages and the WindowManager calls run on the
	 * thread that built the view.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == START_ANIMATION) {
				Log.e(TAG, " START_ANIMATION");
				setVisibility(View.VISIBLE);
				if (!isFromXml) {
					if (getParent() == null) {
						windowManager.addView(AliLoadingView.this, loadingParams);
					}
				}
			} else if (msg.what == STOP_ANIMATION) {
				Log.e(TAG, " STOP_ANIMATION");
				// Hiding goes through the setVisibility override, which also resets the squares.
				setVisibility(View.INVISIBLE);
				if (!isFromXml) {
					if (getParent() != null) {
						windowManager.removeView(AliLoadingView.this);
					}
				}
			}
		}
	};
}
