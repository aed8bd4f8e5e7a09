package com.ralvarel.english.client.data;

/**
 * A favourite given to a player's page by from_player.
 */
public class FavoriteData {
    public PlayerData from_player;
    public long register_date;
}
