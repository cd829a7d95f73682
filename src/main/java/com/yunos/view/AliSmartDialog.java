/*
 * Builds a full-height dialog with an optional title and subtitle above a vertical column of rows,
 * one per queued item. Callers queue DialogItem entries with addItem and set the texts; show()
 * then rebuilds the rows from that list, with density-scaled sizes and spacing that depends on the
 * item count, before the window appears. Each row turns its focus changes into delayed handler
 * messages that swap its background and text alpha. A click on a row goes to the item's listener,
 * or closes the dialog when it has none. A separate timer on another handler can close the dialog
 * after a chosen delay.
 */
package com.yunos.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AliSmartDialog extends Dialog {
	public final static String TAG = "launcher.OptionMenuDialog";
	private Context mContext;

	public enum Dialog_Style {
		BUTTON_WITHOUT_SUBTITLE, // 这种风格的不显示副标题

		BUTTON_STYLE_ONE, // 这种代表只有一个button的风格

		BUTTON_STYLE_TWO, // 这种代表两个button的风格

		BUTTON_STYLE_THREE, // 这种代表三个button风格的弹框

		BUTTON_STYLE_FOUR, // 这种代表4个button风格的弹框

		BUTTON_STYLE_MULTIPLE
		// 这种代表五个及以上button风格的弹框
	}

	/**
	 * Holder for one row. index only chooses the starting background (0 starts highlighted); the
	 * row's position comes from its place in mItemList. A resId of 0 means no icon.
	 */
	public static class DialogItem {
		int index;

		String name;

		int resId;

		boolean enable;

		View.OnClickListener listener;

		DialogItem(int index, String name, View.OnClickListener listener,
				boolean enable) {
			this.index = index;
			this.name = name;
			this.resId = 0;
			this.listener = listener;
			this.enable = enable;
		}

		DialogItem(int index, String name, int resId, View.OnClickListener listener,
				boolean enable) {
			this.index = index;
			this.name = name;
			this.resId = resId;
			this.listener = listener;
			this.enable = enable;
		}

	}

	class DialogItemView extends FrameLayout {
		TextView tv;

		DialogItem item;

		ImageView image;

		LinearLayout menu_button_dialog;

		public DialogItemView(Context context, DialogItem item) {
			super(context);
			// Inflates the row layout into this frame, so the findViewById calls below search the
			// inflated children.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.ali_smart_dialog_item, this, true);
			menu_button_dialog = (LinearLayout) findViewById(R.id.menu_button_dialog);
			image = (ImageView) findViewById(R.id.icon_dialog11);
			// A resId of 0 hides the icon with GONE, so the text takes its space.
			if (item.resId == 0) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				image.setImageResource(item.resId);
			}
			this.item = item;

			tv = (TextView) findViewById(R.id.text_dialog11);
			// The row at index 0 starts with the highlight background and the others start white;
			// the text starts at half alpha either way until focus arrives.
			if (item.index == 0) {
				menu_button_dialog
						.setBackgroundResource(android.R.color.holo_red_dark);
			} else {
				menu_button_dialog.setBackgroundResource(android.R.color.white);
			}
			tv.setText(item.name);
			tv.setAlpha(0.5f);
			if (item.enable) {
				setClickable(true);
			}
			// With no listener, a click only closes the dialog; a listener that also wants the
			// dialog closed must call dismiss itself.
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.listener != null) {
						item.listener.onClick(v);
					} else {
						dismiss();
					}
				}

			});
			// The click listener makes the row clickable and focusable as well; only enabled rows stay so.
			this.setClickable(item.enable);
			// Disabled rows end up neither clickable nor focusable, so key navigation passes over
			// them; enabled rows also take focus in touch mode.
			this.setFocusable(false);
			if (item.enable) {
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
			}
		}

		@Override
		protected void dispatchSetPressed(boolean pressed) {
			super.dispatchSetPressed(pressed);
			Log.d(TAG, "dispatchSetPressed: " + pressed);
		}

		@Override
		protected void onFocusChanged(boolean focus, int direction,
				Rect rect) {
			// Focus changes are applied 300 ms later through mhandler; for example, focus arriving
			// at t=0 recolours the row at t=300. Gaining focus first removes any pending gain
			// message, so only one highlight is queued.
			if (focus) {
				mhandler.removeMessages(GAINFOCUS);
				mhandler.sendEmptyMessageDelayed(GAINFOCUS, 300);
			} else {
				mhandler.sendEmptyMessageDelayed(LOSEFOCUS, 300);
			}
		}

		/**
		 * Bound to the looper of the thread that built the row. GAINFOCUS sets the highlight
		 * background and full text alpha; LOSEFOCUS restores white and 0.5 alpha.
		 */
		private Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == GAINFOCUS) {
					menu_button_dialog
							.setBackgroundResource(android.R.color.holo_red_dark);
					tv.setAlpha(1.0f);
				}
				if (msg.what == LOSEFOCUS) {
					menu_button_dialog.setBackgroundResource(android.R.color.white);
					tv.setAlpha(0.5f);
				}

			}

		};
	}

	public AliSmartDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		initDialog();
	}

	/**
	 * @param context
	 * @param isSystemDialog
	 *            : 是否是系统的dialog
	 */
	public AliSmartDialog(Context context, boolean isSystemDialog) {
		super(context, R.style.dialog);
		mContext = context;
		// Assigned before initDialog because initDialog reads it to pick the window type;
		// assigning it any later would have no effect.
		this.isSystemDialog = isSystemDialog;
		initDialog();
	}

	private void initDialog() {
		// density converts the dp sizes used in init() to pixels; for example, 88 dp becomes 132
		// px at density 1.5.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		density = dm.density;

		setContentView(R.layout.ali_smart_dialog_layout);

		Display disp = getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Gives the window the full display height.
		lp.height = disp.getHeight();

		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.optionMenuDialogAnim);

		if (isSystemDialog) {
			// Switches the window to the system-level phone type instead of the default dialog
			// type.
			getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		mContainer = (LinearLayout) findViewById(R.id.content);
		mMain = (FrameLayout) findViewById(R.id.main);
		mMain.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mMain.setBackgroundColor(0xff202020);

		textViewTitle = (TextView) findViewById(R.id.dialog_title);
		textViewSubTitle = (TextView) findViewById(R.id.dialog_subtitle);
		textViewSubTitle.setAlpha(0.5f);

		// The title and subtitle are still null while construction runs, so both start hidden;
		// setTitle and setSubTitle make them visible later.
		if (sTitle != null) {
			textViewTitle.setText(sTitle);
		} else {
			textViewTitle.setVisibility(View.GONE);
		}
		if (sSubTitle != null) {
			textViewSubTitle.setText(sSubTitle);
		} else {
			textViewSubTitle.setVisibility(View.GONE);
		}
	}

	public AliSmartDialog(Context context, Dialog_Style buttonStyle) {
		super(context, R.style.dialog);
		mContext = context;
		this.buttonStyle = buttonStyle;
		initDialog();
	}

	public void setTitle(String sTitle) {
		// A null title is ignored, so this method cannot clear an existing title.
		if (sTitle == null) {
			return;
		}
		this.sTitle = sTitle;
		if (textViewTitle != null) {
			textViewTitle.setText(sTitle);
			textViewTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(int titleId) {
		setTitle((String) mContext.getText(titleId));
	}

	public void setSubTitle(String sSubTitle) {
		if (sSubTitle == null) {
			return;
		}
		// init() checks the stored subtitle to choose the first row's margin and the single-row
		// padding, so set it before show().
		this.sSubTitle = sSubTitle;
		if (textViewSubTitle != null) {
			textViewSubTitle.setText(sSubTitle);
			textViewSubTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setSubTitle(int subTitleId) {
		setSubTitle((String) mContext.getText(subTitleId));
	}

	/**
	 * Rows are built from mItemList before the window is shown.
	 */
	@Override
	public void show() {
		init();
		super.show();
	}

	protected void init() {
		// Rows from an earlier show() are removed, so showing again does not repeat them.
		for (int i = mContainer.getChildCount() - 1; i >= 0; i--) {
			if (mContainer.getChildAt(i) instanceof DialogItemView) {
				mContainer.removeViewAt(i);
			}
		}
		// Each row is sized 560 x 88 dp; at density 2 that is 1120 x 176 px.
		int itemNumber = mItemList.size();
		for (int i = 0; i < itemNumber; i++) {
			DialogItem item = mItemList.get(i);
			DialogItemView itemButton = new DialogItemView(mContext, item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (560 * density),
					(int) (88 * density));

			// A value of 0 keeps the text size from the row layout.
			if (itemTextsize != 0) {
				itemButton.tv.setTextSize(itemTextsize);
			}

			// Only the first row gets a top margin: 56 dp without a subtitle and 46 dp with one,
			// because the last setMargins call is the one that stands.
			if (i == 0) {
				if (itemNumber >= 4) {

					params.setMargins(0, (int) (26 * density), 0, 0);

				}
				if (sSubTitle == null) {
					params.setMargins(0, (int) (56 *density), 0, 0);
				} else {
					params.setMargins(0, (int) (46 *density), 0, 0);
				}
			}

			// The container's top padding depends on the item count and is in raw pixels, not
			// scaled by density: one item gets 400 (300 with a subtitle), two get 300, three 200,
			// four 100, and five or more 50. With no items the loop never runs and the padding
			// keeps its previous value.
			if (itemNumber == 1) {
				if (sSubTitle != null) {
					mContainer.setPadding(0, 300, 0, 0);
				} else {
					mContainer.setPadding(0, 400, 0, 0);
				}
			} else if (itemNumber == 2) {
				mContainer.setPadding(0, 300, 0, 0);
			} else if (itemNumber == 3) {
				mContainer.setPadding(0, 200, 0, 0);
			} else if (itemNumber == 4) {
				mContainer.setPadding(0, 100, 0, 0);
			} else {
				mContainer.setPadding(0, 50, 0, 0);
			}
			mContainer.addView(itemButton, params);
		}
	}

	/**
	 * Shows the window without rebuilding the rows, keeping whatever init() last built.
	 */
	protected void showParent() {

		super.show();
	}

	/**
	 * Items are appended in call order, which is their display order; duplicates are kept.
	 */
	void addItem(DialogItem item) {
		mItemList.add(item);
	}

	/**
	 * index is the position in mItemList, not the DialogItem's own index field; an out-of-range
	 * value throws IndexOutOfBoundsException.
	 */
	public DialogItem getItem(int index) {
		return mItemList.get(index);
	}

	public void addItem(int index, String name, int resId,
			View.OnClickListener listener, boolean enable) {
		addItem(new DialogItem(index, name, resId, listener, enable));

	}

	public void addItem(int index, String name, int resId,
			View.OnClickListener listener) {
		addItem(new DialogItem(index, name, resId, listener, true));

	}

	/**
	 * Adds an enabled row with no icon.
	 */
	public void addItem(int index, String name, View.OnClickListener listener) {
		addItem(new DialogItem(index, name, 0, listener, true));
	}

	/**
	 * Used only for the auto-dismiss timer; mAutoDismissTime is the delay in ms that touch()
	 * reposts.
	 */
	Handler mHandler = new Handler();

	long mAutoDismissTime = 0;

	Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			AliSmartDialog.this.dismiss();
		}
	};

	/**
	 * Restarts the countdown: the pending dismissal is removed before a new one is posted, so at
	 * most one is queued.
	 */
	private void touch() {
		mHandler.removeCallbacks(mDismissRunnable);
		mHandler.postDelayed(mDismissRunnable, mAutoDismissTime);
	}

	public void dismiss(long ms) {
		// Zero or a negative value cancels the pending dismissal. For example, dismiss(5000)
		// closes the dialog 5 s later, unless another call first restarts or cancels the wait.
		if (ms <= 0) {
			mHandler.removeCallbacks(mDismissRunnable);
			mAutoDismissTime = 0;
		} else {
			mAutoDismissTime = ms;
			touch();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	Dialog_Style buttonStyle = Dialog_Style.BUTTON_STYLE_MULTIPLE;
	List<DialogItem> mItemList = new ArrayList<AliSmartDialog.DialogItem>();
	LinearLayout mContainer;
	FrameLayout mMain;
	String sTitle;
	String sSubTitle;
	AliSmartViewFocusFrame focusframe;
	TextView textViewTitle;
	TextView textViewSubTitle;
	float itemTextsize = 0;

	private static final int GAINFOCUS = 0;
	private static final int LOSEFOCUS = 1;

	private boolean isSystemDialog = false;
	private float density = 0.0f;

	public void setTitleSize(float titleSize) {
		textViewTitle.setTextSize(titleSize);
	}

	public void setSubTitleSize(float subTitleSize) {
		textViewSubTitle.setTextSize(subTitleSize);
	}

	/**
	 * Stored and applied to rows on the next show(); rows already shown keep their current size.
	 */
	public void setItemTextSize(float itemTextSize) {
		itemTextsize = itemTextSize;
	}

	/**
	 * Adds blur behind the window and clears the dim flag. setFlags writes only the bits under the
	 * mask, and the value ~FLAG_DIM_BEHIND has that bit cleared.
	 */
	public void setBlur() {
		// 虚化
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// 取消背景变暗
		this.getWindow().setFlags(
				~WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
