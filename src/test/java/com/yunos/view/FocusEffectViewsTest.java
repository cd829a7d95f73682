/*
 * Robolectric tests for two dimming views and a two-layer view whose layers fade on focus changes.
 * The first test checks the fixed look of AliViewMask and that AliViewMasking shows the image in
 * its first child and a dimming second child that clears on focus. The second test moves focus
 * between two ViewGradualChangeRed views and reads each layer's background colour and final alpha.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class FocusEffectViewsTest {

	@Test
	public void masksDimTheirContentAndTheImageMaskClearsOnFocus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AliViewMask mask = new AliViewMask(activity);
		assertEquals(Color.BLACK, ((ColorDrawable) mask.getBackground()).getColor());
		assertEquals(0.2f, mask.getAlpha(), 0);
		assertFalse(mask.isFocusable());

		AliViewMasking masking = new AliViewMasking(activity);
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		masking.setImageBitmap(image);
		ImageView content = (ImageView) masking.getChildAt(0);
		ImageView black = (ImageView) masking.getChildAt(1);
		assertSame(image, ((BitmapDrawable) content.getDrawable()).getBitmap());
		assertEquals(0.2f, black.getAlpha(), 0);
		masking.onFocused();
		assertEquals(0f, black.getAlpha(), 0);
		masking.onUnFocused();
		assertEquals(0.2f, black.getAlpha(), 0);
	}

	@Test
	public void focusFadesToRedAndBackToGray() {
		// Touch mode is switched off before the activity is built, so requestFocus is not refused
		// for views that are focusable only outside touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		ViewGradualChangeRed view = new ViewGradualChangeRed(activity);
		layout.addView(view);
		layout.addView(new ViewGradualChangeRed(activity));
		activity.setContentView(layout);
		// The colours are given as "#rrggbb" strings, so "#00ff00" and "#0000ff" must come back as
		// Color.GREEN and Color.BLUE.
		view.setRedColor("#00ff00");
		view.setGrayColor("#0000ff");

		view.requestFocus();
		assertEquals(Color.GREEN, ((ColorDrawable) view.layoutRedView.getBackground()).getColor());
		assertEquals(0.8f, alphaAtTheEnd(view.layoutRedView), 0);
		assertEquals(0f, alphaAtTheEnd(view.layoutBlackView), 0);
		layout.getChildAt(1).requestFocus();
		assertEquals(Color.BLUE, ((ColorDrawable) view.layoutBlackView.getBackground()).getColor());
		// The red layer keeps its colour while it fades out.
		assertEquals(Color.GREEN, ((ColorDrawable) view.layoutRedView.getBackground()).getColor());
		assertEquals(0f, alphaAtTheEnd(view.layoutRedView), 0);
		assertEquals(0.5f, alphaAtTheEnd(view.layoutBlackView), 0);
	}

	/** The layer's own alpha times its fade's alpha at the end. */
	private static float alphaAtTheEnd(View layer) {
		// The layer's fade animation is read directly instead of being run on screen.
		Animation fade = layer.getAnimation();
		Transformation t = new Transformation();
		// The first call fixes the animation's start time at 0, so the next call reads the state
		// 300 ms later, which the assertions treat as the end.
		fade.getTransformation(0, t);
		fade.getTransformation(300, t);
		// View alpha and animation alpha multiply, so a layer at alpha 1 whose fade ends at 0.8
		// gives 0.8.
		return t.getAlpha() * layer.getAlpha();
	}
}
