/*
 * Holds the application context and writes the full-version and screen flags into
 * ScreenPreference. getInstance creates the object once under instanceLock and returns that same
 * object afterwards.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;

import com.ralvarel.english.util.ScreenPreference;

public class PAPI {

    public Context appContext;

    public static PAPI instance;
    public static Object instanceLock = new Object();

    /**
     * get the singleton instance of PAPI.
     *
     * @param context context
     * @return singleton instance
     */
    public static PAPI getInstance(Context context) {
        synchronized(instanceLock) {
            if(instance == null) {
                instance = new PAPI(context);
            }
            return instance;
        } // synchronized
    }

    public PAPI(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        appContext = context.getApplicationContext();
    }

    public void setFullVersion(boolean isEnable) {
        ScreenPreference.getInstance(appContext).setFullVersion(isEnable);
    }

    public void setScreen(boolean isEnable) {
        ScreenPreference.getInstance(appContext).setScreen(isEnable);
    }

}
