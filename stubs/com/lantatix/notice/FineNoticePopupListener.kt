// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the answer of
// a notice look-up by popup type.
package com.lantatix.notice

import com.lantatix.notice.data.AppNotice

/**
 * Gets true and the notice when one is on target, otherwise false and null.
 */
interface FineNoticePopupListener {
    fun onNoticePopup(`is`: Boolean, appNotice: AppNotice?)
}
