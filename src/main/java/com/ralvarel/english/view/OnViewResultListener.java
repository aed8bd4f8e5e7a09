package com.ralvarel.english.view;

import java.util.ArrayList;

/**
 * What a HandWriteView tells its screen: the strokes changed, the pad's state changed (0 writing
 * started, 1 strokes removed), or results.
 */
public interface OnViewResultListener {
    void onDataChanged();

    void onViewChanged(int state);

    void onViewResult(ArrayList<String> results);
}
