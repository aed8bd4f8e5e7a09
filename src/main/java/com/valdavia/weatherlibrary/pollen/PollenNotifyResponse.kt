/*
 * Mutable holder of the answer; PollenNotifyWork posts data.title and data.body when resultCode is
 * "0000".
 */
package com.valdavia.weatherlibrary.pollen

/**
 * Answer of pollen/notification.
 */
class PollenNotifyResponse {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: Data? = null

    class Data {
        var title: String? = null
        var body: String? = null
        var grade: String? = null
    }
}
