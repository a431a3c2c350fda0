/*
 * Transforms a bitmap by returning BitmapUtil.process of the input, ignoring the pool and
 * requested size; b writes nothing into the digest.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.bitmap.BitmapUtil;
import v3.h_2;

public class BitmapTransform  extends h_2 {
   @Override
   public Bitmap c(@NonNull o3.e_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
      return BitmapUtil.process(toTransform);
   }

   @Override
   public void b(@NonNull MessageDigest messageDigest) {

   }
}
