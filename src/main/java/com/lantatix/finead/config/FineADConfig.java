package com.lantatix.finead.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lantatix.util.LogUtil;

import java.util.UUID;

/**
 * FineAD's ids of this user: the Google advertising id and FineAD's own UUID.
 */
public class FineADConfig {
    private static final String PREF_NAME = "finead_config";
    private static final String KEY_UUID = "KEY_UUID";

    private static FineADConfig instance = null;
    private final SharedPreferences pref;
    private volatile String googleADID = "";

    private FineADConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Play services answer off the main thread only; without them the id stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (info != null && info.getId() != null) {
                        googleADID = info.getId();
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }).start();
    }

    public static synchronized FineADConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FineADConfig(context);
        }
        return instance;
    }

    /**
     * The Google advertising id once Play services gave it, else "".
     */
    public String getGoogleADID() {
        return googleADID;
    }

    /**
     * A random id made on first use and kept.
     */
    public synchronized String getUUID() {
        String uuid = pref.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
