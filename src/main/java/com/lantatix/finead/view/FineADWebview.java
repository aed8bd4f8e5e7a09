/*
 * Renders ad HTML in a WebView and reports one outcome per load to a FineADListener: loaded (code
 * 200) or failed (1 for a passback, 2 for a timeout, 9 for a script syntax error). loadAD resets
 * settings and per-load flags in setUpWebView, rewrites some inline styles, installs
 * CustomWebViewClient, loads the markup and arms a 500 ms timeout. onPageStarted cancels that
 * timeout through mLoadPending and schedules the success result 500 ms later. Console messages and
 * passback URLs can report a failure first. notifyListenerOf, under the static lock, lets only the
 * first result through by setting isStopLoading, and destroy or a detach also block it.
 */
package com.lantatix.finead.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantatix.common.util.CommonUtil;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.loader.FineADLoader;

public class FineADWebview extends WebView {

    /**
     * Static, so loads, results and destroys of every instance in the process run one at a time
     * under the same monitor.
     */
    public static final Object lock = new Object();
    public static final String NO_AD_PASSBACK = "fineapp://no-ad";
    public static final String AD_FAILED = "ad_failed";
    public static final String MOBWITH_NO_AD = "mobwith_no_ad";

    public String mPassBackUrl = NO_AD_PASSBACK;
    public String mPassBackConsolMessage = AD_FAILED;
    public FineADListener mListener;
    public FineADLoader mLoader;
    /**
     * Once true, notifyListenerOf drops every result; setUpWebView is what clears it.
     */
    public boolean isStopLoading = false;
    /**
     * Bound to the main looper, so the timeout and delayed-success tasks run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from startTimeout until onPageStarted or a delivered result; the timeout task fires
     * only while it is still true.
     */
    public boolean mLoadPending = false;
    /**
     * Incremented by each startTimeout; delayed tasks compare the id they captured against it to
     * ignore runs posted for an earlier load.
     */
    private int mLoadId = 0;
    /**
     * Set when a failure is delivered so a later onPageFinished does not call onADShow.
     */
    private boolean mADFailed = false;

    public interface ShouldOverrideUrlLoadingListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }

    public ShouldOverrideUrlLoadingListener shouldOverrideUrlLoadingListener;

    public FineADWebview(Context context) {
        super(context);
    }

    public FineADWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineADWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        // Setting isStopLoading below means timeout or success tasks still queued on mHandler find
        // it set and report nothing.
        synchronized (lock) {
            onPause();
            try {
                ViewParent parent = this.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            isStopLoading = true;
            CommonUtil.destroyWebView(this);
            super.destroy();
            Logger.e("FineADWebview > destroy");
        }
    }

    public void setPassBackUrl(String passBackUrl) {
        this.mPassBackUrl = passBackUrl;
        Logger.e("FineADWebview > setPassBackUrl : " + mPassBackUrl);
    }

    public void setPassBackConsolMessage(String message) {
        this.mPassBackConsolMessage = message;
        Logger.e("FineADWebview > setPassBackConsolMessage : " + mPassBackConsolMessage);
    }

    public void setShouldOverrideUrlLoadingListener(ShouldOverrideUrlLoadingListener listener) {
        shouldOverrideUrlLoadingListener = listener;
    }

    public void loadAD(FineADLoader loader, String html, FineADListener adListener) {
        this.mLoader = loader;
        this.mListener = adListener;
        // Only the listener and loader are assigned before the lock is taken; all WebView setup
        // and loading happen while holding it.
        synchronized (lock) {
            setUpWebView();
            Logger.e("FineADWebview > loadAD");
            try {
                // A null loader or html throws here; the exception is caught and logged, and
                // loading continues with the HTML as it stands.
                if (!"adrop".equalsIgnoreCase(loader.getPlatformCode())) {
                    // Every "position:absolute;" is stripped unless the platform code equals
                    // "adrop", ignoring case.
                    html = html.replace("position:absolute;", "");
                }
                html = html.replace("width:320px;", "");
                // For example "margin:0px;" becomes "margin:0px;text-align:center;", so the
                // content is centred.
                html = html.replace("margin:0px;", "margin:0px;text-align:center;");

            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            setWebViewClient(new CustomWebViewClient());
            loadDataWithBaseURL("https://localhost/", html, "text/html", "utf-8", null);
            // If onPageStarted has not run within 500 ms, the timeout reports code 2.
            startTimeout(500);
        }
    }

    @Deprecated
    public void loadWebview(String html, FineADListener adListener) {
        // mLoader is not assigned, so it keeps whatever an earlier loadAD set, or null, which
        // makes onADLoaded receive null; no style rewriting is applied.
        this.mListener = adListener;
        synchronized (lock) {
            setUpWebView();
            setWebViewClient(new CustomWebViewClient());
            Logger.e("FineADWebview > loadAD");
            loadDataWithBaseURL("https://localhost/", html, "text/html", "utf-8", null);

            startTimeout(500);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setUpWebView() {
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);  // 세로 스크롤 방지
        setHorizontalScrollBarEnabled(false); // 가로 스크롤 방지
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(false); // 파일 URL 부터 파일 읽어오기 금지
        settings.setAllowContentAccess(false); // 콘텐츠 URL부터 파일 읽어오기 금지
        settings.setAllowUniversalAccessFromFileURLs(false);  // 파일 URL로부터 다른 출처 접근 금지
        settings.setAllowFileAccessFromFileURLs(false); // 파일 URL로부터 파일에 사용 압근 금지
        // Lets the https-based page load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // Allows ad media to autoplay without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);


        setWebChromeClient(new CustomWebChromeClient());

        // Re-arms result delivery for the new load; without this, a view that already reported a
        // result or was detached would stay silent.
        isStopLoading = false;
        mADFailed = false;

        Logger.e("FineADWebview > init");
    }

    /**
     * The posted task is never removed; it relies on mLoadPending, cleared by onPageStarted or by
     * any delivered result, and on the load id it captured, to do nothing later.
     */
    public final void startTimeout(long mills) {
        mLoadPending = true;
        // Example: the first call makes mLoadId 1. A second load within 500 ms makes it 2, so the
        // first task sees 1 != 2 and does nothing.
        final int loadId = ++mLoadId;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadPending && loadId == mLoadId) {
                    Logger.e("FineADWebview > loading banner : expired");
                    notifyListenerOf(2);
                }
            }
        }, mills);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks every later result, including a pending success; attaching again does not clear
        // it, only setUpWebView does.
        isStopLoading = true;
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                String message = consoleMessage.message();
                Logger.e("FineADWebview > onConsoleMessage : " + consoleMessage.message());
                // Checked first, so a syntax error whose text also contains the passback message
                // reports 9, not 1.
                if (message.contains("Uncaught SyntaxError")) {
                    // The return value of super is kept, so each message is still handled by the
                    // default chrome client after this.
                    resumeWithResultOf(9);
                } else if (message.contains(mPassBackConsolMessage)) {
                    resumeWithResultOf(1);
                } else if (message.contains(MOBWITH_NO_AD)) {
                    resumeWithResultOf(1);
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.e("FineADWebview > setWebViewClient > onPageFinished : " + url);
            // Also fires before the delayed success result, since that result comes 500 ms after
            // onPageStarted; only a failure already delivered suppresses it.
            if (mListener != null && !mADFailed) {
                mListener.onADShow();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.e("FineADWebview > setWebViewClient > onPageStarted : " + url);
            // Example: a failure console message within 500 ms is delivered first and sets
            // isStopLoading, so this 200 is then dropped. A new load in that window changes
            // mLoadId, so the task skips.
            final int loadId = mLoadId;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadId == mLoadId) {
                        notifyListenerOf(200);
                    }
                }
            }, 500L);
            // Stops the startTimeout task from reporting code 2 once the page has begun loading.
            clearLoadPending();
        }

        public final boolean isAdUrl(String pUrl) {
            Logger.e("FineADWebview > url : " + pUrl);
            // Case-insensitive exact match; the default passback value is NO_AD_PASSBACK.
            return mPassBackUrl.equalsIgnoreCase(pUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The passback check comes before the custom listener, so that listener never sees the
            // passback URL; returning true keeps the WebView from navigating to it.
            if (isAdUrl(url)) {
                resumeWithResultOf(1);
                return true;
            }
            if (null != shouldOverrideUrlLoadingListener) {
                return shouldOverrideUrlLoadingListener.shouldOverrideUrlLoading(view, url);
            } else {
                Logger.e("FineADWebview > setWebViewClient > url : " + url);
                // With no listener, every other link opens through goLandingURL and the ad page
                // itself stays loaded.
                CommonUtil.goLandingURL(getContext(), Uri.parse(url));
                return true;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same order as the String overload, using the request's URL.
            if (isAdUrl(request.getUrl().toString())) {
                resumeWithResultOf(1);
                return true;
            }
            if (null != shouldOverrideUrlLoadingListener) {
                return shouldOverrideUrlLoadingListener.shouldOverrideUrlLoading(view, request);
            } else {
                Logger.e("FineADWebview > setWebViewClient > request.getUrl() : " + request.getUrl());
                CommonUtil.goLandingURL(getContext(), request.getUrl());
                return true;
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(mLoader != null) {
                // Errors are only forwarded to the loader; they do not produce a listener result
                // or clear the timeout here.
                mLoader.onReceivedWebViewClientError(error.getErrorCode(), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(mLoader != null) {
                mLoader.onReceivedWebViewClientError(errorCode, failingUrl);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Logger.e("FineADWebview","onRenderProcessGone!");
            // RenderProcessGoneDetail.didCrash needs API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!detail.didCrash()) {
                    Logger.e("FineADWebview","System killed the WebView rendering process " +
                            "to reclaim memory. Recreating...");
                    // A render process reclaimed for memory tears this view down; returning true
                    // marks the loss as handled. A crash falls through to the default handling.
                    destroy();
                    return true; // The app continues executing.
                }
            }
            Logger.e("FineADWebview","The WebView rendering process crashed!");
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * A passback or script failure; like every result it is dropped after an earlier result or a
     * detach.
     */
    public final void resumeWithResultOf(int resultCode){
        notifyListenerOf(resultCode);
    }

    public final void notifyListenerOf(int resultCode){
        try {
            synchronized (lock) {
                if (!isStopLoading) {
                    // Both flags are set before the listener is called, so an exception thrown by
                    // the listener is logged and the result still counts as delivered.
                    mLoadPending = false;
                    isStopLoading = true;

                    if (mListener != null) {
                        if (resultCode == 200) {
                            // Code 200 is the only success value; it hands over the loader's
                            // fineADView, or null without a loader.
                            mListener.onADLoaded(mLoader != null ? mLoader.fineADView : null);
                        }else{
                            // Any other code goes to onADFailed carrying the loader and the code.
                            mADFailed = true;
                            mListener.onADFailed(new FineADError.Builder()
                                    .setFineADLoader(mLoader)
                                    .setErrorCode(resultCode)
                                    .build());
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }
    }

    public final void clearLoadPending() {
        mLoadPending = false;
    }
}
