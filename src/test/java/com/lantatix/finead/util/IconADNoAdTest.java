/*
 * Builds an icon ad request the way IconADUtils does, with platform code "test" and placement
 * "icon", and checks that the failure reaches the listener only after build returns, once the main
 * looper runs. Showing the icon ad after that failure must not throw.
 */
package com.lantatix.finead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The icon ad request as IconADUtils builds it: no ad network answers, so the listener gets "no ad". */
@RunWith(RobolectricTestRunner.class)
public class IconADNoAdTest {

    @Test
    public void iconAdRequestAnswersNoAdOnTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare View is enough as the parent, since no ad is ever placed in it.
        View parentView = new View(activity);
        final FineADError[] failed = new FineADError[1];
        FineADManager adManager = new FineADManager.Builder(activity, parentView)
                .loadIconAD(true)
                .setIconADListener(new FineADListener.SimpleFineADListener() {
                    @Override
                    public void onADFailed(FineADError error) {
                        failed[0] = error;
                    }
                })
                .setIconADPlatformCode("test")
                .setIconADPlacemenet("icon")
                .build();
        // answered after build returns, as a network's answer would come
        assertNull(failed[0]);
        // Idling the main looper delivers the posted failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1: passback", failed[0].getErrorMessage());
        // No assertion follows: the test only requires that showing after a failed load does not
        // throw.
        adManager.showIconAD();
    }
}
