package com.ralvarel.english.client.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The weekly ranking info: week number, its places and prize; event is set while an event runs.
 */
public class WeeklyRankInfo implements Serializable {
    public int no;
    public ArrayList<RankData> rank;
    public GiftData gift;
    public EventData event;
}
