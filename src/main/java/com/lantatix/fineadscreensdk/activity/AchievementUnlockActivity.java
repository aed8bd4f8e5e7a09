/*
 * Records one achievement: it asks the rank server to unlock it, and on success it adds bonus
 * points to the weekly score and shows a toast. Callers use one of the four static starters, and
 * each puts an operation code and a count into the Intent. onCreate loads the player profile and
 * the achievement manager, then dispatchOperation reads the code and routes to the matching unlock
 * method. Every path ends in finish(): an unknown code, a missing achievement ID, a failed server
 * call and a shown toast all close it, so the activity lives only for one request.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.AchievementData;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.ToastManager;

import study.english.core.api.AchievementManager;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ApiResult;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;

/**
 * 업적달성 확인 activity
 */
public class AchievementUnlockActivity extends BaseGameActivity {
    /**
     * Loaded in onCreate from the saved profile, and its player_id goes with every unlock request.
     * onCreate finishes early if it is null, so the unlock methods never run without it.
     */
    private PlayerData playerData;
    /**
     * Maps counts or grades to achievement IDs and IDs to AchievementData. It is assigned in
     * onCreate before dispatchOperation runs.
     */
    private AchievementManager achievementManager;

    /**
     * Operation code 4 with attendance_cnt. The codes these starters set must match the branches
     * in dispatchOperation.
     */
    public static void startActivityForAchievementAttendance(Context context, int dayCnt) {
        Intent intent = new Intent(context, AchievementUnlockActivity.class);
        intent.putExtra("operation", 4);
        intent.putExtra("attendance_cnt", dayCnt);
        context.startActivity(intent);
    }

    /**
     * Operation code 3 with the number of memorized words.
     */
    public static void startActivityForAchievementMemorized(Context context, int wordCnt) {
        Intent intent = new Intent(context, AchievementUnlockActivity.class);
        intent.putExtra("operation", 3);
        intent.putExtra("memorized_cnt", wordCnt);
        context.startActivity(intent);
    }

    /**
     * Operation code 6. The grade picks the story achievement and the count scales the bonus.
     */
    public static void startActivityForAchievementStory(Context context, int grade, int cnt) {
        Intent intent = new Intent(context, AchievementUnlockActivity.class);
        intent.putExtra("operation", 6);
        intent.putExtra("grade", grade);
        intent.putExtra("story_cnt", cnt);
        context.startActivity(intent);
    }

    /**
     * Operation code 5 with the visit count.
     */
    public static void startActivityForAchievementVisit(Context context, int cnt) {
        Intent intent = new Intent(context, AchievementUnlockActivity.class);
        intent.putExtra("operation", 5);
        intent.putExtra("visit_cnt", cnt);
        context.startActivity(intent);
    }

    /**
     * operation에 따라 화면이동
     */
    protected void dispatchOperation() {
        // A missing extra defaults to 2, which matches no branch, so an Intent without a code just
        // closes the activity.
        int operation = getIntent().getIntExtra("operation", 2);

        if (operation == 3) {
            int wordCnt = getIntent().getIntExtra("memorized_cnt", 0);
            unlockMemorized(wordCnt);

        } else if (operation == 4) {
            int dayCnt = getIntent().getIntExtra("attendance_cnt", 0);
            unlockAttendance(dayCnt);

        } else if (operation == 5) {
            int dayCnt = getIntent().getIntExtra("visit_cnt", 0);
            unlockVisit(dayCnt);

        } else if (operation == 6) {
            // A missing grade becomes -1 and is passed as is to getAchievementStoryID.
            int grade = getIntent().getIntExtra("grade", -1);
            int cnt = getIntent().getIntExtra("story_cnt", 0);
            unlockStory(grade, cnt);

        } else {
            // Unknown codes close at once, since this screen shows nothing but a loading bar.
            finish();
        }
    }

