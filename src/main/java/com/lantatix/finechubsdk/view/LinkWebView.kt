/*
 * A WebView that turns on JavaScript, DOM storage and multiple-window support. Any popup window
 * request goes to a throwaway child WebView, and the child's first navigation is handed to an
 * external ACTION_VIEW activity. At construction the view registers itself as a lifecycle observer
 * of the hosting activity. On ON_DESTROY it detaches from its parent and tears itself down, so the
 * context passed in must be an AppCompatActivity.
 */
package com.lantatix.finechubsdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lantatix.finechubsdk.util.ErrorLogger

@SuppressLint("SetJavaScriptEnabled")
class LinkWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs),
    LifecycleEventObserver {

    init{
        settings.javaScriptEnabled = true
        // Together with setSupportMultipleWindows(true), this makes page requests for new windows
        // reach onCreateWindow below instead of loading in this view.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webChromeClient = object : WebChromeClient() {
            // The child WebView is handed back through the WebViewTransport, and sending resultMsg
            // lets WebView start the popup's navigation in it. That navigation is then caught by
            // the child's shouldOverrideUrlLoading.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val newWebView = WebView(context)
                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg.sendToTarget()
                newWebView.webViewClient = object : WebViewClient(){
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        if(request != null) {
                            try{
                                // If no activity can handle the URL, the exception is logged and
                                // swallowed, and the child is still destroyed below.
                                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                    data = request.url
                                })
                            }catch (e:Exception){ErrorLogger.printStackTrace(e)}
                        }
                        // Returning true cancels every load in the child, including when the
                        // request is null. The child is then released once this callback returns.
                        Handler(Looper.getMainLooper()).post { newWebView.destroy() }
                        return true
                    }
                }
                // Returning true reports that a window was supplied; resultMsg has already been
                // sent to its target above.
                return true
            }
        }

        (context as AppCompatActivity).lifecycle.addObserver(this);
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removal from the parent comes before destroy(), so the view is no longer attached
            // when its resources are released.
            try{ val viewParent: ViewParent? = parent
                if (viewParent != null) {
                    (viewParent as ViewGroup).removeView(this)
                }
            }catch (e:Exception){ ErrorLogger.printStackTrace(e) }

            try{ clearHistory()
                clearCache(true)
                // The blank page replaces the loaded content before the view is paused and
                // destroyed.
                this.loadUrl("about:blank")
                onPause()
                removeAllViews()
                destroyDrawingCache()
                // destroy() comes last; after it this view must not be used again.
                destroy()
            }catch (e:Exception){ ErrorLogger.printStackTrace(e) }
        }
    }
}
