/*
 * Drives GameLoginActivity through startGameLogin and startGameLogout against a RankServer. Login
 * shows a nickname AlertDialog whose positive button submits; the activity finishes with RESULT_OK
 * on a registration or rename and with RESULT_CANCELED on an empty nickname or a logout. The
 * player id is the device's advertising id, read here with the same GoogleAdvertisingIdLoader so a
 * player can be registered under it beforehand.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.util.GoogleAdvertisingIdLoader;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import study.english.core.api.WeeklyScoreManager;
import study.english.core.server.RankServer;

/**
 * The ranking login: a nickname registers the device's player, a logged-on player renames, and
 * logout deletes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginActivityTest {
    private RankServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        RankTests.reset();
        server = RankServer.start();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GameLoginActivity startLogin() {
        GameLoginActivity.startGameLogin(host);
        // The login is built from the intent startGameLogin recorded on the host.
        return Robolectric.buildActivity(GameLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The device's advertising id, read as the login reads it. */
    private String deviceAdvertisingId() throws Exception {
        final String[] aid = new String[1];
        // The loader's callback stores the id; await polls until it is set, so this returns only
        // after the load completes.
        new GoogleAdvertisingIdLoader(app, (context, id, t) -> aid[0] = id).execute();
        RankTests.await(() -> aid[0] != null);
        return aid[0];
    }

    private static AlertDialog enterNickname(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText(name);
        // Only the positive button is pressed; the dialog is returned for checks on it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aNicknameRegistersTheDeviceAsPlayerKeepingItsServerScore() throws Exception {
        // the device played before: the server keeps its score
        String aid = deviceAdvertisingId();
        // Registered under the device's id with 500 points before login, so the login finds this
        // player: the nickname replaces Old and the weekly score comes back as 500.
        RankTests.register(app, aid, "Old", 500);
        GameLoginActivity login = startLogin();
        enterNickname("Mina");
        RankTests.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        PlayerData me = ScreenPreference.getInstance(app).getMyInfo();
        assertEquals(aid, me.player_id);
        assertEquals("Mina", me.getPlayerName());
        assertEquals(500, WeeklyScoreManager.getInstance(app).getWeeklyScore());
    }

    @Test
    public void aNewPlayerIsRegisteredWithTheDevicesAdvertisingId() throws Exception {
        GameLoginActivity login = startLogin();
        enterNickname("Mina");
        RankTests.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A player unknown to the server is registered under the device's advertising id.
        assertEquals(deviceAdvertisingId(), ScreenPreference.getInstance(app).getMyInfo().player_id);
    }

    @Test
    public void emptyNicknameCancelsRenameKeepsLoginAndLogoutDeletesThePlayer() throws Exception {
        GameLoginActivity empty = startLogin();
        // An empty nickname cancels: RESULT_CANCELED and no logon.
        enterNickname("");
        RankTests.await(empty::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertFalse(ScreenPreference.getInstance(app).isLogon());

        ScreenPreference.getInstance(app).setMyInfo(RankTests.register(app, "me-1", "Mina", 0));
        GameLoginActivity rename = startLogin();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // When a player is logged on, the dialog opens filled with the current name, and
        // submitting a new name renames that player.
        assertEquals("Mina", ((EditText) dialog.findViewById(R.id.et_nickname)).getText().toString());
        enterNickname("Minah");
        RankTests.await(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Minah", ScreenPreference.getInstance(app).getMyInfo().getPlayerName());

        GameLoginActivity.startGameLogout(host);
        // Logout needs no dialog input; it finishes with RESULT_CANCELED and leaves no stored
        // player.
        GameLoginActivity logout = Robolectric.buildActivity(GameLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RankTests.await(logout::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(logout).getResultCode());
        assertNull(ScreenPreference.getInstance(app).getMyInfo());
    }
}
