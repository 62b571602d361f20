/*
 * Masks a bitmap into rounded corners. A new ARGB bitmap of the same size gets an anti-aliased
 * rounded rectangle, then the source is drawn over it with SRC_IN. Only pixels inside the shape
 * keep their colour, and the corners stay transparent. The source is left as it was, and one
 * stateless instance is shared.
 */
package com.dorrevik.libcore.bitmap.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * @summary draws the bitmap with rounded corners, a radius of an eighth of its shorter side
 */
public class RoundCornerDecorator implements BitmapDecorator {
  private static final RoundCornerDecorator INSTANCE = new RoundCornerDecorator();

  public static RoundCornerDecorator getInstance() {
    return INSTANCE;
  }

  @Override
  public Bitmap decorate(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // A 40x40 bitmap gets a radius of 5.
    float radius = Math.min(width, height) / 8f;
    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0, 0, paint);
    return output;
  }
}
