/*
 * A logging front end in which each method does nothing unless Constants.DEBUG is true. The
 * three-argument forms then pass to android.util.Log at the matching level. The two-argument forms
 * pass their message to println, whose body is empty, so they print nothing even in debug builds.
 */
package com.lordarix.ggkj.utils;

import android.util.Log;

public class LogUtil {
	//Here is limitation to close all info/debug logs
	public static void info(String tag, String info){
		if(Constants.DEBUG){
			println(info);
		}
	}
	public static void info(String TAG, String msg, Throwable tr) {
		if(Constants.DEBUG){
			Log.i(TAG, msg, tr);
		}
	}
	public static void debug(String tag, String info){
		if(Constants.DEBUG){
			println(info);
		}
	}
	public static void debug(String TAG, String msg, Throwable tr) {
		if(Constants.DEBUG){
			Log.d(TAG, msg, tr);
		}
	}

	public static void verbose(String tag, String info){
		if(Constants.DEBUG){
			println(info);
		}
	}

	public static void verbose(String TAG, String msg, Throwable tr) {
		if(Constants.DEBUG){
			Log.v(TAG, msg, tr);
		}
	}
	
	public static void warn(String tag, String info){
		if(Constants.DEBUG){
			println(info);
		}
	}

	public static void warn(String TAG, String msg, Throwable tr) {
		if(Constants.DEBUG){
			Log.w(TAG, msg, tr);
		}
	}

	public static void error(String tag, Object info){
		if(Constants.DEBUG){
			// Concatenating with "" turns any object, null included, into text.
			println(""+info);
		}
	}

	public static void error(String TAG, String msg, Throwable tr) {
		if(Constants.DEBUG){
			Log.e(TAG, msg, tr);
		}
	}
	
	public static void println(String message){
	}
}
