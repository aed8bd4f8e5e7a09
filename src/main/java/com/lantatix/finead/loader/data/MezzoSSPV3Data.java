/*
 * Holds one bid entry parsed through GSONData, with the nested ext block carrying display
 * settings, event trackers and viewability data. The accessors read into ext and fall back to null
 * or white when parts are absent. Click and exposure URLs are found by matching a tracker's event
 * code.
 */
package com.lantatix.finead.loader.data;

import android.graphics.Color;

import com.lantatix.common.data.GSONData;

import java.util.ArrayList;

public class MezzoSSPV3Data extends GSONData {
    public String id;
    public String impid;
    public float price;
    public String adm;
    public String cid;
    public String crid;
    public int w;
    public int h;
    public Ext ext;

    /**
     * Event codes compared with EventTracker.event when looking up tracker URLs.
     */
    public final int TRACKING_TYPE_EXPOSURE = 1;
    public final int TRACKING_TYPE_CLICK = 6;


    /**
     * Scans the trackers in order and returns the URL of the first one whose event matches, so
     * with duplicate codes the first wins; returns null when ext or the list is missing or nothing
     * matches.
     */
    private String getTrackingUrl(int event){
        if(ext != null){
            if(ext.eventTrackers != null){
                for(EventTracker eventTracker : ext.eventTrackers){
                    if(eventTracker.event == event){
                        return eventTracker.url;
                    }
                }
            }
        }

        return null;
    }

    public String getAdm(){
        return adm;
    }

    public int getBackgroundColor(){
        if(ext != null && ext.bg_color != null){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; only
            // a missing ext or bg_color falls back to white.
            return Color.parseColor(ext.bg_color);
        }
        return Color.WHITE;
    }

    public String getTrackingClickUrl(){
        return getTrackingUrl(TRACKING_TYPE_CLICK);
    }

    public String getTrackingExposureUrl(){
        return getTrackingUrl(TRACKING_TYPE_EXPOSURE);
    }

    public ViewAbility getViewAbility(){
        if(ext != null){
            // May still be null when ext has no viewAbility entry.
            return ext.viewAbility;
        }
        return null;
    }

    public static class Ext extends GSONData
    {
        public String bg_color;
        public long end_datetime;
        public int mobileweb_type;
        public long rotatetime;
        public int ad_type;
        public int product_no;
        public int product_attr;
        public int close_location;
        public int logo_location;
        public long response_time;
        /**
         * Searched by getTrackingUrl; a null list means no tracking URLs.
         */
        public ArrayList<EventTracker> eventTrackers;
        public ViewAbility viewAbility;

    }

    public static class ViewAbility extends GSONData
    {
        public String impression;
        public long time;

        public String getImpressionUrl(){
            return impression;
        }

        public long getTime(){
            return time;
        }
    }

    public static class EventTracker extends GSONData{
        public int event;;
        public int method;
        public String url;
    }
}
