package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics service's short-named page calls: a resumes, b pauses.
 */
public class d {

	public static void a(Context context) {
		StatService.onResume(context);
	}

	public static void b(Context context) {
		StatService.onPause(context);
	}
}
