/*
 * Caches bitmaps decoded from assets by id under a byte budget. Each load adds rowBytes × height
 * to a running total, and while the total exceeds the budget the least recently used item not
 * marked in use is recycled. getAssetImage marks an item in use and refreshes its timestamp,
 * finish clears the mark, and release recycles the bitmap and removes it from both maps. One map
 * links id to item and another links bitmap to id; every public method that changes state is
 * synchronized on the instance.
 */
package com.yunos.magicsquare.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageCache {

	class CacheItem {
		Bitmap image;
		String imagePath;
		/**
		 * True from getAssetImage until finish; items with it set are skipped by eviction.
		 */
		boolean waitForUsing;
		long lastUseTime;
		int usedTimes;
		long imageSize;
	}

	private HashMap<String, CacheItem> cached_images;
	/**
	 * Reverse lookup that lets finish and release(Bitmap) work from the Bitmap alone.
	 */
	private HashMap<Bitmap, String> image_map;
	private HashMap<String, String> all_images;
	private long allowCacheSize;
	private long totalCachedSize;
	private Queue<String> cached_image_queue;
	private boolean needCache = true;

	public ImageCache(long cacheSize) {
		cached_images = new HashMap<String, CacheItem>();
		this.image_map = new HashMap<Bitmap, String>();
		this.allowCacheSize = cacheSize;
		this.cached_image_queue = new ConcurrentLinkedQueue<String>();
	}	

	public HashMap<String, String> getImageMap(){
		return all_images;
	}

	synchronized public void release() {
		// The iterator is fetched again after each release, because release(String) removes the
		// key and the old HashMap iterator would throw ConcurrentModificationException.
		Iterator<String> keyIter = this.cached_images.keySet().iterator();
		while (keyIter.hasNext()) {
			release(keyIter.next());
			keyIter = this.cached_images.keySet().iterator();
		}
		this.cached_image_queue.clear();
	}

	public String getImagePath(String res_id) {
		return res_id;
	}

	synchronized public Bitmap getAssetImage(Context c, String res_id) {
		CacheItem item = this.cached_images.get(res_id);

		// A recycled bitmap counts as a miss and is reloaded, replacing the stale item.
		if (item == null || item.image.isRecycled()) {
			String imagePath = getImagePath(res_id);
			if (imagePath == null)
				return null;
			item = new CacheItem();
			item.imagePath = imagePath;
			item.image = loadImageToCache(c, imagePath);
			// A failed decode is not stored, but the new item is still returned, so the caller
			// gets null and the next request tries again.
			if (item.image != null) {
				item.imageSize = item.image.getRowBytes()
						* item.image.getHeight();
				this.cached_images.put(res_id, item);
				this.cached_image_queue.offer(res_id);
				this.image_map.put(item.image, res_id);
			}
		}
		item.usedTimes += 1;
		item.lastUseTime = new Date().getTime();
		item.waitForUsing = true;
		return item.image;
	}

	synchronized public void finish(Bitmap bitmap) {
		if (!this.needCache) {
			release(bitmap);
		} else {
			String key = this.image_map.get(bitmap);
			// Bitmaps this cache did not hand out are ignored.
			if (key == null)
				return;
			CacheItem item = this.cached_images.get(key);

			item.waitForUsing = false;
		}
	}

	/**
	 * 回收图片
	 * 
	 * @param bitmap
	 */
	synchronized public void release(Bitmap bitmap) {
		// find key
		String foundKey = image_map.get(bitmap);
		// An unknown bitmap yields a null key, which release(String) ignores.
		release(foundKey);
	}

	/**
	 * 回收图片
	 * 
	 * @param res_id
	 */
	synchronized public void release(String res_id) {
		if (res_id == null)
			return;

		CacheItem item = this.cached_images.get(res_id);

		if (item != null) {
			// Recycling frees the pixels, so any holder of this Bitmap must stop drawing it.
			item.image.recycle();
			this.image_map.remove(item.image);
			Log.i("", "recycle image:" + res_id);
			this.totalCachedSize -= item.imageSize;
		}
		this.cached_images.remove(res_id);
	}

	synchronized private Bitmap loadImageToCache(Context c, String image_path) {
		AssetManager assetManager = c.getAssets();
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = assetManager.open(image_path);

			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bm != null) {
			// The size is counted before the new item is put in the map, so the eviction loop
			// below cannot pick the image just loaded.
			this.totalCachedSize += bm.getRowBytes() * bm.getHeight();
		}

		/*
		 * if cached images cost over the size this cache can afford, then
		 * delete the one image who has not been used for a longest time
		 */
		boolean success = true;
		// Stops once under budget or when no item can be evicted; e.g. limit 1,000,000 with A
		// 600,000 finished and B 300,000 in use, loading C 400,000 gives 1,300,000, A is evicted,
		// and 700,000 remains.
		while (this.totalCachedSize > this.allowCacheSize && success) {
			success = deleteLeastImageByLastUsed();
		}

		return bm;
	}

	/**
	 * Linear scan for the smallest lastUseTime among items not in use; on a tie, the key found
	 * first in HashMap order wins.
	 */
	private boolean deleteLeastImageByLastUsed() {
		Set<String> keys = this.cached_images.keySet();
		String[] keyArray = keys.toArray(new String[] {});
		String leastKey = null;
		// find an image who should be deleted
		long lastUseTime = Long.MAX_VALUE;
		for (String key : keyArray) {
			CacheItem item = this.cached_images.get(key);
			// priority list: wait for using -> last use time
			if (!item.waitForUsing) { // otherwise, this image is using
				if (item.lastUseTime < lastUseTime) {
					lastUseTime = item.lastUseTime;
					leastKey = key;
				}
			}
		}

		if (leastKey != null) {
			release(leastKey);
			return true;
		} else
			return false;
	}

}
