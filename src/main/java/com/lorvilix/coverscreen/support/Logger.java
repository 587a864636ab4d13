package com.lorvilix.coverscreen.support;

import android.util.Log;

/**
 * Error logging for the ad code under one fixed tag.
 */
public class Logger {

	public static void error(String message) {
		Log.e("coverscreen", message);
	}
}
