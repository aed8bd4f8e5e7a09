/*
 * Shows centred, long-duration toasts from a string resource, a String or a Spanned, with at most
 * one toast from this helper on screen at a time. Each overload stores its text in toastText and
 * calls the no-argument showToast, which cancels the previous toast before making a new one.
 * Spanned text loses its styling through toString.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.text.Spanned
import android.view.Gravity
import android.widget.Toast

import androidx.annotation.StringRes

import com.lantatix.util.LogUtil

class ToastHelper(context : Context){

    private val context : Context
    lateinit var toastText : String
    var toast : Toast? = null

    init {
        this.context = context
    }

    public fun showToast(@StringRes stringId : Int){
        try{
            toastText = context.resources.getString(stringId)
            showToast()
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }

    public fun showToast(text : String?){
        try{
            // A null text becomes the literal string "null", because toString on a null receiver
            // returns that.
            toastText = text.toString()
            showToast()
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }

    public fun showToast(text : Spanned){
        try{
            toastText = text.toString()
            showToast()
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * If no overload has set toastText yet, reading it throws an uninitialized-property exception,
     * which the catch only logs.
     */
    public fun showToast(){
        try{
            toast?.cancel()
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.show()
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
        }
    }
}
