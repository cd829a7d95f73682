/*
 * Exercises the dialog of clickable rows. show builds the title, the sub-title and one row per
 * addItem into the content column. A row with a listener calls it, and a row without one dismisses
 * the dialog. Focus changes a row's background and text alpha. The tests also cover timed
 * dismissal, and blur taking the place of dim.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliSmartDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View row(AliSmartDialog dialog, int i) {
		// The title and sub-title come first in the content column.
		return ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(2 + i);
	}

	@Test
	public void showBuildsRowsAndAClickRunsTheRowListener() {
		AliSmartDialog dialog = new AliSmartDialog(activity);
		dialog.setTitle("标题");
		dialog.setSubTitle(R.string.exchanged_result_network_disconnect_tips);
		final List<View> clicked = new ArrayList<View>();
		dialog.addItem(0, "确定", new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v);
			}
		});
		// A row can have a drawable icon and no listener.
		dialog.addItem(1, "取消", android.R.drawable.ic_delete, null);
		dialog.show();

		// Two title views plus two rows make four children.
		assertEquals(4, ((ViewGroup) dialog.findViewById(R.id.content)).getChildCount());
		assertEquals(activity.getString(R.string.exchanged_result_network_disconnect_tips),
				((TextView) dialog.findViewById(R.id.dialog_subtitle)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_title).getVisibility());
		View row = row(dialog, 0);
		assertEquals("确定", ((TextView) row.findViewById(R.id.text_dialog11)).getText().toString());
		// A row without an icon has its icon view GONE, not just hidden.
		assertEquals(View.GONE, row.findViewById(R.id.icon_dialog11).getVisibility());
		assertEquals(View.VISIBLE, row(dialog, 1).findViewById(R.id.icon_dialog11).getVisibility());
		// The listener receives the row view, and the dialog stays open because that row has a
		// listener.
		row.performClick();
		assertEquals(1, clicked.size());
		assertSame(row, clicked.get(0));
		assertTrue(dialog.isShowing());

		dialog.dismiss();
		// Showing the dialog again rebuilds the rows without adding them twice, so there are still
		// four children.
		dialog.show();
		assertEquals(4, ((ViewGroup) dialog.findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void aRowWithoutListenerDismissesAndADisabledRowIsNotFocusable() {
		AliSmartDialog dialog = new AliSmartDialog(activity, AliSmartDialog.Dialog_Style.BUTTON_STYLE_TWO);
		dialog.addItem(0, "关闭", 0, null);
		// The extra false argument makes the row not focusable.
		dialog.addItem(1, "不可用", 0, null, false);
		dialog.show();
		assertTrue(row(dialog, 0).isFocusable());
		assertFalse(row(dialog, 1).isFocusable());
		View disabled = row(dialog, 1);
		// A press and release on the disabled row is followed by an idle, to show that no click
		// runs and the dialog stays open.
		disabled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		disabled.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(0);
		assertTrue(dialog.isShowing());

		// With a null listener, clicking the row dismisses the dialog.
		row(dialog, 0).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFocusedRowTurnsToTheFocusColourAndFullTextAlphaLater() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		AliSmartDialog dialog = new AliSmartDialog(activity, false);
		dialog.addItem(0, "一", null);
		dialog.addItem(1, "二", null);
		// The size is in sp, so the row text is 20 × scaledDensity px.
		dialog.setItemTextSize(20);
		dialog.show();
		View row = row(dialog, 1);
		View background = row.findViewById(R.id.menu_button_dialog);
		assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
		// The row with index 0 starts in the focus colour.
		int focusColour = activity.getResources().getColor(android.R.color.holo_red_dark);
		assertEquals(focusColour, ((ColorDrawable) row(dialog, 0).findViewById(R.id.menu_button_dialog).getBackground()).getColor());
		TextView text = (TextView) row.findViewById(R.id.text_dialog11);
		assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

		row.requestFocus();
		idleFor(299);
		// The text alpha stays at 0.5 until exactly 300 ms and then jumps to 1, instead of fading.
		assertEquals(0.5f, text.getAlpha(), 0);
		idleFor(1);
		assertEquals(1f, text.getAlpha(), 0);
		assertEquals(focusColour, ((ColorDrawable) background.getBackground()).getColor());

		// When focus moves back to row 0, this row returns to alpha 0.5 and a white background.
		row(dialog, 0).requestFocus();
		idleFor(300);
		assertEquals(0.5f, text.getAlpha(), 0);
		assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
	}

	@Test
	public void dismissAfterMsClosesAndZeroCancels() {
		AliSmartDialog dialog = new AliSmartDialog(activity);
		dialog.show();
		// The dialog closes 1000 ms after the call, not before.
		dialog.dismiss(1000);
		idleFor(999);
		assertTrue(dialog.isShowing());
		idleFor(1);
		assertFalse(dialog.isShowing());

		dialog.show();
		dialog.dismiss(1000);
		// A delay of 0 cancels the pending dismissal and does not close the dialog.
		dialog.dismiss(0);
		idleFor(5000);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void blurSetsBlurBehindAndClearsTheDim() {
		AliSmartDialog dialog = new AliSmartDialog(activity);
		// The dim flag is added first, to show that setBlur clears it.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setBlur();
		int flags = dialog.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_BLUR_BEHIND) != 0);
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
