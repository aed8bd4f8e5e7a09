/*
 * Follows a hanja from its details screen to the web search screen. The details screen's
 * web-search button starts ChunjamunWebSearchActivity with the hanja as "search_text". That
 * screen's WebView then loads fassdk_web_search_url followed by the URL-encoded hanja. setUp
 * resets UserDatabase, turns repeat mode off and builds the list table, so getIdFromPosition reads
 * the full list rather than a repeat set.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunWebSearchActivityTest {
    private Application app;
    private ChunjamunSQLiteManager db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        // Repeat mode is switched off before createListTable, because the list it builds depends
        // on that mode.
        db.setIsRepeatMode(false);
        db.createListTable();
    }

    @Test
    public void detailsWebSearchLoadsTheEncodedHanjaSearch() throws Exception {
        // The item at list position 1 is looked up by id and handed whole to the details screen.
        ChunjamunModel model = db.getData(db.getIdFromPosition(1));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChunjamunDetailsActivity.startActivity(caller, model, null, 0, false, false);
        // The intent startActivity recorded is taken from the application's shadow and used to
        // build the details screen.
        ChunjamunDetailsActivity details = Robolectric.buildActivity(ChunjamunDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs whatever the details screen posted while it was being set up, before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        details.findViewById(R.id.tv_common_details_web_search).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChunjamunWebSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(model.getHanja(), intent.getStringExtra("search_text"));

        ChunjamunWebSearchActivity search = Robolectric.buildActivity(ChunjamunWebSearchActivity.class, intent).setup().get();
        assertFalse(search.isFinishing());
        WebView webView = search.findViewById(R.id.wv_common_web_search);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The hanja is encoded as UTF-8 bytes, each written as %XX; a hanja of three UTF-8 bytes
        // therefore becomes nine characters after the URL prefix.
        assertEquals(app.getString(R.string.fassdk_web_search_url) + URLEncoder.encode(model.getHanja(), "UTF-8"), url);
        assertFalse(url.contains(model.getHanja())); // the hanja itself is not sent raw
    }
}
