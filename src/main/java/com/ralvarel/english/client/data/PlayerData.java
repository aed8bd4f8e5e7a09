package com.ralvarel.english.client.data;

import java.io.Serializable;

/**
 * A player of the ranking: id (the advertising id), nickname and total score.
 */
public class PlayerData implements Serializable {
    public String player_id;
    public String player_name;
    public long score;

    public String getPlayerName() {
        return player_name;
    }

    public void setPlayerName(String name) {
        this.player_name = name;
    }
}
