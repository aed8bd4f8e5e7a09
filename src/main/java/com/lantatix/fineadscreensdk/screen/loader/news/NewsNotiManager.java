/*
 * Lazily created singleton that fetches the notification news item from the contents hub for a
 * given context.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.content.Context;

import com.lantatix.finechubsdk.ContentsHubManager;
import com.lantatix.finechubsdk.data.NewsData;

public class NewsNotiManager {
    private static NewsNotiManager instance;

    public static NewsNotiManager getInstance() {
        // The first call creates the shared instance; later calls return it.
        if (instance == null) {
            instance = new NewsNotiManager();
        }
        return instance;
    }

    private NewsNotiManager() {}


    public NewsData getNewsNotiData(Context context) {
        return ContentsHubManager.createInstance(context).getNotiNewsData();
    }


}
