/*
 * Runs ScreenAPI.doInitSDK the way an app start would and blocks until its callback reports. The
 * calling test fails unless the callback arrives within 10 seconds with a true result.
 */
package com.lantatix.test;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lantatix.fineadscreensdk.api.ScreenAPI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The SDK's own init, as the app's start runs it (ScreenAPI.doInitSDK), awaited. */
public final class TestSdk {
    private TestSdk() {
    }

    public static void init(Context context) throws InterruptedException {
        // The latch and the one-element array let the callback, which may run on another thread,
        // hand its result back to this waiting method; the latch's countDown makes the write to ok
        // visible after await returns.
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = new boolean[1];
        ScreenAPI.getInstance(context).doInitSDK(isOK -> {
            ok[0] = isOK;
            done.countDown();
        });
        // A timeout and a false result both end in this one assertion failing.
        assertTrue(done.await(10, TimeUnit.SECONDS) && ok[0]);
    }
}
