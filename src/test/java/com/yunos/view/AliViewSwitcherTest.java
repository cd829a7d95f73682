/*
 * Checks the image switcher: it draws a class-path placeholder, slides the next bitmap in, and
 * plays a list in a loop. A list switches every five seconds, reports each new index, and
 * replacing the list recycles the old bitmaps. Slides and loop timing follow the wall clock, so
 * the test sleeps in real time before reading pixels or idling the looper.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.animation.Interpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AliViewSwitcherTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * One screen bitmap is reused for every draw and cleared first each time.
	 */
	private final Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

	private static Bitmap solid(int colour) {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	private int[] drawColumn(AliViewSwitcher switcher, int... ys) {
		screen.eraseColor(0);
		switcher.draw(new Canvas(screen));
		int[] rgb = new int[ys.length];
		for (int i = 0; i < ys.length; i++) {
			// Forcing full alpha makes comparisons ignore the drawn alpha, so an empty pixel reads
			// as opaque black.
			rgb[i] = screen.getPixel(50, ys[i]) | 0xff000000;
		}
		return rgb;
	}

	@Test
	public void showsTheDefaultImageThenSlidesTheNextBitmapIn() throws Exception {
		AliViewSwitcher switcher = new AliViewSwitcher(activity);
		// A 100 x 100 layout gives the switcher a size to draw into.
		switcher.layout(0, 0, 100, 100);
		// The class-path placeholder a_gamec_bg.png is a solid 0x00695c.
		assertEquals(0xff00695c, drawColumn(switcher, 50)[0]);

		switcher.setImageWidth(100);
		switcher.setImageHeight(100);
		switcher.setDuration(300);
		// Holding at 0.5 until the end means any draw during the slide shows exactly its half-way
		// point.
		switcher.setInterpolator(new Interpolator() {
			public float getInterpolation(float input) {
				return input < 1 ? 0.5f : 1;
			}
		});
		switcher.updateImage(solid(Color.RED), solid(Color.BLUE));
		int[] halfway = drawColumn(switcher, 49, 50);
		assertEquals(Color.BLUE, halfway[0]);
		// Half-way through, rows up to 49 are blue and rows from 50 are red, so the second bitmap
		// comes in from the top and pushes the first down.
		assertEquals(Color.RED, halfway[1]);
		// 350 ms is past the 300 ms duration, so blue fills the column down to row 99.
		Thread.sleep(350);
		assertEquals(Color.BLUE, drawColumn(switcher, 99)[0]);
	}

	@Test
	public void aListSwitchesEveryFiveSecondsInALoopAndReportsTheIndex() throws Exception {
		AliViewSwitcher switcher = new AliViewSwitcher(activity);
		final List<Integer> reported = new ArrayList<Integer>();
		switcher.setISwitchViewIndex(new AliViewSwitcher.ISwitchViewIndex() {
			public void onPlayViewIndex(int position) {
				reported.add(position);
			}
		});
		ArrayList<Bitmap> first = new ArrayList<Bitmap>(Arrays.asList(solid(Color.RED), solid(Color.GREEN),
				solid(Color.BLUE)));
		switcher.updateImage(first);
		// 15.7 s covers three five-second switches, and the idle then delivers them. The index
		// goes 1, 2 and back to 0 in a loop.
		Thread.sleep(15700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(1, 2, 0), reported);

		// A new list replaces the old one, whose bitmaps are recycled.
		switcher.updateImage(new ArrayList<Bitmap>(Arrays.asList(solid(Color.RED))), true);
		assertTrue(first.get(0).isRecycled());
		switcher.stopPlay();
		Thread.sleep(5300);
		shadowOf(Looper.getMainLooper()).idle();
		// After stopPlay, 5.3 s passes without a further report.
		assertEquals(3, reported.size());
		// The new list's bitmap is kept and not recycled.
		assertFalse(switcher.getBitmapList().get(0).isRecycled());
	}
}
