/*
 * Extracts the first APK from a ZIP archive into a temp directory under external storage and
 * returns that file, or null. UNZIPING_ZIPS holds the path of each archive being extracted, so a
 * second call for the same archive returns null at once. The finally block removes the path
 * whether extraction succeeds or fails. Entry names are decoded as GBK by Apache Ant's ZipFile.
 */
package com.dorrevik.libcore.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * @summary 管理ZIP文件
 * 
 * 
 */
public class ZipUtil {
  private static final String DEFAULT_CHARSET = "GBK";
  /** 正在解压的Zip文件列表 **/
  private static final Map<String, File> UNZIPING_ZIPS = new HashMap<String, File>();
  
  /**
   * @description 从ZIP文件中获取APK文件
   * @name getApkFormZip
   */
  public static File getApkFormZip(Context context, File zipFile) {
    // The absolute path is the key, so two File objects that name the same archive share one
    // entry.
    String apkPath = zipFile.getAbsolutePath();
    if(UNZIPING_ZIPS.containsKey(apkPath)){
      return null;   
    }
    
    File apkFile = null;
    UNZIPING_ZIPS.put(apkPath, zipFile);
    File zipTempDir = getZipTempDir(context);
    if (!zipTempDir.exists()) {
      zipTempDir.mkdir();
    }
    ZipFile zip = null;
    try {
      zip = new ZipFile(zipFile, DEFAULT_CHARSET);
      Enumeration<?> entries = zip.getEntries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        String name = entry.getName();
        if (entry.isDirectory()) {
          continue;
        } else {
          // The match ignores case, so an entry named GAME.APK is also taken, and the break below
          // means any later APK entries are ignored.
          if (name.toLowerCase().endsWith(".apk")) {
            String apkFilePath = zipTempDir.getPath() + File.separator + name;
            // skip entries whose name points outside the temp directory
            if (!new File(apkFilePath).getCanonicalPath().startsWith(
                zipTempDir.getCanonicalPath() + File.separator)) {
              continue;
            }
            apkFile = new File(apkFilePath);
            // An APK already at that path is returned as it is and is not written again.
            if (!apkFile.exists()) {
              InputStream in = zip.getInputStream(entry);
              BufferedOutputStream out = new BufferedOutputStream(
                  new FileOutputStream(apkFile), 2048);
              try {
                int byteCopied = 0;
                byte data[] = new byte[2048];
                while ((byteCopied = in.read(data, 0, 2048)) != -1) {
                  out.write(data, 0, byteCopied);
                }
                out.flush();
              } finally {
                out.close();
                in.close();
              }
            }
            break;
          }
        }
      }
    } catch (Exception e) {
      // On any failure, a partly written APK is deleted and null is returned.
      e.printStackTrace();
      if (null != apkFile && apkFile.exists()) {
        apkFile.delete();
      }
      apkFile = null;
    } finally {
      if (null != zip) {
        try {
          zip.close();
        } catch (IOException e2) {
        } finally {
          zip = null;
        }
      }
      
      UNZIPING_ZIPS.remove(apkPath);
    }
    return apkFile;
  }

  private static File getZipTempDir(Context context) {
    File file = new File(
        StorageManager.getExternalStorageDirectory(context), "/digua/ziptemp/");
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }
}
