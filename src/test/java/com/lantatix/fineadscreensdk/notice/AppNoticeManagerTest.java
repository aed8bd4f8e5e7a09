/*
 * Checks the notice flow under Robolectric. setUp clears the UserDatabase and AppNoticeManager
 * singletons and starts a NoticeServer, and the test loads notices through a fresh manager. It
 * then shows the update popup in a bare activity and asks for popup notices by type. tearDown
 * stops the server so the next test can start its own.
 */
package com.lantatix.fineadscreensdk.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatix.notice.server.NoticeServer;
import com.ralvarel.english.db.UserDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App notices come from the notice server (the local stand-in, by package and version) and the
 * one for this version shows as the notice popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNoticeManagerTest {
    /**
     * Started fresh in setUp for every test and stopped in tearDown; the manager reads its notices
     * from it.
     */
    private NoticeServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling both static instances makes getInstance build new ones against this test's
        // application and server, instead of reusing state left by an earlier test.
        UserDatabase.instance = null;
        AppNoticeManager.instance = null;
        server = NoticeServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noticePopupShowsTheServersNoticeForThisVersion() {
        AppNoticeManager manager = AppNoticeManager.getInstance(RuntimeEnvironment.getApplication());
        // loadNotices has to succeed first, or hasNoticePopup and the popup calls below would have
        // nothing to show.
        assertTrue(manager.loadNotices());
        assertTrue(manager.hasNoticePopup());

        // A plain AppCompatActivity is enough to host the AlertDialog the manager builds.
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
                .create().get();
        // version 1.0: the update notice (up to 1.0.9) comes first
        AlertDialog update = manager.showUpdatePopup(activity, 0, null);
        assertNotNull(update);
        // The dialog's standard message view holds the text of the update notice served for this
        // version.
        assertEquals("새 버전에서 한자 퀴즈가 더 좋아졌어요.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        update.dismiss();

        // A one-element array lets the lambdas write a result back, and it carries over between
        // the two checks.
        final String[] seen = new String[1];
        manager.checkAndGetNoticePopup("POPUP", (isShow, notice) -> seen[0] = isShow ? notice.values.title : null);
        assertEquals("공지", seen[0]);
        // The POPUP_BOTTOM callback must run with isShow false; if it did not run at all, seen[0]
        // would still hold the POPUP title and assertNull would fail.
        manager.checkAndGetNoticePopup("POPUP_BOTTOM", (isShow, notice) -> seen[0] = isShow ? "shown" : null);
        assertNull(seen[0]);
    }
}
