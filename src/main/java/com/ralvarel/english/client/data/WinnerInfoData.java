package com.ralvarel.english.client.data;

/**
 * A weekly winner's delivery address for the prize.
 */
public class WinnerInfoData {
    public int no;
    public long rank;
    public String player_id;
    public String player_name;
    public String address;
    public String address_detail;
    public String phone;
    public String gift;

    public void setGift(String gift) {
        this.gift = gift;
    }
}
