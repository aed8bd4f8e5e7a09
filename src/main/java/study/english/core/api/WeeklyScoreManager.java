package study.english.core.api;

import android.content.Context;

import com.ralvarel.english.db.UserDatabase;

import java.util.Calendar;

/**
 * The user's study score of the current period, kept in the user DB settings. The score starts
 * again from 0 when the month changes (doCheckMonthAndResetWeeklyScore).
 */
public class WeeklyScoreManager {
    private static final String KEY_WEEKLY_SCORE = "KEY_WEEKLY_SCORE";
    private static final String KEY_WEEKLY_SCORE_MONTH = "KEY_WEEKLY_SCORE_MONTH";

    private final Context context;

    private WeeklyScoreManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WeeklyScoreManager getInstance(Context context) {
        // The state is kept in the databases and settings, so each caller gets its own.
        return new WeeklyScoreManager(context);
    }

    private static int currentMonth() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
    }

    public void doCheckMonthAndResetWeeklyScore() {
        UserDatabase db = UserDatabase.getDatabase(context);
        int month = currentMonth();
        if (db.getIntValue(KEY_WEEKLY_SCORE_MONTH, 0) != month) {
            db.setLongValue(KEY_WEEKLY_SCORE, 0);
            db.setIntValue(KEY_WEEKLY_SCORE_MONTH, month);
        }
    }

    public long getWeeklyScore() {
        return UserDatabase.getDatabase(context).getLongValue(KEY_WEEKLY_SCORE, 0);
    }

    /**
     * Adds score and returns the new weekly score, or -1 when it could not be saved.
     */
    public long addScore(long score) {
        doCheckMonthAndResetWeeklyScore();
        long total = getWeeklyScore() + score;
        return UserDatabase.getDatabase(context).setLongValue(KEY_WEEKLY_SCORE, total) ? total : -1;
    }
}
