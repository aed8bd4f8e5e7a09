/*
 * Maps a latitude and longitude to a zone name by finding the nearest entry in a fixed table of
 * reference cities. latLngToTimezoneString scores every entry with the central angle from distance
 * and keeps the smallest. The answer is therefore always one of the table's zones, even for a
 * point far from every city. Two zones meet where two references are equally far, not on a real
 * zone border.
 */
package com.valdavia.weatherlibrary.util

/**
 * The time zone of a point: the zone of the nearest of a set of reference cities, one or more per
 * zone the weather library serves.
 */
object TimezoneUtil {
    /**
     * Degrees, with north and east positive.
     */
    private class Ref(val lat: Double, val lng: Double, val zone: String)

    /**
     * Adding a city here is all it takes to cover a new zone. Another city for an existing zone
     * moves that zone's boundary toward the new city.
     */
    private val refs = arrayOf(
        Ref(37.57, 126.98, "Asia/Seoul"), Ref(35.18, 129.08, "Asia/Seoul"), Ref(33.50, 126.53, "Asia/Seoul"),
        Ref(39.03, 125.75, "Asia/Pyongyang"),
        Ref(35.68, 139.69, "Asia/Tokyo"), Ref(34.69, 135.50, "Asia/Tokyo"), Ref(43.06, 141.35, "Asia/Tokyo"),
        Ref(26.21, 127.68, "Asia/Tokyo"),
        Ref(39.90, 116.41, "Asia/Shanghai"), Ref(31.23, 121.47, "Asia/Shanghai"), Ref(30.59, 114.31, "Asia/Shanghai"),
        Ref(22.32, 114.17, "Asia/Hong_Kong"), Ref(25.03, 121.57, "Asia/Taipei"),
        Ref(13.76, 100.50, "Asia/Bangkok"), Ref(12.93, 100.88, "Asia/Bangkok"),
        Ref(10.32, 123.89, "Asia/Manila"), Ref(14.60, 120.98, "Asia/Manila"),
        Ref(21.03, 105.85, "Asia/Ho_Chi_Minh"), Ref(10.82, 106.63, "Asia/Ho_Chi_Minh"),
        Ref(1.35, 103.82, "Asia/Singapore"), Ref(-6.21, 106.85, "Asia/Jakarta"),
        Ref(28.61, 77.21, "Asia/Kolkata"), Ref(25.20, 55.27, "Asia/Dubai"),
        Ref(-33.87, 151.21, "Australia/Sydney"), Ref(-37.81, 144.96, "Australia/Melbourne"),
        Ref(-27.47, 153.03, "Australia/Brisbane"), Ref(-31.95, 115.86, "Australia/Perth"),
        Ref(-36.85, 174.76, "Pacific/Auckland"), Ref(21.31, -157.86, "Pacific/Honolulu"),
        Ref(51.51, -0.13, "Europe/London"), Ref(48.86, 2.35, "Europe/Paris"), Ref(41.90, 12.50, "Europe/Rome"),
        Ref(37.98, 23.73, "Europe/Athens"), Ref(52.52, 13.40, "Europe/Berlin"), Ref(40.42, -3.70, "Europe/Madrid"),
        Ref(55.76, 37.62, "Europe/Moscow"), Ref(41.01, 28.98, "Europe/Istanbul"),
        Ref(40.71, -74.01, "America/New_York"), Ref(41.88, -87.63, "America/Chicago"),
        Ref(39.74, -104.99, "America/Denver"), Ref(34.05, -118.24, "America/Los_Angeles"),
        Ref(47.61, -122.33, "America/Los_Angeles"), Ref(43.65, -79.38, "America/Toronto"),
        Ref(19.43, -99.13, "America/Mexico_City"), Ref(4.71, -74.07, "America/Bogota"),
        Ref(-23.55, -46.63, "America/Sao_Paulo"), Ref(-34.60, -58.38, "America/Argentina/Buenos_Aires"),
        Ref(30.04, 31.24, "Africa/Cairo"), Ref(-26.20, 28.05, "Africa/Johannesburg")
    )

    @JvmStatic
    fun latLngToTimezoneString(latitude: Double, longitude: Double): String {
        // Starting from the first entry and the largest double means the first real distance
        // always replaces them. The strict comparison keeps the earlier entry on an exact tie.
        var best = refs[0]
        var bestDist = Double.MAX_VALUE
        for (ref in refs) {
            val d = distance(latitude, longitude, ref.lat, ref.lng)
            // Example: (35.0, 129.0) is closest to (35.18, 129.08) among the entries, so the
            // result is "Asia/Seoul".
            if (d < bestDist) {
                bestDist = d
                best = ref
            }
        }
        return best.zone
    }

    /** Central angle between two points (haversine), enough to compare distances. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // For a in 0..1 this equals 2·asin(√a), a value in radians from 0 to π.
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }
}
