package com.lantatix.fineadscreensdk.screen.view.data;

/**
 * A drop shadow: its color, blur radius and offset (px).
 */
public class ShadowData {
    public int color;
    public int radius;
    public int dx;
    public int dy;

    public ShadowData(int color, int radius, int dx, int dy) {
        this.color = color;
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
    }
}
