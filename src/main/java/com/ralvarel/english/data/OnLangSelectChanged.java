package com.ralvarel.english.data;

/**
 * A language was picked from the language list.
 */
public interface OnLangSelectChanged {
    void onChanged(int position, LangData data);
}
