/*
 * Mutable pairing of an index id with the sortNo that orders it.
 */
package com.valdavia.weatherlibrary.data

data class IndicesFavorite(
    var sortNo: Int,
    var indexId: String
) {
    override fun toString(): String {
        return "IndicesFavorites(sortNo=$sortNo, indexId=$indexId)"
    }
}
