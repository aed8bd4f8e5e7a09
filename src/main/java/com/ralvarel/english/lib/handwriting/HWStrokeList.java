package com.ralvarel.english.lib.handwriting;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The strokes written on a pad, with the pad's size (the writing guide) and the text around the
 * written word, if any.
 */
public class HWStrokeList extends ArrayList<HWStroke> {
    private int writingGuideWidth;
    private int writingGuideHeight;
    private String preContext;
    private String postContext;

    public HWStrokeList(int writingGuideWidth, int writingGuideHeight) {
        this.writingGuideWidth = writingGuideWidth;
        this.writingGuideHeight = writingGuideHeight;
    }

    public int getWritingGuideWidth() {
        return writingGuideWidth;
    }

    public int getWritingGuideHeight() {
        return writingGuideHeight;
    }

    public String getPreContext() {
        return preContext;
    }

    public String getPostContext() {
        return postContext;
    }

    /** The ink: one [[x...], [y...], [t...]] per stroke. */
    public JSONArray asJsonArray() throws JSONException {
        JSONArray ink = new JSONArray();
        for (HWStroke stroke : this) ink.put(stroke.asJsonArray());
        return ink;
    }
}
