package com.valdavia.weatherlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantatix.util.LogUtil;

/**
 * Opens (or reopens) the weather library's main screen at a place page.
 */
public class ActivityRestarter {
    // WeatherContentsActivity joins the build with the weather screens; until then it is named here.
    public static final String MAIN_ACTIVITY = "com.valdavia.weatherlibrary.activity.WeatherContentsActivity";

    public static final String PARAM_PAGE_POSITION = "selectedPagePosition";
    public static final String PARAM_FROM_SCREEN = "isFromScreen";
    public static final String PARAM_FROM_WIDGET = "isFromWidget";
    public static final String PARAM_NOTIFY_ACTION = "notifyAction";

    public static void startActivity(Context context) {
        startActivity(context, -1, false);
    }

    public static void startActivity(Context context, boolean isFromScreen) {
        startActivity(context, -1, isFromScreen);
    }

    /**
     * @param pagePosition the place page to show; -1 for the first
     * @param isFromScreen true when opened from the lock screen
     */
    public static void startActivity(Context context, int pagePosition, boolean isFromScreen) {
        Intent intent = getIntent(context, pagePosition);
        intent.putExtra(PARAM_FROM_SCREEN, isFromScreen);
        start(context, intent);
    }

    /**
     * From the home widget.
     */
    public static void startActivityWidget(Context context, int pagePosition) {
        Intent intent = getIntent(context, pagePosition);
        intent.putExtra(PARAM_FROM_WIDGET, true);
        start(context, intent);
    }

    /**
     * From a notice link: the main screen opens the action's view ("clothing", "typhoon_map",
     * "dust_map").
     */
    public static void startActivityNotifyAction(Context context, String action) {
        Intent intent = getIntent(context, -1);
        intent.putExtra(PARAM_NOTIFY_ACTION, action);
        start(context, intent);
    }

    /**
     * The main screen is made again (after the places changed) at the given page.
     */
    public static void restartActivity(Activity activity, int pagePosition) {
        start(activity, getIntent(activity, pagePosition));
    }

    /**
     * The intent that opens the main screen at the first page (the lock screen starts it on unlock).
     */
    public static Intent getStartActivityIntent(Context context, boolean isFromScreen) {
        Intent intent = getIntent(context, -1);
        intent.putExtra(PARAM_FROM_SCREEN, isFromScreen);
        return intent;
    }

    private static Intent getIntent(Context context, int pagePosition) {
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        // Without FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP also recreates a main screen already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_PAGE_POSITION, pagePosition);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
