package com.ralvarel.english.client.data;

/**
 * An event announced with the weekly ranking.
 */
public class EventData {
    public String title;
    public String detail;
}
