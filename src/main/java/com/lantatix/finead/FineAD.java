package com.lantatix.finead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantatix.finead.config.ConfigDataReceiveListener;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;

import org.json.JSONObject;

/**
 * Entry point of the ad SDK.
 */
public class FineAD {
    private static boolean enableLog = false;

    public static void enableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * Reads the ad config and reports on the main thread whether there is one. The app has no ad
     * server: the config is the server config that ConfigManager stored, empty when there is none.
     */
    public static void initialize(Context context, final ConfigDataReceiveListener listener) {
        JSONObject config = new JSONObject();
        try {
            String stored = ConfigManager.getInstance(context).getServerConfig();
            if (!TextUtils.isEmpty(stored)) {
                config = new JSONObject(stored);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        final boolean received = config.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceive(received);
                }
            }
        });
    }
}
