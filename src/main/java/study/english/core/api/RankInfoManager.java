package study.english.core.api;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.client.data.WeeklyRankInfo;
import com.ralvarel.english.db.UserDatabase;

/**
 * The weekly ranking info of the current week, as last stored in the user DB table
 * tb_weekly_rank_info (its newest row's JSON). The answer is not OK when none is stored.
 */
public class RankInfoManager {
    private final Context context;

    private RankInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RankInfoManager getInstance(Context context) {
        // The state is kept in the databases and settings, so each caller gets its own.
        return new RankInfoManager(context);
    }

    public void doGetCurrentWeeklyRankInfo(ResultListener listener) {
        WeeklyRankInfo info = null;
        Cursor cursor = null;
        try {
            cursor = UserDatabase.getDatabase(context).getDB(UserDatabase.USER_DB_NAME)
                    .rawQuery("SELECT json_data FROM " + UserDatabase.TB_WEEKLY_RANK_INFO + " ORDER BY no DESC LIMIT 1", null);
            if (cursor.moveToFirst()) info = new Gson().fromJson(cursor.getString(0), WeeklyRankInfo.class);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        if (listener != null) listener.onResult(new ApiResult(info != null, info));
    }
}
