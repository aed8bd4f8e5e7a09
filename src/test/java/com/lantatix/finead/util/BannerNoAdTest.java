/*
 * Runs the app's screens under Robolectric with no ad available. It checks that the bottom banner
 * container, found by its tag under the content view, stays hidden and empty, and that a close ad
 * requested on back reports a failure to its listener. One test stores the shipped ad config
 * through initSDK and reads the FineADLoader log to prove the configured placement was actually
 * requested from Vungle.
 */
package com.lantatix.finead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.activity.ScreenTabActivity;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The bottom banner of a banner activity (BaseBannerActivity) and the close ad on back, with no ad. */
@RunWith(RobolectricTestRunner.class)
public class BannerNoAdTest {

    @Test
    public void mainScreenBannerStaysEmptyAndGone() {
        // Drops the cached UserDatabase so this test does not reuse the one an earlier test in the
        // same process opened.
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        ChunjamunMainActivity main = Robolectric.buildActivity(ChunjamunMainActivity.class,
                ChunjamunMainActivity.getIntent(app, -1, "main", false)).setup().get();
        // Idling runs the ad callbacks posted during setup, so the banner is checked after its
        // outcome arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // The container is looked up by tag from the content root, since the test does not rely on
        // its view id.
        ViewGroup banner = ((View) main.findViewById(android.R.id.content)).findViewWithTag("finead_banner_container");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerScreenAsksVungleForTheConfiguredPlacementAndStaysEmpty() {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // the shipped ad config, stored as the SDK's first start stores it
        assertTrue(FirstScreenPackages.initSDK(app));
        ScreenTabActivity screen = Robolectric.buildActivity(ScreenTabActivity.class,
                ScreenTabActivity.getStartActivityIntent(app, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The message must start with the Vungle banner failure and end with the configured
        // placement name, tying the failure to that config.
        assertTrue(ShadowLog.getLogsForTag("FineADLoader").stream().anyMatch(log ->
                log.msg.startsWith("vungle(banner) > notifyResultFailed 1")
                        && log.msg.endsWith("No ad available for placement CHUNJAMUN_BANNER")));
        ViewGroup banner = ((View) screen.findViewById(android.R.id.content)).findViewWithTag("finead_banner_container");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void closeAdOnBackAnswersNoAdSoTheCallerLeaves() {
        // The activity is only created, not set up: building the manager needs no visible screen.
        ChunjamunMainActivity main = Robolectric.buildActivity(ChunjamunMainActivity.class).get();
        FineADManager adManager = new FineADManager.Builder(main).showAd(true).loadCloseAd(true).build();
        final FineADError[] failed = new FineADError[1];
        adManager.showCloseAD(new FineADListener.SimpleFineADListener() {
            @Override
            public void onADFailed(FineADError error) {
                failed[0] = error;
            }
        });
        // The looper is never idled here, so the failure must reach the listener during
        // showCloseAD itself.
        assertEquals("1: passback", failed[0].getErrorMessage());
    }
}
