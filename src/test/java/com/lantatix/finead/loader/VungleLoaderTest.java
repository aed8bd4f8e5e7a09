/*
 * Drives VungleLoader through one banner and one interstitial with a server config holding a
 * Vungle app id, recording each listener outcome as "loaded" or the error message. The loader must
 * initialise the SDK when constructed, every load and show must report a failure in call order,
 * and the banner view must stay empty. The stored config is reset in finally so that it is reset
 * even when an assertion fails.
 */
package com.lantatix.finead.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Vungle adapter against the Vungle SDK stand-in: it initialises, and every load answers no fill. */
@RunWith(RobolectricTestRunner.class)
public class VungleLoaderTest {

    @Test
    public void bannerAndFullscreenReportNoFill() {
        Application app = RuntimeEnvironment.getApplication();
        // The loader reads its app id from this config, so it must be stored before the loader is
        // built.
        ConfigManager.getInstance(app).setServerConfig("{\"vungle\":{\"app_id\":\"TEST_APP\"}}");
        try {
            JsonObject settings = JsonParser.parseString(
                    "{\"platformCode\":\"vungle\",\"placement_id\":\"BANNER_1\",\"adFormat\":0,\"adSize\":0}")
                    .getAsJsonObject();
            VungleLoader loader = new VungleLoader(app, settings, "banner");
            assertTrue(Vungle.isInitialized());

            final List<String> results = new ArrayList<>();
            loader.setFineADListener(new FineADListener.SimpleFineADListener() {
                @Override
                public void onADLoaded(FineADView adView) {
                    results.add("loaded");
                }

                @Override
                public void onADFailed(FineADError error) {
                    results.add(error.getErrorMessage());
                }
            });

            loader.loadBanner();
            // Load answers are posted to the main looper; idling delivers them before the show
            // call is made.
            shadowOf(Looper.getMainLooper()).idle();
            loader.showBanner();
            loader.loadInterstitial();
            shadowOf(Looper.getMainLooper()).idle();
            loader.showInterstitial();

            // Four outcomes in call order: banner load, banner show, interstitial load,
            // interstitial show, each message carrying the platform code.
            assertEquals(List.of("vungle 1: passback", "vungle 12", "vungle 1: passback", "vungle 0"), results);
            // A failed banner must add no child view to the ad view.
            assertEquals(0, loader.fineADView.getChildCount());
        } finally {
            ConfigManager.getInstance(app).setServerConfig("");
        }
    }
}
