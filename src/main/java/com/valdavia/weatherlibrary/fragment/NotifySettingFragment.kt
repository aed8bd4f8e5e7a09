/*
 * Drives a notification settings screen built on a shared list fragment. The base class supplies
 * the item-list UI and calls these overrides to read items, to schedule or cancel per-item
 * WorkManager jobs, and to persist edits and the sound flag through a lazily created settings
 * database. On view creation it wires the notify-type radio group, then picks a region-specific
 * toggle card by a time zone check, and then sets up the umbrella toggle. Each toggle's listener
 * is attached before its checked state is restored from preferences, so restoring a value that
 * differs from the switch's current state fires the listener once.
 */
package com.valdavia.weatherlibrary.fragment

import android.content.ContentValues
import android.os.Bundle
import android.view.View

import androidx.work.WorkManager

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyFragment
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyListFragment
import com.lantatix.fineadscreensdk.databinding.NotifyItemBinding
import com.valdavia.weatherlibrary.data.NotifyItem
import com.valdavia.weatherlibrary.pollen.PollenNotifyScheduler
import com.valdavia.weatherlibrary.util.LifeNotificationScheduler
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherNotifyConfig
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

class NotifySettingFragment : BaseNotifyListFragment() {
    /**
     * Deferred so requireContext() runs only on first use, after the fragment is attached;
     * getNotifySettings() is the only reader, so every database call shares this one instance.
     */
    val managerLazy = lazy {
        WeatherSettingDatabase.getInstance(requireContext())
    }

