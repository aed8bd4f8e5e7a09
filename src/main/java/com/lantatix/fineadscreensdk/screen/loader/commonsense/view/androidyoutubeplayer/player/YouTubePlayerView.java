/*
 * The view owns a WebView that it creates lazily in initialize. JavaScript commands go into it
 * through the private YouTubePlayer object, and the page's ready and playing events come back
 * through a bridge object and are posted to the main thread. Full-screen state is only a flag plus
 * listeners notified on its changes. The view acts as a lifecycle observer only once something
 * registers it.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.listener.YouTubePlayerFullScreenListener;

import java.util.ArrayList;

/**
 * A YouTube video in a WebView, through the YouTube IFrame player API. The page tells the view
 * through the "YouTubePlayerBridge" interface when the player is ready and when it plays. It
 * pauses when its activity stops and is released when it is destroyed.
 */
public class YouTubePlayerView extends FrameLayout implements DefaultLifecycleObserver {
    /**
     * Told once the player can take commands.
     */
    public interface OnReadyListener {
        void onReady(@NonNull YouTubePlayer youTubePlayer);
    }

    /**
     * The page builds the player when the IFrame API script loads, then calls the bridge on ready
     * and on each change to the PLAYING state. Commands sent before onReady reach a page where
     * player is still undefined.
     */
    private static final String PLAYER_HTML = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}</style>"
            + "</head><body><div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>"
            + "var player;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
            + "playerVars:{playsinline:1,controls:1,rel:0},"
            + "events:{onReady:function(){YouTubePlayerBridge.onReady();},"
            + "onStateChange:function(e){if(e.data==YT.PlayerState.PLAYING){YouTubePlayerBridge.onPlay();}}}});}"
            + "</script></body></html>";

    /**
     * Bridge methods run on a WebView background thread, so both callbacks are posted here before
     * they touch the listener or views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayerUIController playerUIController = new PlayerUIController(this);
    private final ArrayList<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private WebView webView;
    private boolean isFullScreen = false;

    private final YouTubePlayer youTubePlayer = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId, float startSeconds) {
            // The video id is quoted and escaped so that a backslash or apostrophe in it cannot
            // end the JavaScript string early.
            run("player.cueVideoById(" + quote(videoId) + "," + startSeconds + ")");
        }

        @Override
        public void pause() {
            run("player.pauseVideo()");
        }
    };

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the player page; the listener gets the player when it is ready.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initialize(final OnReadyListener listener) {
        // Repeated calls reuse the WebView but add the bridge again and reload the page. The
        // latest listener replaces the earlier one under the same name.
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The name "YouTubePlayerBridge" must match the object the page script calls.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onReady() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady(youTubePlayer);
                    }
                });
            }

            @JavascriptInterface
            public void onPlay() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playerUIController.onPlay();
                    }
                });
            }
        }, "YouTubePlayerBridge");
        // The YouTube origin serves as the base URL so that the embedded player loads as if hosted
        // there.
        webView.loadDataWithBaseURL("https://www.youtube.com", PLAYER_HTML, "text/html", "utf-8", null);
    }

    private static String quote(String text) {
        // A null id becomes an empty quoted string; for example, it's becomes 'it\'s'.
        return "'" + (text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'")) + "'";
    }

    private void run(String script) {
        if (webView != null) webView.evaluateJavascript(script, null);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * The flag guards against repeats, so listeners hear only real changes. The list is copied so
     * a listener may add listeners while being notified.
     */
    public void enterFullScreen() {
        if (isFullScreen) return;
        isFullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (!isFullScreen) return;
        isFullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Pausing works only while the WebView exists. After onDestroy, run drops the command.
        youTubePlayer.pause();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // The WebView is removed before it is destroyed. Nulling it makes later commands no-ops,
        // and a later initialize builds a new one.
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
