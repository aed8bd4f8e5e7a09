package com.lantatix.finechubsdk.data

/**
 * 뉴스 목록 한 페이지 (서버의 chub/news/list 응답).
 * JSON 예: {"category": "home", "page": 1, "hasNext": true, "news": [...]}
 */
class ChubNewsPage {
    var category: String? = null
    var page: Int = 0
    var hasNext: Boolean = false
    var news: ArrayList<NewsData>? = null
}
