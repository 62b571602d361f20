package com.dorrevik.libcore.bitmap.decorator;

import android.graphics.Bitmap;

/**
 * @summary bitmap decorator
 *
 */
public interface BitmapDecorator {
  /**
   * @description decorate bitmap
   * @name decorate
   */
  public Bitmap decorate(Bitmap bitmap);
}
