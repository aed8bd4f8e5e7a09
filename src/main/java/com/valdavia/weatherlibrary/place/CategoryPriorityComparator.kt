/*
 * Orders PlaceData ascending by categoryPriority, so smaller priority numbers sort first.
 */
package com.valdavia.weatherlibrary.place

class CategoryPriorityComparator : Comparator<PlaceData>{
    override fun compare(o1: PlaceData, o2: PlaceData): Int {
        return compareValues(o1.categoryPriority, o2.categoryPriority)
    }
}
