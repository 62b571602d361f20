/*
 * Static entry points that return lists for each kind of screen data. Each getter looks up an XML
 * file name by its position in the string-array resource xmlName. It then builds a fresh ParserXml
 * on the given context and passes the parser's list through unchanged, including a null result.
 */
package com.lordarix.api;

import android.content.Context;

import com.lordarix.entity.CustomQuiz;
import com.lordarix.entity.GappsDownloadInfo;
import com.lordarix.entity.GoogleApps;
import com.lordarix.entity.NecessaryApps;
import com.lordarix.ggkj.R;

import java.util.List;

/**
 * 
 *         DatasApi 数据调用Api，通过本地xml或者从服务器下载的xml信息，解析出来，呈现到UI.
 */
public class DatasApi {
	private static final int GAPPS_QUIZ_CODE = 0;
	private static final int GAPPS_DOWN_CODE = 1;
	private static final int NECESSARY_APP_CODE = 2;
	private static final int GOOGLE_APP_CODE = 3;
	private static final int CUSTOM_QUIZ_CODE = 4;

	/**
	 * 检查APP数据
	 */
	public static void checkAppDatas(Context mContext, int checkCode) {

		switch (checkCode) {
		case GAPPS_QUIZ_CODE:

			break;
		case GAPPS_DOWN_CODE:

			break;
		case NECESSARY_APP_CODE:

			break;

		}

	}

	/**
	 * 获取Gapps下载信息
	 */
	public static List<GappsDownloadInfo> getGappsDownloadInfo(Context mContext) {
		// Index 0 of xmlName names the Gapps download file; the parser reads it only from the
		// bundled assets.
		String gappsFileName = mContext.getResources().getStringArray(
				R.array.xmlName)[0];
		ParserXml xmlParser = new ParserXml(mContext);
		return xmlParser.getGappsDownloadInfos(gappsFileName);
	}

	/**
	 * 获取自定义问题数据
	 */
	public static List<CustomQuiz> getCunstomQuizs(Context mContext) {
		// Index 3 names the custom quiz file, which is also read from bundled assets only.
		String quizFileName = mContext.getResources().getStringArray(
				R.array.xmlName)[3];
		ParserXml xmlParser = new ParserXml(mContext);
		return xmlParser.getCustomQuizs(quizFileName);
	}

	/**
	 * 获取必备应用资源数据
	 * 
	 */
	public static List<NecessaryApps> getNecessaryApps(Context mContext) {
		// Index 2 names the necessary-apps file; the parser prefers a downloaded copy when one is
		// ready.
		String necessaryFileName = mContext.getResources().getStringArray(
				R.array.xmlName)[2];
		ParserXml xmlParser = new ParserXml(mContext);
		return xmlParser.getNecessaryApps(necessaryFileName);
	}

	/**
	 * 获取Google apps数据
	 */
	public static List<GoogleApps> getGoogleApps(Context mContext) {
		// Index 1 names the Google apps file, which goes through the same downloaded-or-assets
		// choice as index 2.
		String googleAppFileName = mContext.getResources().getStringArray(
				R.array.xmlName)[1];
		ParserXml xmlParser = new ParserXml(mContext);
		return xmlParser.getGoogleApps(googleAppFileName);

	}
}
