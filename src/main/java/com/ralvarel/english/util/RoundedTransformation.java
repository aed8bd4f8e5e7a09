/*
 * Crops a margin off each side and rounds the result's corners through Glide's bitmap pool.
 * equals, hashCode and the disk cache key all come from radius and margin, so Glide reuses a
 * cached result for any instance with the same two values.
 */
package com.ralvarel.english.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the image's corners by radius (px), inset by margin (px).
 */
public class RoundedTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        // The crop runs only when the image is wider and taller than twice the margin: a 100 by 80
        // image with margin 10 becomes the 80 by 60 area starting at (10, 10), while a smaller
        // image is rounded uncropped.
        if (margin > 0 && toTransform.getWidth() > 2 * margin && toTransform.getHeight() > 2 * margin) {
            source = Bitmap.createBitmap(toTransform, margin, margin, toTransform.getWidth() - 2 * margin, toTransform.getHeight() - 2 * margin);
        }
        return TransformationUtils.roundedCorners(pool, source, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransformation && ((RoundedTransformation) o).radius == radius && ((RoundedTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ("RoundedTransformation" + radius + "," + margin).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundedTransformation" + radius + "," + margin).getBytes(StandardCharsets.UTF_8));
    }
}
