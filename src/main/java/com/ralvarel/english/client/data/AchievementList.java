package com.ralvarel.english.client.data;

import java.util.ArrayList;

/**
 * A player's achievement page: the player, ranking and trophy achievements, favourites and
 * comments.
 */
public class AchievementList {
    public PlayerData player;
    public ArrayList<AchievementData> achievement_ranking = new ArrayList<>();
    public ArrayList<AchievementData> achievement_trophy = new ArrayList<>();
    public ArrayList<FavoriteData> favorite = new ArrayList<>();
    public ArrayList<CommentData> comment = new ArrayList<>();

    /**
     * The achievements of a type: 1 ranking, others trophies.
     */
    public ArrayList<AchievementData> getAchievementData(int type) {
        ArrayList<AchievementData> list = type == 1 ? achievement_ranking : achievement_trophy;
        return list != null ? list : new ArrayList<AchievementData>();
    }
}
