/*
 * Shows a dialog that asks the user to turn on notifications and logs analytics events for opening
 * it, tapping allow, and the final result. onCreate sets up the window, inflates the lateinit
 * binding, styles it through bindContent, and registers the dialog as an observer of the host
 * activity's lifecycle. A tap either closes the dialog straight away, when notifications are
 * already on, or requests permission and keeps it open. The next ON_RESUME then logs whether
 * notifications ended up enabled and dismisses, and dismiss unregisters the observer.
 */
package com.valdavia.weatherlibrary.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.NotificationPermDialogBinding
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

class NotificationPermDialog(
    activity: AppCompatActivity,
) : AppCompatDialog(activity, R.style.WeatherTheme_DialogTheme), LifecycleEventObserver {

    var isAction = false
    lateinit var binding: NotificationPermDialogBinding
    var mActivity: AppCompatActivity = activity


    private fun bindContent() {
        // Queued with post, so the font is applied on a later main-thread pass, after
        // setContentView below has attached the root.
        binding.root.post {
            applyTypefaceToBinding(binding)
        }
        setContentView(binding.root)


        binding.btAction.setOnClickListener {
            onActionClick(it)
        }

        // The window is sized after setContentView: full width, with height wrapping the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val userDB = UserDatabase.getDatabase(context)
        // Only the dark theme recolors views; in light mode the layout's own colors stay.
        if (userDB.isDarkTheme) {
            binding.dlgBG.setBackgroundColor(Color.parseColor("#181818"))
            binding.tvTitle.setTextColor(Color.WHITE)

            binding.llIcon.background = ContextCompat.getDrawable(context, R.drawable.weatherlib_circle_box_bg_dark)
            binding.ivIcon.setColorFilter(Color.WHITE)

            binding.tvSubTitle.setTextColor(Color.WHITE)
            binding.tvSubDesc.setTextColor(Color.parseColor("#8AFFFFFF"))

        }
    }

    private fun applyTypefaceToBinding(binding: NotificationPermDialogBinding) {
        try {
            // A null typeface leaves the layout fonts unchanged, and any failure is only logged.
            val userTypeface = FineFontManager.getInstance(this.context).getCurrentTypface()
            if (userTypeface != null) {
                GraphicsUtil.setTypepace(binding.root, userTypeface)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onActionClick(view: View) {
        val areNotificationsEnabled = WeatherUtil.getInstance().areNotificationsEnabled(context)
        // When notifications are already enabled, nothing is requested and isAction stays false,
        // so the check below closes the dialog.
        if (areNotificationsEnabled.not()) {
            PermissionChecker(context).requestNotificationPermission(mActivity)
            // isAction marks a pending request: it keeps the dialog open now and lets
            // onStateChanged act on the next resume.
            isAction = true
            logEvent("NOTIFICATION_ALLOW_CLICK")
        }

        if (!isAction) {
            dismiss()
        }
    }


    override fun dismiss() {
        super.dismiss()
        // Removing the observer stops later resumes of the activity from reaching a closed dialog.
        mActivity.lifecycle.removeObserver(this)
    }


    fun logEvent(eventId: String) {
        FirebaseAnalyticsHelper.getInstance(mActivity).writeLog(eventId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            window?.let { window ->
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(window.attributes)
                // Assigning flags replaces every copied flag with FLAG_DIM_BEHIND alone, and a
                // dimAmount of 0 makes that dim invisible.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                layoutParams.dimAmount = 0.0f
                layoutParams.gravity = Gravity.CENTER
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams
            }

            setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // binding is lateinit, so bindContent and onActionClick can only run after this line.
        binding = NotificationPermDialogBinding.inflate(getLayoutInflater())

        // A failure while styling is logged, so the dialog still registers its observer and logs
        // the open event.
        try {
            bindContent()
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }


        // LifecycleRegistry replays events up to the activity's current state on registration;
        // isAction is still false then, so those events are ignored.
        mActivity.lifecycle.addObserver(this)

        logEvent("NOTIFICATION_ALLOW_OPEN")
    }

    // After returning from the permission request, log the result and close
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        LogUtil.e("NotificationPermDialog", "event : " + event)
        // The system permission prompt pauses the activity, so the first ON_RESUME after a request
        // means the prompt has closed.
        if (event == Lifecycle.Event.ON_RESUME && isAction) {
            val notificationsEnabled = WeatherUtil.getInstance().areNotificationsEnabled(mActivity)
            logEvent(
                if (notificationsEnabled) "NOTIFICATION_ALLOW_ON" else "NOTIFICATION_ALLOW_OFF"
            )
            dismiss()
        }
    }

}
