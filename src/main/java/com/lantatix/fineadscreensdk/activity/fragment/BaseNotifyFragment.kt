/*
 * Base fragment for adding or editing one notification time. It shows a time picker, and the
 * finish button writes placeKey, hour, minute and an on flag into ContentValues, which subclasses
 * insert or update; the fragment then schedules the alarm through setNotify and pops itself off
 * the back stack. Edit mode and the edited item live in the fragment arguments. In edit mode the
 * host must be a BaseNotifySettingActivity, whose delete button the fragment shows, and that
 * activity calls checkCancelDialog on back and deleteNotifyItem from its delete button. Storage,
 * scheduling and change detection are left to the abstract hooks at the end.
 */
package com.lantatix.fineadscreensdk.activity.fragment

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.BaseNotifySettingActivity
import com.lantatix.fineadscreensdk.databinding.NotifyFragmentBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.NotifyItem
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.util.KeyboardUtils

/**
 * 등록된 일, 시간의 알람을 수정하거나 삭제하는 값
 * @property isEditMode 수정일 경우는 true, 추가일 경우는 false
 * @property notifyItem 수정일 경우 수정될 데이터
 */
abstract class BaseNotifyFragment(isEdit: Boolean = false, item: NotifyItem? = null) : Fragment() {

    // Kept in the arguments, which the system hands back to the fragment it recreates with no
    // arguments after a rotation or a restart.
    init {
        arguments = Bundle().apply {
            putBoolean("isEditMode", isEdit)
            putSerializable("notifyItem", item)
        }
    }

    val isEditMode: Boolean get() = requireArguments().getBoolean("isEditMode")
    /**
     * The item is null when adding, and every edit-mode path below checks it for null before use.
     */
    val notifyItem: NotifyItem? get() = requireArguments().getSerializable("notifyItem") as NotifyItem?

    private var _binding: NotifyFragmentBinding? = null
    /**
     * The binding is valid only between onCreateView and onDestroyView, and reading it outside
     * that window throws a NullPointerException.
     */
    val binding get() = _binding!!
    /**
     * Nothing in this class adds ids, and initView empties the list together with the radio group.
     */
    var mRadioButtonId = arrayListOf<Int>()

