package com.lantatix.fineadscreensdk.activity.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

/**
 * Base of the SDK's dialogs: no title bar, the context it was made with as mContext, and
 * findViewById of the views the dialog's layout holds (never null).
 */
open class BaseDialog(context: Context) : Dialog(context) {
    protected val mContext: Context = context

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * The dialogs look up views their layout holds, so a missing one fails here at once.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
