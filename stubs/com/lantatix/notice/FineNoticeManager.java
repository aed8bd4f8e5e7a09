// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the name under
// which Java callers reach the popup listener.
package com.lantatix.notice;

/**
 * Holder of the popup listener's Java name; the manager itself is FineNoticeManagerKotlin.
 */
public final class FineNoticeManager {
    private FineNoticeManager() {
    }

    /**
     * The same listener as the top-level com.lantatix.notice.UpdateViewCloseListener.
     */
    public interface UpdateViewCloseListener extends com.lantatix.notice.UpdateViewCloseListener {
    }
}