    /**
     * The subclass supplies this key, and saveNotifyItem stores it as placeKey.
     */
    protected abstract val selectedPlaceKey: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NotifyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // This closes the keyboard and drops the toggle listener from initView, which refers
            // to this fragment's binding; any failure is only logged.
            KeyboardUtils.forceCloseKeyboard(requireContext(), this.activity?.currentFocus)
            KeyboardUtils.removeAllKeyboardToggleListeners()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // The binding is cleared so the fragment does not keep a view hierarchy that is already
        // gone.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The delete button is only shown here, never hidden, so when adding an item it keeps
        // whatever state the host gave it.
        if(isEditMode){
            val setActivity = this.activity as BaseNotifySettingActivity
            setActivity.visibleDeleteBtn(true)
        }
    }

    /**
     * 설정이 변경되어 나가기 확인 다이얼로그가 필요한지 확인하는 함수
     */
    fun checkCancelDialog(): Boolean {
        var cancelDlFlag = false
        this.notifyItem?.let {
            val timePicker = binding.timePicker
            val hour = timePicker.selectedHour
            val minute = timePicker.selectedMinute

            // Example: a stored 07:30 with the picker at 08:30 gives true even if the subclass
            // reports no other change. Without a stored item the result stays false, so a new item
            // never prompts.
            cancelDlFlag = isSettingChanged(it) || hour != it.hour || minute != it.minute
        }
        return cancelDlFlag
    }

    /**
     * 초기 값 설정하는 메서드
     */
    fun initView() {

        val keyboardToggleListener = object :KeyboardUtils.SoftKeyboardToggleListener{
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                if (isVisible == false){
                    // When the keyboard closes, the picker leaves its text-editing state.
                    binding.timePicker.hideEdit()
                }
            }
        }

        // A listener is registered on every view creation and removed again in onDestroyView.
        KeyboardUtils.addKeyboardToggleListener(requireActivity(), keyboardToggleListener)
        val notifyItem = this.notifyItem

        // A new item keeps the picker's own starting time.
        if(isEditMode&&notifyItem != null) {
            val timePicker = binding.timePicker

            timePicker.setTime(notifyItem.hour, notifyItem.minute)
        }

        with(binding){
            // The group and its id list are both emptied on each call, so a recreated view starts
            // without earlier entries.
            rgLocation.removeAllViews()
            mRadioButtonId.clear()

            //완료버튼 클릭시 저장하는 메서드
            finishBtn.root.setOnClickListener {
                saveNotifyItem()

                // Saving always closes the screen, whether or not the save produced a valid id.
                this@BaseNotifyFragment.activity?.supportFragmentManager?.popBackStack()
            }
        }

    }

    fun deleteNotifyItem(){
        val dialog = CommonAlertDialog(this@BaseNotifyFragment.requireContext(), true)

        dialog.setFontEnable(false)
        dialog.setMessage(getString(R.string.weatherlib_notify_dialog_delete_text))

        // Confirming deletes the edited item through onDeleteNotifyItem if there is one, and
        // closes the screen even when there is none. Cancelling only dismisses the dialog.
        dialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text1)) {

            this@BaseNotifyFragment.notifyItem?.let {
                this@BaseNotifyFragment.onDeleteNotifyItem(it)
            }

            this@BaseNotifyFragment.activity?.supportFragmentManager?.popBackStack()

            dialog.dismiss()
        }

        dialog.setNegativeButton(
            getString(R.string.weatherlib_dialog_btn_text2)
        ) { dialog.dismiss() }

        dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
        dialog.show()
    }
    /**
     * 알람 데이터 저장하는 메서드
     */
    internal fun saveNotifyItem(){
        val placeKey = this.selectedPlaceKey
        val contentValues = ContentValues()
        val timePicker = binding.timePicker
        val hourString = timePicker.selectedHour
        val minuteString = timePicker.selectedMinute

        val notifyId: Long

        contentValues.put("placeKey", placeKey)
        contentValues.put("hour", hourString)
        contentValues.put("minute", minuteString)

        val notifyItem = this@BaseNotifyFragment.notifyItem
        // An edit keeps the item's current on or off state, while a new item starts switched on.
        if(isEditMode && notifyItem != null) {
            contentValues.put("isOn", if (notifyItem.isOn) 1 else 0)

            notifyId = this.updateNotifyItem(notifyItem,contentValues)
        } else {
            contentValues.put("isOn", 1)
            // The id returned by either hook decides whether scheduling happens below, and -1 or
            // less skips it. Example: a new item at 9:05 saved as id 12 is scheduled as
            // NotifyItem(12, placeKey, 9, 5, true).
            notifyId = this.insertNotifyItem(contentValues)
        }

        // An alarm that is switched off is stored but not scheduled.
        if(notifyId>-1 && contentValues.getAsInteger("isOn") == 1) {
            // The item passed to setNotify carries the stored on/off state.
            val newNotifyItem = NotifyItem(notifyId.toInt(),placeKey, hourString, minuteString, contentValues.getAsInteger("isOn") == 1)

            this@BaseNotifyFragment.setNotify(newNotifyItem)
        }

        // This runs after every save attempt, including failed or switched-off ones, and receives
        // the values that were written.
        this.onInsertNotifyFinished(contentValues)

    }

    /**
     * 편집모드에서 삭제버튼 눌렀을때 실행되는 메서드
     */
    protected abstract fun onDeleteNotifyItem(notifyItem: NotifyItem)

    /**
     *새로운 알람을 추가하는 함수
     */
    protected abstract fun insertNotifyItem(contentValues: ContentValues):Long

    /**
     * 기존 알람을 수정하는 함수
     */
    protected abstract fun updateNotifyItem(notifyItem: NotifyItem, contentValues: ContentValues):Long

    /**
     * 알람을 추가 후 실행되는 함수
     */
    protected abstract fun onInsertNotifyFinished(contentValues: ContentValues)

    /**
     *변경된 설정이 있는경우 확인하는 함수
     */
    protected abstract fun isSettingChanged(notifyItem: NotifyItem):Boolean

    /**
     * alramManager의 알람 등록하는 메서드
     */
    protected abstract fun setNotify(notifyItem: NotifyItem)
}
