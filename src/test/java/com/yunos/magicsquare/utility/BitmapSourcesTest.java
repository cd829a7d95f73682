/*
 * Exercises the shared asset bitmap cache and the class-path loader. init sets the cache's byte
 * budget, and each load marks a bitmap as in use until finishUsingImage is called. Once a load
 * takes the total over budget, the least recently used bitmap that is no longer in use is
 * recycled. releaseImage and cleanup recycle bitmaps at once, whether or not they are in use. Each
 * test calls init before it loads anything, because getManager returns the same shared manager to
 * every test.
 */
package com.yunos.magicsquare.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapSourcesTest {
	// Each test asset is 10 x 10 ARGB_8888: 400 bytes, so 800 holds two.
	private static final long TWO_IMAGES = 800;
	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * A shared instance, so bitmaps and budget carry over between tests unless init resets them.
	 */
	private final AssetResManager manager = AssetResManager.getManager();

	@Test
	public void aThirdLoadEvictsTheLeastRecentlyUsedBitmapNotInUse() throws Exception {
		assertTrue(manager.init(TWO_IMAGES));
		Bitmap home = manager.getImageById(c, "Icon_Home");
		assertEquals(10, home.getWidth());
		// The short sleeps give each use a distinct time, so the order from least to most recently
		// used is not left to timer resolution.
		Thread.sleep(5);
		Bitmap game = manager.getImage(c, "icon/game.png");
		manager.finishUsingImage(home);
		manager.finishUsingImage(game);
		Thread.sleep(5);
		// The id and the path give the same Bitmap object, so this load is a cache hit that also
		// makes home more recent than game.
		assertSame(home, manager.getImage(c, "icon/home.png"));
		manager.finishUsingImage(home);

		// A third 400-byte bitmap would make 1200 bytes against a budget of 800. Game is finished
		// and was used least recently, so it is the one recycled.
		Bitmap music = manager.getImage(c, "icon/music.png");
		assertTrue(game.isRecycled());
		assertFalse(home.isRecycled());
		assertFalse(music.isRecycled());
	}

	@Test
	public void bitmapsInUseAreNeverEvictedAndReleaseAndCleanupRecycle() {
		manager.init(TWO_IMAGES);
		Bitmap home = manager.getImage(c, "icon/home.png");
		Bitmap game = manager.getImage(c, "icon/game.png");
		// All three stay in use, so nothing is evicted even though 1200 bytes are held against the
		// 800-byte budget.
		Bitmap music = manager.getImage(c, "icon/music.png");
		assertFalse(home.isRecycled() || game.isRecycled() || music.isRecycled());

		// A bitmap can be released either by the object or by its asset path, and both recycle it
		// immediately.
		manager.releaseImage(game);
		manager.releaseImage("icon/music.png");
		assertTrue(game.isRecycled() && music.isRecycled());
		assertFalse(home.isRecycled());
		// A released bitmap is forgotten: finishing it does nothing.
		manager.finishUsingImage(game);
		// Cleanup recycles home too, although it was never finished.
		manager.cleanup();
		assertTrue(home.isRecycled());
	}

	@Test
	public void fileUtilReadsFromTheClassPathOrGivesNull() {
		Bitmap placeholder = AliFileUtil.getBitmapFormSrc("image/a_guanmo.png");
		assertEquals(192, placeholder.getWidth());
		assertEquals(108, placeholder.getHeight());
		// A missing resource gives null, not an exception.
		assertNull(AliFileUtil.getBitmapFormSrc("image/missing.png"));
	}
}
