package com.lantatix.fineadscreensdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Static access to the SDK's resources by name, over ResourceLoader. inflateLayout keeps the
 * application context that the other calls read from.
 */
public class ResourceUtil {
    private static Context sContext = null;

    public static View inflateLayout(Context context, String name) {
        sContext = context.getApplicationContext();
        try {
            return ResourceLoader.createInstance(context).inflateLayout(context, name);
        } catch (Exception e) {
            Log.e("ResourceUtil", "Failed to inflate layout: " + name, e);
            return null;
        }
    }

    public static int getThemeColor() {
        return ResourceLoader.createInstance(sContext).getThemeColor();
    }

    public static String getString(String name) {
        return ResourceLoader.createInstance(sContext).getString(name);
    }

    public static String getApplicationName() {
        return ResourceLoader.createInstance(sContext).getApplicationName();
    }
}
