/*
 * Offers a Picasso-style fluent builder that runs on Glide: load starts a RequestBuilder for a URL
 * or a drawable resource, each Request method stores the configured builder and returns the same
 * Request, and into starts the load into an ImageView. Requests go through Glide.with on the
 * application context, so they follow the app's lifecycle rather than an activity's. The callback
 * form of into reports success or failure to a PicassoCallback without stopping Glide from showing
 * the image or the error drawable.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.finechubsdk.image.PicassoCallback;

import android.graphics.Bitmap;

/**
 * The SDK's image loader in the Picasso call form, run by Glide (which the app ships):
 * getPicasso(ctx).load(url or drawable) with placeholder, size, transform and error image, into
 * an ImageView.
 */
public class PicassoHelper {
    private final Context context;

    private PicassoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PicassoHelper getPicasso(Context context) {
        return new PicassoHelper(context);
    }

    public Request load(String url) {
        return new Request(Glide.with(context).asDrawable().load(url));
    }

    public Request load(int resId) {
        return new Request(Glide.with(context).asDrawable().load(resId));
    }

    public class Request {
        /**
         * The return value of each option call is stored here, because Glide's option calls return
         * the builder to use from then on.
         */
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request placeholder(int resId) {
            builder = builder.placeholder(resId);
            return this;
        }

        public Request error(int resId) {
            builder = builder.error(resId);
            return this;
        }

        public Request resizeDimen(int widthResId, int heightResId) {
            // Converts the two dimension resources into pixels and fixes the decoded size to them;
            // for example, a 48dp width at density 2 becomes 96 px.
            builder = builder.override(context.getResources().getDimensionPixelSize(widthResId),
                    context.getResources().getDimensionPixelSize(heightResId));
            return this;
        }

        public Request centerInside() {
            builder = builder.centerInside();
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            builder = builder.transform(transformation);
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }

        public void into(ImageView view, final PicassoCallback callback) {
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) callback.onError(e);
                    // Returning false lets Glide go on to put the error drawable into the view;
                    // returning true would leave the target untouched.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) callback.onSuccess();
                    return false;
                }
            }).into(view);
        }
    }
}
