/*
 * Hosts the notification settings screens in one activity. A list fragment supplied by the
 * subclass sits at the bottom of a back stack, and edit fragments derived from BaseNotifyFragment
 * are pushed over it through replaceFragment. The shared back and delete buttons act on whatever
 * fragments the manager currently holds. A back press either finishes the activity or pops one
 * level, and it first asks for confirmation when an edit fragment reports changes.
 */
package com.lantatix.fineadscreensdk.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyFragment
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyListFragment
import com.lantatix.fineadscreensdk.databinding.BaseNotifySettingBinding
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.util.KeyboardUtils

internal abstract class BaseNotifySettingActivity : WeatherBaseActivity() {

    abstract val settingFragment: BaseNotifyListFragment

    lateinit var binding: BaseNotifySettingBinding

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the layout is inflated, so the inflated views pick it up.
        applyTheme("FirstScreenTheme.LightMode", "FirstScreenTheme.DarkMode")
        binding = BaseNotifySettingBinding.inflate(layoutInflater)
        this.setContentViewOnUiThread(binding.root)
        initView()
    }

    override fun onDestroy() {
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroy()
    }

    private fun initView() {
        // The list is added only on a fresh start, because after recreation the fragment manager
        // restores its own back stack and adding the list again would stack a second copy.
        if (supportFragmentManager.backStackEntryCount == 0) replaceFragment(settingFragment)

        binding.btnBack.setOnClickListener {
            handleBackPress()
        }

        val db = UserDatabase.getDatabase(this)
        if(db.isDarkTheme()){
            binding.btnDelete.setColorFilter(Color.parseColor("#FFFFFF"))
        }

        // Deletion is handed to each attached BaseNotifyFragment, and that fragment shows its own
        // confirmation dialog.
        binding.btnDelete.setOnClickListener {
            for(fragment in this.supportFragmentManager.fragments) {
                if(fragment is BaseNotifyFragment) {
                    fragment.deleteNotifyItem()
                }
            }
        }
    }

    /**
     * backPressHandle
     */
    fun handleBackPress() {
        // Because replaceFragment puts even the first list fragment on the back stack, a count of
        // 1 means only the list is showing, so back leaves the activity instead of popping to an
        // empty container.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            var cancelDlFlag = false
            for (fragment in this.supportFragmentManager.fragments) {
                if (fragment is BaseNotifyFragment) {
                    cancelDlFlag = fragment.checkCancelDialog()
                }
            }

            if (cancelDlFlag) {
                val dialog = CommonAlertDialog(this, true)
                dialog.setFontEnable(false)
                dialog.setMessage(getString(R.string.fassdk_todo_dialog_message6))
                dialog.setPositiveButton(getString(R.string.fassdk_todo_dialog_btn_text_leave)) {
                    this.supportFragmentManager.popBackStack()
                    dialog.dismiss()
                }
                dialog.setNegativeButton(
                    getString(R.string.weatherlib_dialog_btn_text2)
                ) { dialog.dismiss() }
                dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
                dialog.show()
            }else{
                this.supportFragmentManager.popBackStack()
            }
        }
    }


    fun visibleDeleteBtn(isVisible:Boolean){
        if(isVisible){
            binding.btnDelete.visibility = View.VISIBLE
        }else if(isVisible == false){
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            binding.btnDelete.visibility = View.INVISIBLE

        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun replaceFragment(fragment: Fragment) {
        // Every call adds a back stack entry, which is what lets handleBackPress count screen
        // levels.
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(binding.mainFrame.id, fragment)
            .commit()
    }
}
