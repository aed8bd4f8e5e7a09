package study.english.core.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.client.data.AchievementData;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The trophy achievements the app knows, read from the asset achievements.json: each with its
 * id, name, description, kind (attendance, visit, memorized, story) and the count or story grade
 * that unlocks it.
 */
public class AchievementManager {
    private static final String ASSET = "achievements.json";

    private static class Entry {
        String achievementID;
        String name;
        String description;
        String kind;
        int count;
    }

    private static List<Entry> entries;

    private AchievementManager(Context context) {
        load(context.getApplicationContext());
    }

    public static AchievementManager getInstance(Context context) {
        return new AchievementManager(context);
    }

    private static synchronized void load(Context context) {
        if (entries != null) return;
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), StandardCharsets.UTF_8)) {
            entries = new Gson().fromJson(reader, new TypeToken<List<Entry>>() {}.getType());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            entries = new ArrayList<>();
        }
    }

    private static AchievementData toData(Entry entry) {
        AchievementData data = new AchievementData();
        data.achievementID = entry.achievementID;
        data.name = entry.name;
        data.description = entry.description;
        return data;
    }

    private static Entry find(String kind, int count) {
        for (Entry entry : entries) {
            if (kind.equals(entry.kind) && entry.count == count) return entry;
        }
        return null;
    }

    /** All trophies, locked, in the file's order. */
    public ArrayList<AchievementData> getDefaultTrophyList() {
        ArrayList<AchievementData> list = new ArrayList<>();
        for (Entry entry : entries) list.add(toData(entry));
        return list;
    }

    /** The trophy of that id, or null when the app does not know it. */
    public AchievementData getAchievementInfo(String achievementID) {
        for (Entry entry : entries) {
            if (entry.achievementID.equals(achievementID)) return toData(entry);
        }
        return null;
    }

    /** The trophy unlocked at exactly count visits of one's page, or null. */
    public String getAchievementVisitID(int count) {
        Entry entry = find("visit", count);
        return entry != null ? entry.achievementID : null;
    }

    /** The trophy unlocked at exactly wordCnt memorized words, or null. */
    public String getAchievementWordMemorizedID(int wordCnt) {
        Entry entry = find("memorized", wordCnt);
        return entry != null ? entry.achievementID : null;
    }

    /** The trophy of finishing the stories of a grade, or null. */
    public String getAchievementStoryID(int grade) {
        Entry entry = find("story", grade);
        return entry != null ? entry.achievementID : null;
    }

    public String getAchievementStoryName(int grade) {
        Entry entry = find("story", grade);
        return entry != null ? entry.name : null;
    }
}
