// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the content
// and targeting of one notice (text, link, popup type, topics, app version range, update version).
package com.lantatix.notice.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one app notice. Unset fields are null (or 0): no popup type, no version bound, no
 * update asked, no idle-user condition.
 */
public class AppNoticeValue {
    public String title;
    public String message;
    /** Opened on click, through the manager's handleClickAction. */
    public String url;
    /** Where the notice shows, e.g. "POPUP" (a dialog) or "POPUP_BOTTOM" (the bottom notice). */
    public String popupType;
    /** Target topics, e.g. "FS_ON" / "FS_OFF". */
    public List<String> topics = new ArrayList<>();
    public String minAppVersion;
    public String maxAppVersion;
    /** Set on an update notice: the version the app should update to. */
    public String updateVersion;
    /** When above 0, only users idle for longer than this (ms) are targeted. */
    public long unUseUserTime;

    public boolean hasTopic(String topic) {
        return topics != null && topic != null && topics.contains(topic);
    }
}
