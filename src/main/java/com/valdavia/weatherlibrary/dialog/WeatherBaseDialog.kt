/*
 * Serves as a base dialog that reads user settings from UserDatabase at construction and applies
 * them to the window in onCreate: dimming, showing over the lock screen, and an overlay window
 * type. setContentView applies the font and wires optional click targets: a tap on
 * dialog_outside_layout cancels the dialog, and taps on dialog_contents are consumed.
 * setContentView also stores the view, so setNotCancelOnTouchOutside fully takes effect only when
 * called after it. Subclasses use the shared userDB, mWeatherUtil and mModeColorUtil.
 */
package com.valdavia.weatherlibrary.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil

open class WeatherBaseDialog(
    context: Context,
    @StyleRes lightStyle: Int = R.style.FirstScreenTheme_LightMode,
    @StyleRes darkStyle: Int = R.style.FirstScreenTheme_DarkMode,
    isDetail: Boolean = true,
) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {
    val userDB: UserDatabase
    val mWeatherUtil: WeatherUtil
    val mModeColorUtil: ThemeColorProvider
    var isDarkTheme: Boolean = true
    /**
     * Read from userDB only for non-detail dialogs; when true, onCreate sets an overlay window
     * type.
     */
    var mIsLockEnable = false
    var mIsFontEnable = true

    private var contentView: View? = null
    /**
     * Activity is tested before ContextWrapper because every Activity is itself a ContextWrapper.
     * Otherwise only one level of wrapping is unwrapped.
     */
    val activity: Activity?
        get() = when (getContext()) {
            is Activity -> {
                getContext() as Activity
            }

            is ContextWrapper -> {
                (getContext() as ContextWrapper).baseContext as Activity
            }

            else -> {
                null
            }
        }

    init {
        userDB = UserDatabase.getDatabase(context)
        mWeatherUtil = WeatherUtil.getInstance()
        mModeColorUtil = ThemeColorProvider.getInstance(context)
        isDarkTheme = userDB.isDarkTheme

        // Detail dialogs keep mIsLockEnable false, so onCreate never gives them an overlay window
        // type.
        if (isDetail.not()) {
            mIsLockEnable = userDB.isLockEnable
        }

        ContextThemeWrapper(
            context,
            if (isDarkTheme) darkStyle else lightStyle
        )
    }

    fun setFontEnable(fontEnable: Boolean) {
        mIsFontEnable = fontEnable
    }

    fun loadAD() {
        // Banner ads are built only when ScreenAPI reports that the app is not the full version.
        if (!(ScreenAPI.getInstance(context).isFullVersion)) {
            FineADManager
                .Builder(this)
                .showAd(true)
                .loadBannerAd(true, 1)
                .setBannerRadius(10f)
                .build()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These params start from defaults rather than the window's current attributes, so
        // setAttributes replaces those attributes with defaults plus the values set here.
        val params = WindowManager.LayoutParams()
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.8f

        try {
            // The dialog can show over the lock screen unless isSystemLockFirst is set.
            if (!userDB.isSystemLockFirst) {
                params.flags =
                    params.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            }

            if (mIsLockEnable) {
                params.type = CommonUtil.getSystemOverlayWindowType(context)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        window?.setAttributes(params)

        setCancelable(true)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        view.post {
            applyTypeface(view)
        }

        try {
            // Both ids are optional: findViewById returns null when the id is absent, and the safe
            // call then skips the listener.
            val layout =
                view.findViewById<View>(R.id.dialog_contents)
            layout?.setOnClickListener { view1: View? ->
                this.consumeContentClick(
                    view1
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            val layout =
                view.findViewById<View>(R.id.dialog_outside_layout)
            // cancel runs any cancel listener and then dismisses the dialog.
            layout?.setOnClickListener { view1: View? ->
                this.onOutsideClick(
                    view1
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Kept so that setNotCancelOnTouchOutside can later swap the outside handler.
        contentView = view
    }

    fun setNotCancelOnTouchOutside() {
        // The window flag alone would not stop dialog_outside_layout from cancelling, because that
        // view handles its own clicks, so its listener is replaced as well.
        setCanceledOnTouchOutside(false)

        try {
            // Before setContentView, contentView is null, so only the window flag changes.
            if (contentView != null) {
                val layout =
                    contentView!!.findViewById<View>(R.id.dialog_outside_layout)
                layout?.setOnClickListener { view: View? ->
                    this.ignoreOutsideClick(
                        view
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun applyTypeface(view: View) {
        try {
            GraphicsUtil.setTypepace(view)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    // Swallows clicks on the content so they don't reach the outside layout
    private fun consumeContentClick(view: View?) {

    }

    private fun onOutsideClick(view: View?) {
        cancel()
    }

    /**
     * A listener that does nothing keeps the layout clickable, so taps outside are consumed
     * without closing the dialog.
     */
    private fun ignoreOutsideClick(view: View?) {

    }
}
