package com.lantatix.fineadscreensdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * The SDK's calls shared by the contents: a receiver registered here hears when a content
 * database was loaded, updated or failed to load.
 */
public class CommonAPI {
    public static final String ACTION_SCREEN_CONTENTS_DB_LOADED = "ACTION_SCREEN_CONTENTS_DB_LOADED";
    public static final String ACTION_SCREEN_CONTENTS_DB_UPDATE = "ACTION_SCREEN_CONTENTS_DB_UPDATE";
    public static final String ACTION_SCREEN_CONTENTS_DB_ERROR = "ACTION_SCREEN_CONTENTS_DB_ERROR";

    private final Context context;

    private CommonAPI(Context context) {
        this.context = context;
    }

    public static CommonAPI getInstance(Context context) {
        return new CommonAPI(context);
    }

    /**
     * The receiver hears the database broadcasts of this app until the context unregisters it.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCREEN_CONTENTS_DB_LOADED);
        filter.addAction(ACTION_SCREEN_CONTENTS_DB_UPDATE);
        filter.addAction(ACTION_SCREEN_CONTENTS_DB_ERROR);
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
