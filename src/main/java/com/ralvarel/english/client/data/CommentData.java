package com.ralvarel.english.client.data;

/**
 * A comment left on a player's achievement page; register_date is epoch ms.
 */
public class CommentData {
    public PlayerData from_player;
    public String comment;
    public long register_date;
}
