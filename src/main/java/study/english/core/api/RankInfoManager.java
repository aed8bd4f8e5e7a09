package study.english.core.api;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.client.data.AchievementData;
import com.ralvarel.english.client.data.AchievementList;
import com.ralvarel.english.client.data.CommentData;
import com.ralvarel.english.client.data.FavoriteData;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.client.data.WeeklyRankInfo;
import com.ralvarel.english.client.data.WinnerInfoData;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The ranking client. The weekly ranking info of the current week is the one last stored in the
 * user DB table tb_weekly_rank_info (its newest row's JSON; not OK when none is stored). Players,
 * achievements, favourites, comments, visits and winner addresses go to the rank server (setting
 * fassdk_rank_server_url): POST &lt;url&gt;&lt;op&gt; with a JSON body, answered by
 * {"result": 0 or an error code, "message", "data"}. Answers come on the main thread.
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

    /** The stored player of that id; OK with no data when the server does not know it. */
    public void doGetPlayerInfo(String playerId, ResultListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        request("player/get", body, PlayerData.class, listener);
    }

    /** Registers or renames the player; answers the stored player. */
    public void doUpdatePlayerInfo(PlayerData player, ResultListener listener) {
        request("player/update", new Gson().toJsonTree(player).getAsJsonObject(), PlayerData.class, listener);
    }

    /** Deletes the player; once the server has, the stored player (the login) is cleared. */
    public void doDelPlayer(String playerId, final ResultListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        request("player/delete", body, null, new ResultListener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isOK()) ScreenPreference.getInstance(context).setMyInfo(null);
                if (listener != null) listener.onResult(result);
            }
        });
    }

    /** The player's achievement page (AchievementList). */
    public void doGetUserAchievement(String playerId, ResultListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        request("achievement/get", body, AchievementList.class, listener);
    }

    /** Unlocks an achievement of the player; answers the unlocked achievement. */
    public void doUnlockAchievement(String playerId, AchievementData achievement, ResultListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        body.add("achievement", new Gson().toJsonTree(achievement));
        request("achievement/unlock", body, AchievementData.class, listener);
    }

    /** Adds a comment to playerId's page; answers the page's comments. */
    public void doAddComment(String playerId, String fromPlayerId, String comment, ResultListener listener) {
        JsonObject body = pair(playerId, fromPlayerId);
        body.addProperty("comment", comment);
        request("comment/add", body, new TypeToken<ArrayList<CommentData>>() {}.getType(), listener);
    }

    /** Adds fromPlayerId's favourite to playerId's page; answers the page's favourites. */
    public void doAddFavorite(String playerId, String fromPlayerId, ResultListener listener) {
        request("favorite/add", pair(playerId, fromPlayerId), new TypeToken<ArrayList<FavoriteData>>() {}.getType(), listener);
    }

    /** Removes fromPlayerId's favourite from playerId's page; answers the page's favourites. */
    public void doDelFavorite(String playerId, String fromPlayerId, ResultListener listener) {
        request("favorite/delete", pair(playerId, fromPlayerId), new TypeToken<ArrayList<FavoriteData>>() {}.getType(), listener);
    }

    /** Counts fromPlayerId's visit to playerId's page; answers the visit count (Integer). */
    public void addAchievementVisitCount(String playerId, String fromPlayerId, ResultListener listener) {
        request("visit/add", pair(playerId, fromPlayerId), Integer.class, listener);
    }

    /** The visit count (Integer) of playerId's page. */
    public void getAchievementVisitCount(String playerId, ResultListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        request("visit/get", body, Integer.class, listener);
    }

    /** Sends a weekly winner's delivery address. */
    public void doSendWinnerAddress(WinnerInfoData data, ResultListener listener) {
        request("winner/address", new Gson().toJsonTree(data).getAsJsonObject(), null, listener);
    }

    private static JsonObject pair(String playerId, String fromPlayerId) {
        JsonObject body = new JsonObject();
        body.addProperty("player_id", playerId);
        body.addProperty("from_player_id", fromPlayerId);
        return body;
    }

    private void request(final String op, final JsonObject body, final Type dataType, final ResultListener listener) {
        final String url = context.getString(R.string.fassdk_rank_server_url) + op;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                Object data = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    JsonObject answer = JsonParser.parseString(read(in)).getAsJsonObject();
                    code = answer.get("result").getAsInt();
                    JsonElement element = answer.get("data");
                    if (code == 0 && dataType != null && element != null && !element.isJsonNull()) {
                        data = new Gson().fromJson(element, dataType);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    code = -1;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                final ApiResult result = new ApiResult(code, data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
