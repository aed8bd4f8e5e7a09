package com.valdavia.weatherlibrary.pollen

import unnamed.PollenDetailResponse

/**
 * Hears the answer of [PollenFetcher]; null when the request failed or the answer was no success.
 */
interface PollenListener {
    fun getResponse(response: PollenDetailResponse?)
}
