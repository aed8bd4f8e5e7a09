package com.valdavia.weatherlibrary.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notify")
data class NotifyItem(
    @PrimaryKey(autoGenerate = true) val id:Int,
    val placeKey: String = "",
    val hour:Int,
    val minute:Int,
    var isOn:Boolean
) : java.io.Serializable {
    /**
     * Built once from constructor values, e.g. key home, hour 7, minute 5 gives home_07_05; it
     * sits outside the constructor, so equals ignores it.
     */
    var notifyTag: String = placeKey + "_" + String.format("%02d", hour) + "_" + String.format("%02d", minute)

    override fun toString(): String {
        return "NotifyItem(id=$id, placeKey=$placeKey, hour=$hour, minute=$minute, isOn=$isOn)"
    }
}
