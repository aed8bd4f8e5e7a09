// Stand-in for Google UMP's com.google.android.ump.FormError (not served by any registry).
package com.google.android.ump;

/**
 * An error of a consent info update or of the consent form.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
