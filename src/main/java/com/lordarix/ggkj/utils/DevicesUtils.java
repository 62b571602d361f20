/*
 * Root helpers: hasRootPermission only checks whether an su binary exists at one of three fixed
 * paths, while RootCmd actually starts su and feeds it one command.
 */
package com.lordarix.ggkj.utils;

import java.io.DataOutputStream;
import java.io.File;

public class DevicesUtils {

	private static String SU_OPTIONS[] = { "/system/bin/su", "/system/xbin/su",
			"/data/bin/su" };

	private static final String TAG = "DevicesUtils";

	/**
	 * 简单检测是否具有root权限
	 * 
	 * @return
	 */
	public static boolean hasRootPermission() {

		try {
			// The loop stops at the first path that exists. The file is never run, so this finds
			// the binary but does not show whether root is granted.
			for (String extra : SU_OPTIONS) {

				File f = new File(extra);
				if (f.exists()) {
					LogUtil.info(TAG, "su found at: " + extra);
					return true;
				} else {
					LogUtil.info(TAG, "No su in : " + extra);
				}
			}
			LogUtil.info(TAG,
					"No su found in a well-know loaction , will just use \"su\".");
			return false;
		} catch (Exception e) {

			LogUtil.info(TAG,
					"Can't obtain root---Here is what I know: "
							+ e.getMessage());
			return false;
		}
	}

	// 执行su命令,得到root权限
	public static int RootCmd(String command) {

		Process process = null;
		DataOutputStream os = null;
		try {

			if (Constants.DEBUG) {
				LogUtil.info(TAG, "RootCommand = " + command);
			}
			process = Runtime.getRuntime().exec("su"); // 切换到root帐号
			os = new DataOutputStream(process.getOutputStream());
			// The command is followed by exit so the su shell ends and waitFor returns. exitValue
			// is then the shell's status, while any exception gives -1.
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();

		} catch (Exception e) {
			LogUtil.info(TAG, "Root  error = " + e.getMessage());
			return -1;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}

		return process.exitValue();
	}
}
