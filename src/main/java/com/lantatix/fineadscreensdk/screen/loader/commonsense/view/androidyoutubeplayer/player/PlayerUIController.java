/*
 * Forwards the player page's "started playing" report to one listener set from outside, passing
 * the player view as the clicked view.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player;

import android.view.View;

/**
 * The controls of a YouTubePlayerView: told when the user starts the video.
 */
public class PlayerUIController {
    private final View playerView;
    private View.OnClickListener playButtonClickListener;

    PlayerUIController(View playerView) {
        this.playerView = playerView;
    }

    public void setPlayButtonClickListener(View.OnClickListener listener) {
        playButtonClickListener = listener;
    }

    /**
     * Called by YouTubePlayerView on the main thread. It does nothing while no listener is set.
     */
    void onPlay() {
        if (playButtonClickListener != null) playButtonClickListener.onClick(playerView);
    }
}
