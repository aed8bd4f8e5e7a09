package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player;

/**
 * The player in a YouTubePlayerView, once it is ready.
 */
public interface YouTubePlayer {
    /**
     * Shows the video, paused at the given second, ready to play.
     */
    void cueVideo(String videoId, float startSeconds);

    void pause();
}
