package com.jalvano.feature.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Looks drawables up by name in the app's resource table, and reads the current wallpaper.
 */
public class ResourceLoader {
	private final Context context;

	private ResourceLoader(Context context) {
		this.context = context;
	}

	public static ResourceLoader createInstance(Context context) {
		return new ResourceLoader(context);
	}

	/**
	 * The named drawable, or null when the table has no such name.
	 */
	public Drawable getDrawable(String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		return ContextCompat.getDrawable(context, id);
	}

	/**
	 * The current system wallpaper, or null when it cannot be read (no permission, none set).
	 */
	public Drawable getWallpaper() {
		try {
			return WallpaperManager.getInstance(context).getDrawable();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}
	}
}
