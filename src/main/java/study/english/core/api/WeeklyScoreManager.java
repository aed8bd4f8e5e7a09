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
    private static final long ATTENDANCE_SCORE = 10L;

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

    public long getScore() {
        return getWeeklyScore();
    }

    /**
     * Takes over score as the weekly score (a logged-on player's score on the rank server).
     */
    public void setScore(long score) {
        doCheckMonthAndResetWeeklyScore();
        UserDatabase.getDatabase(context).setLongValue(KEY_WEEKLY_SCORE, score);
    }

    /**
     * The score an action of base points gains: base, but a loss never takes the weekly score
     * below 0.
     */
    public long getGainScore(long base) {
        doCheckMonthAndResetWeeklyScore();
        return Math.max(base, -getWeeklyScore());
    }

    /**
     * Counts today's attendance once a day: the days in a row (a missed day starts again from 1)
     * and all days. Answers the points the first visit of the day gains, 0 when today is counted
     * already.
     */
    public long checkAttandence() {
        UserDatabase db = UserDatabase.getDatabase(context);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int last = db.getIntValue(UserDatabase.KEY_ATTENDANCE_DAY, 0);
        if (last == today) return 0;
        now.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        db.setIntValue(UserDatabase.KEY_ATTENDANCE_COMBO, last == yesterday ? db.getAttendanceComboCount() + 1 : 1);
        db.setIntValue(UserDatabase.KEY_ATTENDANCE_REGULAR, db.getRegularAttendanceCount() + 1);
        db.setIntValue(UserDatabase.KEY_ATTENDANCE_DAY, today);
        return ATTENDANCE_SCORE;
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
