/*
 * Runs the news hub against a local ChubServer started before and stopped after each test.
 * CHubActivityV2 shows category tabs and a home news list. A news tap opens a second
 * CHubActivityV2 whose LinkWebView loads the item's link. The search box opens a web search and
 * clears itself. The file also checks that the notification's news action opens the hub and
 * fetches and stores its config, and that the first news saved by NewsDataLoader becomes the
 * notification news. Answers arrive on worker threads, so each step waits through waitFor.
 */
package com.lantatix.finechubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lantatix.fineadscreensdk.screen.loader.news.NewsDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.news.NewsNotiManager;
import com.lantatix.fineadscreensdk.service.NotificationActionHandler;
import com.lantatix.fineadscreensdk.service.RemoteClickReceiver;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.finechubsdk.server.ChubServer;
import com.lantatix.finechubsdk.view.LinkWebView;
import com.ralvarel.english.db.UserDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The news hub screen (categories from the hub's config, each category's news from the local news
 * hub server, a news page in the hub's web view) and the news notification data.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsHubTest {
    private Application app;
    private ChubServer server;

    @Before
    public void setUp() throws Exception {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // A fresh server per test; the @After method stops it even when the test fails.
        server = ChubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the answers come from worker threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. It never fails by itself, so callers assert the
        // result afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the condition holds runs whatever the answering code posted to the
        // main thread in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryTabsHomeNewsTapOpensThePageAndSearch() throws Exception {
        CHubActivityV2 activity = Robolectric.buildActivity(CHubActivityV2.class,
                new Intent(app, CHubActivityV2.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_chub_container);
        waitFor(() -> tabs.getTabCount() > 0);
        String[] names = {"홈", "경제", "사회", "과학", "문화", "스포츠"};
        // The count must match exactly: six categories, the home tab first.
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }

        RecyclerView home = activity.findViewById(R.id.rv_chub_news);
        waitFor(() -> home.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its view holders only in layout, so measuring and laying it out
        // by hand in a 1000 by 2000 frame lets position 0 be found.
        home.measure(0, 0);
        home.layout(0, 0, 1000, 2000);
        home.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The news page opens in another CHubActivityV2, not in an outside app.
        assertEquals(CHubActivityV2.class.getName(), page.getComponent().getClassName());

        CHubActivityV2 web = Robolectric.buildActivity(CHubActivityV2.class, page).setup().get();
        // The web view is read as the first child of the content frame, where this activity puts
        // it when given the page intent.
        LinkWebView webView = (LinkWebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://ko.wikipedia.org/wiki/한강_(작가)", shadowOf(webView).getLastLoadedUrl());

        EditText search = activity.findViewById(R.id.chub_list_row_searchbar_et);
        search.setText("천자문 한자");
        activity.findViewById(R.id.chub_list_row_search_btn).performClick();
        // The query is the entered text URL-encoded, its space written as '+', after a fixed
        // source parameter.
        assertEquals("https://www.google.com/search?source=hp&q=%EC%B2%9C%EC%9E%90%EB%AC%B8+%ED%95%9C%EC%9E%90",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void newsButtonOfTheNotificationInitializesTheHubAndOpensIt() throws Exception {
        // The intent goes straight to NotificationActionHandler, skipping the receiver, with the
        // news tab action and no JSON data.
        NotificationActionHandler.handleIntent(app, RemoteClickReceiver.getIntent(app, "com.lantatix.fineadscreensdk.tab_news", null));
        Intent hub = shadowOf(app).getNextStartedActivity();
        assertEquals(CHubActivityV2.class.getName(), hub.getComponent().getClassName());
        // Opening the hub this way leaves the hub's lock flag off.
        assertFalse(ChubSdk.isLockEnable());
        // no config was kept yet: the hub's config is fetched from the server and kept
        waitFor(() -> ChubConfigStore.createInstance(app).getLastSavedTime() > 0);
        assertTrue(ChubConfigStore.createInstance(app).getConfig().contains("\"categoryId\":\"economy\""));
    }

    @Test
    public void notificationNewsIsTheTopSavedNews() throws Exception {
        // Before any load there is no notification news.
        assertNull(NewsNotiManager.getInstance().getNewsNotiData(app));
        NewsDataLoader loader = new NewsDataLoader(app);
        boolean[] loaded = new boolean[1];
        loader.setOnNewsDataListener(new NewsDataLoader.OnNewsDataListener() {
            @Override
            public void onSuccess(java.util.ArrayList<com.lantatix.finechubsdk.data.NewsData> news) {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // The listener's onSuccess sets the flag that waitFor polls; onFailure leaves it false, so
        // a failed load ends in the title check failing after the wait.
        loader.requestNews(false);
        waitFor(() -> loaded[0]);
        assertEquals("소설가 한강, 한국인 첫 노벨 문학상 수상",
                NewsNotiManager.getInstance().getNewsNotiData(app).getTitle());
    }
}
