package com.dorrevik.libcore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

  /**
   * @name getActiveNetworkInfo
   */
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns null when the connectivity service is unavailable or there is no active network;
    // every check below treats null as false.
    return (null == connectivity ? null : connectivity.getActiveNetworkInfo());
  }

  /**
   * @description Checks if is mobile network.
   * @param context the context
   * @return true, if is mobile network
   */
  public static boolean isMobileNetwork(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return (null != info && ConnectivityManager.TYPE_MOBILE == info.getType());
  }

  /**
   * @description wifi network.
   * @param context the context
   * @return true, if is wifi network
   */
  public static boolean isWifiNetwork(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return (null != info && ConnectivityManager.TYPE_WIFI == info.getType());
  }

  /**
   * @description Checks if is network connected.
   * @param context the context
   * @return true, if is network connected
   */
  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return (null != info && info.isConnected());
  }

  /**
   * @description Checks if is network roaming.
   * @param context the context
   * @return true, if is network roaming
   */
  public static boolean isNetworkRoaming(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // Roaming counts only on a mobile network; a roaming flag on Wi-Fi returns false.
    boolean isMobileNetwork = null != info
        && ConnectivityManager.TYPE_MOBILE == info.getType();
    if (isMobileNetwork && info.isRoaming()) {
      return true;
    }
    return false;
  }

}
