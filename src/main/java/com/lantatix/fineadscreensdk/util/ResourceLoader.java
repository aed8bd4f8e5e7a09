package com.lantatix.fineadscreensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Looks SDK resources up by name in the app's resource table (Resources.getIdentifier with the
 * context's package name). Each resource type has an {@link IdLoader}: {@code loader.id.get("name")}
 * (or {@code loader.id["name"]} from Kotlin) gives the id, 0 when the name is unknown. The value
 * getters below fail with Resources.NotFoundException for an unknown name.
 */
public class ResourceLoader {
    /** Color resource holding the app's theme (accent) color. */
    private static final String THEME_COLOR_NAME = "apps_theme_color";

    private final Context context;

    public final IdLoader id;
    public final IdLoader layout;
    public final IdLoader drawable;
    public final IdLoader string;
    public final IdLoader color;
    public final IdLoader dimen;
    public final IdLoader anim;
    public final IdLoader array;
    public final IdLoader raw;
    public final IdLoader style;

    private ResourceLoader(Context context) {
        this.context = context;
        id = new IdLoader(context, "id");
        layout = new IdLoader(context, "layout");
        drawable = new IdLoader(context, "drawable");
        string = new IdLoader(context, "string");
        color = new IdLoader(context, "color");
        dimen = new IdLoader(context, "dimen");
        anim = new IdLoader(context, "anim");
        array = new IdLoader(context, "array");
        raw = new IdLoader(context, "raw");
        style = new IdLoader(context, "style");
    }

    /**
     * A loader bound to the context; layouts are inflated with that context's theme.
     */
    public static ResourceLoader createInstance(Context context) {
        return new ResourceLoader(context);
    }

    public String getString(String name) {
        return context.getString(string.get(name));
    }

    public int getColor(String name) {
        return getColor(context, name);
    }

    /**
     * The named color resolved against the given context's theme.
     */
    public int getColor(Context context, String name) {
        return ContextCompat.getColor(context, color.get(name));
    }

    /**
     * The app's theme color ("apps_theme_color").
     */
    public int getThemeColor() {
        return getColor(THEME_COLOR_NAME);
    }

    public Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(context, drawable.get(name));
    }

    /**
     * The named dimension in whole pixels (getDimensionPixelSize).
     */
    public int getDimension(String name) {
        return context.getResources().getDimensionPixelSize(dimen.get(name));
    }

    public Drawable getApplicationIcon() {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    /**
     * The app's label as shown by the launcher.
     */
    public String getApplicationName() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(pm.getApplicationLabel(info));
    }

    /**
     * Inflates the named layout with the loader's context, without a parent.
     */
    public View inflateLayout(String name) {
        return inflateLayout(context, name);
    }

    /**
     * Inflates the named layout with the given context (and its theme), without a parent.
     */
    public View inflateLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(layout.get(name), null);
    }

    /**
     * Inflates the named layout with the parent's layout params, attaching it when attachToRoot.
     */
    public View inflateLayout(String name, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layout.get(name), parent, attachToRoot);
    }

    /**
     * The view with the named id under root, or null.
     */
    public View findViewById(View root, String name) {
        return root.findViewById(id.get(name));
    }

    /**
     * The view with the named id in the activity's content, or null.
     */
    public View findViewById(Activity activity, String name) {
        return activity.findViewById(id.get(name));
    }

    /**
     * Resource ids of one type ("id", "drawable", "style", ...) by name. Style names keep their
     * dots, e.g. "FirstScreenTheme.DarkMode".
     */
    public static class IdLoader {
        private final Context context;
        private final String type;

        IdLoader(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        /**
         * The id of the named resource, or 0 when the table has no such name.
         */
        public int get(String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
    }
}
