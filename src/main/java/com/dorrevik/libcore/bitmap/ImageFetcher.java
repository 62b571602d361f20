package com.dorrevik.libcore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorrevik.libcore.AsyncTask;
import com.dorrevik.libcore.TaskExecutors;
import com.dorrevik.libcore.bitmap.decorator.BitmapDecorator;
import com.dorrevik.libcore.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * @summary loads images from the memory cache, the disk cache or the network into ImageViews
 */
public class ImageFetcher {
  private final ImageCache mImageCache;

  public ImageFetcher(Context context, ImageCache.ImageCacheParams cacheParams) {
    mImageCache = new ImageCache(cacheParams);
  }

  /**
   * @description show the default at once, then the url's bitmap, scaled to width x height when
   *              both are above 0 and decorated; keepOnDisk false drops the downloaded file
   * @name loadImage
   */
  public void loadImage(final String url, final ImageView imageView, final int width, final int height,
      int defaultResId, final BitmapDecorator decorator, final boolean keepOnDisk) {
    // The default goes in first so a reused view never keeps an earlier picture while this one
    // loads; a null url leaves only the default.
    imageView.setImageResource(defaultResId);
    if (url == null) {
      return;
    }
    // the view waits for this url; a later call for another url replaces it
    imageView.setTag(url);
    // A memory hit is shown synchronously, with no task started.
    Bitmap cached = mImageCache.getBitmapFromMemCache(url);
    if (cached != null) {
      imageView.setImageBitmap(cached);
      return;
    }
    new AsyncTask<Void, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        File file = mImageCache.getDiskCacheFile(url);
        Bitmap bitmap = null;
        try {
          if (!file.exists()) {
            download(url, file);
          }
          bitmap = BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A failed decode drops the file, so the next call downloads again.
        if (bitmap == null || !keepOnDisk) {
          file.delete();
        }
        if (bitmap == null) {
          return null;
        }
        if (width > 0 && height > 0) {
          bitmap = BitmapUtil.scaleTo(bitmap, width, height);
        }
        if (decorator != null) {
          bitmap = decorator.decorate(bitmap);
        }
        // Cached under the url alone, so a later call with another size or decorator gets this
        // scaled, decorated bitmap.
        mImageCache.addBitmapToMemCache(url, bitmap);
        return bitmap;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        // The result is dropped if the view has since been tagged with another url.
        if (bitmap != null && url.equals(imageView.getTag())) {
          imageView.setImageBitmap(bitmap);
        }
      }
    }.executeOnExecutor(TaskExecutors.DEFAULT);
  }

  // written beside the target first, so a broken download never stands as the cached file
  private static void download(String url, File file) throws Exception {
    File tmp = new File(file.getPath() + ".tmp");
    InputStream in = new URL(url).openStream();
    OutputStream out = new FileOutputStream(tmp);
    try {
      byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } finally {
      in.close();
      out.close();
    }
    tmp.renameTo(file);
  }
}
