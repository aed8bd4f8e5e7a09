package com.lantatix.fineadscreensdk.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Base of a detail page in the detail pager. The pager adapter gives each page its arguments:
 * "listSize", "listIndex", "isSearch" and "str_find_word".
 */
public class BaseDetailsFragment extends Fragment {
    /** The page shows an item of a given list (search, bookmarks), not a lock-screen list position. */
    protected boolean isSearch;
    /** This page's position in the pager. */
    protected int mListIndex;
    /** The searched text to highlight, or null. */
    protected String mFindStr;
    private int mListSize;

    /**
     * Reads the page's arguments into the fields.
     */
    public void getIntentData() {
        Bundle args = getArguments();
        if (args == null) return;
        mListSize = args.getInt("listSize", 0);
        mListIndex = args.getInt("listIndex", 0);
        isSearch = args.getBoolean("isSearch", false);
        mFindStr = args.getString("str_find_word");
    }

    /**
     * Shows the arrow to the previous page only past the first page, and the one to the next
     * page only before the last.
     */
    public void setArrowView(ImageView left, ImageView right) {
        left.setVisibility(mListIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(mListIndex < mListSize - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
