package com.lantatix.fineadscreensdk.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A lock-screen card's wide ad frame when the ad SDK answers "no ad". */
@RunWith(RobolectricTestRunner.class)
public class WideBannerAdLayoutTest {

    @Test
    public void noAdKeepsTheWideFrameClosedAndTheBottomBannerGone() {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_common_screen);
        WideBannerAdLayout card = pager.findViewWithTag(pager.getCurrentItem());
        assertNotNull(card.mRequest);
        assertEquals(View.GONE, card.adContainer.getVisibility());

        // the card's wide ad request: the lock screen answers no ad, the frame stays closed, and a
        // second later the shared bottom banner is asked for, which has no ad either
        card.loadWideBannerAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(card.isWideBannerVisible());
        assertFalse(card.isAdAllowed);
        assertEquals(0, card.adContainer.getChildCount());
        card.onResume();
        assertEquals(View.GONE, card.adContainer.getVisibility());
        ViewGroup banner = ((View) activity.findViewById(android.R.id.content)).findViewWithTag("finead_banner_container");
        assertEquals(View.GONE, banner.getVisibility());
    }
}
