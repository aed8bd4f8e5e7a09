package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherSnapshotBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.coroutine.CaptureCoroutine
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger

/**
 * Shares or saves an image of the screen behind (the lock-screen weather card): the screen is
 * drawn, laid on the background of the screen place's weather, and offered to share or save.
 */
class WeatherShareDialog(context: Context, isDetail: Boolean) :
    WeatherBaseDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, isDetail) {

    val binding = WeatherSnapshotBinding.inflate(layoutInflater)
    var snapshotUri: Uri? = null

    init {
        setContentView(binding.root)

        binding.btnClose.setOnClickListener { dismiss() }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.btnSave.visibility = View.GONE
        } else {
            binding.btnSave.setOnClickListener {
                try {
                    val drawable = binding.ivBgView.drawable
                    if (snapshotUri != null && drawable is BitmapDrawable &&
                        mWeatherUtil.copyFileFromBitmap(context, drawable.bitmap)) {
                        ToastHelper(context).showToast(R.string.weatherlib_share_snapshot_toast_msg)
                        WeatherAnalyticsLogger(context).writeLog("WEATHER_SHARE_SCREEN_SAVE")
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        binding.btnShare.setOnClickListener {
            try {
                snapshotUri?.let { uri ->
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = context.contentResolver.getType(uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.weatherlib_share_dialog_title)))
                    WeatherAnalyticsLogger(context).writeLog("WEATHER_SHARE_SCREEN_SHARE")
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                dismiss()
            }
        }

        // the screen behind is drawn once the dialog is up
        Handler(Looper.getMainLooper()).postDelayed({ capture(isDetail) }, 200)
    }

    private fun capture(isDetail: Boolean) {
        val screen = activity?.window?.decorView ?: return
        if (screen.width <= 0 || screen.height <= 0) return
        try {
            binding.weatherProgress.showProgress()
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))

            val places = PlaceRepository.getInstance(context)
            val placeKey = places.screenPlaceKey
            val weather = if (isDetail) places.getDetailWeatherData(placeKey) else places.getScreenWeatherData(placeKey)
            CaptureCoroutine.captureTask(context, bitmap, weather?.weatherStateCode ?: 0)
            CaptureCoroutine.setCaptureResultListener(object : CaptureCoroutine.Companion.OnResultListener {
                override fun onResult(result: Uri) {
                    snapshotUri = result
                    binding.ivBgView.setImageURI(result)
                    bitmap.recycle()
                    binding.weatherProgress.hideProgress()
                }
            })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            binding.weatherProgress.hideProgress()
        }
    }
}
