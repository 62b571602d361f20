/*
 * Two-level cache keyed by url: an LruCache of decoded bitmaps whose capacity is counted in
 * kilobytes, and a directory where each url's download has a fixed file name. The memory side
 * evicts the least recently used bitmaps once their summed sizes pass the limit. The disk side
 * only names files; callers write and delete them.
 */
package com.dorrevik.libcore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @summary bitmaps kept in memory (an LruCache) and their downloaded files on disk
 */
public class ImageCache {
  private final LruCache<String, Bitmap> mMemoryCache;
  private final File mDiskCacheDir;

  public ImageCache(ImageCacheParams params) {
    // sized in kilobytes: the given part of the heap
    int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCacheSizePercent);
    mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        // Rounds up by always adding one, so a 40x40 ARGB_8888 bitmap of 6400 bytes counts as 7 KB
        // and no entry counts as zero.
        return bitmap.getByteCount() / 1024 + 1;
      }
    };
    mDiskCacheDir = params.diskCacheDir;
  }

  public Bitmap getBitmapFromMemCache(String url) {
    return mMemoryCache.get(url);
  }

  public void addBitmapToMemCache(String url, Bitmap bitmap) {
    mMemoryCache.put(url, bitmap);
  }

  /**
   * @description the file that holds the url's download, named by the url's MD5
   */
  public File getDiskCacheFile(String url) {
    if (!mDiskCacheDir.exists()) {
      mDiskCacheDir.mkdirs();
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
      // The unsigned digest printed as exactly 32 zero-padded hex digits, so a url always maps to
      // the same name.
      return new File(mDiskCacheDir, String.format("%032x", new BigInteger(1, digest)));
    } catch (NoSuchAlgorithmException e) {
      return new File(mDiskCacheDir, String.valueOf(url.hashCode()));
    }
  }

  public static class ImageCacheParams {
    private final File diskCacheDir;
    private float memCacheSizePercent = 0.1f;

    public ImageCacheParams(Context context, String dirName) {
      diskCacheDir = new File(context.getCacheDir(), dirName);
    }

    public void setMemCacheSizePercent(float percent) {
      memCacheSizePercent = percent;
    }
  }
}
