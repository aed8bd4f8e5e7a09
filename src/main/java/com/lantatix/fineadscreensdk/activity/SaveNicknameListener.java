/*
 * Save-button handler for the nickname dialog. An empty name only shows a toast. Otherwise it
 * marks the nickname as submitted and shows the loading bar. A logged-on player's stored record is
 * then renamed and sent to updatePlayerInfo. A new player starts with the local weekly score and
 * goes on to the advertising-id lookup, AdvertisingIdCallback and PlayerInfoCallback.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.util.GoogleAdvertisingIdLoader;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;

import study.english.core.api.WeeklyScoreManager;

class SaveNicknameListener implements DialogInterface.OnClickListener {
    final GameLoginActivity activity;
    final boolean logon;
    final EditText nicknameInput;

    SaveNicknameListener(GameLoginActivity activity, EditText nicknameInput, boolean logon) {
        this.activity = activity;
        this.nicknameInput = nicknameInput;
        this.logon = logon;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        String nickName = this.nicknameInput.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this.activity.context, RManager.getText(this.activity.context, "fassdk_nick_name_title"), Toast.LENGTH_LONG).show();
            return;
        }
        // Must be set before dismiss(), because the dialog's dismiss listener reads it and would
        // otherwise finish the activity mid-request.
        this.activity.nicknameSubmitted = true;
        dialog.dismiss();
        this.activity.showLoading(true);
        if (this.logon) {
            // The stored record is edited in place and reused, so its id and score are kept and
            // only the name changes.
            PlayerData myInfo = ScreenPreference.getInstance(this.activity.context).getMyInfo();
            myInfo.setPlayerName(nickName);
            this.activity.updatePlayerInfo(myInfo);
            return;
        }
        PlayerData data = new PlayerData();
        data.setPlayerName(nickName);
        // Starts from the locally tracked weekly score; PlayerInfoCallback replaces it when the
        // server already knows this id.
        data.score = WeeklyScoreManager.getInstance(this.activity.context).getWeeklyScore();
        new GoogleAdvertisingIdLoader(this.activity.context, new AdvertisingIdCallback(this, data)).execute(new Void[0]);
    }
}
