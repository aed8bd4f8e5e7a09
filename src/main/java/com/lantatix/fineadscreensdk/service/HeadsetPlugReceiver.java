/*
 * Records whether a wired headset is plugged in, reading the extras of ACTION_HEADSET_PLUG, and
 * stores the result through UserDatabase.setConnectedMicrophone.
 */
package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantatix.util.LogUtil;

import com.ralvarel.english.db.UserDatabase;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isConnectedHeadset = false;
        boolean isConnectedMicrophone = false;

        if (!action.equals(Intent.ACTION_HEADSET_PLUG)) {
            return;
        }

        // A missing "state" extra defaults to 0 and counts as unplugged.
        if (intent.getIntExtra("state", 0) == 1) {
            isConnectedHeadset = true;
        }

        if (intent.getIntExtra("microphone", 0) == 1 && isConnectedHeadset) {
            isConnectedMicrophone = true;
        }

        try {
            // The stored value always equals isConnectedHeadset, because the microphone flag is
            // set only when a headset is plugged. For example, state=1 with microphone=0 stores
            // true. A database error is logged and nothing is stored.
            UserDatabase.getDatabase(context).setConnectedMicrophone(isConnectedHeadset || isConnectedMicrophone);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
