package com.lantatix.fineadscreensdk.data;

import com.google.gson.Gson;

/**
 * A font the user can pick for the lock screen. id -1 is the default font.
 */
public class FineFont {
    public int id;
    public String name;

    /**
     * JSON, so that UserDatabase can store it and read it back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
