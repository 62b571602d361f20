package com.lordarix.ggkj.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs and removes the three Google packages through a root shell. Both jobs block, so they
 * run on the caller's worker thread and report their progress codes through InstallerListener.
 */
public class SilenceInstallUtil {

	private static final String TAG = "SilenceInstallUtil";

	// install order: each one needs the ones before it
	private static final String[] PACKAGES = { Constants.GOOGLE_SERVICE_FRAMEWORK,
			Constants.GOOGLE_PLAY_PKGNAME, Constants.GOOGLE_LOGIN_SERVICE };

	private static SilenceInstallUtil sInstance;

	public interface InstallerListener {
		void notifyUI(int whichOne);
	}

	public static synchronized SilenceInstallUtil getInstance() {
		if (sInstance == null) {
			sInstance = new SilenceInstallUtil();
		}
		return sInstance;
	}

	/**
	 * 0: root granted; -1: no su could be run; any other value: su refused.
	 */
	public static int checkRoot() {
		// "true" does nothing, so the exit code tells only whether su ran and was allowed.
		return DevicesUtils.RootCmd("true");
	}

	/**
	 * Codes: 0 started, 1 framework, 2 Play, 3 login service installed, 6 failed.
	 */
	public void oneKeyInstall(Context context, InstallerListener listener) {
		listener.notifyUI(0);
		// Stops at the first failure; packages before it stay installed and later ones are not
		// tried.
		for (int i = 0; i < PACKAGES.length; i++) {
			File apk = copyApk(context, PACKAGES[i]);
			// -r replaces a package that is already installed.
			if (apk == null || DevicesUtils.RootCmd("pm install -r " + apk.getAbsolutePath()) != 0) {
				listener.notifyUI(6);
				return;
			}
			// Codes 1 to 3 follow the order of PACKAGES.
			listener.notifyUI(i + 1);
		}
	}

	/**
	 * Codes: 4 started, 5 done.
	 */
	public void restoreOriginalState(Context context, InstallerListener listener) {
		listener.notifyUI(4);
		// Exit codes are ignored, so code 5 follows even when an uninstall fails.
		for (String pkgName : PACKAGES) {
			DevicesUtils.RootCmd("pm uninstall " + pkgName);
		}
		listener.notifyUI(5);
	}

	// copies the bundled apk where the root shell can read it; null when the copy fails
	private File copyApk(Context context, String pkgName) {
		// The file name is appended directly to the string getSdcardDir returns.
		File apk = new File(Constants.getSdcardDir(context) + pkgName + ".apk");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(Constants.ASSETS_APK_DIR_NAME + pkgName + ".apk");
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return apk;
		} catch (IOException e) {
			LogUtil.error(TAG, "copy " + pkgName + " failed: " + e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
