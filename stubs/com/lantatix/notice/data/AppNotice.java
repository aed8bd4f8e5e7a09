// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: one notice as
// held by the notice manager.
package com.lantatix.notice.data;

/**
 * One app notice; its content and targeting are in values.
 */
public class AppNotice {
    public final AppNoticeValue values;

    public AppNotice(AppNoticeValue values) {
        this.values = values;
    }
}
