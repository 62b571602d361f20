/*
 * Runs the app's background refresh: checkUpdate starts a new thread that first asks the store for
 * a JSON version record, then fetches and unpacks the data archive. The record's four values are
 * saved to preferences. When its versionCode is above the installed one, updateDialog is posted to
 * the given handler's thread. XML_UPDATE_COMPLETED is set only when the download reports 1 and the
 * unzip succeeds. A failed version check is logged, and the data refresh still runs.
 */
package com.lordarix.ggkj.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.lordarix.ggkj.R;
import com.lordarix.ggkj.widget.DLAlertDialog;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the store for the newest client and refreshes the downloaded data files.
 */
public class UpdateUtil {

	private static final String TAG = "UpdateUtil";

	/**
	 * Runs on a worker thread; the update dialog is posted through the handler.
	 */
	public static void checkUpdate(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkNewestClient(context, handler);
				// 1 is HttpUtils' success code
				if (HttpUtils.getInstance(context).startDownloadXML() == 1
						&& ZipXMLUtils.unzip(new File(HttpUtils.getSaveFilePath(), "datas.zip"))) {
					PreferenceUtils.getInstance(context).saveBoolean(Constants.XML_UPDATE_COMPLETED, true);
				}
			}
		}).start();
	}

	private static void checkNewestClient(final Context context, Handler handler) {
		try {
			String body = EntityUtils.toString(new DefaultHttpClient()
					.execute(new HttpGet(Constants.UPDATE_URL)).getEntity());
			// All four keys are read before anything is saved, so a record missing one throws into
			// the catch and saves nothing.
			JSONObject info = new JSONObject(body);
			final int versionCode = info.getInt("versionCode");
			final String msg = info.getString("updateMsg");
			final String url = info.getString("updateUrl");
			final boolean force = info.getBoolean("force");

			PreferenceUtils pUtils = PreferenceUtils.getInstance(context);
			pUtils.saveInt(Constants.NEWER_VERSIONCODE_ONLINE, versionCode);
			pUtils.saveString(Constants.NEWER_UPDATE_MSG_ONLINE, msg);
			pUtils.saveString(Constants.NEWER_UPDATE_URL_ONLINE, url);
			pUtils.saveBoolean(Constants.NEWER_UPDATE_FORCE, force);

			// For example, 12 online against 11 installed shows the dialog; an equal or lower code
			// only saves the values.
			if (versionCode > AppUtil.getVersionCode(context, context.getPackageName())) {
				// Posted because the dialog must be built and shown on the handler's looper
				// thread, not on this worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateDialog(context, msg, url, force);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "update check failed: " + e.getMessage());
		}
	}

	/**
	 * A forced update offers no cancel button and can't be dismissed.
	 */
	public static void updateDialog(final Context context, String content, final String url, boolean force) {
		DLAlertDialog dialog = new DLAlertDialog(context);
		dialog.setTitle(R.string.update_dialog_title);
		dialog.setMessage(content);
		dialog.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtil.openAvailableApp(context, url);
			}
		}, !force);
		if (!force) {
			dialog.setNegativeButton(R.string.dialog_cancel, null);
		}
		dialog.setCancelable(!force);
		dialog.show();
	}
}
