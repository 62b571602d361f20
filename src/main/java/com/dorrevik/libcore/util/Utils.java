/*
 * True on API level 8 (FROYO) or any later platform.
 */
package com.dorrevik.libcore.util;

import android.os.Build;

public class Utils {

  public static boolean hasFroyo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }
}
