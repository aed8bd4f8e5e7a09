/*
 * Starts Glide image loads into ImageViews. Each helper builds one request with an optional
 * placeholder, transformation and cache settings, and runs it into the view. The non-V4 overloads
 * only fill in defaults and pass through to a V4 method. The V4 methods return a TargetWrapper
 * holding the RequestManager and Target, so the caller can cancel the load later through clear().
 * When the bitmap path gets no url, it loads the current wallpaper bitmap instead.
 */
package com.jalvano.feature.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideWrapper {

	/**
	 * The placeholder is looked up by name through ResourceLoader using the view's context. The
	 * memory cache is skipped, so each call decodes again from the disk cache or the network.
	 * Nothing is returned, so the caller cannot clear this request through a TargetWrapper.
	 */
	public static void loadBitmap(RequestManager requestManager, ImageView imageView, String url, Transformation<Bitmap> transformation) {
		Drawable placeholderDrawable = ResourceLoader.createInstance(
				imageView.getContext()).getDrawable("libthm_loading_img");

		requestManager.asBitmap()
		              .load(url)
					  .transform(transformation)
		              .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
		              .placeholder(placeholderDrawable)
		              .skipMemoryCache(true)
		              .into(imageView);
	}

	/**
	 * Works like loadBitmap, but the source is decoded as an animated GIF.
	 */
	public static void loadGif(RequestManager requestManager, ImageView imageView, String url, Transformation<Bitmap> transformation) {

		Drawable placeholderDrawable = ResourceLoader.createInstance(
				imageView.getContext()).getDrawable("libthm_loading_img");

		requestManager.asGif()
		              .load(url)
					  .transform(transformation)
		              .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
		              .placeholder(placeholderDrawable)
		              .skipMemoryCache(true)
		              .into(imageView);
	}

	/**
	 * With no fragment, the V4 method ties the request to the view through Glide.with(iv).
	 */
	public static TargetWrapper setGifImageIntoImageView(ImageView iv, String url, int placeHolderResId) throws Throwable {
		return setGifImageIntoImageViewV4(null, iv, url, placeHolderResId, null);
	}

	public static TargetWrapper setGifImageIntoImageView(ImageView iv, String url, int placeHolderResId, Transformation<Bitmap> transformation) throws Throwable {
		return setGifImageIntoImageViewV4(null, iv, url, placeHolderResId, transformation);
	}


	/**
	 * Passing a fragment ties the request to that fragment's lifecycle instead of the view's.
	 */
	public static TargetWrapper setGifImageIntoImageView(Fragment fragment, ImageView iv, String url, int placeHolderResId, Transformation<Bitmap> transformation) throws Throwable {
		return setGifImageIntoImageViewV4(fragment, iv, url, placeHolderResId, transformation);
	}

	//加载Gif图片
	public static TargetWrapper setGifImageIntoImageViewV4(Fragment fragment, ImageView iv, String url, int placeHolderResId, Transformation<Bitmap> transformation) {
		RequestOptions requestOptions = new RequestOptions();
		// The placeholder is resolved with the fragment's context when a fragment is given,
		// otherwise with the view's context.
		Context context = fragment != null ? fragment.getContext() : iv.getContext();
		// A fragment that is not attached returns a null context, and then no placeholder is set.
		if (context != null) {
			// A resource id of 0 means no placeholder, because Android never assigns 0 to a real
			// resource.
			if (placeHolderResId != 0) {
				requestOptions.placeholder(ContextCompat.getDrawable(context, placeHolderResId));
			}
		}
		if (transformation != null) {
			// If applying the transformation throws, the exception is logged and the load goes on
			// untransformed.
			try {
				requestOptions.transform(transformation);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
		RequestManager requestManager = null;
		if (fragment != null) {
			requestManager = Glide.with(fragment);
		} else {
			requestManager = Glide.with(iv);
		}
		// The returned Target is kept in the wrapper so that clear() can cancel this exact
		// request.
		com.bumptech.glide.request.target.Target target = requestManager.asGif()
				.load(url)
				.apply(requestOptions)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.skipMemoryCache(true)
				.into(iv);
		return new TargetWrapper(requestManager, target);
	}

	/**
	 * Fills in the defaults: no placeholder, disk cache on and no transformation. For example,
	 * (iv, url, true) becomes V4(iv, url, 0, true, true, null).
	 */
	public static TargetWrapper setImageIntoImageView(ImageView iv, String url, boolean fitCenter) throws Throwable {
		return setImageIntoImageView(iv, url, 0, fitCenter, true, null);
	}

	public static TargetWrapper setImageIntoImageView(ImageView iv, String url, int placeHolderResId, boolean fitCenter, boolean enableDiskCache, Transformation<Bitmap> transformation) throws Throwable {
		return setImageIntoImageViewV4(iv, url, placeHolderResId, fitCenter, enableDiskCache, transformation);
	}

	public static TargetWrapper setImageIntoImageViewV4(ImageView iv, String url, int placeHolderResId, boolean fitCenter, boolean enableDiskCache, Transformation<Bitmap> transformation) {
		RequestOptions requestOptions = new RequestOptions();
		if (placeHolderResId != 0) {
			requestOptions.placeholder(ContextCompat.getDrawable(iv.getContext(), placeHolderResId));
		}
		if (fitCenter) {
			requestOptions.fitCenter();
		}
		// When enableDiskCache is false, DiskCacheStrategy.NONE stops the result from being
		// written to or read from disk.
		if (!enableDiskCache) {
			requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
			requestOptions.skipMemoryCache(false);
		} else {
			requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
		}
		if (transformation != null) {
			try {
				requestOptions.transform(transformation);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
        RequestManager requestManager = Glide.with(iv);
        // bitmap stays null when a url is given. It also stays null when the wallpaper is not a
        // BitmapDrawable.
        Bitmap bitmap = null;
        // Without a url, fall back to the current wallpaper bitmap
        if (TextUtils.isEmpty(url)) {
            Drawable wallpaper = ResourceLoader.createInstance(iv.getContext()).getWallpaper();
            if (wallpaper instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) wallpaper).getBitmap();
            }
        }
        // The model is the wallpaper bitmap when the url is empty, and the url string otherwise.
        // dontAnimate() shows the result without a transition.
        com.bumptech.glide.request.target.ViewTarget target = requestManager.asBitmap()
                .load(TextUtils.isEmpty(url) ? bitmap : url)
                .apply(requestOptions)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv);
        return new TargetWrapper(requestManager, target);
	}

	/**
	 * Holds the manager and target that one load returned, so that load can be cancelled later.
	 */
	public static class TargetWrapper {
		private RequestManager requestManager;
		private Target target;

		public TargetWrapper(RequestManager requestManager, Target target) {
			this.requestManager = requestManager;
			this.target = target;
		}

		/**
		 * References are dropped after clearing, so calling clear() again returns early in
		 * clearTarget.
		 */
		public void clear() {
			clearTarget(this);
			requestManager = null;
			target = null;
		}
	}

	/**
	 * Returns without doing anything when the wrapper, its target or its manager is null.
	 * Exceptions from RequestManager.clear are printed and not rethrown.
	 */
	private static void clearTarget(TargetWrapper wrapper) {
		if (wrapper == null || wrapper.target == null) {
			return;
		}
		if (wrapper.requestManager == null) {
			return;
		}
		try {
			wrapper.requestManager.clear(wrapper.target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
