/*
 * Stateless singleton that asks HumorDatabase for the item used in a notification; the context is
 * passed with each call instead of being held.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

import android.content.Context;

public class HumorNotiManager {

    private static HumorNotiManager instance = null;

    private HumorNotiManager() {

    }

    public static HumorNotiManager getInstance() {
        if(instance == null) {
            instance = new HumorNotiManager();
        }
        return instance;
    }

    public HumorData getHumorNotiData(Context context) {
        return HumorDatabase.getInstance(context).getNotiHumorData();
    }
}
