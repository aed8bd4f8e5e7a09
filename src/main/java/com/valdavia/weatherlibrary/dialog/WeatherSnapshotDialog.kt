/*
 * Captures the current weather screen into a bitmap and passes it, with the screen's background
 * index, to CaptureCoroutine. The resulting Uri is shown as the preview that the save and share
 * buttons work on. Construction drives the whole chain: it reads the background index and then,
 * after a 200 ms delay, calls takeSnapshot, which in turn calls startCapture. The snapshot field
 * holds the bitmap only until the capture result arrives. Until then snapshotUri stays null, so
 * save and share do nothing.
 */
package com.valdavia.weatherlibrary.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherSnapshotBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.coroutine.CaptureCoroutine
import com.valdavia.weatherlibrary.interfaces.OnWeatherSnapshotListener
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger

/**
 * 현재날씨 스냅샷 다이얼로그
 * - 현재날씨화면에서 사용자가 보는 스샷 제공
 */
class WeatherSnapshotDialog(context: Context) : WeatherBaseDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, true)
{
    // snapshot bitmap
    var snapshot: Bitmap? = null

    // snapshot uri
    var snapshotUri: Uri? = null

    // binding
    val binding = WeatherSnapshotBinding.inflate(layoutInflater)

    // background index of the weather screen
    var bgIndex = 0

    /**
     * init
     */
    init {
        setContentView(binding.root)

        // 닫기 버튼 클릭
        binding.btnClose.setOnClickListener {
            this@WeatherSnapshotDialog.dismiss()
        }

        // 저장 버튼 클릭
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            // Below Android Q the save button is hidden and never gets a listener.
            binding.btnSave.visibility = View.GONE
        else {
            binding.btnSave.setOnClickListener {
                binding.weatherProgress.showProgress()
                // The copy runs 200 ms after the progress indicator is shown. If there is no
                // capture Uri yet, it only hides the indicator again.
                Handler(Looper.getMainLooper()).postDelayed({
                    if(snapshotUri != null) {
                        try {
                            // Copies the bitmap currently shown in the preview view rather than
                            // the snapshot field, because startCapture has already recycled and
                            // cleared that field by the time a Uri exists. The toast and the
                            // analytics log happen only when the copy reports success.
                            if(mWeatherUtil.copyFileFromBitmap(context, (binding.ivBgView.drawable as BitmapDrawable).bitmap)) {
                                ToastHelper(context).showToast(R.string.weatherlib_share_snapshot_toast_msg)
                                WeatherAnalyticsLogger(context).writeLog("WEATHER_SHARE_DETAIL_SAVE")
                            }
                            binding.weatherProgress.hideProgress()
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                            binding.weatherProgress.hideProgress()
                        }
                    } else binding.weatherProgress.hideProgress()
                }, 200)
            }
        }

        // 공유버튼 클릭
        binding.btnShare.setOnClickListener {
            try {
                if(snapshotUri != null) {
                    val intent =Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, snapshotUri)
                        // The MIME type for the share intent is looked up from the content
                        // resolver for the captured Uri.
                        type = context.contentResolver.getType(snapshotUri!!)
                    }

                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.weatherlib_share_dialog_title)))
                    WeatherAnalyticsLogger(context).writeLog("WEATHER_SHARE_DETAIL_SHARE")
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                // The dialog closes after every share tap, whether the chooser opened, nothing was
                // ready yet, or an exception was logged.
                this@WeatherSnapshotDialog.dismiss()
            }
        }

        try {
            // activity is cast to WeatherContentsActivity. If the cast or anything else in this
            // block throws, the exception is only logged and no snapshot is taken.
            bgIndex = (activity as WeatherContentsActivity).currentBg
            // On O and later the capture is scheduled 200 ms out straight away. Below O it waits
            // for the activity's onSnapshotReady callback and then applies the same delay.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Handler(Looper.getMainLooper()).postDelayed({
                    takeSnapshot((activity as WeatherContentsActivity), (activity as WeatherContentsActivity).rootView)
                }, 200)
            }
            else {
                (activity as WeatherContentsActivity).snapshotReady(object: OnWeatherSnapshotListener {
                    override fun onSnapshotReady() {
                        Handler(Looper.getMainLooper()).postDelayed({
                            takeSnapshot((activity as WeatherContentsActivity), (activity as WeatherContentsActivity).rootView)
                        }, 200)
                    }
                })
            }
        } catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 백그라운드 작업시작
     */
    fun startCapture() {
        // Starts the background capture with the current snapshot and bgIndex, so takeSnapshot
        // must have set snapshot first. The result listener is registered right after the task
        // starts.
        CaptureCoroutine.captureTask(context, snapshot!!, bgIndex)
        CaptureCoroutine.setCaptureResultListener(object: CaptureCoroutine.Companion.OnResultListener {
            override fun onResult(result: Uri) {
                // Once the Uri arrives, the preview loads from it and the in-memory bitmap is
                // recycled and dropped. From then on snapshotUri is the only reference that save
                // and share use.
                snapshotUri = result
                binding.ivBgView.setImageURI(snapshotUri)
                snapshot?.recycle()
                snapshot = null
                binding.weatherProgress.hideProgress()
            }
        })
    }

    /**
     * 캡쳐
     */
    fun takeSnapshot(activity: Activity, view: View) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val window = activity.window
            // The bitmap is sized to the display width and the full display height, so it also
            // covers the status and navigation bar areas, which are cropped out below.
            snapshot = Bitmap.createBitmap(mWeatherUtil.getDisplayWidth(context, false), mWeatherUtil.getDisplayFullHeight(context), Bitmap.Config.ARGB_8888)
            snapshot?.let {
                try {
                    // PixelCopy reads the window's pixels asynchronously and delivers the result
                    // on the main looper. On any result other than SUCCESS the callback does
                    // nothing, so no capture starts.
                    PixelCopy.request(window, it, { copyResult: Int ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            var bitmap = it
                            var width = 0
                            var height = 0
                            val res: Resources = context.resources
                            val statusBarHeight = GraphicsUtil.getStatusBarHeight(context)
                            // The system bool config_showNavigationBar decides whether a
                            // navigation bar height is cropped at all. When it is false,
                            // navBarHeight stays 0.
                            val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
                            val hasNavBar = res.getBoolean(resourceId)
                            var navBarHeight = 0

                            if (hasNavBar) {
                                navBarHeight = GraphicsUtil.getNavigationBarHeight(context, 1)
                            }

                            // 상태바 영역 잘라내기
                            if (statusBarHeight > 0) {
                                width = bitmap.width
                                height = bitmap.height - statusBarHeight
                                bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height)
                            }

                            // 네비게이션바 영역 잘라내기
                            if (navBarHeight > 0) {
                                width = bitmap.width
                                height = bitmap.height - navBarHeight
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                            }

                            // The cropped bitmap replaces the field before startCapture reads it.
                            snapshot = bitmap
                            startCapture()
                        }
                    }, Handler(Looper.getMainLooper()))
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        } else {
            // Below O the view is drawn into a bitmap of its own size instead of reading the
            // window's pixels.
            snapshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            snapshot?.let {
                // Focus and pressed state are cleared before drawing so those highlights are not
                // rendered into the capture.
                view.clearFocus()
                view.isPressed = false
                view.invalidate()

                view.draw(Canvas(it))

                startCapture()
            }
        }
    }
}
