/*
 * Produces app icons as Bitmap objects and resizes bitmaps. getInstalledAppIcon asks
 * PackageManager for an installed package's icon, getApkIcon reads the icon from an APK file that
 * is not installed, and scaleTo resizes a bitmap with a Matrix. Both icon methods return null when
 * they fail, so callers must check before scaling.
 */
package com.dorrevik.libcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @summary Bitmap Util
 * 
 */
public class BitmapUtil {

  /**
   * @description get installed application icon
   * @name getInstalledAppIcon
   */
  public static final Bitmap getInstalledAppIcon(Context context, String pkgName) {
    Drawable iconDrawable = null;
    Bitmap icon = null;
    // A missing package, or an icon that is not a BitmapDrawable, makes the lookup or the cast
    // throw, and the catch leaves icon null.
    try {
      iconDrawable = context.getPackageManager()
          .getApplicationIcon(pkgName);
      
      icon =((BitmapDrawable)iconDrawable).getBitmap();
      
    } catch (Exception e) {
      e.printStackTrace();
    }

    return icon;
  }

  /**
   * @description get apk package icon
   * @name getApkIcon 
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static final Bitmap getApkIcon(Context context, String apkPath) {
    Bitmap icon = null;
    PackageManager pm = context.getPackageManager();
    
    // A null result, such as for a path that is not a readable package archive, ends the call with
    // null.
    PackageInfo info = pm.getPackageArchiveInfo(apkPath,
        PackageManager.GET_ACTIVITIES);
    if (info == null) {
      return null;
    }
    
    Drawable drawable = null;

    if (Utils.hasFroyo()) {
      ApplicationInfo appInfo = info.applicationInfo;
      // ApplicationInfo read from an archive does not point at that file, so both source paths are
      // set to apkPath and loadIcon reads the icon from the APK's own resources.
      appInfo.sourceDir = apkPath;
      appInfo.publicSourceDir = apkPath;
      drawable = appInfo.loadIcon(pm);
    } else {
      // before froyo
      String PATH_AssetManager = "android.content.res.AssetManager";

      try {
        int iconId = info.applicationInfo.icon;
        
        // The AssetManager constructor and addAssetPath are not public API, so reflection builds
        // an AssetManager that holds the APK's resources for lookup by id.
        Class assentMagCls = Class.forName(PATH_AssetManager);
        Constructor assentMagCt = assentMagCls.getConstructor((Class[])null);
        Object assentMag = assentMagCt.newInstance((Object[])null);
        
        Class[] typeArgs = new Class[1];
        typeArgs[0] = String.class;
        Method assetMag_addAssetPathMtd = assentMagCls.getDeclaredMethod(
            "addAssetPath", typeArgs);
        Object[] valueArgs = new Object[1];
        valueArgs[0] = apkPath;
        assetMag_addAssetPathMtd.invoke(assentMag, valueArgs);
        
        Resources res = context.getResources();
        Resources resNew = new Resources((AssetManager) assentMag, res.getDisplayMetrics(),
            res.getConfiguration());
        // An icon id of 0 means the manifest names no icon, so drawable stays null.
        if (iconId != 0) {
          drawable = resNew.getDrawable(iconId);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }

    }
    
    // A drawable that is not a BitmapDrawable, such as an adaptive or vector icon, gives null.
    if (drawable instanceof BitmapDrawable) {
      icon = ((BitmapDrawable)drawable).getBitmap();
    }
    
    return icon;
  }
  
  /**
   * @description 位图缩放
   * @name scaleTo
   */
  public static Bitmap scaleTo(Bitmap source, int w, int h){
    int width = source.getWidth();
    int height = source.getHeight();
    
    // Each axis scales separately and the aspect ratio is not kept: a 100x50 source with w=200 and
    // h=200 gives scaleW 2.0 and scaleH 4.0, for a 200x200 result.
    float scaleW = ((float)w)/width;
    float scaleH = ((float)h)/height;
    
    Matrix matrix = new Matrix();
    matrix.postScale(scaleW, scaleH);
    
    Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
    // The source bitmap is recycled unless it is itself the result (an immutable bitmap kept at its
    // size), so callers must not use it after this call.
    if (result != source) {
      source.recycle();
    }
    
    return result;
  }
}
