/*
 * Holds shared constants: package names looked up by AppUtil, string keys for update data, a debug
 * switch, and getSdcardDir, which picks a base directory for files.
 */
package com.lordarix.ggkj.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constants {
	
	/**
	 * This switch gates all LogUtil output and the command logging in DevicesUtils.RootCmd.
	 */
	public static final boolean DEBUG = false;
	
	public static final String GOOGLE_PLAY_PKGNAME = "com.android.vending";
	public static final String GOOGLE_LOGIN_SERVICE = "com.google.android.gsf.login";
	public static final String GOOGLE_SERVICE_FRAMEWORK = "com.google.android.gsf";
	
	public static final int ERROR_CODE = -1;
	
	public static final String DIGUA_YOUXI_PACAKGE_NAME = "com.obmelin";

	/**
	 * With "/" as the separator this is "apk/", so a file name can be appended directly.
	 */
	public static final String ASSETS_APK_DIR_NAME = "apk"+File.separator;
	
	public static final String XML_UPDATE_COMPLETED = "XML_UPDATE_COMPLETED";
	
	/* 记载更新信息 */
	public static final String SHAREPRERENCES_NAME = "GOOGLEINSTALLER";
	public static final String NEWER_UPDATE_MSG_ONLINE = "NEWER_UPDATE_MSG_ONLINE";
	public static final String NEWER_UPDATE_URL_ONLINE = "NEWER_UPDATE_URL_ONLINE";
	public static final String NEWER_UPDATE_FORCE = "NEWER_UPDATE_FORCE";
	public static final String NEWER_VERSIONCODE_ONLINE = "NEWER_VERSIONCODE_ONLINE";
	
	public static final String IS_INSTALLED_CURRENT_VERSION = "IS_INSTALLED_CURRENT_VERSION";
	
	public static final String LAST_INSTALL_TIME = "last_install_time";

	public static final String UPDATE_URL = "http://data.store.example/gfi/getNewestClientInfo";
	
	/**
	 * 获取sdcard目录文件
	 * 
	 * @return
	 */
	public static final String getSdcardDir(Context context) {

		// When external storage is mounted, its root is used with a trailing separator. A path
		// starting with "/storage/emulated/0" is rewritten, so "/storage/emulated/0/" becomes
		// "/storage/emulated/legacy/". Otherwise the app's private files directory plus a
		// separator is returned.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			String imagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator;
			if(imagePath.startsWith("/storage/emulated/0")){
				imagePath = imagePath.replace("/storage/emulated/0", "/storage/emulated/legacy");
			}
			
			return imagePath;
		} else {
			return context.getFilesDir().getPath() + File.separator;
		}
	}

}
