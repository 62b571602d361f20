/*
 * Static about screen: it inflates about_page and hands the navigation bar's return button to
 * onClick, which goes back just as the system back key would.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lordarix.ggkj.widget.NavigationBar;

/**
 * About page, opened from SettingsActivity; its title goes back.
 */
public class GoogleInstallerAbout extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
		navigationBar.setReturnBtnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
