package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.listener;

/**
 * Told when a YouTubePlayerView enters or leaves full screen.
 */
public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
