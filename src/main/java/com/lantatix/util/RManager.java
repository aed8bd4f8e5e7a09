package com.lantatix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Resolves resources by name at run time in the app's own resource table
 * (Resources.getIdentifier with the context's package name). The id getters return 0 for a name
 * that is not in the table, as getIdentifier does; the value getters (getText, getDrawable,
 * getLayout) then fail with Resources.NotFoundException like any lookup of id 0.
 */
public class RManager {

    private RManager() {
    }

    /**
     * The id of the resource {@code name} of the given type ("id", "layout", "style", "menu",
     * "anim", ...). Style names keep their dots, e.g. "FirstScreenTheme.DarkMode".
     */
    public static int r(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return r(context, "id", name);
    }

    public static int getLayoutID(Context context, String name) {
        return r(context, "layout", name);
    }

    public static int getStringID(Context context, String name) {
        return r(context, "string", name);
    }

    public static int getDrawableID(Context context, String name) {
        return r(context, "drawable", name);
    }

    public static int getColorID(Context context, String name) {
        return r(context, "color", name);
    }

    public static int getDimenID(Context context, String name) {
        return r(context, "dimen", name);
    }

    public static String getText(Context context, String name) {
        return context.getString(getStringID(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return ContextCompat.getDrawable(context, getDrawableID(context, name));
    }

    /**
     * Inflates the named layout without a parent, using the context's theme.
     */
    public static View getLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getLayoutID(context, name), null);
    }
}
