/*
 * Base activity for the weather screens: onCreate dismisses the keyguard, hides the action bar and
 * reads the repository, util singletons and full-version flag. Subclasses call applyTheme, then
 * one of the setContentView helpers, which loads the banner ad and looks up the error and progress
 * views in the given layout. showProgress, hideProgress and showErrorView share the isShowProgress
 * flag and a pending auto-hide runnable. onResume re-reads the full-version flag to hide the
 * banner, and onDestroy releases the ad manager.
 */
package com.valdavia.weatherlibrary.activity

import android.app.KeyguardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.CommonActivity
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.view.WeatherProgress
import com.orhanobut.logger.Logger

open class WeatherBaseActivity : CommonActivity() {

    var mWeatherProgress: WeatherProgress? = null
    var mErrorView: View? = null

    /**
     * From Android O on, asks KeyguardManager to dismiss the lock screen for this activity; older
     * releases use the window flag instead. Called from onCreate so the screen can open over a
     * lock screen.
     */
    private fun dismissKeyguard() {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            km.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Built only by loadAds when not full version; while null, the banner and close-ad calls do
     * nothing.
     */
    private var adManager: FineADManager? = null

    var isFullVersion = false
    var mAdEmptyContainer: LinearLayout? = null
    var customTypeface: Typeface = Typeface.DEFAULT
    var isDarkMode = false
    /**
     * Becomes true only once the progress view was actually shown, and hideProgress always clears
     * it; showProgress does nothing while it is true.
     */
    var isShowProgress = false
    /**
     * Kept so hideProgress can cancel the pending auto-hide.
     */
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null

    /**
     * A null view does nothing. If the font lookup fails, the previous typeface is kept (DEFAULT
     * at first). The typeface is applied through post, so it runs later on the UI thread rather
     * than inside this call.
     */
    fun setContentViewWithFont(parentView: View?, closeAdLoad: Boolean) {
        if (null != parentView) {
            try {
                this.customTypeface = FineFontManager.getInstance(this).currentTypface
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            parentView.post { GraphicsUtil.setTypepace(parentView, customTypeface) }

            setContentView(parentView)
            loadAds(parentView, closeAdLoad)
            findErrorView(parentView)

            try {
                this.mWeatherProgress = parentView.findViewById(R.id.weather_progress)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Same steps as setContentViewWithFont, run on the UI thread, but without the font and never
     * preloading the close ad.
     */
    fun setContentViewOnUiThread(parentView: View?) {
        if (null != parentView) {
            runOnUiThread {
                setContentView(parentView)
                loadAds(parentView, false)
                findErrorView(parentView)
                try {
                    mWeatherProgress = parentView.findViewById(R.id.weather_progress)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    /**
     * Assigned in onCreate; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWeatherDBManager: PlaceRepository
    lateinit var mWeatherUtil: WeatherUtil

    fun findErrorView(parentView: View) {
        try {
            this.mErrorView = parentView.findViewById(R.id.layout_error)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun hideErrorView() {
        if (null != this.mErrorView) {
            mErrorView?.visibility = View.GONE
        }
    }

    /**
     * Does nothing in the full version. The ad_empty placeholder is shown first, then made
     * INVISIBLE (still taking its space) once a loaded banner is on screen. isCloseADLoad decides
     * whether showCloseAd has an ad ready.
     */
    fun loadAds(v: View, isCloseADLoad: Boolean) {
        if (!isFullVersion) {
            try {
                this.mAdEmptyContainer = v.findViewById(R.id.ad_empty)
                mAdEmptyContainer?.let {
                    it.visibility = View.VISIBLE
                }
                adManager = FineADManager.Builder(this)
                    .showAd(!isFullVersion)
                    .loadBannerAd(true, "banner", object : FineADListener.SimpleFineADListener() {
                        override fun onADLoaded(fineADView: FineADView) {
                            if (fineADView.isShown) {
                                mAdEmptyContainer?.let {
                                    it.visibility = View.INVISIBLE
                                }
                            }
                        }
                    })
                    .loadCloseAd(isCloseADLoad)
                    .build()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Must run before setContentView, since a theme only affects views inflated after it. Both
     * arguments are style resource names resolved in this package; if the database read fails, the
     * light theme is used. Also stores isDarkMode for applyStatusBarColor.
     */
    fun applyTheme(lightTheme: String?, darkTheme: String?) {
        var isDarkTheme = false
        try {
            isDarkTheme = UserDatabase.getDatabase(this).isDarkTheme()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        this.isDarkMode = isDarkTheme
        val finalThemeStrName: String? =
            if (isDarkTheme) darkTheme else lightTheme
        setTheme(resources.getIdentifier(finalThemeStrName, "style", this.packageName))
    }

    /**
     * When the flag is true, the app bar colour follows isDarkMode, so applyTheme should run
     * first; otherwise the weather base colour is used in both modes.
     */
    fun applyStatusBarColor(darkTheme: Boolean) {
        if (darkTheme) {
            val color: Int = ContextCompat.getColor(this,
                if (isDarkMode) R.color.fassdk_setting_appbar_bg_dark else R.color.fassdk_setting_appbar_bg)
            CommonUtil.setStatusBarColor(this, color)
        } else {
            val color: Int = ContextCompat.getColor(this, R.color.weatherlibBaseColor)
            CommonUtil.setStatusBarColor(this, color)
        }
    }

    /**
     * Progress is hidden first so it does not stay over the error. With no layout_error view
     * nothing is shown; the refresh button is wired only for a non-null listener.
     */
    fun showErrorView(errorViewClickListener: View.OnClickListener?) {
        hideProgress()
        mErrorView?.let {
            it.visibility = View.VISIBLE
            // Swallows clicks on the error overlay
            it.setOnClickListener { }
            errorViewClickListener?.let { listener ->
                val ibtnRefresh: ImageButton? = it.findViewById(R.id.ibtn_refresh)
                ibtnRefresh?.setOnClickListener(listener)
            }
        }
    }

    /**
     * Removing the runnable cancels the pending auto-hide; finally clears the flag even if hiding
     * throws.
     */
    open fun hideProgress() {
        try {
            mWeatherProgress?.hideProgress()
            progressRunnable?.let { progressHandler?.removeCallbacks(it) }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            isShowProgress = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dismissKeyguard()

        try {
            supportActionBar?.hide()
        } catch (e: Exception) {
            Logger.t("weather2").e(e, "FATAL EXCEPTION")
        }

        mWeatherDBManager = PlaceRepository.getInstance(this)
        mWeatherUtil = WeatherUtil.getInstance()
        isFullVersion = ScreenAPI.getInstance(this).isFullVersion
    }

    /**
     * The full-version state can change while paused; this only hides the banner and never shows
     * it again.
     */
    override fun onResume() {
        super.onResume()

        isFullVersion = ScreenAPI.getInstance(this).isFullVersion
        if (isFullVersion) {
            hideBanner()
        }
    }

    override fun onDestroy() {
        adManager?.onDestroy()
        adManager = null
        super.onDestroy()
    }

    fun hideBanner() {
        adManager?.setBannerVisibility(View.GONE)
    }

    fun showBanner() {
        adManager?.setBannerVisibility(View.VISIBLE)
    }

    /**
     * The activity finishes when the close ad is clicked or fails; dismissing without a click
     * keeps it open. Without an ad manager, nothing happens.
     */
    fun showCloseAd() {
        adManager?.showCloseAD(object : FineADListener.SimpleFineADListener() {
            override fun onADDismiss(isClick: Boolean) {
                if (isClick) {
                    finish()
                }
            }

            override fun onADFailed(fineADError: FineADError) {
                finish()
            }

        })
    }

    fun showProgress() {
        // Default auto-hide after 6000 ms, i.e. 6 seconds.
        showProgress(6000L)
    }

    // Shows the progress and hides it again after delayTime milliseconds
    fun showProgress(delayTime: Long) {
        if (!isShowProgress) {
            try {
                mWeatherProgress?.let {
                    it.showProgress()
                    isShowProgress = true
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                // Each new show replaces the handler and runnable. The runnable re-checks the
                // flag, so it hides only what is still shown; e.g. showProgress(3000) followed by
                // hideProgress at 1000 ms removes it before it runs.
                progressHandler = Handler(Looper.getMainLooper())
                progressRunnable = Runnable {
                    if (isShowProgress) {
                        hideProgress()
                    }
                }
                progressRunnable?.let {
                    progressHandler?.postDelayed(it, delayTime)
                }
            }
        }
    }
}
