/*
 * A plain Java bean with one getter and one setter per field and no logic between them: the code
 * building the notification fills it and the drawing code reads it back. Its ints default to 0
 * except the three temperatures, so a reader must test for -100 before showing a number. Its
 * strings stay null until set, so each getter can return null.
 */
package com.valdavia.weatherlibrary.data;

/**
 * What the ongoing weather notification shows: converted temperatures (-100 = missing), texts,
 * colours and the names of the drawables to use.
 */
public class WeatherNotiData {
    private String address;
    private int errorCode;
    /**
     * Temperatures are ints here, so any fraction is gone before the setter is called.
     */
    private int curTemp = -100;
    private int minTemp = -100;
    private int maxTemp = -100;
    private String tempChangeStr;
    private String dustTitleText;
    private String dustText;
    /**
     * dkModeDustColor and defDustColor hold the dark-mode and the default colour ints, while
     * dustColor, despite its name, is a boolean read through isDustColor.
     */
    private int dkModeDustColor;
    private int defDustColor;
    private boolean dustColor;
    /**
     * The ResName fields carry drawable names as strings, not resource ids, so a reader has to
     * resolve each name to an id itself and handle a name that is null or not found.
     */
    private String weatherIconResName;
    private String weatherBgResName;
    private String statusWeatherIconResName;
    private String statusTempIconResName;
    private String weatherIconLineResName;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getCurTemp() { return curTemp; }
    public void setCurTemp(int curTemp) { this.curTemp = curTemp; }
    public int getMinTemp() { return minTemp; }
    public void setMinTemp(int minTemp) { this.minTemp = minTemp; }
    public int getMaxTemp() { return maxTemp; }
    public void setMaxTemp(int maxTemp) { this.maxTemp = maxTemp; }
    public String getTempChangeStr() { return tempChangeStr; }
    public void setTempChangeStr(String tempChangeStr) { this.tempChangeStr = tempChangeStr; }
    public String getDustTitleText() { return dustTitleText; }
    public void setDustTitleText(String dustTitleText) { this.dustTitleText = dustTitleText; }
    public String getDustText() { return dustText; }
    public void setDustText(String dustText) { this.dustText = dustText; }
    public int getDkModeDustColor() { return dkModeDustColor; }
    public void setDkModeDustColor(int dkModeDustColor) { this.dkModeDustColor = dkModeDustColor; }
    public int getDefDustColor() { return defDustColor; }
    public void setDefDustColor(int defDustColor) { this.defDustColor = defDustColor; }
    /**
     * Java bean naming gives this boolean getter the is prefix, so Kotlin callers read it as the
     * property isDustColor.
     */
    public boolean isDustColor() { return dustColor; }
    public void setDustColor(boolean dustColor) { this.dustColor = dustColor; }
    public String getWeatherIconResName() { return weatherIconResName; }
    public void setWeatherIconResName(String weatherIconResName) { this.weatherIconResName = weatherIconResName; }
    public String getWeatherBgResName() { return weatherBgResName; }
    public void setWeatherBgResName(String weatherBgResName) { this.weatherBgResName = weatherBgResName; }
    public String getStatusWeatherIconResName() { return statusWeatherIconResName; }
    public void setStatusWeatherIconResName(String statusWeatherIconResName) { this.statusWeatherIconResName = statusWeatherIconResName; }
    public String getStatusTempIconResName() { return statusTempIconResName; }
    public void setStatusTempIconResName(String statusTempIconResName) { this.statusTempIconResName = statusTempIconResName; }
    public String getWeatherIconLineResName() { return weatherIconLineResName; }
    public void setWeatherIconLineResName(String weatherIconLineResName) { this.weatherIconLineResName = weatherIconLineResName; }
}
