/*
 * Checks the focus frame that follows the focused view. It moves to the newly focused view's
 * bounds within its set animation time and reports the end of each move once. It can also grow out
 * from the middle, and it can be hidden and shown. EdgePieces.drawnAt returns one character per x,
 * y pair, with '-' where the frame draws nothing. The frame's motion follows the wall clock, which
 * is why the tests draw and sleep in real time.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AliSmartViewFocusFrameTest {
	private final List<String> events = new ArrayList<String>();
	private AliSmartViewFocusFrame frame;
	private View first;
	private View second;

	/**
	 * Adds a focusable 120 x 80 view with its top-left corner at the given margins.
	 */
	private View focusable(Activity activity, FrameLayout layout, int left, int top) {
		View v = new View(activity);
		v.setFocusable(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 80);
		lp.leftMargin = left;
		lp.topMargin = top;
		layout.addView(v, lp);
		return v;
	}

	private void showLayout() {
		// A TV has no touch mode, so focusable views take focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		first = focusable(activity, layout, 50, 50);
		second = focusable(activity, layout, 300, 150);
		frame = new AliSmartViewFocusFrame(activity);
		// Moves last 100 ms, so the 150 ms of drawing below covers a whole move.
		frame.setAnimTimeTotal(100);
		frame.setAnimateEndListner(new AliSmartViewFocusFrame.OnAnimateEndListner() {
			public void onAnimateStart() {
			}

			public void onAnimateEnd() {
				events.add("end");
			}
		});
		// Added last, so the frame is drawn above both views.
		layout.addView(frame);
		activity.setContentView(layout);
		first.requestFocus();
		// Idling lets layout and the first focus request settle before any frame is drawn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String draw(int... xy) {
		return EdgePieces.drawnAt(frame, xy);
	}

	/**
	 * Draws every 10 ms until ms of real time have passed, so the frame's animation can move
	 * forward.
	 */
	private void drawFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			draw();
			Thread.sleep(10);
		}
	}

	@Test
	public void followsTheFocusedViewAndEndsOnItsRect() throws Exception {
		showLayout();
		drawFor(150);
		// The left pieces sit just left of the focused view, from 32 px above its top.
		assertEquals("L-", draw(35, 50, 285, 150));
		events.clear();

		second.requestFocus();
		// A draw straight after the focus change lets the frame start its move.
		draw();
		drawFor(150);
		assertEquals("-L", draw(35, 50, 285, 150));
		// Once for the move, however many frames are drawn after it.
		assertEquals(1, events.size());
	}

	@Test
	public void growsFromTheMiddleUnlessResetAndHides() throws Exception {
		showLayout();
		drawFor(150);
		frame.setDrawFromMiddle(true);
		// Narrow at first, around the first view's centre x 110.
		String middle = draw(35, 50, 109, 50);
		assertEquals('-', middle.charAt(0));
		assertNotEquals('-', middle.charAt(1));
		// After 300 ms the frame has grown back to its full width.
		Thread.sleep(300);
		assertEquals("L", draw(35, 50));

		frame.setDrawFromMiddle(true);
		// reSetAnimation makes the frame draw at full width at once, even right after
		// setDrawFromMiddle.
		frame.reSetAnimation();
		assertEquals("L", draw(35, 50));

		// Hiding stops the frame being drawn, and showing it again draws it at once.
		frame.setFocusVisible(false);
		assertEquals("-", draw(35, 50));
		frame.setFocusVisible(true);
		assertEquals("L", draw(35, 50));
	}
}
