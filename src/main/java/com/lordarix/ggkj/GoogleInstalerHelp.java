package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen with no logic of its own beyond showing the googleinstalerhelp layout.
 */
public class GoogleInstalerHelp extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.googleinstalerhelp);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu Mobile Stats: page resumed
		com.baidu.mobstat.d.a(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Baidu Mobile Stats: page paused
		com.baidu.mobstat.d.b(this);
	};
}
