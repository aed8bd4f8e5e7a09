/*
 * A Glide bitmap transformation that rounds a bitmap's corners by a fixed pixel radius and ignores
 * outWidth and outHeight. Glide compares transformations to reuse cached results, so equals,
 * hashCode and the disk cache key all depend on the class ID and the radius. Two instances with
 * radius 8 are interchangeable, while radii 8 and 12 are cached separately.
 */
package com.ralvarel.english.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds an image's corners by the given radius (px).
 */
public class RoundedTransform extends BitmapTransformation {
    private static final String ID = "com.ralvarel.english.view.RoundedTransform";
    private final int radius;

    public RoundedTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransform && ((RoundedTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius is written as four big-endian bytes, so the keys for different radii differ.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
