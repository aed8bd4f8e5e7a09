// Stand-in for Google UMP's com.google.android.ump.UserMessagingPlatform (not served by any
// registry). No consent service is reachable: every update succeeds with consent "not required",
// which is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent SDK.
 */
public class UserMessagingPlatform {
    private static final String PREF_NAME = "ump_consent";
    private static final String KEY_NOT_REQUIRED = "consent_not_required";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StoredConsentInformation(context);
    }

    /**
     * Consent is not required, so no form is shown: the listener is called at once without error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }

    /**
     * Consent state kept in SharedPreferences; the update reports success on the main thread.
     */
    private static class StoredConsentInformation implements ConsentInformation {
        private final SharedPreferences pref;

        StoredConsentInformation(Context context) {
            pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                final OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            pref.edit().putBoolean(KEY_NOT_REQUIRED, true).apply();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public boolean canRequestAds() {
            return pref.getBoolean(KEY_NOT_REQUIRED, false);
        }
    }
}
