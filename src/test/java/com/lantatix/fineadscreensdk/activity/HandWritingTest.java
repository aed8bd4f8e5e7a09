/*
 * Drives the HandWriting activity against a local handwriting recognition server that is started
 * before each test and stopped after it. The stroke helper draws one down-move-up gesture on a
 * pad. The awaitFirst helper idles the main looper until the recogniser's reply puts the expected
 * word at the top of the result list. The test first reads strokes from both pads together, then
 * undoes the stroke on the second pad. It ends by checking that tapping the top candidate finishes
 * the activity with that word as its result.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.server.HandwritingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HandWritingTest {
    private HandwritingServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes the activity open a new user database for this test's
        // application instead of keeping one from an earlier test.
        UserDatabase.instance = null;
        server = HandwritingServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void stroke(View pad) {
        // All three events share the down time t, and their event times step by 20 ms so the move
        // and the up follow the down in order; the stroke runs from (10,10) through (30,40) to
        // (50,60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 60, 0));
    }

    /** Waits for the recogniser's answer that puts first at the top of the list. */
    private static void awaitFirst(ListView list, String first) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, and idles the main
        // looper each round so that posted adapter updates land before the check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getCount() > 0 && first.equals(list.getAdapter().getItem(0))) return;
            Thread.sleep(50);
        }
        // The message shows the current first item, or "empty", so a wrong answer can be told
        // apart from no answer.
        fail("no answer " + first + ", list: " + (list.getAdapter().getCount() > 0 ? list.getAdapter().getItem(0) : "empty"));
    }

    @Test
    public void bothPadsAreReadTogetherUndoTakesThePadWrittenLastAndATapReturnsTheWord() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandWriting.class)
                .putExtra("android.speech.extra.LANGUAGE", "en-US");
        HandWriting activity = Robolectric.buildActivity(HandWriting.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_result);

        // the stand-in's candidates are the words nearest the stroke count: one stroke, "a"
        stroke(activity.findViewById(R.id.cv_hanwriteview));
        awaitFirst(list, "a");
        // a stroke on the second pad is read with the first pad's: two strokes, "it"
        stroke(activity.findViewById(R.id.cv_hanwriteview2));
        awaitFirst(list, "it");
        // undo removes the second pad's stroke
        activity.findViewById(R.id.iv_undo).performClick();
        awaitFirst(list, "a");

        // Position 0 is the current top candidate, which is "a" after the undo.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen word comes back as a one-element string list under this extra key.
        assertEquals(Arrays.asList("a"), shadowOf(activity).getResultIntent().getStringArrayListExtra("com.tnear.ttalk.handwritingresults"));
    }
}
