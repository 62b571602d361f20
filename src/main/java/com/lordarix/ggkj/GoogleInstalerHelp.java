/*
 * Shows a static help screen and reports each resume and pause to Baidu Mobile Stats, which pairs
 * them to time this page.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;

public class GoogleInstalerHelp extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is the whole screen; nothing here reads saved state or handles input.
		setContentView(R.layout.googleinstalerhelp);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu Mobile Stats: page resumed
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Baidu Mobile Stats: page paused
		StatService.onPause(this);
	}
}
