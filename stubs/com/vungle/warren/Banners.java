// Stand-in for the Vungle SDK 6.x (com.vungle.warren), which is not served: banner load and play;
// no banner is ever filled.
package com.vungle.warren;

public class Banners {

    private Banners() {
    }

    /**
     * No ad server is reached: the callback gets onError (no fill) on the main thread.
     */
    public static void loadBanner(final String placementId, BannerAdConfig config, final LoadAdCallback callback) {
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(placementId, Vungle.noFill(placementId));
                }
            }
        });
    }

    /**
     * No banner is ever cached.
     */
    public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
        return false;
    }

    /**
     * No banner is cached, so there is none to give.
     */
    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        return null;
    }
}
