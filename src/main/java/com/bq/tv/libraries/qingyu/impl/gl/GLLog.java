package com.bq.tv.libraries.qingyu.impl.gl;

import android.util.Log;

/**
 * Logging utility methods.
 */
public final class GLLog {
	
	/**
	 * All logging uses the GLQingyu class name as its tag, so debugLoggable and debug refer to the
	 * same tag.
	 */
	private static final String LOG_TAG = GLQingyu.class.getSimpleName();
	
	/**
	 * Prints a debug message to the default log.
	 */
	public static void debug(String message) {
		// Does not check debugLoggable itself; callers check it first.
		Log.d(LOG_TAG, message);
	}
	
	/**
	 * Returns <code>true</code> if debug logging is allowed.
	 */
	public static boolean debugLoggable() {
		return Log.isLoggable(LOG_TAG, Log.DEBUG);
	}
}
