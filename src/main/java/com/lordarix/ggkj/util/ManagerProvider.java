package com.lordarix.ggkj.util;

import android.content.Context;

import com.dorrevik.libcore.manager.LibManager;

/**
 * Hands out the one LibManager of the app.
 */
public class ManagerProvider {

	private static LibManager sManager;

	/**
	 * Synchronized, so concurrent first calls still make only one manager; the context is ignored.
	 */
	public static synchronized LibManager getManager(Context context) {
		if (sManager == null) {
			sManager = new LibManager();
		}
		return sManager;
	}
}
