package com.yunos.magicsquare.utility;

import android.util.Log;

/**
 * Log helpers used across the library; they write to android.util.Log.
 */
public class AliLogUtil {
	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
