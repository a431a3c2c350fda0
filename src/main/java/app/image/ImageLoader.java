/*
 * Wraps Glide loading for image views and bitmap listeners, along with cache clearing and
 * cache-file lookup. LoadBuilder gathers source, view, placeholder, size, transform and tag, and
 * execute turns them into request options whose result goes to an ImageTarget. Each view carries
 * two tags: execute writes the request tag before loading, and ImageTarget writes the loaded tag
 * once it sets the drawable. execute returns early when the loaded tag already equals the new tag.
 * Static helpers start bitmap and rounded loads, while the lazily created singleton clears memory
 * and disk caches, deletes files, sums directory sizes and derives a cache file name for a URL.
 */
package app.image;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velretra.base.app.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import e4.g_2;
import e4.h_2;

import f4.n_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import k3.f_2;
import k3.i_2;
import k3.m_2;

import n3.j_2;

import v3.e0_2;

import com.xbclick.R;
import app.thread.ThreadPoolManager;
import app.util.DensityUtil;

public class ImageLoader {
   private Application app = BaseApplication.instance; // 保存 Application 级别的上下文

   private static volatile ImageLoader instance = null;
   private ImageLoader() {
   }
   /**
    * Double-checked locking: after creation the outer test skips the lock, and the inner test
    * stops two threads that both saw null from each building one. The volatile field makes the
    * finished instance visible to other threads.
    */
   public static ImageLoader getInstance() {
      if (instance == null) {
         synchronized (ImageLoader.class) {
            if (instance == null) {
               instance = new ImageLoader();
            }
         }
      }
      return instance;
   }
   private static RequestManager getGlide(Context context) {
      return Glide.with(context);
   }
   private static h_2 getOptions(int placeholder) {
      h_2 opts = new h_2()
              .r(j_2.c)
              .G0(false);
         // Resource ids are positive, so 0 or less means no placeholder; otherwise the same id
         // goes to both w0 and x.
         if (placeholder > 0) {
            opts.w0(placeholder).x(placeholder);
         }
         return opts;
   }
   private static h_2 buildRoundedOptions(){
      // The corner radius is 43 * 2F = 86 dp converted to pixels, applied to all corners, on top
      // of getOptions with the round placeholder.
      return getOptions(R.drawable.image_placeholder_round).L0(new RoundCornerTransform(DensityUtil.dp2px(43 * 2F), RoundCornerTransform.CornerType.ALL, false));
   }
   /**
    * Builds its own options rather than using getOptions, so only x receives the placeholder.
    * RoundedTransform is given the source itself along with the radius in dp and the corners
    * value.
    */
   public static void loadRounded(Context context, Object source, int placeholder, float radiusDp, int corners, n_2<Drawable> target) {
      RequestManager req = getGlide(context);
      h_2 options = new h_2()
            .y0(com.bumptech.glide.h_2.HIGH)
            .s()
            .x(placeholder)
            .L0(new RoundedTransform(source, radiusDp, corners))
            .r(j_2.d);

      req.load(source).apply(options).into(target);
   }
   public static void loadBitmapSized(String url, int maxWidth, int maxHeight, h_2 options, g_2<Bitmap> listener) {
      try {
         // A null or empty url becomes "", so load always gets a non-null string.
         if (TextUtils.isEmpty(url)) {
            url = "";
         }
         int w = maxWidth;
         int h = maxHeight;
         // Non-positive sides become Integer.MIN_VALUE only when a side is 0: (0, 200) becomes
         // (MIN_VALUE, 200) and (0, 0) becomes both MIN_VALUE, while (-1, 100) has no zero and
         // passes through unchanged.
         if (maxWidth == 0 || maxHeight == 0) {
            w = (maxWidth > 0) ? maxWidth : Integer.MIN_VALUE;
            h = (maxHeight > 0) ? maxHeight : Integer.MIN_VALUE;
         }
         Glide.with(BaseApplication.instance)
                 .asBitmap()
                 .load(url)
                 .apply(options)
                 .k1(listener)
                 .z1(w, h);
      } catch (Exception e) {
         // The exception is only printed, and nothing here reports it to the listener.
         e.printStackTrace();
      }
   }
   public static void loadBitmap(String url, g_2<Bitmap> listener) {
      loadBitmapWithOptions(url, new h_2(), listener);
   }
   public static void loadBitmapWithOptions(String url, h_2 options, g_2<Bitmap> listener) {
      loadBitmapSized(url, 0, 0, options, listener);
   }
   public static void pauseRequests(Context context) {
      Glide.with(context).R();
   }
   public static void resumeRequests(Context context) {
      Glide.with(context).T();
   }
   /**
    * Holds settings between chained setters and requests nothing until execute. Unset fields stay
    * 0, null or false, and a placeholder, transform or size is applied only when set.
    */
   public static class LoadBuilder {
      /**
       * Static, so the v3.n_2 made by the first useSharedTransform call is reused by every later
       * builder.
       */
      private static v3.n_2 scale;
      private Context context;
      private Object source;
      private ImageView view;
      private int placeholder;
      private int width;
      private int height;
      private n_2 listener;
      private m_2 transform;
      private boolean noAnimate = false;
      private Object tag;
      public LoadBuilder load(Object source) {
         if (source == null) {
            source = "";
         }
         this.source = source;
         return this;
      }
      public LoadBuilder with(Context context) {
         this.context = context;
         return this;
      }
      public LoadBuilder into(ImageView view) {
         this.view = view;
         return this;
      }
      public LoadBuilder setSize(int width, int height) {
         this.width = width;
         this.height = height;
         return this;
      }
      public LoadBuilder overrideSize(int widthAndHeight) {
         return setSize(widthAndHeight, widthAndHeight);
      }
      /**
       * Always sets the placeholder, but installs a corner transform only for radius > 0; with 0
       * or less, any earlier transform stays.
       */
      public LoadBuilder setPlaceholderRadius(int placeholder, final int radius) {
         this.placeholder = placeholder;
         if (radius > 0) {
            radius( radius);
         }
         return this;
      }
      public LoadBuilder setPlaceholder(int placeholder) {
         this.placeholder = placeholder;
         return this;
      }
      public LoadBuilder roundCorners() {
         return setPlaceholderRadius(R.drawable.image_placeholder, 8);
      }

