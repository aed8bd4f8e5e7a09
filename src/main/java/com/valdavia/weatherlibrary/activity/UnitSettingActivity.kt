/*
 * Lets the user choose weather display units, either as a preset group (metric or yard-pound) or
 * per quantity (custom), and stores the choice. onCreate registers every radio listener in
 * initView before initUnitSelection checks the stored group's radio. That programmatic check fires
 * the group listener, which checks the per-quantity radios, and their listeners fill the working
 * unit fields. The finish button runs saveUnitSettings, which writes one row of unit strings to
 * the settings database, logs analytics events for changed choices and sends a local broadcast.
 * Back and close both go through confirmExit, which asks before leaving once unitChanged is set.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityUnitSettingBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.WeatherNotiManager
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import kotlin.jvm.JvmStatic

class UnitSettingActivity : WeatherBaseActivity() {
    lateinit var binding: ActivityUnitSettingBinding
    /**
     * Set to true by any radio listener that receives an unchecked event; confirmExit reads it to
     * decide whether to show the discard dialog. Only true is ever assigned here.
     */
    var unitChanged                  = false
    /**
     * Unit group read from the database at start ("metric", "metric_km", "yard_pound" or
     * "custom"). saveUnitSettings compares it with the new group so a group-switch analytics event
     * is logged only on an actual change.
     */
    var unitGroup                    : String? = null
    /**
     * Each working unit field holds the resource string of the currently checked radio and is
     * updated by its listener. Its initial* partner is filled only by loadCustomUnits and is
     * compared at save time to decide which custom-unit events to log.
     */
    var temperatureUnit             : String? = null
    var initialTemperatureUnit      : String? = null
    var speedUnit                   : String? = null
    var initialSpeedUnit            : String? = null
    var lengthUnit                  : String? = null
    var initialLengthUnit           : String? = null
    var distanceUnit                : String? = null
    var initialDistanceUnit         : String? = null
    var pressureUnit                : String? = null
    var initialPressureUnit         : String? = null

    /**
     * Nullable, so every database call below uses a safe call; if it is null, nothing is saved and
     * the initial* values stay null.
     */
    var weatherSettings: WeatherSettingDatabase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the layout is inflated and set, so the views pick it up.
        applyTheme("FirstScreenTheme.LightMode", "FirstScreenTheme.DarkMode")

        weatherSettings = WeatherSettingDatabase.getInstance(this)
        binding = ActivityUnitSettingBinding.inflate(layoutInflater)
        setContentViewOnUiThread(binding.root)

        // Order matters: initView must attach the listeners first. The radios that
        // initUnitSelection checks then fire them, which fills temperatureUnit, speedUnit and the
        // other working fields.
        initView()
        initUnitSelection()

        // The "unitSettingFirstRun" flag is written as true on every creation of this screen, not
        // only the first one.
        val editor = WeatherPreferences.getInstance(this).preferencesEditor
        editor.putBoolean("unitSettingFirstRun", true);
        editor.apply()
    }

    /**
     * 화면 초기화
     */
    @SuppressLint("CutPasteId")
    private fun initView() {
        // 닫기
        binding.btnBack.setOnClickListener { confirmExit() }

        // 완료
        binding.finishBtn.root.setOnClickListener {
            // Settings are saved before finish(), so the broadcast in saveUnitSettings goes out
            // while this activity is still alive.
            saveUnitSettings()
            finish()
        }

        // 라디오버튼 이벤트
        binding.radioUnitMetric.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ){
                // Metric has two variants. When isMetricUnitKm is true, the km/h preset (speed
                // item 3, pressure item 2) is checked; otherwise the m/s preset (speed item 1,
                // pressure item 1) is checked.
                if( mWeatherUtil.isMetricUnitKm(this) ) selectMetricKphUnits()
                else selectMetricMpsUnits()
            }else{
                // Every listener follows this pattern: checking updates the working field or
                // preset, and unchecking only marks the screen as changed.
                unitChanged = true
            }
        }
        binding.radioUnitYardPound.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) selectYardPoundUnits()
            else unitChanged = true
        }
        // Choosing custom reloads the stored per-unit values and re-enables the item radios,
        // instead of keeping whatever the previous preset had checked.
        binding.radioUnitCustom.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) loadCustomUnits()
            else unitChanged = true
        }
        binding.radioUnitTemperatureItem1.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) temperatureUnit = getString(R.string.weatherlib_unit_setting_celsius)
            else unitChanged = true
        }
        binding.radioUnitTemperatureItem2.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) temperatureUnit = getString(R.string.weatherlib_unit_setting_fahrenheit)
            else unitChanged = true
        }
        binding.radioUnitSpeedItem1.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) speedUnit = getString(R.string.weatherlib_unit_setting_mps)
            else unitChanged = true
        }
        binding.radioUnitSpeedItem2.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) speedUnit = getString(R.string.weatherlib_unit_setting_mph)
            else unitChanged = true
        }
        binding.radioUnitSpeedItem3.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) speedUnit = getString(R.string.weatherlib_unit_setting_kph)
            else unitChanged = true
        }
        binding.radioUnitSpeedItem4.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) speedUnit = getString(R.string.weatherlib_unit_setting_kts)
            else unitChanged = true
        }
        binding.radioUnitPrecipitationItem1.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) lengthUnit = getString(R.string.weatherlib_unit_setting_millimeter)
            else unitChanged = true
        }
        binding.radioUnitPrecipitationItem2.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) lengthUnit = getString(R.string.weatherlib_unit_setting_inch)
            else unitChanged = true
        }
        binding.radioUnitVisibilityItem1.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) distanceUnit = getString(R.string.weatherlib_unit_setting_kilometer)
            else unitChanged = true
        }
        binding.radioUnitVisibilityItem2.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) distanceUnit = getString(R.string.weatherlib_unit_setting_mile)
            else unitChanged = true
        }
        binding.radioUnitAtmosphericPressureItem1.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) pressureUnit = getString(R.string.weatherlib_unit_setting_millibar)
            else unitChanged = true
        }
        binding.radioUnitAtmosphericPressureItem2.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) pressureUnit = getString(R.string.weatherlib_unit_setting_hectopascal)
            else unitChanged = true
        }
        // Pressure items 3 and 4 reuse the inch and millimeter strings that precipitation also
        // uses. A stored pressure unit is therefore the same text as a length unit, and is told
        // apart only by the column it is saved in.
        binding.radioUnitAtmosphericPressureItem3.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) pressureUnit = getString(R.string.weatherlib_unit_setting_inch)
            else unitChanged = true
        }
        binding.radioUnitAtmosphericPressureItem4.setOnCheckedChangeListener { _, isChecked ->
            if( isChecked ) pressureUnit = getString(R.string.weatherlib_unit_setting_millimeter)
            else unitChanged = true
        }

        // When isHectopascal is false, a fifth mmHg pressure option is shown. Item 4 switches from
        // an end background to a center background, and item 5 takes the right-end background
        // along with its own listener. When isHectopascal is true, item 5 stays hidden and has no
        // listener.
        if( !mWeatherUtil.isHectopascal(this) ){
            binding.radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_center_selector)
            binding.divAtmosphericPressure.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitAtmosphericPressureItem5.setOnCheckedChangeListener { _, isChecked ->
                if( isChecked ) pressureUnit = getString(R.string.weatherlib_unit_setting_mmhg)
                else unitChanged = true
            }
        }

        // In right-to-left layouts the back button is mirrored horizontally, and the end selectors
        // of each segmented row are swapped. The first item gets the right selector and the last
        // visible item gets the left selector.
        if( mWeatherUtil.isRtl() ){
            binding.btnBack.rotationY = 180f
            binding.radioUnitTemperatureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitTemperatureItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitSpeedItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitSpeedItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitPrecipitationItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitPrecipitationItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitVisibilityItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitVisibilityItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitAtmosphericPressureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            // The last visible pressure item depends on the check at the top of this branch: item
            // 5 when mmHg is shown, otherwise item 4.
            if( binding.radioUnitAtmosphericPressureItem5.visibility == View.VISIBLE ) {
                binding.radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            }else{
                binding.radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            }
        }
    }

    /**
     * Builds one ContentValues row from whichever group radio is checked and hands it to
     * insertWeatherUnitSetting. For the metric and yard-pound presets, fixed resource strings are
     * written rather than the working fields. For custom, the working fields are written as they
     * stand.
     */
    fun saveUnitSettings(){
        val contentValues = ContentValues()
        if( binding.radioUnitMetric.isChecked ){
            // Metric with km writes unitGroup "metric_km" and km/h speed; metric without km writes
            // "metric" and m/s. Every other metric column is the same in both cases, including
            // hectopascal pressure.
            if( mWeatherUtil.isMetricUnitKm(this) ){
                contentValues.put("unitGroup", "metric_km")
                contentValues.put("speedUnit", getString(R.string.weatherlib_unit_setting_kph))
            }else{
                contentValues.put("unitGroup", "metric")
                contentValues.put("speedUnit", getString(R.string.weatherlib_unit_setting_mps))
            }
            contentValues.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_celsius))
            contentValues.put("lengthUnit", getString(R.string.weatherlib_unit_setting_millimeter))
            contentValues.put("distanceUnit", getString(R.string.weatherlib_unit_setting_kilometer))
            contentValues.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))

            // The Celsius event is logged only when switching into metric from yard_pound or
            // custom. Going from "metric" to "metric_km", or the reverse, logs nothing.
            if( unitGroup == "yard_pound" || unitGroup == "custom" ){
                WeatherAnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS");
            }
        }else if( binding.radioUnitYardPound.isChecked ){
            contentValues.put("unitGroup", "yard_pound")
            contentValues.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_fahrenheit))
            contentValues.put("speedUnit", getString(R.string.weatherlib_unit_setting_mph))
            contentValues.put("lengthUnit", getString(R.string.weatherlib_unit_setting_inch))
            contentValues.put("distanceUnit", getString(R.string.weatherlib_unit_setting_mile))
            contentValues.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))
            // This mirrors the metric case: the Fahrenheit event is logged only when the previous
            // group was custom or one of the two metric variants.
            if( unitGroup == "custom" || unitGroup == "metric" || unitGroup == "metric_km" ){
                WeatherAnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT");
            }
        }else{
            contentValues.put("unitGroup", "custom")
            contentValues.put("temperatureUnit", temperatureUnit)
            contentValues.put("speedUnit", speedUnit)
            contentValues.put("lengthUnit", lengthUnit)
            contentValues.put("distanceUnit", distanceUnit)
            contentValues.put("atmosphericPressureUnit", pressureUnit)

            // Each custom unit is compared with the value loaded by loadCustomUnits, and only
            // changed ones are logged. Example: loaded speed mph and saved kph gives
            // SETTING_SPEED_UNIT_KPH. Saving with temperature left at Celsius logs nothing for
            // temperature.
            if( temperatureUnit != initialTemperatureUnit ){
                if ( temperatureUnit == getString(R.string.weatherlib_unit_setting_celsius) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null);
                } else {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null);
                }
            }
            if( speedUnit != initialSpeedUnit ){
                if ( speedUnit == getString(R.string.weatherlib_unit_setting_mps) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPS");
                } else if ( speedUnit == getString(R.string.weatherlib_unit_setting_mph) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPH");
                } else if ( speedUnit == getString(R.string.weatherlib_unit_setting_kph) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KPH");
                } else {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KTS");
                }
            }
            if( lengthUnit != initialLengthUnit ){
                if ( lengthUnit == getString(R.string.weatherlib_unit_setting_millimeter) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_MM");
                } else {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_INCH");
                }
            }
            if( distanceUnit != initialDistanceUnit ){
                if ( distanceUnit == getString(R.string.weatherlib_unit_setting_kilometer) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_KM", null);
                } else {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_MILE", null);
                }
            }
            // Unlike the other quantities, there is no final else here, so a pressure value
            // matching none of the five strings logs no event.
            if( pressureUnit != initialPressureUnit ){
                if ( pressureUnit == getString(R.string.weatherlib_unit_setting_millibar) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MB");
                } else if ( pressureUnit == getString(R.string.weatherlib_unit_setting_hectopascal) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_HPA");
                } else if ( pressureUnit == getString(R.string.weatherlib_unit_setting_inch) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_INCH");
                } else if ( pressureUnit == getString(R.string.weatherlib_unit_setting_millimeter) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MM");
                } else if ( pressureUnit == getString(R.string.weatherlib_unit_setting_mmhg) ) {
                    WeatherAnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MMHG");
                }
            }
        }
        // After the row is stored, a local broadcast is sent so that other parts of the app can
        // react to the new units.
        weatherSettings?.insertWeatherUnitSetting(contentValues)
        WeatherNotiManager.getInstance().sendLocalBroadcast(this)
    }

    /**
     * Each programmatic check below fires that radio's listener, which copies the same string into
     * the working field. Any value that matches no earlier branch falls through to the last radio:
     * Fahrenheit, knots, inch or mile. Exceptions, for example from the database, are caught and
     * logged, which leaves the remaining radios unset.
     */
    fun loadCustomUnits(){
        try {
            // The item radios are enabled and their container shown first, so the selections made
            // below are visible and editable.
            setUnitItemsEnabled(true)
            initialTemperatureUnit = weatherSettings?.getTemperatureUnit()
            if( initialTemperatureUnit == getString(R.string.weatherlib_unit_setting_celsius) ){
                binding.radioUnitTemperatureItem1.isChecked = true
            }else{
                binding.radioUnitTemperatureItem2.isChecked = true
            }
            initialSpeedUnit = weatherSettings?.getSpeedUnit()
            if( initialSpeedUnit == getString(R.string.weatherlib_unit_setting_mps) ){
                binding.radioUnitSpeedItem1.isChecked = true
            }else if( initialSpeedUnit == getString(R.string.weatherlib_unit_setting_mph) ){
                binding.radioUnitSpeedItem2.isChecked = true
            }else if( initialSpeedUnit == getString(R.string.weatherlib_unit_setting_kph) ){
                binding.radioUnitSpeedItem3.isChecked = true
            }else{
                binding.radioUnitSpeedItem4.isChecked = true
            }
            initialLengthUnit = weatherSettings?.getLengthUnit()
            if( initialLengthUnit == getString(R.string.weatherlib_unit_setting_millimeter) ){
                binding.radioUnitPrecipitationItem1.isChecked = true
            }else{
                binding.radioUnitPrecipitationItem2.isChecked = true
            }
            initialDistanceUnit = weatherSettings?.getDistanceUnit()
            if( initialDistanceUnit == getString(R.string.weatherlib_unit_setting_kilometer) ){
                binding.radioUnitVisibilityItem1.isChecked = true
            }else{
                binding.radioUnitVisibilityItem2.isChecked = true
            }
            initialPressureUnit = weatherSettings?.getAtmosphericPressureUnit()
            if( initialPressureUnit == getString(R.string.weatherlib_unit_setting_millibar) ){
                binding.radioUnitAtmosphericPressureItem1.isChecked = true
            }else if( initialPressureUnit == getString(R.string.weatherlib_unit_setting_hectopascal) ){
                binding.radioUnitAtmosphericPressureItem2.isChecked = true
            }else if( initialPressureUnit == getString(R.string.weatherlib_unit_setting_inch) ){
                binding.radioUnitAtmosphericPressureItem3.isChecked = true
            }else if( initialPressureUnit == getString(R.string.weatherlib_unit_setting_millimeter) ){
                binding.radioUnitAtmosphericPressureItem4.isChecked = true
            }else if( initialPressureUnit == getString(R.string.weatherlib_unit_setting_mmhg) ){
                // mmHg can be selected only when item 5 is shown. Otherwise the screen falls back
                // to hectopascal (item 2), so pressureUnit becomes hectopascal and counts as a
                // change at save time.
                if( !mWeatherUtil.isHectopascal(this) ){
                    binding.radioUnitAtmosphericPressureItem5.isChecked = true
                }else{
                    binding.radioUnitAtmosphericPressureItem2.isChecked = true
                }
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Each preset checks one radio per quantity; the listeners set the working fields to match. It
     * then hides and disables the item radios, because preset units cannot be edited one by one.
     */
    fun selectMetricMpsUnits(){
        binding.run {
            radioUnitTemperatureItem1.isChecked = true
            radioUnitSpeedItem1.isChecked = true
            radioUnitPrecipitationItem1.isChecked = true
            radioUnitVisibilityItem1.isChecked = true
            radioUnitAtmosphericPressureItem1.isChecked = true
        }
        setUnitItemsEnabled(false)
    }

    fun selectMetricKphUnits(){
        binding.run {
            radioUnitTemperatureItem1.isChecked = true
            radioUnitSpeedItem3.isChecked = true
            radioUnitPrecipitationItem1.isChecked = true
            radioUnitVisibilityItem1.isChecked = true
            radioUnitAtmosphericPressureItem2.isChecked = true
        }
        setUnitItemsEnabled(false)
    }

    fun selectYardPoundUnits(){
        binding.run {
            radioUnitTemperatureItem2.isChecked = true
            radioUnitSpeedItem2.isChecked = true
            radioUnitPrecipitationItem2.isChecked = true
            radioUnitVisibilityItem2.isChecked = true
            radioUnitAtmosphericPressureItem2.isChecked = true
        }
        setUnitItemsEnabled(false)
    }

    /**
     * With no change recorded, it closes at once. Otherwise it shows a dialog where the positive
     * button dismisses and finishes without saving, and the negative button only dismisses, so the
     * user stays on the screen.
     */
    fun confirmExit(){
        if( unitChanged ){
            val dialog = CommonAlertDialog(this, true)
            dialog.setFontEnable(false);
            val message = getString(R.string.weatherlib_dialog_setting_unit_back_msg)
            dialog.setMessage(message)
            dialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)){
                dialog.dismiss()
                finish()
            }
            dialog.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)){
                dialog.dismiss()
            }
            // The color is passed as a resource id, not a resolved color value.
            dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
            dialog.show()
        }else{
            finish()
        }
    }

    /**
     * This toggles visibility of the whole item container and enables or disables every item
     * radio. Item 5 is included even when it is hidden.
     */
    fun setUnitItemsEnabled(enabled: Boolean){
        if( enabled ) binding.cardUnitItemSelectedContainer.visibility = View.VISIBLE
        else binding.cardUnitItemSelectedContainer.visibility = View.GONE
        binding.run {
            radioUnitTemperatureItem1.isEnabled = enabled
            radioUnitTemperatureItem2.isEnabled = enabled
            radioUnitSpeedItem1.isEnabled = enabled
            radioUnitSpeedItem2.isEnabled = enabled
            radioUnitSpeedItem3.isEnabled = enabled
            radioUnitSpeedItem4.isEnabled = enabled
            radioUnitPrecipitationItem1.isEnabled = enabled
            radioUnitPrecipitationItem2.isEnabled = enabled
            radioUnitVisibilityItem1.isEnabled = enabled
            radioUnitVisibilityItem2.isEnabled = enabled
            radioUnitAtmosphericPressureItem1.isEnabled = enabled
            radioUnitAtmosphericPressureItem2.isEnabled = enabled
            radioUnitAtmosphericPressureItem3.isEnabled = enabled
            radioUnitAtmosphericPressureItem4.isEnabled = enabled
            radioUnitAtmosphericPressureItem5.isEnabled = enabled
        }
    }

    fun initUnitSelection(){
        // A null group is turned into "metric" and takes the metric branch below. An empty stored
        // string also checks metric, but sets unitGroup to "metric_km", which changes which
        // save-time event comparisons apply.
        unitGroup = weatherSettings?.getUnitGroup()
        if( unitGroup == null ) unitGroup = "metric"
        if( TextUtils.isEmpty(unitGroup) ){
            binding.radioUnitMetric.isChecked = true
            unitGroup = "metric_km"
        }else{
            if( unitGroup == "yard_pound" ){
                binding.radioUnitYardPound.isChecked = true
            }else if( unitGroup == "custom" ){
                binding.radioUnitCustom.isChecked = true
            }else{
                binding.radioUnitMetric.isChecked = true
            }
        }
    }

    /**
     * System back is sent through the same confirmation as the close button.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        confirmExit()
    }

    companion object {
        /**
         * NEW_TASK lets callers start this screen from a non-activity context. SINGLE_TOP reuses
         * the existing instance when it is already on top instead of stacking a second one.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, UnitSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
