/*
 * Decodes a bitmap from a classpath resource, returning null instead of throwing when anything
 * fails, and closes the stream afterwards.
 */
package com.yunos.magicsquare.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AliFileUtil {
	public static Bitmap getBitmapFormSrc(String src) {
		InputStream is = null;
		Bitmap bit = null;
		try{
			is = AliFileUtil.class.getResourceAsStream(src);
			bit = BitmapFactory.decodeStream(is);
		}catch(Throwable t){
			// Any throwable is logged and swallowed, so callers must handle a null result.
			AliLogUtil.d(AliFileUtil.class,"获取图片异常："+t.getMessage());
		}finally {
			try {
				if (is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bit;
	}
	
}
