/*
 * Wraps Glide behind one shared instance that holds the application context: load starts a bitmap
 * request, Request adds size and transformation steps, and into starts the load into the view.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

/**
 * The app's one image loader (Glide, which the app ships): load(url), sized by dimension
 * resources and transformed, into an ImageView.
 */
public class PicassoCache {
    private static PicassoCache instance = null;
    private final Context context;

    private PicassoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PicassoCache getInstance(Context context) {
        if (instance == null) {
            instance = new PicassoCache(context);
        }
        return instance;
    }

    public Request load(String url) {
        return new Request(Glide.with(context).asBitmap().load(url));
    }

    public class Request {
        /**
         * Each step stores back the builder that Glide's call returns, so later steps and into use
         * the latest one.
         */
        private RequestBuilder<Bitmap> builder;

        Request(RequestBuilder<Bitmap> builder) {
            this.builder = builder;
        }

        public Request resizeDimen(int widthResId, int heightResId) {
            // The dimension resources are turned into pixels with the device's density, so 48dp
            // gives 144 px at density 3.
            builder = builder.override(context.getResources().getDimensionPixelSize(widthResId),
                    context.getResources().getDimensionPixelSize(heightResId));
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            builder = builder.transform(transformation);
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
