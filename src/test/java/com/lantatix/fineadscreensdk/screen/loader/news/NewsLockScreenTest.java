package com.lantatix.fineadscreensdk.screen.loader.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.SlideAdBannerView;
import com.lantatix.finechubsdk.ContentsHubManager;
import com.lantatix.finechubsdk.data.NewsData;
import com.lantatix.finechubsdk.server.ChubServer;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The news lock screen: the news hub's top news (from the local news hub server) in a carousel
 * with ad pages, the news button opening the current item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("news");
    }

    private ScreenActivity lockScreen() {
        return Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
    }

    /** Runs the main looper until the news carousel has its pages (the news come from worker threads). */
    static ViewPager newsPager(ScreenActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.pager_news_layout);
            if (pager != null && pager.getAdapter() != null) {
                return pager;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no news pages");
    }

    @Test
    public void serverNewsWithAdPagesAndTheNewsButtonOpensTheCurrentItem() throws Exception {
        ChubServer server = ChubServer.start();
        try {
            ScreenActivity activity = lockScreen();
            ViewPager pager = newsPager(activity);
            // 5 news (the first page of "home") with an ad page after the fourth
            assertEquals(6, pager.getAdapter().getCount());
            TextView first = pager.findViewWithTag(0).findViewById(R.id.tv_pager_news_title);
            assertEquals("소설가 한강, 한국인 첫 노벨 문학상 수상", first.getText().toString());

            // the next page comes forward, the one left dims its title away
            pager.setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            TextView second = pager.findViewWithTag(1).findViewById(R.id.tv_pager_news_title);
            assertEquals("가야고분군, 유네스코 세계유산에 등재", second.getText().toString());
            assertEquals(View.VISIBLE, second.getVisibility());
            assertEquals(View.GONE, first.getVisibility());

            pager.setCurrentItem(4, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pager.findViewWithTag(4) instanceof SlideAdBannerView);

            // the news button opens the current item: the fifth news, after the ad page
            pager.setCurrentItem(5, false);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ll_screen_bottom_left).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://ko.wikipedia.org/wiki/한국은행", open.getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheSavedNewsShowOrTheScreenIsEmpty() throws Exception {
        // no saved news: the screen says there is nothing to show
        ScreenActivity empty = lockScreen();
        for (int i = 0; i < 40 && empty.findViewById(R.id.tv_screen_empty).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_screen_empty).getVisibility());

        // saved news past their term: the request fails and the saved ones show
        NewsData saved = new NewsData();
        saved.setTitle("도로명주소 전면 시행");
        saved.setNewsUrl("https://ko.wikipedia.org/wiki/도로명주소");
        ContentsHubManager.createInstance(app).saveNewsList(new ArrayList<>(Collections.singletonList(saved)));
        app.getSharedPreferences("chub_news", Context.MODE_PRIVATE).edit().putLong("news_time", 1L).commit();
        ScreenActivity activity = lockScreen();
        ViewPager pager = null;
        for (int i = 0; i < 40 && pager == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager = activity.findViewById(R.id.pager_news_layout);
            if (pager != null && pager.getAdapter() == null) {
                pager = null;
            }
        }
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("도로명주소 전면 시행",
                ((TextView) pager.findViewWithTag(0).findViewById(R.id.tv_pager_news_title)).getText().toString());
    }
}
