package com.lantatix.finechubsdk.data

/**
 * 뉴스 하나. 서버 뉴스 목록의 "news" 항목과 같은 이름을 쓴다.
 * JSON 예: {"category": "science", "date": "2023-05-25", "title": "...", "author": "...",
 * "imageUrl": "", "newsUrl": "https://..."}
 */
class NewsData {
    var category: String? = null
    var date: String? = null
    var title: String? = null
    var author: String? = null
    var imageUrl: String? = null
    var newsUrl: String? = null

    /** 화면 목록에서의 종류 (0: 뉴스, 1: 광고). 서버 값이 아니다. */
    var type: Int = 0
}
