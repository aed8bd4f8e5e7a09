/*
 * Exercises InstallPromotionActivity, the prompt to install the host app named by the sync_package
 * server config, against a local store server started for each test. The open helper writes the
 * config, launches the screen through its own start helper and builds the activity from the
 * captured intent. It then waits while the loading view shows. The tests check the text built from
 * the store's app name and that the install button opens the store page and finishes. They also
 * check that a package unknown to the store hides the icon and shows the generic text, and that an
 * installed host closes the screen at once.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.play.server.PlayStoreServer;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prompt to install the host app, with its name and icon from the store page. */
@RunWith(RobolectricTestRunner.class)
public class InstallPromotionActivityTest {
    private Application app;
    private PlayStoreServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PlayStoreServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private InstallPromotionActivity open(String syncPackage) throws Exception {
        // A null package writes an empty JSON object, so no sync_package is set; otherwise the
        // package is quoted into a one-key object.
        ConfigManager.getInstance(app).setServerConfig(syncPackage == null ? "{}" : "{\"sync_package\":\"" + syncPackage + "\"}");
        InstallPromotionActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        InstallPromotionActivity activity = Robolectric.buildActivity(InstallPromotionActivity.class, intent).setup().get();
        // Waits up to 50 rounds of 100 ms, about five seconds, and stops early once the activity
        // finishes or pb_loading is no longer VISIBLE. It does not fail on timeout, so a stalled
        // load shows up in the assertions instead.
        for (int i = 0; i < 50 && !activity.isFinishing()
                && activity.findViewById(R.id.pb_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsTheHostAppFromTheStoreAndInstallOpensItsStorePage() throws Exception {
        InstallPromotionActivity activity = open("com.pelrivik.idiom");
        assertEquals("사자성어 잠금화면 앱을 설치하면 잠금화면을 함께 쓸 수 있어요.",
                ((TextView) activity.findViewById(R.id.tv_contents)).getText().toString());
        // The app name fetched from the store can be read back from ConfigManager, keyed by
        // package.
        assertEquals("사자성어 잠금화면", ConfigManager.getInstance(app).getAppPlaystoreInfo("com.pelrivik.idiom").app_name);

        activity.findViewById(R.id.btn_ok).performClick();
        // The store page URL is built from the package id and carried as the intent's data.
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrivik.idiom",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownToTheStoreShowsTheGenericTextAndAnInstalledHostClosesAtOnce() throws Exception {
        InstallPromotionActivity activity = open("com.pelrivik.news");
        assertEquals(View.GONE, activity.findViewById(R.id.iv_icon).getVisibility());
        // A package the store does not know yields the generic string resource instead of text
        // built from an app name.
        assertEquals(app.getString(R.string.fassdk_install_host_unknown_app),
                ((TextView) activity.findViewById(R.id.tv_contents)).getText().toString());

        // without a host in the config the host is this app, which is installed
        assertTrue(open(null).isFinishing());
    }
}
