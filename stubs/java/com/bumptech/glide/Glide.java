/*
 * Stand-in for Glide (its jar needs the AndroidX AARs): with(context).load(url).into(imageView) downloads
 * the image on a background thread, decodes it and sets it on the view on the main thread. A failed load
 * leaves the view as it is.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private String url;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    /**
     * The strategy is ignored and nothing is cached, unlike Glide, which applies it to its disk
     * cache.
     */
    public Glide diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(final ImageView view) {
        final String source = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    main.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("Glide", "load failed: " + source + " " + e);
            }
        }).start();
    }
}
