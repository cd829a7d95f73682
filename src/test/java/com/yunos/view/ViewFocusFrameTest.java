/*
 * Robolectric tests that draw a ViewFocusFrame into a bitmap with native graphics and sample
 * pixels to see where its edge pieces land. A listener appends "start" and "end" to a shared list,
 * so each test can check when the frame's animation begins and ends. The tests cover a timed slide
 * to a rectangle, a custom interpolator, taking a view's rectangle, idle pulsing, delayed hiding,
 * a bitmap swap and growing from the middle.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.yunos.magicsquare.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewFocusFrameTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts with a fresh activity, event
	 * list and frame.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();
	private final ViewFocusFrame frame = new ViewFocusFrame(activity);

	{
		frame.setAnimateEndListner(new ViewFocusFrame.OnAnimateEndListner() {
			public void onAnimateStart() {
				events.add("start");
			}

			public void onAnimateEnd() {
				events.add("end");
			}
		});
	}

	private String draw(int... xy) {
		return EdgePieces.drawnAt(frame, xy);
	}

	/**
	 * Only the alpha is returned, so changes in opacity show up where EdgePieces would give the
	 * same letter.
	 */
	private int alphaAt(int x, int y) {
		Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(screen));
		return Color.alpha(screen.getPixel(x, y));
	}

	@Test
	public void slidesToTheInsetRectAndCallsStartAndEnd() throws Exception {
		frame.setAnimTimeTotal(50);
		frame.setFocusRect(100, 100, 300, 200);
		assertEquals("[start]", events.toString());
		// The sleep runs past the 50 ms total, so the draw below finds the slide finished.
		Thread.sleep(60);
		// The target is inset to (100, 105, 300, 191): the top side pieces span y 73 to 122 and
		// the bottom ones 183 to 214, just outside x 100 and 300.
		assertEquals("-LLR-", draw(85, 72, 85, 73, 85, 122, 315, 100, 85, 123));
		assertEquals("-LL-", draw(85, 182, 85, 183, 85, 214, 85, 215));
		// The draws past the total time have recorded "end" after "start".
		assertEquals("[start, end]", events.toString());
	}

	@Test
	public void movesByTheInterpolatorFromWhereTheFrameIs() {
		frame.setAnimOn(false);
		frame.setFocusRect(100, 100, 300, 200);
		// With animation off, this draw places the frame at the first rectangle, so the next move
		// starts from there.
		draw();
		frame.setAnimOn(true);
		frame.setAnimTimeTotal(10000);
		// A constant 0.5 puts every draw halfway, whatever the 10000 ms total.
		frame.setInterpolator(new Interpolator() {
			public float getInterpolation(float input) {
				return 0.5f;
			}
		});
		frame.setFocusRect(new android.graphics.Rect(200, 100, 400, 200));
		// Halfway from left 100 to left 200, the left pieces end at x 150.
		assertEquals("L-", draw(149, 74, 150, 74));
	}

	@Test
	public void takesAViewsRectOnTheNextDraw() {
		FrameLayout layout = new FrameLayout(activity);
		View target = new View(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
		lp.leftMargin = 150;
		lp.topMargin = 150;
		layout.addView(target, lp);
		activity.setContentView(layout);
		// Running the looper lets layout finish, so getLocationInWindow returns the target's real
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		target.getLocationInWindow(at);

		frame.setAnimOn(false);
		frame.setFocusRect(target);
		// Passing a view records no event yet; the rectangle is taken on the next draw.
		assertEquals("[]", events.toString());
		// One pixel left of the view's left edge and exactly at its right edge, since the view is
		// 200 wide.
		assertEquals("LR", draw(at[0] - 1, at[1] + 10, at[0] + 200, at[1] + 10));
		assertEquals("[start]", events.toString());
	}

	@Test
	public void pulsesWhileIdleAndHidesNowOrLater() {
		frame.setAnimOn(false);
		frame.setFocusRect(100, 100, 300, 200);
		draw();
		int before = alphaAt(85, 100);
		// A second draw while idle gives a more opaque pixel, so the frame's alpha rises between
		// draws.
		assertTrue(alphaAt(85, 100) > before);

		// Hiding is delayed by 100 ms on the main looper, so the pieces stay after 99 ms and go
		// after one more.
		frame.setFocusVisible(false, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		assertEquals("L", draw(85, 100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("-", draw(85, 100));
		frame.setFocusVisible(true);
		assertEquals("L", draw(85, 100));

		frame.setViewFocusBitmap(activity.getResources(), R.drawable.alisdk_focus_up, R.drawable.alisdk_focus_down,
				R.drawable.alisdk_focus_right, R.drawable.alisdk_focus_right);
		// With the right-piece drawable passed twice, the same left-side pixel now reads as a
		// right piece.
		assertEquals("R", draw(85, 100));
	}

	@Test
	public void growsFromTheMiddleUnlessReset() throws Exception {
		frame.setAnimOn(false);
		frame.setFocusRect(100, 100, 300, 200);
		draw();
		frame.setAnimOn(true);
		frame.setDrawFromMiddle(true);
		// Narrow at first, around the middle x 200.
		String middle = draw(85, 100, 199, 100);
		assertEquals('-', middle.charAt(0));
		assertNotEquals('-', middle.charAt(1));
		// After 650 ms the growth is over and the left pieces are back outside x 100.
		Thread.sleep(650);
		assertEquals("L", draw(85, 100));

		frame.setDrawFromMiddle(true);
		// After the reset, the frame is drawn at full width at once, even though growing from the
		// middle was just requested.
		frame.reSetAnimation();
		assertEquals("L", draw(85, 100));
	}
}
