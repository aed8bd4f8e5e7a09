package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;

import java.util.concurrent.Callable;

import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;
import com.lantatix.test.TestSingletons;

/** Shared steps of the ranking screen tests. */
final class RankTests {
    private RankTests() {
    }

    /** Forgets the settings and user DB of earlier tests' applications. */
    static void reset() throws Exception {
        TestSingletons.forget(ScreenPreference.class);
        UserDatabase.instance = null;
    }

    /** Runs the main looper until the condition holds (the rank and juso answers come from threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(30);
        }
        fail("condition not reached");
    }

    /** Registers a player on the rank server. */
    static PlayerData register(Context context, String id, String name, long score) throws Exception {
        PlayerData player = new PlayerData();
        player.player_id = id;
        player.setPlayerName(name);
        player.score = score;
        final ApiResult[] answer = new ApiResult[1];
        RankInfoManager.getInstance(context).doUpdatePlayerInfo(player, new ResultListener() {
            @Override
            public void onResult(ApiResult result) {
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        assertTrue(answer[0].isOK());
        return player;
    }
}
