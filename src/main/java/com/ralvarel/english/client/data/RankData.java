package com.ralvarel.english.client.data;

import java.io.Serializable;

/**
 * One place of a weekly ranking.
 */
public class RankData implements Serializable {
    public long rank;
    public PlayerData player;
}
