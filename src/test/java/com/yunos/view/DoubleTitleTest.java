/*
 * Checks the double-title focus animation, both inside AliViewDoubleTitle and run directly on a
 * caller's two TextViews. Focus raises the title by 30 px, turns it red with a marquee, and slides
 * the sub-title up into view at full alpha. Losing focus reverses this. onUnFocusedEnter hides the
 * sub-title. Each step is read after 300 ms of fake time.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yunos.magicsquare.utility.AnimationDoubleTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DoubleTitleTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Title rise, title colour, sub-title visibility, alpha and rise. */
	private static String state(TextView title, TextView subTitle) {
		// For example, "-30 cdd10000 0 1.0 0" is a title raised 30 px in colour 0xcdd10000, with a
		// VISIBLE sub-title at alpha 1 and at rest.
		return (int) title.getTranslationY() + " " + Integer.toHexString(((ColorDrawable) title.getBackground()).getColor())
				+ " " + subTitle.getVisibility() + " " + subTitle.getAlpha() + " " + (int) subTitle.getTranslationY();
	}

	@Test
	public void focusRaisesTheTitleTurnsItRedAndSlidesTheSubTitleIn() {
		AliViewDoubleTitle view = new AliViewDoubleTitle(activity);
		view.setTitleValue("标题");
		view.setSubTitleValue("副标题");
		activity.setContentView(view);
		// The title is the first child and the sub-title the second.
		TextView title = (TextView) view.getChildAt(0);
		TextView subTitle = (TextView) view.getChildAt(1);
		// The sub-title starts INVISIBLE, before any focus.
		assertEquals(View.INVISIBLE, subTitle.getVisibility());

		view.onFocused();
		idleFor(300);
		// Focus raises the title, gives it the red colour, and shows the sub-title at full alpha
		// in place.
		assertEquals("-30 cdd10000 0 1.0 0", state(title, subTitle));
		assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
		view.onUnFocused();
		idleFor(300);
		// Losing focus brings the title down with colour 0x80202020. The sub-title stays VISIBLE
		// but turns transparent and 30 px lower.
		assertEquals("0 80202020 0 0.0 30", state(title, subTitle));
		// Losing focus switches the title's ellipsize from MARQUEE back to END.
		assertEquals(TextUtils.TruncateAt.END, title.getEllipsize());
		view.onFocused();
		idleFor(300);
		assertEquals("-30 cdd10000 0 1.0 0", state(title, subTitle));

		view.onUnFocusedEnter();
		idleFor(300);
		// After onUnFocusedEnter the sub-title is INVISIBLE again and the title is back at 0.
		assertEquals(View.INVISIBLE, subTitle.getVisibility());
		assertEquals(0, (int) title.getTranslationY());

		// Without a sub-title, focus shows none of the old one.
		view.setSubTitleValue(null);
		view.onFocused();
		// A null sub-title leaves empty text, so focus shows nothing of the old value.
		assertEquals("", subTitle.getText().toString());
	}

	@Test
	public void theSameAnimationRunsOnACallersTextViews() {
		TextView title = new TextView(activity);
		TextView subTitle = new TextView(activity);
		title.setBackgroundColor(0x80202020);
		// The same animation works on two plain TextViews the caller owns.
		AnimationDoubleTitle animation = new AnimationDoubleTitle(activity, title, subTitle);
		animation.setFirstEnter(true);
		animation.onFocused();
		idleFor(300);
		assertEquals("-30 cdd10000 0 1.0 0", state(title, subTitle));
		animation.onUnFocused();
		idleFor(300);
		assertEquals("0 80202020 0 0.0 30", state(title, subTitle));
		animation.onUnFocusedEnter();
		// onUnFocusedEnter hides the sub-title straight away, with no idling needed.
		assertEquals(View.INVISIBLE, subTitle.getVisibility());
	}
}
