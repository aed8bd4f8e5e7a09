package com.ralvarel.english.client.data;

/**
 * The weekly ranking info; event is set while an event runs.
 */
public class WeeklyRankInfo {
    public EventData event;
}
