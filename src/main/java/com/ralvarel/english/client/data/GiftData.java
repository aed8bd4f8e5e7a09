package com.ralvarel.english.client.data;

import java.io.Serializable;

/**
 * The prize of a weekly ranking.
 */
public class GiftData implements Serializable {
    public String name;
}
