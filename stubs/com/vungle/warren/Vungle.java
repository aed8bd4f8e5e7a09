// Stand-in for the Vungle SDK 6.x (com.vungle.warren), which is not served: initialises at once and
// has no ad for any placement (every load answers onError, nothing can play).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

/**
 * Entry point of the Vungle SDK: init, fullscreen load and play.
 */
public class Vungle {
    private static boolean initialized = false;

    private Vungle() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks the SDK initialised and answers onSuccess on the main thread.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * No ad server is reached: the callback gets onError (no fill) on the main thread.
     */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(placementId, noFill(placementId));
                }
            }
        });
    }

    /**
     * No ad is ever cached.
     */
    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void setIncentivizedFields(String userId, String title, String body,
                                             String keepWatching, String close) {
    }

    /**
     * Nothing is cached, so the callback gets onError on the main thread.
     */
    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(placementId, noFill(placementId));
                }
            }
        });
    }

    static VungleException noFill(String placementId) {
        return new VungleException("No ad available for placement " + placementId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
