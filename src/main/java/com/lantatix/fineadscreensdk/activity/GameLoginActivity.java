/*
 * Full-screen login screen for the ranking player, driven by the launch intent's extras.
 * PARAM_LOGIN opens a nickname dialog, whose save button hands off to SaveNicknameListener. For an
 * existing player that leads straight to updatePlayerInfo; for a new one it goes through the
 * advertising-id lookup and PlayerInfoCallback first. PARAM_LOGOUT deletes the stored player on
 * the server. The dialog and network paths end in finishWithLoginResult, which reports RESULT_OK
 * or RESULT_CANCELED from the stored logon state. nicknameSubmitted is shared with
 * SaveNicknameListener so that closing the dialog after a save does not end the screen early.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;

import lib.story.StoryApi;
import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;

public class GameLoginActivity extends BaseGameActivity {
    /**
     * Request code used by startGameLoginForResult; callers match it in their onActivityResult.
     */
    public static final int REQUEST_LOGIN = 57;
    /**
     * Set to true by SaveNicknameListener before it dismisses the dialog, so the dismiss listener
     * leaves the activity open while the save request runs.
     */
    boolean nicknameSubmitted = false;

    /**
     * Sends the stored player's id and name to the StoryApi listener. It does nothing when no
     * player info is stored or no listener is registered.
     */
    private void updateStoryNickname() {
        PlayerData playerData = ScreenPreference.getInstance(this.context).getMyInfo();
        if (playerData != null) {
            String userKey = playerData.player_id;
            String nickName = playerData.getPlayerName();
            StoryApi.StoryListener storyListener = StoryApi.storyListener;
            if (storyListener != null) {
                storyListener.doChangeStoryNickName(userKey, nickName);
            }
        }
    }

    private void finishWithLoginResult() {
        // RESULT_OK when a player is logged on at this point, otherwise RESULT_CANCELED.
        // The dialog and network paths all end here.
        setResult(!ScreenPreference.getInstance(this.context).isLogon() ? RESULT_CANCELED : RESULT_OK);
        finish();
    }

    /**
     * The visibility change is posted through the handler rather than done inline, so callers from
     * network callbacks can use it. INVISIBLE keeps the bar's layout space when hidden.
     */
    final void showLoading(final boolean show) {
        this.handler.post(new Runnable() {

            public void run() {
                if (show) {
                    GameLoginActivity.this.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    GameLoginActivity.this.loadingBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Plain launch with no extras, so handleLaunchIntent neither logs in nor logs out.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GameLoginActivity.class);
        if (!(context instanceof Activity)) {
            // Intent.FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GameLoginActivity.class);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGameLogin(Context context) {
        Intent intent = new Intent(context, GameLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // handleLaunchIntent only checks that this extra is non-empty; its value does not matter.
        intent.putExtra("PARAM_LOGIN", "PARAM_LOGIN");
        context.startActivity(intent);
    }

    public static void startGameLoginForResult(Activity activity) {
        Intent intent = new Intent(activity, GameLoginActivity.class);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PARAM_LOGIN", "PARAM_LOGIN");
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void startGameLogout(Context context) {
        Intent intent = new Intent(context, GameLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PARAM_LOGOUT", "PARAM_LOGOUT");
        context.startActivity(intent);
    }

    /**
     * Sends the player data to the server. On success it stores the returned record and pushes the
     * name to StoryApi. Success or failure, it then finishes the screen. A failed first
     * registration therefore ends with RESULT_CANCELED, because nothing was stored.
     */
    final void updatePlayerInfo(PlayerData data) {
        RankInfoManager.getInstance(this.context).doUpdatePlayerInfo(data, new ResultListener() {

            @Override // study.english.core.api.ResultListener
            public void onResult(ApiResult result) {
                super.onResult(result);
                if (result.isOK()) {
                    try {
                        PlayerData playerData = (PlayerData) result.getResultData();
                        ScreenPreference pref = ScreenPreference.getInstance(GameLoginActivity.this.context);
                        // Logon is read before setMyInfo, so the weekly score is seeded from the
                        // server record only on a first login, not on a rename.
                        if (!pref.isLogon()) {
                            WeeklyScoreManager.getInstance(GameLoginActivity.this.context).setScore(playerData.score);
                        }
                        pref.setMyInfo(playerData);
                        GameLoginActivity.this.updateStoryNickname();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
                GameLoginActivity.this.finishWithLoginResult();
            }
        });
    }

    /**
     * When a player is logged on, the field is pre-filled with the current name and the button
     * reads as save. Otherwise the field is empty and the button reads as register.
     */
    private void showNicknameDialog() {
        boolean isLogon = ScreenPreference.getInstance(this.context).isLogon();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(RManager.getText(this.context, "fassdk_nick_name_title"));
        View dialogView = RManager.getLayout(this.context, "fassdk_user_nick_dialog");
        EditText editText = (EditText) dialogView.findViewById(RManager.r(this.context, "id", "et_nickname"));
        if (isLogon) {
            try {
                // A missing stored name is only logged; the dialog still opens with an empty
                // field.
                editText.setText(ScreenPreference.getInstance(this.context).getMyInfo().getPlayerName());
            } catch (Exception e) {
                LogUtil.w("BaseBannerActivity", e.getMessage());
            }
        }
        builder.setView(dialogView);
        String text = RManager.getText(this.context, "fassdk_nick_name_register");
        if (isLogon) {
            text = RManager.getText(this.context, "fassdk_screen_save");
        }
        builder.setPositiveButton(text, new SaveNicknameListener(this, editText, isLogon));
        builder.setNegativeButton(RManager.getText(this.context, "fassdk_btn_cancel"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GameLoginActivity.this.finishWithLoginResult();
            }
        });
        // The dismiss listener is only registered on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override // android.content.DialogInterface.OnDismissListener
                public void onDismiss(DialogInterface dialog) {
                    // A dismissal without a submitted nickname (back press, outside tap) ends the
                    // screen with the current logon state.
                    if (!GameLoginActivity.this.nicknameSubmitted) {
                        GameLoginActivity.this.finishWithLoginResult();
                    }
                }
            });
        }
        AlertDialog nicknameDialog = builder.create();
        editText.requestFocus();
        // The keyboard opens for the focused nickname field.
        nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        nicknameDialog.show();
    }

    @Override // com.lantatix.fineadscreensdk.activity.BaseGameActivity
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is set before the window content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Content and the loading bar must be in place before handleLaunchIntent, because the
        // dialog and showLoading depend on them.
        setContentView(RManager.getLayout(this, "fassdk_view_game_login"));
        this.loadingBar = (ProgressBar) findViewById(RManager.getID(this, "pb_loading"));
        try {
            getSupportActionBar().hide();
        } catch (Exception e2) {
            LogUtil.printStackTrace(e2);
        }
        handleLaunchIntent();
    }

    protected void handleLaunchIntent() {
        // Logout is checked first, so an intent carrying both extras logs out.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("PARAM_LOGOUT"))) {
            performLogout();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("PARAM_LOGIN"))) {
            showNicknameDialog();
        }
    }

    /**
     * When logged on, the stored player id is deleted on the server, and the screen finishes
     * whatever the result. When not logged on, it finishes at once with RESULT_CANCELED.
     */
    protected void performLogout() {
        RankInfoManager rankInfoManager = RankInfoManager.getInstance(this.context);
        ScreenPreference pref = ScreenPreference.getInstance(this.context);
        if (pref.isLogon()) {
            rankInfoManager.doDelPlayer(pref.getMyInfo().player_id, new ResultListener() {

                @Override // study.english.core.api.ResultListener
                public void onResult(ApiResult result) {
                    super.onResult(result);
                    GameLoginActivity.this.finishWithLoginResult();
                }
            });
        } else {
            finishWithLoginResult();
        }
    }
}
