/*
 * Cues one item's video in a YouTubePlayerView: loadYoutube starts the view's player page, and
 * once the page reports the player ready, it cues the item's video_id at second zero and then
 * hands the player to the caller's listener.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.util;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.YouTubePlayer;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.YouTubePlayerView;

/**
 * Puts an item's YouTube video (video_id) in a player view, cued at its start.
 */
public class CommonsenseYoutubeLoader {
    public interface OnPlayerReadyListener {
        void onReady(@NonNull YouTubePlayer youTubePlayer);
    }

    public static void loadYoutube(YouTubePlayerView playerView, final CommonsenseModel model, final OnPlayerReadyListener listener) {
        playerView.initialize(new YouTubePlayerView.OnReadyListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Cueing comes before the caller's listener, so the listener gets a player that
                // already holds this item's video. A null listener only skips that hand-off.
                youTubePlayer.cueVideo(model.getVideo_id(), 0f);
                if (listener != null) listener.onReady(youTubePlayer);
            }
        });
    }
}
