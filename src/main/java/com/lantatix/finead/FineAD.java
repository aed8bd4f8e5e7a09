package com.lantatix.finead;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.finead.config.ConfigDataReceiveListener;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;

import org.json.JSONObject;

/**
 * Entry point of the ad SDK.
 */
public class FineAD {
    private static boolean enableLog = false;
    private static String appName = null;
    private static Application application = null;
    private static boolean testMode = false;

    public static void enableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * The host app's name, kept for ad requests (none go out: the outside ad networks are not built in).
     */
    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * The app-wide start (Application.onCreate). The outside ad networks are not built into this
     * app, so there is none to start: a listener, if given, gets the ad config as initialize gives it.
     */
    public static void initializeApplication(Application application, ConfigDataReceiveListener listener) {
        FineAD.application = application;
        if (listener != null) {
            initialize(application, listener);
        }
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

    /**
     * The Application given to initializeApplication, or null before it ran.
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * Test mode (test placements in place of the configured ones). No setting turns it on in this
     * app, so it stays off.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Whether the running app is the ad maker's AD tester project. This app is not.
     */
    public static boolean isADTesterProject(Context context) {
        return false;
    }

    /**
     * The config object of one ad network (e.g. "vungle") in the stored ad config, or null when
     * there is none.
     */
    public static JsonObject findConfig(Context context, String name) {
        try {
            String stored = ConfigManager.getInstance(context).getServerConfig();
            if (TextUtils.isEmpty(stored)) {
                return null;
            }
            JsonElement config = JsonParser.parseString(stored);
            if (config.isJsonObject()) {
                JsonElement network = config.getAsJsonObject().get(name);
                if (network != null && network.isJsonObject()) {
                    return network.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }
}
