package com.lantatix.finechubsdk.data

/**
 * 뉴스 허브 서버가 내려주는 뉴스 설정.
 * JSON 예: {"showLineNews": true}
 */
class NewsSetting {
    /** 잠금화면에 한 줄 뉴스를 기본으로 보일지 여부. Java 에서는 getShowLineNews() 로 읽는다. */
    var showLineNews: Boolean = false
}
