/*
 * Settings screen offering four actions: wipe the data of three Google packages, share the app,
 * check for an update, and open an about screen. One click listener serves every button,
 * dispatching on view id. The update check only reads values already held in preferences. The wipe
 * runs as a root shell command on a worker thread, and its completion is posted back to the UI
 * thread as a toast.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarix.ggkj.utils.AppUtil;
import com.lordarix.ggkj.utils.Constants;
import com.lordarix.ggkj.utils.DevicesUtils;
import com.lordarix.ggkj.utils.PreferenceUtils;
import com.lordarix.ggkj.utils.UpdateUtil;
import com.lordarix.ggkj.widget.DLAlertDialog;
import com.lordarix.ggkj.widget.NavigationBar;

public class SettingsActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept as a field so the dialog callback can disable it once a wipe has started.
	 */
	private View mRecoveryButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
		navigationBar.setReturnBtnOnClickListener(this);
		initViews();
	}

	private void initViews() {
		mRecoveryButton = findViewById(R.id.recovery_button);
		mRecoveryButton.setOnClickListener(this);
		findViewById(R.id.share_button).setOnClickListener(this);
		findViewById(R.id.check_update_view).setOnClickListener(this);
		findViewById(R.id.app_about_view).setOnClickListener(this);
		TextView mCurVersionName = (TextView) findViewById(R.id.current_versionname);
		// Fills the current_version format string with this package's own version name.
		mCurVersionName.setText(String.format(getString(R.string.current_version), AppUtil.getAppVersionName(this, getPackageName())));
	}

	@Override
	public void onClick(View v) {
		// Any id not listed here is ignored.
		switch (v.getId()) {
		case R.id.navigationbar_title:
			onBackPressed();
			break;

		case R.id.recovery_button:
			clearAllAppData();
			break;

		case R.id.share_button:
			shareMyself();
			break;
		case R.id.check_update_view:
			checkUpdate();
			break;
		case R.id.app_about_view:
			startActivity(new Intent(this, GoogleInstallerAbout.class));
			break;

		}
	}

	private void checkUpdate() {
		// 0 is the default when no newer version code has been stored.
		int newerVersionCode = PreferenceUtils.getInstance(this).getInt(Constants.NEWER_VERSIONCODE_ONLINE, 0);
		int currentCode = AppUtil.getVersionCode(this, getPackageName());
		// Example: stored 12 and installed 10 leads to the dialog. A current code of 0 never
		// offers an update. Equal or lower stored codes fall through to the toast.
		if (newerVersionCode > currentCode && currentCode != 0) {
			String content = PreferenceUtils.getInstance(this).getString(Constants.NEWER_UPDATE_MSG_ONLINE, null);
			String url = PreferenceUtils.getInstance(this).getString(Constants.NEWER_UPDATE_URL_ONLINE, null);
			// Both the message and the URL must be stored; otherwise the toast is shown even
			// though a newer code exists.
			if (content != null && url != null) {
				boolean force = PreferenceUtils.getInstance(this).getBoolean(Constants.NEWER_UPDATE_FORCE, false);
				UpdateUtil.updateDialog(this, content, url, force);
				// Returning here keeps the toast below from also appearing.
				return;
			}
		}
		Toast.makeText(this, R.string.newer_version, Toast.LENGTH_SHORT).show();
	}

	private void clearAllAppData() {
		DLAlertDialog dialog = new DLAlertDialog(this);
		dialog.setTitle(R.string.dialog_tips);
		dialog.setIcon(R.drawable.ic_dialog_tips);
		dialog.setMessage(R.string.recovery_tips);
		dialog.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pm clear commands run off the UI thread so the screen stays responsive while
				// the shell works.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// One shell line clears the three packages named in Constants, separated
						// by semicolons so each runs even if an earlier one fails.
						String execute = String.format("pm clear %s; pm clear %s; pm clear %s", Constants.GOOGLE_LOGIN_SERVICE, Constants.GOOGLE_PLAY_PKGNAME, Constants.GOOGLE_SERVICE_FRAMEWORK);
						DevicesUtils.RootCmd(execute);
						notifyClearTaskDone();
					}
				}).start();
				// Disabled right after the thread starts, so a second tap cannot launch another
				// wipe.
				mRecoveryButton.setEnabled(false);
			}
		});
		dialog.setNegativeButton(R.string.dialog_cancel, null);
		dialog.show();
	}

	private void notifyClearTaskDone() {
		// Called from the worker thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SettingsActivity.this, R.string.recovery_done_tips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void shareMyself() {
		String shareTitle = getResources().getString(R.string.share_dialog_title);
		String shareText = getResources().getString(R.string.share_dialog_content);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		// The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
		startActivity(Intent.createChooser(sendIntent, shareTitle));
	}

}
