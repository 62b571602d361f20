package com.lordarix.ggkj;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lordarix.ggkj.widget.NavigationBar;

/**
 * 推荐应用列表
 * 
 */
public class RecommendedListActivity extends ListActivity {

	Context context;
	com.dorrevik.libcore.manager.LibManager manager;

	static void postAppEntry(RecommendedListActivity activity, com.lordarix.model.AppEntry entry) {
		// Entries may arrive from a background thread, so the update is posted to the UI thread.
		activity.runOnUiThread(new AppEntryRunnable(activity, entry));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		manager = com.lordarix.ggkj.util.ManagerProvider.getManager(context);
		setContentView(R.layout.recommended_list);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setOnNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new AppListAdapter(this, (byte) 0);
		setListAdapter(adapter);

		// Throws if the intent carries no extras; a missing key reads as false and selects the
		// Android app title.
		boolean isGoogle = getIntent().getExtras().getBoolean("IS_GOOGLE_APPLIST");
		if (isGoogle) {
			bar.setTitle(R.string.google_app_label);
		} else {
			bar.setTitle(R.string.android_app_choice_label);
		}

		// The flag is passed to the load task as its only argument, so the same task serves both
		// lists.
		new AppListLoadTask(this, (byte) 0).executeOnExecutor(com.dorrevik.libcore.TaskExecutors.DEFAULT, new Boolean[]{Boolean.valueOf(isGoogle)});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}

	private PackageChangeReceiver packageReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		// drop the receiver from an earlier onStart so only one stays registered
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		// Registered on every start and removed only by the next start or destroy, so a stopped
		// activity still hears package installs and removals.
		packageReceiver = new PackageChangeReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: data URI; without this scheme the filter matches
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	AppListAdapter adapter;

}
