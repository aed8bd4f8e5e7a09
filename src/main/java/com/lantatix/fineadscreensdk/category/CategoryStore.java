package com.lantatix.fineadscreensdk.category;

import android.content.Context;

import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;

/**
 * The content categories the lock screen can show, each with its loader.
 */
public class CategoryStore {
    private final Context context;

    public CategoryStore(Context context) {
        this.context = context;
    }

    public ScreenContentsLoader getScreenContentsLoader(String category) {
        return new ScreenManager(context).getScreenContentsLoader(category);
    }
}
