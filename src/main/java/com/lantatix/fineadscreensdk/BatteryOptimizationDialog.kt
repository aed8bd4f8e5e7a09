/*
 * Builds the battery-optimization request dialog and wires its two buttons. The layout is one of
 * four, chosen by whether the host is the first-screen weather app and by the
 * "ignore_battery_optimization_2" remote config value. The OK button opens the system exemption
 * screen, logs an event and sets isClickEvent before dismissing, so
 * BatteryOptimizations.showInfoDialog can later log whether the user allowed it. The close button
 * calls BatteryOptimizations.onCloseDialog, which updates the stored show count and deny date.
 * Back and outside touches are disabled, so only the two buttons close the dialog.
 */
package com.lantatix.fineadscreensdk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lantatix.analytics.ABTestManager
import com.lantatix.fineadscreensdk.activity.dialog.BaseDialog
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.GraphicsUtil

class BatteryOptimizationDialog(context: Context)  : BaseDialog(context) {

    /**
     * Stays false on the close path; read by the detach listener registered in
     * BatteryOptimizations.showInfoDialog.
     */
    var isClickEvent = false;



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isFirstScreenWeatherApp = FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp
        var remoteConfig: String = ABTestManager.getInstance()
            .getRemoteConfig("ignore_battery_optimization_2")
        // Example: the weather app with config "yellow_allow" gets the v2_yellow_allow layout. Any
        // other app gets the base layout whatever the config says.
        if(isFirstScreenWeatherApp) {
            if("close_button".equals(remoteConfig, ignoreCase = true)) {
                // The !! throws a NullPointerException if inflation returns null.
                setContentView(ResourceUtil.inflateLayout(mContext, "fassdk_dlg_battery_optimizations_info_v2_close_btn")!!)
            } else if("yellow_allow".equals( remoteConfig , ignoreCase = true )) {
                setContentView(ResourceUtil.inflateLayout(mContext, "fassdk_dlg_battery_optimizations_info_v2_yellow_allow")!!)
            } else {
                setContentView(ResourceUtil.inflateLayout(mContext, "fassdk_dlg_battery_optimizations_info_v2")!!)
            }
        } else {
            setContentView(ResourceUtil.inflateLayout(mContext, "fassdk_dlg_battery_optimizations_info")!!)
        }


        // Typed as View; it is tinted below only when it is an ImageView.
        val btnClose = (findViewById<View>(R.id.bt_close))
        val fireAnalyticsHelper = FirebaseAnalyticsHelper.getInstance(mContext)
        val btnOk = (findViewById<TextView>(R.id.bt_ok))

        // mutate() keeps the tint from spreading to other views that share this drawable's state.
        var background = btnOk.background.mutate()
        // This check is not gated on the weather app, so another app with "yellow_allow" still
        // gets the fixed tint on the base layout.
        if("yellow_allow".equals( remoteConfig , ignoreCase = true )) {
            GraphicsUtil.setImageColor(background, Color.parseColor("#F5B940"))
        } else {
            GraphicsUtil.setImageColor(background, ResourceUtil.getThemeColor())
        }
        btnOk.background = background

        // isClickEvent must be set before dismiss so the later listener sees that OK was tapped.
        btnOk.setOnClickListener {
            // 동의 버튼
            BatteryOptimizations.requestBatteryOptimizationSettings(mContext)
            fireAnalyticsHelper.writeLog("OPTIMIZE_BATTERY_AUTO_ALLOW")
            isClickEvent = true;
            dismiss()
        }

        btnClose.setOnClickListener {
            BatteryOptimizations(mContext).onCloseDialog()
            fireAnalyticsHelper.writeLog("OPTIMIZE_BATTERY_AUTO_CLOSE")
            dismiss()
        }

        if(btnClose is ImageView) {
            GraphicsUtil.setImageColorImageView(btnClose, Color.parseColor("#CECECE"))
        }

        // In the weather app the layout's own button text stays unless the config is "OK".
        // Otherwise the first info line is hidden and the second and third are replaced, the third
        // formatted with the application name.
        if(isFirstScreenWeatherApp) {
            if ("OK".equals(remoteConfig, ignoreCase = true)) {
                btnOk.setText(ResourceUtil.getString("fassdk_btn_ok"));
            }
        } else {
            val tvDlgInfo1 = findViewById<TextView>(R.id.tv_dlg_info_1)
            val tvDlgInfo2 = (findViewById<TextView>(R.id.tv_dlg_info_2))
            val tvDlgInfo3 = (findViewById<TextView>(R.id.tv_dlg_info_3))
            tvDlgInfo1.visibility = View.GONE
            tvDlgInfo2.setText(R.string.fassdk_battery_optimization_info_request_v2)
            var format = ResourceUtil.getString("fassdk_battery_optimization_info_request_desc_v2")
            tvDlgInfo3.text = String.format(format, ResourceUtil.getApplicationName())

            format = ResourceUtil.getString("fassdk_do_modify")
            btnOk.text = format
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
