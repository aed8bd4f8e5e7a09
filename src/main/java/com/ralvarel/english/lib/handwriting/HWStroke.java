/*
 * Holds one stroke's points in drawing order and turns them into the recogniser's ink form of
 * three parallel arrays, x, y and time; HWStrokeList adds one such array per stroke.
 */
package com.ralvarel.english.lib.handwriting;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * One pen stroke: its points in drawing order.
 */
public class HWStroke {
    private final ArrayList<HWPoint> points = new ArrayList<>();

    public void addPoint(HWPoint point) {
        points.add(point);
    }

    public int size() {
        return points.size();
    }

    public HWPoint get(int index) {
        return points.get(index);
    }

    /**
     * The stroke in the recogniser's ink form: [[x...], [y...], [t...]].
     */
    JSONArray asJsonArray() throws JSONException {
        JSONArray xs = new JSONArray(), ys = new JSONArray(), ts = new JSONArray();
        for (HWPoint point : points) {
            xs.put((double) point.x);
            ys.put((double) point.y);
            // The time is cut to whole milliseconds, so 12.7 becomes 12.
            ts.put((long) point.t);
        }
        JSONArray stroke = new JSONArray();
        stroke.put(xs);
        stroke.put(ys);
        stroke.put(ts);
        return stroke;
    }
}
