package com.lantatix.fineadscreensdk.activity;

import android.content.Context;

import com.lantatix.fineadscreensdk.util.GoogleAdvertisingIdLoader;
import com.ralvarel.english.client.data.PlayerData;

import study.english.core.api.RankInfoManager;

/**
 * Second step of registration, run once the advertising id has been read.
 */
class AdvertisingIdCallback implements GoogleAdvertisingIdLoader.OnAdvertisingIdListener {
    final PlayerData data;
    final SaveNicknameListener saveListener;

    AdvertisingIdCallback(SaveNicknameListener listener, PlayerData data) {
        this.saveListener = listener;
        this.data = data;
    }

    @Override // com.lantatix.fineadscreensdk.util.GoogleAdvertisingIdLoader.OnAdvertisingIdListener
    public void onAdvertisingIdReceived(Context context, String aid, Throwable t) {
        // The advertising id becomes the player id. If the lookup failed or gave no id, nothing
        // is stored and no player info is requested; the screen closes as cancelled.
        if (t != null || aid == null) {
            this.saveListener.activity.finish();
            return;
        }
        this.data.player_id = aid;
        RankInfoManager.getInstance(this.saveListener.activity.context).doGetPlayerInfo(this.data.player_id, new PlayerInfoCallback(this));
    }
}
