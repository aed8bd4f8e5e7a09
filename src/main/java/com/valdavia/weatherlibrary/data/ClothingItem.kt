/*
 * Holds the weather/clothing answer, and its Clothing part can be written to and rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor handle the same eight fields in the same order,
 * which is the rule that keeps the two in step.
 */
package com.valdavia.weatherlibrary.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of weather/clothing.
 */
class ClothingItem {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: Data? = null

    class Data {
        var clothing: Clothing? = null

        class Clothing() : Parcelable {
            var weatherIcon = 0
            /**
             * -100 is the value a temperature keeps when it was never set.
             */
            var temperature = -100.0
            var sensibleTemperature = -100.0
            var temperatureChange = -100.0
            var maxTemperature = -100.0
            var minTemperature = -100.0
            var text: String? = null
            var icons: List<String> = ArrayList()

            /**
             * Reads in exactly the order writeToParcel writes; a field added or moved in one must
             * change in the other, or every later value is read from the wrong place.
             */
            constructor(parcel: Parcel) : this() {
                weatherIcon = parcel.readInt()
                temperature = parcel.readDouble()
                sensibleTemperature = parcel.readDouble()
                temperatureChange = parcel.readDouble()
                maxTemperature = parcel.readDouble()
                minTemperature = parcel.readDouble()
                text = parcel.readString()
                // A null list from the parcel becomes an empty list, so icons is never null.
                icons = parcel.createStringArrayList() ?: ArrayList()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(weatherIcon)
                parcel.writeDouble(temperature)
                parcel.writeDouble(sensibleTemperature)
                parcel.writeDouble(temperatureChange)
                parcel.writeDouble(maxTemperature)
                parcel.writeDouble(minTemperature)
                parcel.writeString(text)
                parcel.writeStringList(icons)
            }

            override fun describeContents(): Int = 0

            /**
             * The companion is named CREATOR, as Parcelable requires, so the platform can rebuild
             * single Clothing objects and arrays of them.
             */
            companion object CREATOR : Parcelable.Creator<Clothing> {
                override fun createFromParcel(parcel: Parcel): Clothing = Clothing(parcel)
                override fun newArray(size: Int): Array<Clothing?> = arrayOfNulls(size)
            }
        }
    }
}
