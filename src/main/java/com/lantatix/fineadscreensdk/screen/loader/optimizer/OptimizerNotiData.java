/*
 * Plain holder for the three values that BatteryBroadcastReceiver exposes, with no logic or
 * checks; the percent starts at 0 and both texts at null until they are set.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

/**
 * The battery state the ongoing notification shows for the optimization category.
 */
public class OptimizerNotiData {
    /**
     * No range is enforced, so the receiver's -1 for unknown can be stored here.
     */
    private int batteryPercent;
    private String batteryStatusText;
    private String batteryTimeText;

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getBatteryStatusText() {
        return batteryStatusText;
    }

    public void setBatteryStatusText(String batteryStatusText) {
        this.batteryStatusText = batteryStatusText;
    }

    public String getBatteryTimeText() {
        return batteryTimeText;
    }

    public void setBatteryTimeText(String batteryTimeText) {
        this.batteryTimeText = batteryTimeText;
    }
}
