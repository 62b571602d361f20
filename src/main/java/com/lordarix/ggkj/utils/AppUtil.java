/*
 * Package helpers built on PackageManager and activity intents: they check whether a package, or
 * an exact version of it, is installed, read its version, launch it, and open store or web pages.
 * When a package is missing, the lookups return false, null, "" or 0 instead of throwing. The
 * launch helpers chain together: openDiguaApp falls back to openAvailableApp, which shows a
 * chooser for a URL. downloadAppInDigua falls back the same way when its explicit component can't
 * be started.
 */
package com.lordarix.ggkj.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordarix.ggkj.R;

public class AppUtil {
	

	/**
	 * A null name returns false without a lookup; a missing package is logged through LogUtil and
	 * also gives false.
	 */
	public static final boolean isAppInstalled(String pkgName,Context context) { 
		boolean installed = false; 
		if (pkgName != null) {
			try { 
				PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES); 
				installed = pi != null; 
			} catch (PackageManager.NameNotFoundException e) { 
				e.printStackTrace();
				LogUtil.error("TAG", " isAppInstalled Exception "+e.getMessage() + 
						"; pkgName = "+pkgName);
			} 
		}
		return installed; 
	} 

	public static final boolean isAppInstalled(String pkgName, int versionCode, Context context) {
		boolean installed = false;
		if (!TextUtils.isEmpty(pkgName)) {
			PackageInfo pinfo = getPackageInfo(pkgName, context);
			// This needs an exact match: with version 12 installed, asking for 11 or 13 gives
			// false.
			installed = pinfo != null && versionCode == pinfo.versionCode;
		}
		return installed;
	}
	
	/**
	 * 得到该程序的信息
	 * 
	 * @param context上下文信息
	 */
	public static final PackageInfo getPackageInfo(String pkgName,Context context) {

		PackageInfo pinfo = null;
		if (pkgName != null) {
			PackageManager packManager = context.getPackageManager();
			try {
				// Flags of 0 ask for no extra component lists; a null name or a missing package
				// yields null.
				pinfo = packManager.getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				pinfo =  null;
			}
		}
		return pinfo;
	}
	
	public static final String getAppVersionName(Context context,String packageName) { 
		// The result stays "" when the package is not found.
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES); 
			versionName = pi.versionName; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		} 
		return versionName; 
	}

	public static int getVersionCode(Context context, String packageName) {
		// A missing package returns 0, so it can't be told apart from a real version code of 0.
		int versionCode = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static boolean startApp(Context context, String pkgName) {
		boolean started = false;
		try {
			// The inner catch handles a failed launch: if getPackageInfo then finds no such
			// package it shows the uninstalled toast, otherwise it stays silent. The outer catch
			// only sees what the inner catch itself throws. The result is true only once
			// startActivity has returned.
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
				if (intent != null) {
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// setFlags replaces every flag the launch intent carried with NEW_TASK alone.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					started = true;
				} else {
					Toast.makeText(context, R.string.the_app_is_unlaunchable, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				PackageInfo pinfo = getPackageInfo(pkgName, context);
				if (pinfo == null) {
					Toast.makeText(context, R.string.the_app_has_uninstalled, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return started;
	}

	public static void openAvailableApp(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			String title = context.getResources().getString(R.string.opten_with);
			// Wrapping the intent in a chooser lets the user pick the handling app; if none can be
			// started, the exception leads to the not-found toast.
			Intent chooser = Intent.createChooser(intent, title);
			context.startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.not_found_available_app, Toast.LENGTH_SHORT).show();
		}
	}

	public static void openDiguaApp(Context context) {
		boolean isSuccess = openDiguaApp(context, Constants.DIGUA_YOUXI_PACAKGE_NAME);
		if (!isSuccess) {
			openAvailableApp(context, "http://app.store.example/");
		}
	}

	public static boolean openDiguaApp(Context context, String pkgName) {
		boolean success = false;
		try {
			// A null intent means the package has no launchable activity, which gives false; only
			// ActivityNotFoundException is caught here.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				success = true;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public static boolean searchInMarket(Context context, String pkgName) {
		boolean success = false;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("market://details?id=").append(pkgName);
			Uri uri = Uri.parse(sBuilder.toString());
			Intent search = new Intent(Intent.ACTION_VIEW, uri);
			search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(search);
			success = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public static void downloadAppInDigua(Context context, String appName, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This targets one activity in that package explicitly; any failure, such as the
			// package not being installed, falls back to opening url in a chooser.
			ComponentName component = new ComponentName(Constants.DIGUA_YOUXI_PACAKGE_NAME,
					"com.obmelin.ui.SearchActivity");
			intent.setComponent(component);
			Uri uri = Uri.parse("market://search?q=" + appName);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			openAvailableApp(context, url);
		}
	}

	public static boolean hasGoogleService(Context context) {
		// Both packages must be present, and the second is looked up only when the first is.
		return isAppInstalled(Constants.GOOGLE_PLAY_PKGNAME, context)
				&& isAppInstalled(Constants.GOOGLE_SERVICE_FRAMEWORK, context);
	}
}
