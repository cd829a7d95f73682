/*
 * Tests the loading indicator when it is built in code and when it sits in a layout. Built in
 * code, startLoading adds it as its own window through the window manager after a delay, and
 * stopLoading removes the window and hides the view. In a layout, start and stop only change its
 * visibility. Further tests check where the window is placed and which squares are filled frame by
 * frame.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliLoadingViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startShowsItsOwnWindowAfterTheDelayAndStopRemovesIt() {
		// With no parent, the view has to be shown in a window of its own.
		AliLoadingView loading = new AliLoadingView(activity);
		loading.startLoading();
		// The default delay is 800 ms: at 799 ms nothing is attached, and one more millisecond
		// attaches the window.
		idleFor(799);
		assertNull(loading.getParent());
		idleFor(1);
		// By default the window is centred at 158 x 188 px.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) loading.getLayoutParams();
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(Gravity.CENTER, lp.gravity);
		assertEquals(158, lp.width);
		assertEquals(188, lp.height);

		loading.stopLoading();
		// Within 400 ms of the stop, the window is gone and the view is left INVISIBLE.
		idleFor(400);
		assertNull(loading.getParent());
		assertEquals(View.INVISIBLE, loading.getVisibility());
	}

	@Test
	public void locationAndSizePlaceTheWindow() {
		AliLoadingView loading = new AliLoadingView(activity);
		// A height of 0 leaves the window height as WRAP_CONTENT, while the width 90 is used as
		// given.
		loading.setWidthAndHeight(90, 0, 6);
		// A location switches the gravity to LEFT | TOP, with 100 and 50 as the offsets.
		loading.setLocation(100, 50);
		loading.startLoading(0);
		// With a delay of 0, idling for 0 ms is enough to run the posted start.
		idleFor(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) loading.getLayoutParams();
		assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
		assertEquals(100, lp.x);
		assertEquals(50, lp.y);
		assertEquals(90, lp.width);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);

		// setDefaultCenter changes the same params object in place, back to CENTER with x set to
		// 0.
		loading.setDefaultCenter();
		assertEquals(Gravity.CENTER, lp.gravity);
		assertEquals(0, lp.x);
		loading.stopLoading(0);
		idleFor(0);
		assertNull(loading.getParent());
	}

	@Test
	public void aStopWithinTheDelayCancelsThePendingStart() {
		AliLoadingView loading = new AliLoadingView(activity);
		loading.startLoading();
		// The stop comes 500 ms into the 800 ms delay. No window appears even 2000 ms later, so
		// the pending start was cancelled.
		idleFor(500);
		loading.stopLoading();
		idleFor(2000);
		assertNull(loading.getParent());
		assertEquals(View.INVISIBLE, loading.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void squaresGrowInTurnThenShrink() {
		AliLoadingView loading = new AliLoadingView(activity);
		loading.setText("加载");
		// The canvas is the default window size, so pixel positions match the centred layout.
		Bitmap bitmap = Bitmap.createBitmap(158, 188, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 34 px squares 12 px apart, shifted 15 px right: the first is centred at (32, 17), the
		// last at (124, 109).
		int[] firstSquare = new int[45];
		int[] lastSquare = new int[45];
		// No time passes between draws, so each draw call has to step the animation by itself.
		for (int frame = 0; frame < 45; frame++) {
			bitmap.eraseColor(0);
			loading.draw(canvas);
			firstSquare[frame] = bitmap.getPixel(32, 17);
			lastSquare[frame] = bitmap.getPixel(124, 109);
		}
		// By frame 9 the first square is filled white and the last is still empty. By frame 33
		// both are filled, and by frame 44 the first has cleared while the last is still filled.
		assertEquals(0xffffffff, firstSquare[9]);
		assertEquals(0, lastSquare[9]);
		assertEquals(0xffffffff, lastSquare[33]);
		assertEquals(0xffffffff, firstSquare[33]);
		// The grid then shrinks in the same order: the first square is gone after ten frames.
		assertEquals(0, firstSquare[44]);
		assertEquals(0xffffffff, lastSquare[44]);
	}

	@Test
	public void fromALayoutStartAndStopOnlyShowAndHide() {
		FrameLayout layout = new FrameLayout(activity);
		// An attribute set makes this the layout-inflation constructor.
		AliLoadingView loading = new AliLoadingView(activity, Robolectric.buildAttributeSet().build());
		layout.addView(loading);
		activity.setContentView(layout);
		loading.startLoading(0);
		idleFor(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// It stays in its layout and no separate window is added.
		assertSame(layout, loading.getParent());
		loading.stopLoading(0);
		idleFor(0);
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertSame(layout, loading.getParent());
	}
}
