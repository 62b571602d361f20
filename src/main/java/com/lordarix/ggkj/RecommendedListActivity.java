/*
 * Lists recommended apps with each one's installed state: the Google apps or the necessary apps,
 * chosen by the IS_GOOGLE_APPLIST extra. One adapter is shared by the load task, the package
 * receiver and AppEntryRunnable. While the activity is started, a receiver catches package added
 * or removed broadcasts and finds the matching listed entry. It then passes that entry to
 * AppEntryRunnable on the UI thread, which rechecks the entry and refreshes the list.
 */
package com.lordarix.ggkj;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.dorrevik.libcore.TaskExecutors;
import com.dorrevik.libcore.manager.LibManager;
import com.lordarix.api.DatasApi;
import com.lordarix.entity.NecessaryApps;
import com.lordarix.ggkj.util.ManagerProvider;
import com.lordarix.ggkj.utils.AppUtil;
import com.lordarix.ggkj.widget.NavigationBar;

import java.util.List;

/**
 * 推荐应用列表
 * 
 */
public class RecommendedListActivity extends ListActivity {

	Context context;
	LibManager manager;

	/**
	 * The receiver calls this so that the entry change and the adapter notify both happen on the
	 * UI thread.
	 */
	static void postAppEntry(RecommendedListActivity activity, NecessaryApps entry) {
		activity.runOnUiThread(new AppEntryRunnable(activity, entry));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		manager = ManagerProvider.getManager(context);
		setContentView(R.layout.recommended_list);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationbar);
		bar.setReturnBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This must come before AppListLoadTask is created, since that constructor passes
		// activity.adapter to its superclass.
		adapter = new AssistantActivity.AppsAdapter(this);
		setListAdapter(adapter);

		// The flag picks both the title and the list to load, and a missing key reads as false.
		boolean isGoogle = getIntent().getExtras().getBoolean("IS_GOOGLE_APPLIST");
		if (isGoogle) {
			bar.setTitle(R.string.google_app_label);
		} else {
			bar.setTitle(R.string.android_app_choice_label);
		}

		// The flag is the task's single argument, which doInBackground reads as isGoogle[0].
		new AppListLoadTask(this).executeOnExecutor(TaskExecutors.DEFAULT, isGoogle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This releases the receiver that onStart registered.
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
		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	AssistantActivity.AppsAdapter adapter;

	/** true: the Google apps, as the assistant lists them; false: the necessary apps. */
	static class AppListLoadTask extends AssistantActivity.LoadTask {
		private final Context context;

		AppListLoadTask(RecommendedListActivity activity) {
			super(activity, activity.adapter);
			context = activity;
		}

		@Override
		protected List<NecessaryApps> doInBackground(Boolean... isGoogle) {
			// When the flag is true, loading is left to the superclass's doInBackground.
			if (isGoogle[0]) {
				return super.doInBackground(isGoogle);
			}
			List<NecessaryApps> apps = DatasApi.getNecessaryApps(context);
			// A null result is passed on as it is, and otherwise each app gets its installed flag
			// from its package name.
			if (apps != null) {
				for (NecessaryApps app : apps) {
					app.setInstalled(AppUtil.isAppInstalled(app.getPackageName(), context));
				}
			}
			return apps;
		}
	}

	/** Hands the listed entry of an added or removed package to postAppEntry. */
	static class PackageChangeReceiver extends BroadcastReceiver {
		private final RecommendedListActivity activity;

		PackageChangeReceiver(RecommendedListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// For a package: URI, the scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			List<NecessaryApps> datas = activity.adapter.getDatas();
			if (datas != null) {
				// Only the first entry with that package name is updated, and packages that are
				// not listed are ignored.
				for (NecessaryApps entry : datas) {
					if (packageName.equals(entry.getPackageName())) {
						postAppEntry(activity, entry);
						break;
					}
				}
			}
		}
	}

	/** Re-reads the entry's installed state and refreshes the list. */
	static class AppEntryRunnable implements Runnable {
		private final RecommendedListActivity activity;
		private final NecessaryApps entry;

		AppEntryRunnable(RecommendedListActivity activity, NecessaryApps entry) {
			this.activity = activity;
			this.entry = entry;
		}

		@Override
		public void run() {
			// The state is read afresh rather than taken from the broadcast action, so adds and
			// removals are handled the same way.
			entry.setInstalled(AppUtil.isAppInstalled(entry.getPackageName(), activity));
			activity.adapter.notifyDataSetChanged();
		}
	}
}
