package com.quavalix.ad;

import android.content.Context;

/**
 * STAND-IN for the push-ad SDK, which can't be had here: it takes the calls the app makes and
 * shows nothing.
 */
public class Rank {

	private static final Rank instance = new Rank();

	public static Rank getInstance(Context context) {
		return instance;
	}

	public void setAPIKey(String apiKey) {
	}

	public void setAutoCleanNotifi(boolean autoCleanNotifi) {
	}

	public void show() {
	}
}