    /**
     * Maps the stored notify type onto the radio group: 0 selects the everyday button and any
     * other value selects the specific-weather button, so a stored 2 still shows specific weather.
     * The listener is attached after the initial check, so restoring the selection does not write
     * the type back.
     */
    fun setupNotifyTypeRadio() {
        val binding = binding
        binding.rgNotifyType.visibility = View.VISIBLE

        if (getNotifySettings().getNotifyType() == 0) {
            binding.rgNotifyType.check(binding.radioEveryday.id)
        } else {
            binding.rgNotifyType.check(binding.radioSpecificWeather.id)
        }

        binding.rgNotifyType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == binding.radioEveryday.id) {
                // A checked id that matches neither button falls through, and nothing is written.
                getNotifySettings().updateSettingType(0, true)
            } else if (checkedId == binding.radioSpecificWeather.id) {
                getNotifySettings().updateSettingType(1, true)
            }
        }
    }

    /**
     * Cancels every job carrying the item's tag, so all work enqueued for that item under the tag
     * stops, then records the off event.
     */
    override fun cancelNotify(notifyItem: NotifyItem) {
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(notifyItem.notifyTag)
        WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_LIST_ITEM_OFF")
    }

    override fun getNotifyEditFragment(
        isEdit: Boolean,
        notifyItem: NotifyItem?
    ): BaseNotifyFragment {
        return NotifyLocationFragment(isEdit, notifyItem)
    }

    override fun getNotifyItemList(): MutableList<NotifyItem> {
        return getNotifySettings().getNotifyItemList()
    }

    override fun getTitle(): String {
        return getString(R.string.weatherlib_notify_setting_title)
    }

    override fun isNotifySound(): Boolean = getNotifySettings().isSound()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 알림 형식 설정 초기화
        setupNotifyTypeRadio()

        val preferencesManager = WeatherPreferences.getInstance(requireContext())

        // The branches are exclusive: Seoul is checked first, and Tokyo is tried only when that
        // fails. Every other zone hides the card and cancels both region-specific work tags, so
        // jobs scheduled earlier under those tags stop.
        if (WeatherUtil.getInstance().checkCurrentLocationTimeZone(requireContext(), "Asia/Seoul")) {
            // 한국: 생활 알림 UI 표시
            val binding = binding
            binding.tvSpecialNotifyTitle.setText(R.string.weatherlib_notify_setting_life_title)
            binding.tvSpecialNotifyDes.setText(R.string.weatherlib_notify_setting_life_description)
            binding.clSpecialNotifyContainer.visibility = View.VISIBLE
            // Tapping the whole container flips the switch, which routes through the switch
            // listener below instead of repeating its logic.
            binding.clSpecialNotifyContainer.setOnClickListener {
                binding.switchSpecialNotify.isChecked = !binding.switchSpecialNotify.isChecked
            }
            // Writes the flag first, then enqueues the life work on true or cancels every job
            // tagged lifeNotification on false.
            binding.switchSpecialNotify.setOnCheckedChangeListener { _, isChecked ->
                preferencesManager.preferencesEditor.putBoolean(
                    "\uc0dd\ud65c_\uc54c\ub9bc_\ud65c\uc131\ud654",
                    isChecked
                ).apply()
                if (isChecked) {
                    LifeNotificationScheduler().enqueueWorkManager(requireContext())
                } else {
                    WorkManager.getInstance(requireContext())
                        .cancelAllWorkByTag("lifeNotification")
                }
            }
            // A missing key defaults to true. If the switch starts unchecked, this assignment
            // fires the listener, which stores true and enqueues the life work.
            binding.switchSpecialNotify.isChecked =
                preferencesManager.preferences.getBoolean(
                    "\uc0dd\ud65c_\uc54c\ub9bc_\ud65c\uc131\ud654", true
                )
        } else if (WeatherUtil.getInstance().checkCurrentLocationTimeZone(requireContext(), "Asia/Tokyo")) {
            // 일본: 꽃가루 옵션이 활성일 때만 꽃가루 알림 UI 표시
            if (WeatherUtil.getInstance().isPollenNotifyOptionEnabel(requireContext())) {
                val binding = binding
                binding.tvSpecialNotifyTitle.setText(R.string.weatherlib_notify_setting_pollen_title)
                binding.tvSpecialNotifyDes.setText(R.string.weatherlib_notify_setting_pollen_desc)
                binding.clSpecialNotifyContainer.visibility = View.VISIBLE
                binding.clSpecialNotifyContainer.setOnClickListener {
                    binding.switchSpecialNotify.isChecked = !binding.switchSpecialNotify.isChecked
                }
                binding.switchSpecialNotify.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        PollenNotifyScheduler().enqueueWorkManager(requireContext())
                        // The stored flag is read before it is overwritten below, so the ON event
                        // is logged only on a real false-to-true change. Restoring a stored true,
                        // or a first run with no key, enqueues work but logs nothing.
                        if (!preferencesManager.preferences.getBoolean(
                                "\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654", true
                            )) {
                            WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_POLLEN_ON")
                        }
                    } else {
                        WorkManager.getInstance(requireContext())
                            .cancelAllWorkByTag("pollenNotification")
                        // Mirror of the ON check: OFF is logged only when the stored flag was
                        // true, so a repeated off logs nothing.
                        if (preferencesManager.preferences.getBoolean(
                                "\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654", true
                            )) {
                            WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_POLLEN_OFF")
                        }
                    }
                    // Written last so that the two reads above still see the previous value.
                    preferencesManager.preferencesEditor.putBoolean(
                        "\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654",
                        isChecked
                    ).apply()
                }
                binding.switchSpecialNotify.isChecked =
                    preferencesManager.preferences.getBoolean(
                        "\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654", true
                    )
            }
        } else {
            // 그 외 지역: 특수 알림 UI 숨김 및 예약 작업 취소
            binding.clSpecialNotifyContainer.visibility = View.GONE
            binding.div.visibility = View.GONE
            WorkManager.getInstance(requireContext())
                .cancelAllWorkByTag("lifeNotification")
            WorkManager.getInstance(requireContext())
                .cancelAllWorkByTag("pollenNotification")
        }

        // 우산 알림
        val binding = binding
        binding.clUmbrellaNotifyContainer.visibility = View.VISIBLE
        binding.clUmbrellaNotifyContainer.setOnClickListener {
            binding.switchUmbrellaNotify.isChecked = !binding.switchUmbrellaNotify.isChecked
        }
        // Turning this switch on only logs and stores the flag and schedules no work here. Turning
        // it off cancels every job tagged umbrellaNotification. Logging uses the same
        // read-before-write check as the pollen switch.
        binding.switchUmbrellaNotify.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!preferencesManager.preferences.getBoolean("\uc6b0\uc0b0_\uc54c\ub9bc_\ud65c\uc131\ud654", true))
                    WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_RAIN_ON")
            } else {
                WorkManager.getInstance(requireContext()).cancelAllWorkByTag("umbrellaNotification")
                if (preferencesManager.preferences.getBoolean("\uc6b0\uc0b0_\uc54c\ub9bc_\ud65c\uc131\ud654", true))
                    WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_RAIN_OFF")
            }
            preferencesManager.preferencesEditor
                .putBoolean("\uc6b0\uc0b0_\uc54c\ub9bc_\ud65c\uc131\ud654", isChecked).apply()
        }
        // Defaults to true when the key is absent; the listener runs only if this value differs
        // from the switch's current state.
        binding.switchUmbrellaNotify.isChecked =
            preferencesManager.preferences.getBoolean("\uc6b0\uc0b0_\uc54c\ub9bc_\ud65c\uc131\ud654", true)
    }

    override fun setItemView(itemBinding: NotifyItemBinding, item: NotifyItem) {
        // The key curPlaceKey shows the localized current-place label instead of looking up the
        // repository.
        val locationName = if (item.placeKey == "curPlaceKey") {
            getString(R.string.weatherlib_places_cur_text)
        } else {
            val placeData =
                PlaceRepository.getInstance(requireContext()).getPlaceData(item.placeKey)
            // An unknown key gives a null placeData, so the label is set to null. For the one
            // place type tested here, the place name is preferred, with the address as the
            // fallback when the name is null; every other type shows the address.
            placeData?.let {
                if (it.placeType == "\uc9c0\uc5ed_\uac80\uc0c9_\uad00\uad11\uc9c0") {
                    it.placeName ?: it.address
                } else {
                    it.address
                }
            }
        }

        itemBinding.tvLocationName.text = locationName
    }

    /**
     * Hands the item to the config helper to enqueue its work, then logs the on event;
     * cancelNotify undoes this by the item's tag.
     */
    override fun setNotify(notifyItem: NotifyItem) {
        WeatherNotifyConfig().enqueueWorkManager(requireContext(), notifyItem)
        WeatherAnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_LIST_ITEM_ON")
    }

    override fun updateNotifyItem(
        notifyId: Long,
        contentValues: ContentValues
    ) {
        // Persists the changed columns for the given id through the shared database instance.
        getNotifySettings().updateNotifyItem(notifyId, contentValues)
    }

    override fun updateSettingSound(sound: Boolean) {
        // Stores the sound flag in the same database that isNotifySound reads back.
        getNotifySettings().updateSettingSound(sound)
    }

    fun getNotifySettings(): WeatherSettingDatabase {
        return managerLazy.value
    }
}
