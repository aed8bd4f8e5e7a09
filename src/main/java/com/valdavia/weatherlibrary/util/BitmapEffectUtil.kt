/*
 * Draws image effects onto new ARGB_8888 bitmaps. createRoundedRectBitmap clips a bitmap to a
 * rectangle with its own radius at each corner: it paints an opaque mask, then composites the
 * source into it. getShadowDrawableWindColorFilter tints a BitmapDrawable one colour, builds a
 * blurred shadow mask from an offset copy of that shape, draws shadow and shape on a larger
 * canvas, and scales the result back to the drawable's intrinsic size. When drawing throws, both
 * methods fall back to the untouched or tint-only image, and neither keeps state between calls.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.lantatix.fineadscreensdk.screen.view.data.FlatShadow
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

class BitmapEffectUtil {
    /**
     * Each radius is in pixels and is used for both axes of its corner, so every corner is a
     * circular arc; tlRadius 20 with the other three 0 rounds only the top-left. On any exception
     * the input bitmap itself is returned rather than a new one.
     */
    public fun createRoundedRectBitmap(
        bitmap: Bitmap,
        tlRadius: Float,
        trRadius: Float,
        brRadius: Float,
        blRadius: Float
    ): Bitmap {
        try {
            val outputBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outputBitmap)
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)

            val path = Path()

            // 각 모서리별 크기 지정
            val radius = floatArrayOf(
                tlRadius, tlRadius,   // top-left
                trRadius, trRadius,   // top-right
                brRadius, brRadius,   // bottom-right
                blRadius, blRadius    // bottom-left
            )

            paint.isAntiAlias = true
            // Clearing to fully transparent leaves every pixel outside the rounded path at alpha 0
            // in the result.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = Color.WHITE

            // 마스크 path 생성
            path.addRoundRect(rectF, radius, Path.Direction.CW)
            // The white fill only acts as an opaque alpha mask; its colour never shows, because
            // the next draw replaces it.
            canvas.drawPath(path, paint)

            // 이미지 합성
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // With SRC_IN the source pixels survive only where the mask is opaque, and their alpha
            // is multiplied by the mask's, so the anti-aliased path edge becomes a soft edge on
            // the image.
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return outputBitmap
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
        return bitmap
    }

    /**
     * The drawable must be a BitmapDrawable: the cast runs before the try block, so any other type
     * throws ClassCastException to the caller. A drawable without an intrinsic size (-1) already
     * makes the first Bitmap.createBitmap throw.
     */
    public fun getShadowDrawableWindColorFilter(context: Context, drawable: Drawable, color: Int): Drawable {
        val lineDrawable = drawable
        val bitmapPersonal = Bitmap.createBitmap(
            lineDrawable.intrinsicWidth,
            lineDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        // SRC_ATOP swaps each pixel's colour for color but keeps the source alpha, so the tinted
        // copy is a one-colour silhouette of the original shape.
        paint.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val canvas = Canvas(bitmapPersonal)
        canvas.drawBitmap((lineDrawable as BitmapDrawable).bitmap, 0f, 0f, paint)

        // defaultBorderSize is 1dp in pixels, for example 3.0 at density 3, and the same value is
        // passed as all three numeric FlatShadow arguments.
        val defaultBorderSize = WeatherUtil.instance.convertDpToPxF(context, 1f)
        // 반투명 검정 그림자 (0x80000000)
        var mFlatShadow = FlatShadow(Int.MIN_VALUE, defaultBorderSize, defaultBorderSize, defaultBorderSize)
        try {
            var shadowColor = mFlatShadow.color
            var dy = mFlatShadow.dy
            var dx = mFlatShadow.dx
            var blurRadius = mFlatShadow.radius
            val copiedBitmap = bitmapPersonal.copy(Bitmap.Config.ARGB_8888, true)

            // The canvas grows by twice the larger offset, truncated to Int. Offsets of 2.6px give
            // extend 5, so a 100x100 shape gets a 105x105 mask.
            val extend = if (dy > dx) {
                (2 * dy).toInt()
            } else {
                (2 * dx).toInt()
            }
            val rectHeight = copiedBitmap.height + extend
            val rectWidth = copiedBitmap.width + extend
            val shadowMask = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ALPHA_8)

            val preTranslateMatrix = Matrix()
            val pathMatrix = Matrix(preTranslateMatrix)
            pathMatrix.postTranslate(dx, dy)

            val shadowCanvas = Canvas(shadowMask)
            val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The unshifted shape is drawn first. SRC_OUT then keeps the shifted copy only where
            // that first draw left the mask empty, so the mask holds just the strip of the offset
            // silhouette that sticks out from behind the shape.
            shadowCanvas.drawBitmap(copiedBitmap, preTranslateMatrix, shadowPaint)
            shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

            shadowCanvas.drawBitmap(copiedBitmap, pathMatrix, shadowPaint)

            val blurMaskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)
            // reset() drops the SRC_OUT mode so the mask is drawn normally. The alpha of 130 is
            // set after the colour, so it overrides the colour's own alpha.
            shadowPaint.reset()
            shadowPaint.isAntiAlias = true
            shadowPaint.color = shadowColor
            shadowPaint.alpha = 130
            shadowPaint.maskFilter = blurMaskFilter
            shadowPaint.isFilterBitmap = true

            val canvasBitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888)
            val canvasSdropCanvas = Canvas(canvasBitmap)
            // An ALPHA_8 bitmap is painted in the paint's colour, so the mask shows up as the
            // blurred shadow colour. The shape is drawn next so that it sits on top.
            canvasSdropCanvas.drawBitmap(shadowMask, 0f, 0f, shadowPaint)
            canvasSdropCanvas.drawBitmap(copiedBitmap, preTranslateMatrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            // The composed bitmap is larger than the drawable by extend, so it is handed to
            // GraphicsUtil.getResizedBitmap with the drawable's intrinsic width and height.
            var scaledBitmap = GraphicsUtil.getResizedBitmap(canvasBitmap, drawable.intrinsicWidth, drawable.intrinsicHeight)
            copiedBitmap.recycle()
            shadowMask.recycle()
            return BitmapDrawable(context.resources, scaledBitmap)
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }catch (e : OutOfMemoryError){
            LogUtil.printStackTrace(e)
        }
        // Reached only when composing threw or ran out of memory; the caller still gets the tinted
        // shape, just without a shadow.
        return BitmapDrawable(context.resources, bitmapPersonal)
    }
}
