/*
 * Handles the server's player lookup for the new player id. On success it copies the server's
 * score into the pending PlayerData, then passes that data on to
 * GameLoginActivity.updatePlayerInfo.
 */
package com.lantatix.fineadscreensdk.activity;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.client.data.PlayerData;

import study.english.core.api.ApiResult;
import study.english.core.api.ResultListener;

class PlayerInfoCallback extends ResultListener {
    final AdvertisingIdCallback advertisingCallback;

    PlayerInfoCallback(AdvertisingIdCallback advertisingCallback) {
        this.advertisingCallback = advertisingCallback;
    }

    @Override // study.english.core.api.ResultListener
    public void onResult(ApiResult result) {
        super.onResult(result);
        // A failed or empty lookup leaves the locally computed weekly score in place.
        if (result.isOK()) {
            try {
                PlayerData data = (PlayerData) result.getResultData();
                if (data != null) {
                    this.advertisingCallback.data.score = data.score;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        AdvertisingIdCallback advertisingIdCallback = this.advertisingCallback;
        // This runs on every result, so registration still proceeds when the lookup fails.
        advertisingIdCallback.saveListener.activity.updatePlayerInfo(advertisingIdCallback.data);
    }
}
