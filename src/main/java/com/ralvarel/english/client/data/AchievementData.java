package com.ralvarel.english.client.data;

import java.io.Serializable;

/**
 * An achievement: its id, name and description; unlock_date (epoch ms) is 0 while it is locked.
 */
public class AchievementData implements Serializable {
    public String achievementID;
    public String name;
    public String description;
    public long unlock_date;
}
