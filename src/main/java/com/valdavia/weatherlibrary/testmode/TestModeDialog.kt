/*
 * Shows a bottom sheet of test-mode controls backed by shared preferences: a master switch, a
 * spinner of weather statuses and a one-line-news switch. The constructor reads the three stored
 * values and puts them into the views. It then attaches listeners that write every change straight
 * back through the preferences editor. The two dependent controls are enabled only while the
 * master switch is on, and turning it off resets both views and their stored values. Cancelling
 * the sheet hands control to ActivityRestarter.
 */
package com.valdavia.weatherlibrary.testmode

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.DialogTestModeBinding
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.dialog.WeatherBottomSheetDialog
import com.valdavia.weatherlibrary.util.WeatherPreferences

class TestModeDialog(context: Context) : WeatherBottomSheetDialog(context) {
    var binding: DialogTestModeBinding
    val preferencesManager: WeatherPreferences
    var isTestModeOn: Boolean = false
    var weatherStatusCode = 0
    var isOneLineNewsTest: Boolean
    init {
        binding = DialogTestModeBinding.inflate(layoutInflater)
        preferencesManager = WeatherPreferences.getInstance(context)
        // When a key is missing, the read falls back to off, status 0 and off. These are the same
        // values the switch-off path writes back.
        isTestModeOn = preferencesManager.preferences.getBoolean("TestModeOn", false)
        weatherStatusCode =
            preferencesManager.preferences.getInt("TestModeWeatherStatus", 0)
        isOneLineNewsTest = preferencesManager.preferences
            .getBoolean("테스트모드_한줄뉴스_정보_보기", false)
        setDialogContentView(binding.getRoot())
        val adapter: ArrayAdapter<CharSequence> = ArrayAdapter.createFromResource(
            context, R.array.weather_status_array,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerWeatherStatus.setAdapter(adapter)
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not cause an extra write.
        binding.switchTestMode.setChecked(isTestModeOn)
        binding.switchTestMode.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            this.onTestModeChanged(
                compoundButton,
                b
            )
        })
        binding.spinnerWeatherStatus.setEnabled(isTestModeOn)
        binding.spinnerWeatherStatus.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position itself is stored as the status code, so codes follow the
                // order of entries in R.array.weather_status_array; picking the third entry saves
                // 2.
                weatherStatusCode = position
                preferencesManager.preferencesEditor.putInt("TestModeWeatherStatus", weatherStatusCode)
                    .apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // Restores the stored position after the listener is attached, so any selection callback
        // the spinner delivers writes the same value back.
        binding.spinnerWeatherStatus.setSelection(weatherStatusCode)
        binding.switchOneLineNews.setEnabled(isTestModeOn)
        binding.switchOneLineNews.setChecked(isOneLineNewsTest)
        binding.switchOneLineNews.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            this.onOneLineNewsChanged(
                compoundButton,
                b
            )
        })
        // Runs when the dialog is cancelled, for example by back press or an outside tap; a plain
        // dismiss() does not reach this listener.
        setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                openWeatherActivity(context, di)
            }
        })
    }

    private fun openWeatherActivity(context: Context, di: DialogInterface) {
        ActivityRestarter.startActivity(context, -1, false)
    }

    private fun onTestModeChanged(compoundButton: CompoundButton?, b: Boolean) {
        isTestModeOn = b
        preferencesManager.preferencesEditor.putBoolean("TestModeOn", isTestModeOn).apply()
        if (isTestModeOn) {
            binding.spinnerWeatherStatus.setEnabled(true)
            binding.switchOneLineNews.setEnabled(true)
        } else {
            // disableTestMode changes the spinner and the news switch, which can fire their
            // listeners and write 0 and false themselves. The explicit writes below store those
            // values whether or not the callbacks run.
            disableTestMode()
            preferencesManager.preferencesEditor
                .putInt("TestModeWeatherStatus", 0)
                .putBoolean("테스트모드_한줄뉴스_정보_보기", false)
                .apply()
        }
    }

    private fun onOneLineNewsChanged(compoundButton: CompoundButton?, b: Boolean) {
        isOneLineNewsTest = b
        preferencesManager.preferencesEditor.putBoolean("테스트모드_한줄뉴스_정보_보기", b).apply()
    }

    /**
     * Only changes the views. Any saving happens through the listeners these changes fire, and
     * selection 0 is the first array entry.
     */
    fun disableTestMode() {
        binding.spinnerWeatherStatus.setSelection(0)
        binding.switchOneLineNews.setChecked(false)
        binding.spinnerWeatherStatus.setEnabled(false)
        binding.switchOneLineNews.setEnabled(false)
    }
}
