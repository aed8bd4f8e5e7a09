/*
 * Lists the user's saved places as radio buttons so that a notification can be tied to one place,
 * and saves and schedules the resulting notification items. onViewCreated fills placeList from
 * PlaceRepository, and loadView then adds one radio button and one divider per place. Each
 * generated button id goes into mRadioButtonId at the same index as its place, and
 * selectedPlaceKey and isSettingChanged use that shared index to map a checked button back to its
 * PlaceData. Tapping add sets placeAdded and opens place search, so onResume rebuilds the list.
 * Stored items go through WeatherSettingDatabase, and their scheduled work is cancelled by
 * notifyTag.
 */
package com.valdavia.weatherlibrary.fragment

import android.content.ContentValues
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.view.children
import androidx.work.WorkManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyFragment
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.NotifyItem
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherNotifyConfig
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

class NotifyLocationFragment(
    isEdit: Boolean = false,
    notifyItem: NotifyItem? = null
) : BaseNotifyFragment(isEdit, notifyItem) {
    /**
     * Holds the places in the same order as mRadioButtonId, so placeList[i] belongs to the button
     * whose id is mRadioButtonId[i].
     */
    lateinit var placeList: ArrayList<PlaceData>
    /**
     * Nothing in this class resets this flag once it is set, so after the first add tap every
     * later resume rebuilds the list until setPlaceAdd(false) is called.
     */
    private var placeAdded = false

    override fun onResume() {
        super.onResume()
        if (placeAdded) {
            placeList = PlaceRepository.getInstance(requireContext()).userPlaceData
            binding.rgLocation.removeAllViews()
            // The ids are cleared together with the views so that the indexes of the rebuilt
            // buttons line up with the reloaded placeList again.
            mRadioButtonId.clear()
            loadView()
        }
    }

    fun setupAddButton() {
        binding.addBtn.visibility = View.VISIBLE
        binding.addBtn.setOnClickListener{
            onAddLocationClick(it)
        }
    }

    fun loadView() {
        placeList.forEach { placeData ->
            run {
                val normalRadioButton =
                    layoutInflater.inflate(R.layout.weatherlib_view_notify_radio_button, binding.rgLocation, false) as AppCompatRadioButton
                normalRadioButton.apply {
                    // The current-location entry uses a localized label and starts out checked,
                    // but the selection step at the end of loadView can move the check to another
                    // button.
                    text = if (placeData.key == "curPlaceKey") {
                        isChecked = true
                        getString(R.string.weatherlib_places_cur_text)
                    } else if (placeData.placeType == "\uc9c0\uc5ed_\uac80\uc0c9_\uad00\uad11\uc9c0") {
                        placeData.placeName ?: placeData.address
                    } else {
                        placeData.address
                    }
                    id = View.generateViewId()
                    // The id is appended in placeList order, which keeps the index mapping that
                    // the lookups below depend on.
                    mRadioButtonId.add(id)
                    this@NotifyLocationFragment.context?.let {
                        setTextColor(ThemeColorProvider.getInstance(it).getModeColor("fassdk_setting_list_text", "_dark"))
                    }
                }
                val divider = View(context)

                // The divider is 0.5dp tall, converted to pixels, and spans the full width.
                divider.layoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    WeatherUtil.getInstance().convertDpToPx(requireContext(), .5f)
                )

                context?.let {
                    divider.setBackgroundColor(
                        ThemeColorProvider.getInstance(it)
                            .getModeColor("fassdk_setting_btn_line2", "_dark")
                    )
                }

                // Each place adds two children, a button and then a divider, so childCount is
                // greater than 0 exactly when placeList is not empty.
                binding.rgLocation.addView(normalRadioButton)
                binding.rgLocation.addView(divider)
            }
        }

        try {
            val notifyItem = notifyItem
            if (binding.rgLocation.childCount > 0) {
                // With no item or an empty placeKey, the first button is selected; otherwise the
                // button whose place key matches is selected, and if none matches the selection is
                // left as built.
                if (notifyItem == null || notifyItem.placeKey.isEmpty()) {
                    binding.rgLocation.check(mRadioButtonId[0])
                } else {
                    notifyItem.let {
                        placeList.forEachIndexed { index, placeData ->
                            if (placeData.key == notifyItem.placeKey) {
                                binding.rgLocation.check(mRadioButtonId[index])
                                // This is a non-local return out of loadView, which stops the
                                // search at the first matching key.
                                return
                            }
                        }
                    }
                }
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onAddLocationClick(view: View) {
        placeAdded = true
        context?.let {
            PlaceSearchActivity.startActivityNotifySetting(it)
            WeatherAnalyticsLogger(requireContext()).writeLog("CLICK_NOTIFY_LOCATION_ADD_BTN")

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // placeList is assigned before super.onViewCreated runs, so it is already initialized
        // during the base class's view setup.
        placeList = PlaceRepository.getInstance(requireContext()).userPlaceData
        super.onViewCreated(view, savedInstanceState)

        binding.tvNotifyDesc.visibility = View.VISIBLE
        setupAddButton()
        loadView()
    }

    /**
     * Finds the checked button and compares its place key with the item's key. For example, with
     * item key "curPlaceKey" and the current-location button checked, it returns false; with no
     * button checked, the key stays null and the result is true.
     */
    override fun isSettingChanged(notifyItem: NotifyItem): Boolean {
        var placeKey: String? = null
        binding.rgLocation.children.forEach {
            if (it is AppCompatRadioButton && it.isChecked) {
                placeKey = placeList[mRadioButtonId.indexOf(it.id)].key
            }
        }
        return notifyItem.placeKey != placeKey

    }

    override val selectedPlaceKey: String get() {
        var selectedPlace: PlaceData? = null
        binding.rgLocation.children.forEach {
            if (it is AppCompatRadioButton && it.isChecked) {
                 // The index of the button id in mRadioButtonId picks the matching entry in
                 // placeList.
                 selectedPlace = placeList[mRadioButtonId.indexOf(it.id)]
            }
        }
        // Returns an empty string when no button is checked.
        return selectedPlace?.key ?: ""
    }

    fun isPlaceAdd() : Boolean {
        return placeAdded
    }

    fun setPlaceAdd(placeAdd: Boolean) {
        placeAdded = placeAdd
    }

    /**
     * Logs an analytics event first, then returns the row id from the database insert.
     */
    override fun insertNotifyItem(contentValues: ContentValues) : Long {
        WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_ADD")
        return WeatherSettingDatabase.getInstance(requireContext()).insertNotifyItem(contentValues)
    }

    override fun setNotify(notifyItem: NotifyItem) {
        //워크 매니저 등록
        WeatherNotifyConfig().enqueueWorkManager(requireContext(), notifyItem)
    }

    override fun onDeleteNotifyItem(notifyItem: NotifyItem) {
        //워크 매니저 제거
        try {
            // The row is deleted by its id as a string, and then any work queued under the item's
            // tag is cancelled; a failure in either step is only logged.
            WeatherSettingDatabase.getInstance(requireContext()).deleteNotifyItem(notifyItem.id.toString())
            WorkManager.getInstance(requireContext()).cancelAllWorkByTag(notifyItem.notifyTag)
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onInsertNotifyFinished(contentValues : ContentValues) {
        // contentValues.get returns an untyped value, so this comparison succeeds only for the
        // exact string "curPlaceKey".
        val placeKey = contentValues.get("placeKey")
        if (placeKey != "curPlaceKey") { //사용자 추가 지역 설정시
            WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_USER_LOCATION_ADD")
        }
    }

    /**
     * Updates the stored row and cancels the work queued under the old tag, but does not enqueue
     * new work itself; it returns the item's existing id rather than a result from the update.
     */
    override fun updateNotifyItem(notifyItem: NotifyItem, contentValues: ContentValues) : Long {
        val notifyId = notifyItem.id.toLong()
        WeatherSettingDatabase.getInstance(requireContext()).updateNotifyItem(notifyId, contentValues)

        //기존 워크 제거
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(notifyItem.notifyTag)

        return notifyId
    }
}
