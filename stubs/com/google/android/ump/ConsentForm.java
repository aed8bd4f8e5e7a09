// Stand-in for Google UMP's com.google.android.ump.ConsentForm (not served by any registry); only
// its dismissed listener is used.
package com.google.android.ump;

import androidx.annotation.Nullable;

/**
 * The consent form. The stand-in never shows one: consent is not required.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * @param formError null when the form closed (or was not needed) without error
         */
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
