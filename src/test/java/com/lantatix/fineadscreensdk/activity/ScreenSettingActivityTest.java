package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.PAPI;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.MarketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lock-screen settings: switches, and the app's own rows from its configurator. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        ScreenAPI.instance = null;
        app = RuntimeEnvironment.getApplication();
        assertTrue(FirstScreenPackages.initSDK(app));
    }

    private static View row(ScreenSettingActivity activity, int listId, String title) {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_setting_custom_title);
            if (title.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void opensFromTheSdkAndItsSwitchesTakeEffect() {
        ScreenAPI api = ScreenAPI.getInstance(app);
        api.setFirstScreenEnable(true);
        UserDatabase.getDatabase(app).enableNotification(false);
        api.doShowSDKSetting();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenSettingActivity.class.getName(), open.getComponent().getClassName());
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, open).setup().get();

        activity.findViewById(R.id.sw_setting_notification).performClick();
        assertTrue(UserDatabase.getDatabase(app).isNotificationEnabled());
        activity.findViewById(R.id.sw_setting_lockscreen).performClick();
        assertFalse(api.isEnabledFirstScreen());
        // each change (re)starts the lock-screen service, which reads the new values
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.lantatix.fineadscreensdk.service.EnglishScreenService", service.getComponent().getClassName());
    }

    @Test
    public void unpaidShowsThePurchaseRowWhoseBillingFlowFailsHere() throws Exception {
        // the check at the configurator's creation finds no purchase: it is told no purchase and
        // the full version stays off
        PAPI.getInstance(app).setFullVersion(true);
        final boolean[] told = {false};
        FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(app);
        configurator.setOnFullversionCallback(() -> told[0] = true);
        for (int i = 0; i < 50 && ScreenAPI.getInstance(app).isFullVersion(); i++) Thread.sleep(100);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenAPI.getInstance(app).isFullVersion());
        assertFalse(told[0]);

        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        View purchase = row(activity, R.id.ll_setting_header, "풀버전 구매");
        assertNotNull(purchase);
        purchase.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("구매가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ScreenAPI.getInstance(app).isFullVersion());
    }

    @Test
    public void shareBuildsTheTextWithTheMarketUrl() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        row(activity, R.id.ll_setting_normal, "친구에게 앱 추천하기").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[천자문] 추천", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=com.pelrivik.chunjamun"));
        assertEquals("Google Play Store", MarketManager.getMarketDisplay(app));

        // evaluate asks first, then opens the same market page
        row(activity, R.id.ll_setting_normal, "앱 평가하기").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrivik.chunjamun", market.getDataString());
    }
}
