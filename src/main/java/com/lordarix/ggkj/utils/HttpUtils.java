/*
 * Downloads one fixed archive over HTTP to the root of external storage and reports the outcome as
 * a status code. startDownloadXML checks isNetworkActive, then isSdCardWrittenable, then fetches
 * URL with the shared HttpClient, naming the file after the URL's last path segment. getInstance
 * keeps one instance built with the first Context passed to it. The constructor is public, so
 * other instances can still be made.
 */
package com.lordarix.ggkj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * http连接
 * 
 *
 */
public class HttpUtils {

	private final static String URL = "http://app.store.example/googleintaller_datas/datas.zip";

	// 连接失败
	private static final int FAILURE_L = 0;
	// 连接成功
	private static final int SUCESSFUL_C = 1;
	// 网络不可用
	private static final int NO_NETWORK = 2;
	// SDCARD 不可写
	private static final int NO_SDCARD = 4;

	/**
	 * One client is created per instance and reused for each download.
	 */
	private HttpClient httpClient = null;
	private Context mContext = null;

	private static HttpUtils httpUtilsInstance = null;
	
	public HttpUtils(Context context) {
		httpClient = new DefaultHttpClient();
		mContext = context;
	}
	
	public static HttpUtils getInstance(Context c) {
		if(httpUtilsInstance == null){
			httpUtilsInstance = new HttpUtils(c);
		}
		return httpUtilsInstance;
	}
	
	/**
	 * The method returns NO_NETWORK (2) when offline and NO_SDCARD (4) when external storage is
	 * not mounted. It returns SUCESSFUL_C (1) for a complete download, and FAILURE_L (0) for a
	 * non-200 status, a short or unsized body, or a protocol or I/O error.
	 */
	public int startDownloadXML() {

		boolean isActive = isNetworkActive(mContext);
		if (isActive){
			
			if(!isSdCardWrittenable()){
				return NO_SDCARD;
			}
			
			HttpGet httpGet = new HttpGet(URL);
			// For this URL, getFileName yields "datas.zip", which is saved under getSaveFilePath.
			String fileTitle = getFileName(URL);
			FileOutputStream fileOutputStream = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// an error answer is no archive: its connection is freed and nothing is saved
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					httpGet.abort();
					return FAILURE_L;
				}
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				boolean isSucessfull = false;
				if (is != null) {
					File file = new File(getSaveFilePath(), fileTitle);
					fileOutputStream = new FileOutputStream(file);

					/**
					 * 记录总共的下载大小
					 */
					byte[] buf = new byte[1024];
					int countLen = 0;
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);

						countLen += ch;

					}
					// 判定是否下载完成
					if (countLen == length) {
						// Success needs the byte count to equal the declared length. 1,000 bytes
						// read against a Content-Length of 1,000 passes, while a body without a
						// length reports -1 and never matches.
						isSucessfull = true;
					} 
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (is != null) {
					is.close();
				}
				
				if(isSucessfull){
					return SUCESSFUL_C;
				}
				
				return FAILURE_L;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// frees the connection with its stream, and the file
				httpGet.abort();
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e1) {
				}
			}
			// A ClientProtocolException also ends here and is reported as FAILURE_L.
			return FAILURE_L;
		}
		
		return NO_NETWORK;
	}

	public static boolean isSdCardWrittenable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

	
	/**
	 * 得到保存的文件名字
	 * 
	 * @param pathFile
	 *            文件路径
	 * @return
	 */
	private String getFileName(String pathFile) {
		String fileName = null;
		if (pathFile == null) {
			return fileName;
		}
		// This takes everything after the last "/"; with no slash, lastIndexOf gives -1 and the
		// whole string is returned.
		int slasrIndex = pathFile.lastIndexOf("/");
		fileName = pathFile.substring(slasrIndex + 1);

		return fileName;
	}

	/**
	 * 获取保存文件的路径
	 * 
	 * @return
	 */
	public static String getSaveFilePath() {

		String saveFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		return saveFilePath;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return 有网络？true:false
	 */
	public static boolean isNetworkActive(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The result is true only when there is an active network that is also connected; a
		// missing service or no active network gives false.
		if (manager != null) {

			NetworkInfo networks = manager.getActiveNetworkInfo();
			if (networks != null && networks.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}
}
