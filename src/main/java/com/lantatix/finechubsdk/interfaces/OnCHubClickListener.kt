package com.lantatix.finechubsdk.interfaces

import com.lantatix.finechubsdk.data.NewsData

/**
 * 뉴스 허브 목록에서 뉴스를 눌렀을 때 받는 리스너
 */
interface OnCHubClickListener {
    fun onNewsClick(news: NewsData)
}