      public LoadBuilder roundCornersRadius(int radius) {
         return setPlaceholderRadius(R.drawable.image_placeholder, radius);
      }

      /**
       * transform is a single slot that radius, transform and useSharedTransform each replace, so
       * the last call wins: roundCorners().transform(t) keeps only t.
       */
      public LoadBuilder radius(float radiusDp) {
         this.transform = new e0_2(DensityUtil.dp2px(radiusDp));
         return this;
      }
      public LoadBuilder transform(m_2 transform) {
         this.transform = transform;
         return this;
      }
      public LoadBuilder useSharedTransform() {
         if (scale == null) {
            scale = new v3.n_2();
         }
         this.transform = scale;
         return this;
      }

      public LoadBuilder listener(n_2 listener) {
         this.listener = listener;
         return this;
      }
      public LoadBuilder noAnimate(boolean noAnimate) {
         this.noAnimate = noAnimate;
         return this;
      }
      public LoadBuilder tag(Object tag){
         this.tag = tag;
         return this;
      }
      public void execute() {
         // A finishing Activity gets no request at all, so neither the view nor the listener hears
         // back.
         if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
         }
         // The tag defaults to the source before the trimming below: " a.png " is tagged " a.png "
         // while "a.png" is loaded.
         if(tag == null){
            tag = source;
         }
         if(view != null){
            // Written even when returning early, so an older in-flight ImageTarget no longer
            // matches this view.
            view.setTag(R.id.image_request_tag,tag);
            // Compares as strings, so a loaded Integer 5 and a String "5" count as the same.
            if( view.getTag(R.id.image_loaded_tag) != null && String.valueOf(tag).equals(view.getTag(R.id.image_loaded_tag).toString())){
               return ;
               // 外层已经加载好图片
            }
         }
         if(!(source instanceof Integer)){
            if (source instanceof String) {
               if (TextUtils.isEmpty(source.toString())) {
                  source = "";
               }
               source = ((String) source).trim();
            }
         }
         // When the source is blank, a String tag becomes "" and is written back, so ImageTarget
         // compares against what the view holds.
         if(tag instanceof String){
            if (TextUtils.isEmpty(source.toString())) {
               tag = "";
               if (view != null) view.setTag(R.id.image_request_tag, tag);
            }
         }
         RequestManager req = getGlide(context);
         h_2 options = new h_2().y0(com.bumptech.glide.h_2.HIGH).r(j_2.d);
         if(placeholder > 0){
            options.w0(placeholder).x(placeholder);
         }
         if(transform != null){
            options.L0(transform);
         }
         if(noAnimate){
            options.G0(noAnimate);
         }
         // A size is applied only when both sides are nonzero; a single 0 drops both.
         if(width != 0 && height != 0){
            options.v0(width,height);
         }
         // The ImageTarget constructor does not keep its tag argument; withTag sets the tag its
         // callbacks compare with the view's request tag.
         req.load(source).apply(options)
                 .into(new ImageTarget(view,listener,tag).withTag(tag));
      }
   }


   // 允许外部强制清空内存缓存
   public void clearMemory() {
      try {
         // Acts only on the main thread; from any other thread the call does nothing.
         if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void clearDiskCache(final ImageLoader.Callback callback) {
      try {
         // Glide's disk cache is cleared first, then the external image_manager_disk_cache folder
         // is deleted with its root, and only then is onSuccess called.
         Runnable r = new Runnable() {
            @Override
            public void run() {
               Glide.get(app).clearDiskCache();
               String diskCacheDir = app.getExternalCacheDir() + "/image_manager_disk_cache";
               deleteFiles(diskCacheDir, true);
               callback.onSuccess();
            }
         };

         // From the main thread the work goes to ThreadPoolManager.execute. From any other thread
         // it runs inline, and onSuccess fires before this method returns.
         if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolManager.getInstance().execute(r);
         } else {
            r.run();
         }
      } catch (Exception e) {
         // Only exceptions from scheduling or from an inline run land here; anything the runnable
         // throws after being handed off is outside this try.
         e.printStackTrace();
         callback.onFailure();
      }
   }

   /**
    * Works depth-first: every child is deleted with deleteSaveRoot true, and the root goes only if
    * requested and, for a directory, once it is empty. For a folder holding one file and one empty
    * subfolder, the file and subfolder go first, then the folder.
    */
   private void deleteFiles(String path, Boolean deleteSaveRoot) {
      if (TextUtils.isEmpty(path)) {
         return;
      }
      try {
         File file = new File(path);
         if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory; the resulting exception is
            // caught below and ends this call.
            for (File child : files) {
               deleteFiles(child.getAbsolutePath(), true);
            }
         }
         if (deleteSaveRoot) {
            if (!file.isDirectory()) {
               file.delete();
            } else if (file.listFiles().length == 0) {
               file.delete();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void clearAll(ImageLoader.Callback callback) {
      // Order: onStart, then memory (main thread only), then disk, whose onSuccess or onFailure
      // ends the sequence.
      callback.onStart();
      clearMemory();
      clearDiskCache(callback);
   }
   public interface Callback {
      void onStart();
      void onSuccess();
      void onFailure();
   }
   /**
    * Clearing both tags means the next execute with the same tag loads again instead of returning
    * early.
    */
   public void resetTags(ImageView imageView) {
      imageView.setTag(R.id.image_request_tag, null);
      imageView.setTag(R.id.image_loaded_tag, null);
   }
   public final Context getContext(Object source) {
      // An Activity yields its Application and a Fragment its Activity, which is null while the
      // Fragment is detached. Anything else is cast, so a non-Context throws ClassCastException.
      if (source instanceof Activity) {
         return ((Activity) source).getApplication();
      }
      boolean isFragment = source instanceof Fragment;
      if (isFragment) {
         return ((Fragment) source).getActivity();
      }
      if (isFragment) {
         return ((Fragment) source).getActivity();
      }
      return (Context) source;
   }
   /**
    * The view is held weakly so a pending request does not keep it alive; each callback is also
    * forwarded to next when set.
    */
   private static class ImageTarget extends n_2<Drawable> {
      private WeakReference<ImageView> imageView;
      private n_2 next;
      private Object tag;
      public ImageTarget( ImageView imageView, n_2 next,Object tag) {
         this.imageView = new WeakReference<>(imageView);
         this.next = next;
      }
      public ImageTarget withTag(Object tag){
         this.tag = tag;
         return this;
      }
      @Override
      public void i(Drawable resource, g4.f_2 transition) {
         // Sets the loaded tag and drawable only if the view's request tag still equals this tag.
         // If the view was asked for B after A, a late A result is dropped here, though next still
         // gets it.
         if (imageView != null) {
            ImageView view = imageView.get();
            if (view != null) {
               Object imgTag = view.getTag(R.id.image_request_tag);
               if(tag.equals(imgTag)){
                  view.setTag(R.id.image_loaded_tag,tag);
                  view.setImageDrawable(resource);
               }

            }
         }
         if (next != null) {
            next.i(resource, transition);
         }
      }

      @Override
      public void j(Drawable errorDrawable) {
         if (imageView != null) {
            ImageView iv = imageView.get();
            if (iv != null) {
               Object iTag = iv.getTag(R.id.image_request_tag);
               // Clearing both tags on a match means a later execute for the same tag is not
               // skipped.
               if (tag.equals(iTag)) {
                  iv.setTag(R.id.image_request_tag, null);
                  iv.setTag(R.id.image_loaded_tag, null);
                  iv.setImageDrawable(errorDrawable);
               }
            }
         }
         if (next != null) {
            next.j(errorDrawable);
         }
      }

      @Override
      public final void n(Drawable placeholder) {
         // Sets the placeholder with no tag check, unlike the two callbacks above.
         if (imageView != null) {
            ImageView iv = imageView.get();
            if (iv != null) {
               iv.setImageDrawable(placeholder);
            }
         }
         if (next != null) {
            next.n(placeholder);
         }
      }

      @Override
      public final void p(Drawable placeholder) {
         if (next != null) {
            next.p(placeholder);
         }
      }
   }
   /**
    * Sums file lengths recursively: files of 10 and 20 bytes plus a subfolder holding 5 give 35. A
    * null listFiles, as for a plain file, is caught, and that call returns what it had summed.
    */
   public long getDirSize(File dir) {
      long size = 0;
      try {
         File[] children = dir.listFiles();
         for (File child : children) {
            if (child.isDirectory()) {
               size += getDirSize(child);
            } else {
               size += child.length();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return size;
   }
   public String getCachedFilePath(String url) {
      // A null key from any failure gives "". The path is under the internal cache dir, while
      // clearDiskCache deletes under the external one.
      String key = buildCacheKey(url);
      return key != null ? (BaseApplication.instance.getCacheDir().getAbsolutePath() + "/image_manager_disk_cache/" + key) : "";
   }
   // 计算该图片在 Glide 磁盘缓存中的文件名
   private String buildCacheKey(String url) {
      BaseApplication app = BaseApplication.instance;
      try {
         e4.a_2<?> req = Glide.with(app)
                 .load(url)
                 .r(j_2.d);
         i_2 decoded = req.K();
         byte[] bmpClass = Bitmap.class.getName().getBytes("UTF-8");
         f_2 transform = req.U().get(Bitmap.class);
         // Two 4-byte ints fill the 8 bytes, so both are written as Integer.MIN_VALUE into
         // dimensions itself; the value from array() is not needed.
         byte[] dimensions = new o3.j_2(new p3.l_2.a_2(app).a().a()).c(8, byte[].class);
         ByteBuffer.wrap(dimensions).putInt(Integer.MIN_VALUE).putInt(Integer.MIN_VALUE).array();
         // The digest is fed in a fixed order: h4.c_2.c(), the url, dimensions, the transform if
         // any, decoded, then the Bitmap class name. Reordering or changing any part changes the
         // name.
         MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
         h4.c_2.c().b(messageDigest);
         new s3.g_2(url).b(messageDigest);
         messageDigest.update(dimensions);
         if (transform != null) {
            transform.b(messageDigest);
         }
         decoded.b(messageDigest);
         messageDigest.update(bmpClass);
         return i4.l_2.w(messageDigest.digest()) + ".0";
      } catch (Exception e) {
         return null;
      }
   }
}