    /**
     * 출석달성의 unlock처리
     */
    protected void unlockAttendance(final int dayCnt) {
        // Every attendance count uses the same fixed achievement ID. dayCnt only appears in the
        // toast text, not in the choice of achievement.
        RankInfoManager.getInstance(context).doUnlockAchievement(
                playerData.player_id,
                achievementManager.getAchievementInfo("CgkIg4L1q_8JEAIQDw"),
                new ResultListener() {
                    @Override
                    public void onResult(ApiResult result) {
                        super.onResult(result);

                        if (result.isOK()) {
                            // A flat bonus: whatever getGainScore returns for a base of 1000,
                            // independent of dayCnt.
                            long additionalScore =
                                    WeeklyScoreManager.getInstance(context).getGainScore(1000L);
                            long totalScore =
                                    WeeklyScoreManager.getInstance(context).addScore(additionalScore);
                            // A result of -1 counts as failure. No toast is shown, but the
                            // activity still finishes.
                            if (totalScore != -1L) {
                                // The total shown here is read again with getScore rather than
                                // taken from the value addScore returned.
                                String title = String.format(RManager.getText(context, "fassdk_str_know_toast"),
                                        String.format(RManager.getText(context, "fassdk_str_attendance_day_cnt"), Integer.toString(dayCnt)),
                                        Long.toString(additionalScore),
                                        Long.toString(WeeklyScoreManager.getInstance(context).getScore()));
                                ToastManager.showToast(context, title, Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }

                        // Runs on success and failure alike, so the transparent screen never stays
                        // open.
                        finish();
                    }
                });
    }

    /**
     * 암기업적의 unlock처리
     */
    protected void unlockMemorized(final int wordCnt) {
        // Null means no achievement matches this word count, and the else branch just finishes
        // without a server call.
        String achievementID = achievementManager.getAchievementWordMemorizedID(wordCnt);
        if (achievementID != null) {
            AchievementData achieveData =
                    achievementManager.getAchievementInfo(achievementID);

            RankInfoManager.getInstance(context).doUnlockAchievement(
                    playerData.player_id,
                    achieveData,
                    new ResultListener() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);

                            if (result.isOK()) {
                                // Scales with the word count. If getGainScore(20) yields 20, then
                                // 50 words give 50 × 20 = 1000 points.
                                long additionalScore =
                                        wordCnt * WeeklyScoreManager.getInstance(context).getGainScore(20L);
                                long totalScore =
                                        WeeklyScoreManager.getInstance(context).addScore(additionalScore);
                                // The title is built before the -1 check, but it is shown only
                                // when addScore did not return -1.
                                String achievementInfo = String.format(RManager.getText(context, "fassdk_str_achievement_word_memorize"), Integer.toString(wordCnt));
                                String title = String.format(RManager.getText(context, "fassdk_str_know_toast"),
                                        achievementInfo,
                                        Long.toString(additionalScore),
                                        Long.toString(totalScore));
                                if (totalScore != -1L) {
                                    ToastManager.showToast(context, title, Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                            finish();
                        }
                    });

        } else {
            finish();
        }
    }

    /**
     * 스토리업적의 unlock처리
     */
    protected void unlockStory(final int grade, final int storyCnt) {
        // The story achievement depends only on grade. storyCnt is used only for the bonus.
        String achievementID = achievementManager.getAchievementStoryID(grade);

        if (achievementID != null) {
            AchievementData achieveData =
                    achievementManager.getAchievementInfo(achievementID);

            RankInfoManager.getInstance(context).doUnlockAchievement(
                    playerData.player_id,
                    achieveData,
                    new ResultListener() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);

                            if (result.isOK()) {
                                // Unlike the other paths, the toast label is the manager's story
                                // name, not a formatted resource string.
                                String achievementName =
                                        AchievementManager.getInstance(context).getAchievementStoryName(grade);
                                WeeklyScoreManager mng = WeeklyScoreManager.getInstance(context);
                                long additionalScore =
                                         storyCnt * mng.getGainScore(30L);
                                // A zero bonus, for example a storyCnt of 0, finishes without
                                // calling addScore or showing a toast.
                                if (additionalScore == 0L) {
                                    finish();
                                    return;
                                }
                                long totalScore =
                                        WeeklyScoreManager.getInstance(context).addScore(additionalScore);
                                if (totalScore != -1L) {
                                    String title = String.format(RManager.getText(context, "fassdk_str_know_toast"),
                                            achievementName,
                                            Long.toString(additionalScore),
                                            Long.toString(totalScore));
                                    ToastManager.showToast(context, title, Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                            finish();
                        }
                    });

        } else {
            finish();
        }
    }

    /**
     * 방문업적의 unlock 처리
     */
    protected void unlockVisit(final int dayCnt) {
        // Null when no visit achievement matches dayCnt. The activity then finishes without a
        // server call.
        String achievementID = achievementManager.getAchievementVisitID(dayCnt);
        if (achievementID != null) {
            AchievementData achieveData =
                    achievementManager.getAchievementInfo(achievementID);

            RankInfoManager.getInstance(context).doUnlockAchievement(
                    playerData.player_id,
                    achieveData,
                    new ResultListener() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);

                            if (result.isOK()) {
                                String achievementName = String.format(RManager.getText(context, "fassdk_str_achievement_visit"), Integer.toString(dayCnt));
                                // Scales with the visit count. If getGainScore(10) yields 10, then
                                // 7 days give 7 × 10 = 70 points.
                                long additionalScore =
                                        dayCnt * WeeklyScoreManager.getInstance(context).getGainScore(10L);
                                long totalScore =
                                        WeeklyScoreManager.getInstance(context).addScore(additionalScore);
                                if (totalScore != -1L) {
                                    String title = String.format(RManager.getText(context, "fassdk_str_know_toast"),
                                            achievementName,
                                            Long.toString(additionalScore),
                                            Long.toString(totalScore));
                                    ToastManager.showToast(context, title, Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                            finish();
                        }
                    });

        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen with the action bar hidden, so only the transparent layout shows while the
        // request runs.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getSupportActionBar can fail depending on the theme, and a failure here is only logged.
        try {
            getSupportActionBar().hide();
        }catch (Exception e) {
            LogUtil.w("AchievementUnlock", e.getMessage());
        }

        // Set before any unlock call, because the listeners and manager lookups all use this
        // field.
        context = this;
        playerData = ScreenPreference.getInstance(this).getMyInfo();
        if (playerData == null) {
            finish();
            return;
        }
        achievementManager = AchievementManager.getInstance(context);

        // The transparent layout holds only the progress bar, which is stored in the inherited
        // loadingBar field.
        setContentView(RManager.getLayout(context, "fassdk_view_transparent"));
        loadingBar = (ProgressBar) findViewById(RManager.getID(this, "pb_loading"));

        // Must come last, because it needs playerData, achievementManager and context already set.
        dispatchOperation();
    }
}
