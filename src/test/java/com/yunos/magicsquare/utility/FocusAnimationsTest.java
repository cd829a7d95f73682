/*
 * Drives two focus animations through Robolectric's main looper: one changes a view's background
 * colour and the other changes a frame layout's foreground alpha. Fake time is advanced by 300 or
 * 400 ms so that each animation has finished before its end value is read.
 */
package com.yunos.magicsquare.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusAnimationsTest {
	private final Activity activity;

	public FocusAnimationsTest() {
		// A TV has no touch mode, so a focusable view takes focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idleFor(long ms) {
		// Runs every task and animation frame due within ms of fake time on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int colour(View v) {
		// Only works while the background is a ColorDrawable; any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void backgroundFollowsFocusAndTheEarlierListenerStillHears() {
		FrameLayout layout = new FrameLayout(activity);
		View view = new View(activity);
		final List<Boolean> heard = new ArrayList<Boolean>();
		// The listener is set before the animation attaches, to show that the animation still
		// calls the listener that was already there.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				heard.add(hasFocus);
			}
		});
		layout.addView(view);
		View other = new View(activity);
		// A second focusable view gives the focus somewhere to move to, so that the first view can
		// lose it.
		other.setFocusable(true);
		layout.addView(other);
		activity.setContentView(layout);
		// Creating the animation paints the first colour at once, before any focus change.
		new AnimationBackGroudColor(view, 0xff000000, 0xffffffff);
		assertEquals(0xff000000, colour(view));

		view.requestFocus();
		idleFor(300);
		assertEquals(0xffffffff, colour(view));
		other.requestFocus();
		idleFor(300);
		assertEquals(0xff000000, colour(view));
		// The earlier listener heard both changes, in order.
		assertEquals("[true, false]", heard.toString());
	}

	@Test
	public void aTargetSetLaterAnimatesAndOnlyAViewTargetIsReset() {
		View view = new View(activity);
		view.setBackgroundColor(0xff00ff00);
		// When the view is passed as a plain Object, its green background is left unchanged.
		new AnimationBackGroudColor((Object) view);
		assertEquals(0xff00ff00, colour(view));

		AnimationBackGroudColor animation = new AnimationBackGroudColor();
		animation.setTarget(view);
		// setTarget on a View applies the default unfocused colour 0x80202020 straight away.
		assertEquals(0x80202020, colour(view));
		animation.onFocusChange(true);
		idleFor(300);
		// The default focused colour is 0xcdd10000.
		assertEquals(0xcdd10000, colour(view));
	}

	@Test
	public void foregroundFadesOnFocus() {
		FrameLayout layout = new FrameLayout(activity);
		AnimationFrameForGround animation = new AnimationFrameForGround(layout, new GradientDrawable());
		// The foreground starts at alpha 0x33 (51 of 255). Focus fades it to 0 and losing focus
		// brings it back to 0x33.
		assertEquals(0x33, layout.getForeground().getAlpha());
		animation.onFocusChange(true);
		idleFor(400);
		assertEquals(0, layout.getForeground().getAlpha());
		animation.onFocusChange(false);
		idleFor(400);
		assertEquals(0x33, layout.getForeground().getAlpha());

		// The first value is applied at once as the unfocused alpha. The second value is the alpha
		// reached on focus.
		animation.setAlphaValues(0x80, 0xff);
		assertEquals(0x80, layout.getForeground().getAlpha());
		animation.onFocusChange(true);
		idleFor(400);
		assertEquals(0xff, layout.getForeground().getAlpha());
	}
}
