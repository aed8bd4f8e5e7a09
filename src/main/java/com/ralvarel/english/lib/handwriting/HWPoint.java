package com.ralvarel.english.lib.handwriting;

/**
 * One sampled point of a stroke: position (px), time (ms from the first point) and pressure.
 */
public class HWPoint {
    public float x;
    public float y;
    public float t;
    public float p;

    public HWPoint(float x, float y, float t, float p) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.p = p;
    }
}
