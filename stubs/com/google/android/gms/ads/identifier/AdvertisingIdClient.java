// Stand-in for the device's advertising-id service as Google's AdvertisingIdClient
// (play-services-ads-identifier) reads it. That library asks Google Play services on the device,
// which the host here does not have (it checks their package and signature before it binds), so
// this answers the id of this install instead: a random UUID made on first use and kept in
// SharedPreferences, with ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Reads the advertising id of this device.
 */
public class AdvertisingIdClient {
    private static final String PREF_NAME = "advertising_id";
    private static final String KEY_ID = "id";

    private AdvertisingIdClient() {
    }

    /**
     * The advertising id and its ad-tracking setting.
     */
    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * The id of this install, made and kept on first use.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = pref.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id, false);
    }

    /**
     * There is no Play services version to check (Firebase measurement calls this).
     */
    public static void setShouldSkipGmsCoreVersionCheck(boolean skip) {
    }
}
