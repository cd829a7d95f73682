/*
 * Provides one lazily created shared access point to an ImageCache that decodes bitmaps from the
 * app's assets. Callers get an image, call finishUsingImage when done so it becomes eligible for
 * eviction, or call releaseImage to recycle it. init replaces the cache with one of a new size
 * after recycling the old cache's bitmaps.
 */
package com.yunos.magicsquare.utility;

import android.content.Context;
import android.graphics.Bitmap;

public class AssetResManager {
	/**
	 * ImageCache compares this limit with rowBytes × height of each bitmap, so it is a byte count.
	 */
	private ImageCache imageCache = new ImageCache(20);

	private static AssetResManager manager = null;
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static AssetResManager getManager() {
		if (manager == null) {
			manager = new AssetResManager();
		}
		return manager;
	}
	
	/**
	 * Bounds the shared cache by imageCacheSize bytes; the old cache is released.
	 */
	public boolean init(long imageCacheSize){
		imageCache.release();
		imageCache = new ImageCache(imageCacheSize);
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable {
		cleanup();
		super.finalize();
	}
	
	public void cleanup() {
		imageCache.release();
	}

	public Bitmap getImage(Context c, String res_id) {
		return imageCache.getAssetImage(c, res_id);
	}
	
	public Bitmap getImageById(Context c, String res_id) {
		return imageCache.getAssetImage(c, imgIdtoPath(res_id));
	}
	
	/**
	 * Lowercases the id and turns its first underscore into a folder separator: "Icons_Home_Big"
	 * becomes "icons/home_big.png"; an id with no underscore gives index -1, and substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	public String imgIdtoPath(String res_id){
		res_id = res_id.toLowerCase();
		int index = res_id.indexOf("_");
		return res_id.substring(0, index) + "/" + res_id.substring(index+1, res_id.length()) +".png";
	}
	
	public void releaseImage(Bitmap bitmap) {
		this.imageCache.release(bitmap);
	}
	
	/**
	 * Clears the in-use mark so eviction may pick the image; while caching is on it is not
	 * recycled, unlike with releaseImage.
	 */
	public void finishUsingImage(Bitmap bitmap) {
		this.imageCache.finish(bitmap);
	}

	public void releaseImage(String res_id) {
		this.imageCache.release(res_id);
	}
	
	/**
	 * ImageCache returns the id unchanged, so the id itself serves as the asset path.
	 */
	public String getImagePath(String res_id)
	{
		return imageCache.getImagePath(res_id);
	}
	
	/**
	 * An asynchronize interface to notify getting resource complete
	 * 异步获取到资源后的回调接口
	 */
	public interface ResourceLoadListener{
		public void loadFinished(int what, String resName);
		public void loadFailed(int what, String resName);
		public void loadComplete(int what, float percent);
		public void loadComplete(int what, int currentId, int totalId);
		
	}
}
