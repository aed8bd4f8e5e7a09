package com.lantatix.fineadscreensdk.config.font;

import android.content.Context;
import android.graphics.Typeface;

import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;

/**
 * The font the user chose for the lock screen (UserDatabase KEY_FONT_TYPE) and its typeface.
 */
public class FineFontManager {
    private static FineFontManager instance = null;
    private final Context mContext;

    private FineFont mLoadedFont = null;
    private Typeface mLoadedTypeface = null;

    private FineFontManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FineFontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FineFontManager(context);
        }
        return instance;
    }

    /**
     * The chosen font; the default font (id -1) when none was chosen.
     */
    public FineFont getCurrentFont() {
        return UserDatabase.getDatabase(mContext).getFont();
    }

    /**
     * The typeface of the chosen font, by its family name; null for the default font, so that
     * the views keep the fonts of their layouts.
     */
    public synchronized Typeface getCurrentTypface() {
        FineFont font = getCurrentFont();
        if (font == null || font.id == -1 || font.name == null || font.name.isEmpty()) {
            return null;
        }
        if (mLoadedFont == null || mLoadedFont.id != font.id || !font.name.equals(mLoadedFont.name)) {
            try {
                mLoadedTypeface = Typeface.create(font.name, Typeface.NORMAL);
                mLoadedFont = font;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
                return null;
            }
        }
        return mLoadedTypeface;
    }
}
