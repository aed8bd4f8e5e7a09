package com.lantatix.fineadscreensdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantatix.util.LogUtil;

import java.lang.reflect.Constructor;

/**
 * Shares the host app ("recommend to a friend"). The host supplies the text in its own subclass,
 * named {@code <package name>.ShareAppAdapter}.
 */
public abstract class ExtShareAdapter {
    private static final String TAG = "ExtShareAdapter";

    /**
     * Builds the host's recommend text and shows the share chooser.
     */
    public abstract void showShare();

    /**
     * Shows the chooser of an ACTION_SEND text share with the given title and content.
     */
    public void showShare(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The host app's adapter, {@code <package name>.ShareAppAdapter} created by reflection through
     * its (Context) constructor, or null when the app has none.
     */
    public static ExtShareAdapter getShareAdapter(Context context) {
        String className = context.getPackageName() + ".ShareAppAdapter";
        try {
            Class<?> adapterClass = Class.forName(className);
            Constructor<?> con = adapterClass.getDeclaredConstructor(Context.class);
            return (ExtShareAdapter) con.newInstance(context);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "no share adapter: " + className);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }
}
