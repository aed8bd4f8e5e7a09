package com.ralvarel.english.client.data;

/**
 * An event announced with the weekly ranking.
 */
public class EventData implements java.io.Serializable {
    public String title;
    public String detail;
}
