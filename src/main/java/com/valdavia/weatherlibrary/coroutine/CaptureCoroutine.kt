/*
 * Keeps one shared job and one listener in the companion. Each captureTask call cancels the
 * previous job, composes and writes the image on the IO dispatcher, and then calls back on the
 * main dispatcher. Whatever listener was set last receives every result until null is set. A
 * failure is logged and produces no callback.
 */
package com.valdavia.weatherlibrary.coroutine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import androidx.core.content.FileProvider
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Makes the shareable weather image off the main thread: the screen capture laid on the weather
 * background, with the app's name under it, written as a PNG to the cache and handed to the result
 * listener on the main thread as a content Uri (FileProvider).
 */
class CaptureCoroutine {
    companion object {
        interface OnResultListener {
            fun onResult(result: Uri)
        }

        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private var job: Job? = null
        private var resultListener: OnResultListener? = null

        fun setCaptureResultListener(listener: OnResultListener?) {
            resultListener = listener
        }

        fun captureTask(context: Context, bitmap: Bitmap, bgIndex: Int) {
            // Cancelling drops the earlier job's callback. Its compose and write may still run to
            // the end, since they never check for cancellation, and both jobs write the same file.
            job?.cancel()
            // The application context is held so that the coroutine keeps no activity alive.
            val appContext = context.applicationContext
            job = scope.launch {
                val uri = withContext(Dispatchers.IO) {
                    try {
                        writeImage(appContext, compose(appContext, bitmap, bgIndex))
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        null
                    }
                }
                uri?.let { resultListener?.onResult(it) }
            }
        }

        private fun compose(context: Context, bitmap: Bitmap, bgIndex: Int): Bitmap {
            val weatherUtil = WeatherUtil.getInstance()
            val footer = weatherUtil.convertDpToPx(context, 40f)
            // The output is the capture's height plus the footer strip. For example, with a 120 px
            // footer a 1080x1920 capture gives 1080x2040.
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height + footer, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)

            val background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, weatherUtil.getGradientBackground(bgIndex, false))
            background.setBounds(0, 0, result.width, result.height)
            // The gradient fills the whole output first, so it shows through transparent parts of
            // the capture and behind the name strip.
            background.draw(canvas)
            canvas.drawBitmap(bitmap, 0f, 0f, null)

            val appName = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = weatherUtil.convertSpToPx(context, 14f).toFloat()
            paint.textAlign = Paint.Align.CENTER
            // Subtracting half of descent plus ascent puts the text's vertical middle at the
            // strip's middle, half a footer below the capture.
            canvas.drawText(appName, result.width / 2f, bitmap.height + footer / 2f - (paint.descent() + paint.ascent()) / 2f, paint)
            return result
        }

        private fun writeImage(context: Context, image: Bitmap): Uri {
            val dir = File(context.cacheDir, "snapshot")
            dir.mkdirs()
            val file = File(dir, "weather_snapshot.png")
            FileOutputStream(file).use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Only the composed bitmap is freed here; the capture passed in is left alone.
            image.recycle()
            // Each capture overwrites the same cache file. getUriForFile throws unless a
            // FileProvider with this authority is declared with a path that covers cache/snapshot.
            return FileProvider.getUriForFile(context, context.packageName + ".weatherlib.fileprovider", file)
        }
    }
}
