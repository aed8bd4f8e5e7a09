// Stand-in for Google UMP's com.google.android.ump.ConsentInformation (not served by any registry).
package com.google.android.ump;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The user's consent state, as UserMessagingPlatform.getConsentInformation gives it.
 */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

    /**
     * True once the consent info was updated (consent is not required here).
     */
    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(@NonNull FormError formError);
    }
}
