/*
 * Checks that the scaling panel passes clicks and focus changes on with itself as the source. It
 * also checks that, once focused, the panel draws a coloured frame and its grow animation ends 10
 * px larger on each side. Pixels are read by drawing the panel into a bitmap, and the animation is
 * read by stepping it by hand.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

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
public class AliScaleViewPanelTest {
	/**
	 * An opaque yellow, read at the panel's top-left pixel.
	 */
	private static final int FRAME_COLOUR = 0xffffd600;

	@Test
	public void panelHandsOnClicksAndFocusGrowsAndDrawsItsFrameWhileFocused() {
		// A TV has no touch mode, so a focusable view takes focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AliScaleViewPanel panel = new AliScaleViewPanel(activity,
				Robolectric.buildAttributeSet().build());
		ImageView image = new ImageView(activity);
		panel.addView(image);
		panel.addView(new TextView(activity));
		// The children are added in code, so the inflater's finishing step has to be called by
		// hand.
		panel.onFinishInflate(); // as the layout inflater does once the children are in
		activity.setContentView(panel, new ViewGroup.LayoutParams(200, 100));
		// Idling runs the pending layout pass, so the panel has its 200 x 100 size before anything
		// is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		final List<String> heard = new ArrayList<String>();
		// setOnclickListener is the panel's own setter, and the listener is told the panel itself
		// was clicked.
		panel.setOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				heard.add(v == panel ? "click" : "click from another view");
			}
		});
		panel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				heard.add((v == panel ? "focus " : "other ") + hasFocus);
				// The focus listener also starts the grow animation through executeTo.
				panel.executeTo(hasFocus);
			}
		});
		assertSame(image, panel.getImageView());
		// No frame is drawn at the corner before the panel has focus.
		assertNotEquals(FRAME_COLOUR, pixelAtCorner(panel));

		System.out.println("TOUCHMODE " + panel.isInTouchMode());
		panel.performClick();
		panel.requestFocus();
		// Each listener heard its event once, with the panel as the source.
		assertEquals("[click, focus true]", heard.toString());
		assertEquals(FRAME_COLOUR, pixelAtCorner(panel));

		// The enlarger ends 10 px larger on each side.
		Animation grow = panel.getAnimation();
		grow.initialize(200, 100, 200, 100);
		Transformation t = new Transformation();
		// A call at time 0 fixes the start time, so the call at 1000 ms reads the final state,
		// provided the animation lasts no more than a second.
		grow.getTransformation(0, t);
		grow.getTransformation(1000, t);
		RectF end = new RectF(0, 0, 200, 100);
		t.getMatrix().mapRect(end);
		Rect rounded = new Rect();
		end.round(rounded);
		// Mapping 200 x 100 to -10..210 by -10..110 means a scale of 220/200 = 1.1 across and
		// 120/100 = 1.2 down, about the centre.
		assertEquals(new Rect(-10, -10, 210, 110), rounded);
	}

	private static int pixelAtCorner(View panel) {
		// A fresh transparent bitmap for each call, so nothing is left over from an earlier draw.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(bitmap));
		return bitmap.getPixel(0, 0);
	}
}
