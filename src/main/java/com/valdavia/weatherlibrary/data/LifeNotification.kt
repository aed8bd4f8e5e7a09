package com.valdavia.weatherlibrary.data

/**
 * Answer of weather/notification/life. data.lifeNotification is null when there is nothing to show.
 */
class LifeNotification {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: Data? = null

    class Data {
        var lifeNotification: Item? = null
    }

    class Item {
        var uniqueKey: String = ""
        var title: String? = null
        var body: String? = null
        // yyyyMMddHHmm
        var limitTime: String? = null
        var case: String? = null
    }
}
