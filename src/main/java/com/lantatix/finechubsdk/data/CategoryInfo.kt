package com.lantatix.finechubsdk.data

/**
 * 뉴스 카테고리 하나. 서버 config 의 "categories" 항목과 같은 이름을 쓴다.
 * JSON 예: {"categoryId": "economy", "categoryName": "경제"}
 */
class CategoryInfo {
    var categoryId: String? = null
    var categoryName: String? = null
}
