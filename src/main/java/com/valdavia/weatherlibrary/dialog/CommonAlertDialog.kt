/*
 * Wraps a themed base dialog around a shared alert layout whose content frame and two buttons
 * callers fill in after construction. The constructor inflates and installs the layout, so every
 * setter can use the binding right away. setAlertContentView and setMessage each replace whatever
 * the frame held. The button setters show or hide each button depending on whether it has a label.
 */
package com.valdavia.weatherlibrary.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.AlertMessageBinding
import com.lantatix.fineadscreensdk.databinding.CommonAlertBinding

/**
 * The light and dark style resources and isDetail are handed unchanged to WeatherBaseDialog.
 */
class CommonAlertDialog @SuppressLint("CutPasteId") constructor(context: Context, isDetail: Boolean) : WeatherBaseDialog(context, R.style.FirstScreenTheme_LightMode, R.style.FirstScreenTheme_DarkMode, isDetail)
{
    lateinit var binding: CommonAlertBinding

    /**
     * constructor
     */
    init {
        binding = CommonAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * 콘텐츠뷰 설정
     */
    fun setAlertContentView(view: View) {
        // Clearing the frame first leaves it holding exactly one child, the given view.
        binding.flDialogContents.removeAllViews()
        binding.flDialogContents.addView(view)
    }

    /**
     * 알럿 메세지 설정
     */
    fun setMessage(msg: String) {
        // An empty message leaves the frame untouched, so any earlier content or message stays on
        // screen.
        if (msg.isNotEmpty()) {
            val messageBinding = AlertMessageBinding.inflate(layoutInflater)
            messageBinding.run {
                tvDialogAlertMsg.text = msg
            }
            binding.flDialogContents.removeAllViews()
            binding.flDialogContents.addView(messageBinding.root)
        }
    }

    /**
     * Negative 버튼 설정
     */
    fun setNegativeButton(s: String?, listener: View.OnClickListener?) {
        // A null or empty label hides the button with GONE, so it takes no layout space, and the
        // listener is ignored. A shown button given a null listener is left with no click handler.
        if (s.isNullOrEmpty())
            binding.btnDialogNegative.visibility = View.GONE
        else {
            binding.btnDialogNegative.visibility = View.VISIBLE
            binding.btnDialogNegative.text = s
            binding.btnDialogNegative.setOnClickListener(listener)
        }
    }

    /**
     * Positive 버튼 설정
     */
    fun setPositiveButton(s: String?, listener: View.OnClickListener?) {
        // Follows the same label rule as the negative button.
        if (s.isNullOrEmpty())
            binding.btnDialogPositive.visibility = View.GONE
        else {
            binding.btnDialogPositive.visibility = View.VISIBLE
            binding.btnDialogPositive.text = s
            binding.btnDialogPositive.setOnClickListener(listener)
        }
    }

    /**
     * Positive 버튼 컬러 설정
     */
    fun setPositiveButtonTextColor(@ColorRes colorRes: Int) {
        // colorRes is a color resource id, which is resolved through the dialog's context into a
        // color value before it is applied.
        binding.btnDialogPositive.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
