package com.ralvarel.english.data;

import android.graphics.drawable.Drawable;

/**
 * A language the handwriting pad can read: its code, flag and name in the user's language.
 */
public class LangData {
    public String lang_code;
    public Drawable mFlag;
    public String mLocaledTitle;
}
