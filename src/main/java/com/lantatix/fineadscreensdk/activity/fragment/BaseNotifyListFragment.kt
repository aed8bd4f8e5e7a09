/*
 * Builds a settings screen that lists notification times as one inflated row per item, each row
 * with an on/off switch and a tap-to-edit action. Subclasses supply the data, the sound setting,
 * persistence, alarm scheduling and the edit fragment; this class only wires views to those hooks.
 * `binding` is usable only between onCreateView and onDestroyView. A switch toggle updates the
 * item, schedules or cancels it and writes `isOn` back. A row tap or the add button goes through
 * openNotifyEditor, which hands the fragment to the host BaseNotifySettingActivity.
 */
package com.lantatix.fineadscreensdk.activity.fragment

import android.content.ContentValues
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.BaseNotifySettingActivity
import com.lantatix.fineadscreensdk.databinding.NotifyItemBinding
import com.lantatix.fineadscreensdk.databinding.NotifyListBinding
import com.valdavia.weatherlibrary.data.NotifyItem
import com.lantatix.util.LogUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class BaseNotifyListFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading `binding` outside that window
     * throws.
     */
    private var viewBinding : NotifyListBinding? = null
    val binding: NotifyListBinding get() = viewBinding!!

    abstract fun getTitle(): String
    abstract fun getNotifyItemList(): MutableList<NotifyItem>?
    abstract fun isNotifySound(): Boolean
    abstract fun updateSettingSound(isSound: Boolean)
    abstract fun setItemView(itemBinding: NotifyItemBinding, notifyItem: NotifyItem)
    abstract fun setNotify(notifyItem: NotifyItem)
    abstract fun cancelNotify(notifyItem: NotifyItem)
    abstract fun updateNotifyItem(id: Long, contentValues: ContentValues)
    abstract fun getNotifyEditFragment(isEdit: Boolean, notifyItem: NotifyItem?) : BaseNotifyFragment

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the root itself and the framework
        // attaches it.
        viewBinding = NotifyListBinding.inflate(inflater, container, false)

        initView()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Sets up the sound switch, the notification time list and the add button
     */
    fun initView(){
        val parent = binding
        // The checked state is set before the listener is attached, so the initial value does not
        // call updateSettingSound.
        parent.switchSoundVibration.isChecked = isNotifySound()
        parent.switchSoundVibration.setOnCheckedChangeListener { _, b -> updateSettingSound(b) }

        val view = parent.llListContainer
        // Clearing first lets initView run again without duplicating rows.
        view.removeAllViews()
        val notifyItemList = getNotifyItemList()
        notifyItemList?.forEachIndexed { position, notifyItem ->
            val itemBinding = NotifyItemBinding.inflate(layoutInflater)
            setItemView(itemBinding, notifyItem)
            var hour = notifyItem.hour
            var minute = notifyItem.minute
            val time = Calendar.getInstance()
            // Only hour and minute are set; the date comes from the current day and is never
            // shown. For example, hour 14 and minute 5 become 14:05 in 24-hour mode.
            time.set(Calendar.HOUR_OF_DAY, hour)
            time.set(Calendar.MINUTE, minute)
            var displayFormat = "HH:mm"
            // getBestDateTimePattern reorders and localizes the skeleton's fields for the default
            // locale, so the AM/PM marker lands where that locale expects it.
            if (DateFormat.is24HourFormat(context)) {
                displayFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), displayFormat)
            } else {
                displayFormat = "aa hh:mm"
                displayFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), displayFormat)
            }
            val sdf = SimpleDateFormat(displayFormat, Locale.getDefault())
            val timeString = sdf.format(time.time)
            // The row's tag holds its index in notifyItemList. Both listeners read the tag back to
            // find their item, so the list must keep its order while these rows exist.
            itemBinding.root.tag = position
            itemBinding.tvNotifyTime.text = timeString
            itemBinding.switchNotify.isChecked = notifyItem.isOn
            // A fresh id per switch keeps each row's saved view state under its own key instead of
            // all rows sharing the layout's id.
            itemBinding.switchNotify.id = View.generateViewId()
            itemBinding.switchNotify.setOnCheckedChangeListener { _, b ->
                val position = itemBinding.root.tag.toString().toInt()
                val notifyItem = notifyItemList[position]
                notifyItem.isOn = b
                val contentValues = ContentValues()
                // The stored flag is 1 or 0, and the item is scheduled or cancelled before the row
                // is persisted by id.
                if (b) {
                    contentValues.put("isOn", 1)
                    setNotify(notifyItem)
                } else {
                    contentValues.put("isOn", 0)
                    cancelNotify(notifyItem)
                }
                updateNotifyItem(notifyItem.id.toLong(), contentValues)
            }
            itemBinding.root.setOnClickListener {
                val pos = it.tag.toString().toInt()
                val notifyItemTmp = notifyItemList[pos]
                openNotifyEditor(true, notifyItemTmp)
            }
            itemBinding.root.id = View.generateViewId()
            view.addView(itemBinding.root)
        }

        // The empty view is only ever made visible here, never hidden again.
        if (notifyItemList == null || notifyItemList.isEmpty()) {
            parent.llEmptyContainer.visibility = View.VISIBLE
        }

        parent.addBtn.setOnClickListener {
            openNotifyEditor(false, null)
        }
    }

    /**
     * mode true means editing an existing item; in that mode a null item yields no fragment and
     * nothing happens. Any exception, including a host activity that is not
     * BaseNotifySettingActivity, is logged and swallowed.
     */
    fun openNotifyEditor(mode: Boolean, notifyItem: NotifyItem?){
        try {
            val fragment = when (mode){
                true -> {
                    notifyItem?.let {
                        getNotifyEditFragment(mode, it)
                    }
                }
                else -> {
                    getNotifyEditFragment(mode, notifyItem)
                }
            }

            val title = when (mode) {
                true -> getString(R.string.weatherlib_life_edit_text)
                else -> getString(R.string.weatherlib_screen_location_add)
            }

            fragment?.let {
                (activity as BaseNotifySettingActivity).replaceFragment(it)
                (activity as BaseNotifySettingActivity).setTitle(title)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runs on every return to the foreground, for example after leaving the edit fragment, so the
     * list screen's title and hidden delete button are restored.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseNotifySettingActivity).visibleDeleteBtn(false)
        (activity as BaseNotifySettingActivity).setTitle(getTitle())
    }
}
