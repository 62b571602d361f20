/*
 * Typed get and save calls over one private preferences file. Each getter returns the caller's
 * default when the key is absent. Each save or remove opens its own editor and commits it, which
 * writes to disk before returning and so blocks the calling thread. UpdateUtil makes these calls
 * from its worker thread.
 */
package com.lordarix.ggkj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences named Constants.SHAREPRERENCES_NAME.
 */
public class PreferenceUtils {

	private SharedPreferences mPreferences;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PreferenceUtils(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	// Android caches each named SharedPreferences, so every instance reads and writes the same data.
	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(context.getSharedPreferences(
				Constants.SHAREPRERENCES_NAME, Context.MODE_PRIVATE));
	}

	public boolean getBoolean(String key, boolean defValue) {
		// A value stored under the key with another type makes the getter throw
		// ClassCastException.
		return mPreferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void removeKey(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
