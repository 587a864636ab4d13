package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings and progress in one SharedPreferences file; an unset int reads 0 and an unset
 * string reads "".
 */
public class SaveGame {

	private SharedPreferences preferences;

	public SaveGame(Context context, String name) {
		// MODE_PRIVATE: only this app can read the file.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		// commit writes synchronously and blocks the calling thread until the value is stored, so
		// a read right after sees it.
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
