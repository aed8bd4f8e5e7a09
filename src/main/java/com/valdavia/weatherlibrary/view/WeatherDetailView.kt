/*
 * Shows a weather detail panel as a row of equally wide cards, each an inflated LifeInfoBinding
 * filled with one measure's icon and text. init reads a WeatherData and the fine-dust flag,
 * decides which cards apply, fills each through the show* helpers, and replaces the view's content
 * with the new row. A shadow mode, fixed at init, picks shadow drawables and text shadows in every
 * helper, so the helpers read the shadowMode field rather than taking it as an argument. The wind
 * card may start one rotation animator, which the host controls through cancelWindAnimation,
 * pauseWindAnimation and resumeWindAnimation. The fine-dust card keeps its binding and pollutant
 * values so refreshFineDust can redraw it later without rebuilding the row.
 */
package com.valdavia.weatherlibrary.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.LifeInfoBinding
import com.lantatix.fineadscreensdk.util.ThemeUtil
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.interfaces.OnWeatherViewClickListener
import com.valdavia.weatherlibrary.util.BitmapEffectUtil
import com.valdavia.weatherlibrary.util.JsonHelper
import java.util.Locale
import kotlin.math.roundToInt

class WeatherDetailView(context: Context, attrs: AttributeSet? = null) : TypefaceFrameLayout(context, attrs) {

    /**
     * Set by setOnViewClickListener and read lazily by the container's click handler, so a
     * listener set after init still receives clicks.
     */
    private var clickListener: OnWeatherViewClickListener? = null
    /**
     * The one running rotation of the wind card, or null when wind is below the animation
     * threshold or init has not run.
     */
    private var windAnimator: ObjectAnimator? = null
    /**
     * Assigned only when init builds a fine-dust card; before that, updateFineDustIcon and
     * refreshFineDust throw inside their try and only log.
     */
    lateinit var fineDustBinding: LifeInfoBinding
    /**
     * Passed to getDustGrade as its last argument; refreshFineDust changes it and redraws the
     * card.
     */
    private var fineDustFlag = false
    /**
     * Chosen per init call; every icon and layout branch in this class reads it, so it must be set
     * before any card is filled.
     */
    private var shadowMode = false
    /**
     * The four pollutant fields are copied from WeatherData only when init builds a fine-dust
     * card, and are later reread by updateFineDustIcon.
     */
    private var pm10Value = 0
    private var pm25Value = 0
    private var pm10Grade = 0
    private var pm25Grade = 0

    /**
     * Stops the wind rotation; it does nothing when no animator exists, and any exception is only
     * logged.
     */
    fun cancelWindAnimation() {
        try {
            if (windAnimator != null) {
                windAnimator!!.cancel()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Maps a UV grade of 1 to 5 to a sun drawable and returns 0 for any other grade. A 0 id is not
     * a drawable, so the getDrawable call in init then fails and that card is skipped.
     */
    private fun getSunIconRes(gradeInt: Int): Int {
        if (gradeInt <= 0) return 0
        return when (gradeInt) {
            1 -> if (shadowMode) R.drawable.weatherlib_sun_shadow_1 else R.drawable.weatherlib_sun_1
            2 -> if (shadowMode) R.drawable.weatherlib_sun_shadow_2 else R.drawable.weatherlib_sun_2
            3 -> if (shadowMode) R.drawable.weatherlib_sun_shadow_3 else R.drawable.weatherlib_sun_3
            4 -> if (shadowMode) R.drawable.weatherlib_sun_shadow_4 else R.drawable.weatherlib_sun_4
            5 -> if (shadowMode) R.drawable.weatherlib_sun_shadow_5 else R.drawable.weatherlib_sun_5
            else -> 0
        }
    }

    /**
     * Fills the dew-point card: the icon depends only on shadowMode, and the value is formatted by
     * convertWeatherUnitText with unit code 0.
     */
    private fun showDew(iv: ImageView, tv: TextView, data: Float) {
        try {
            if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_dew_shadow))
            else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_dew))

            tv.text = weatherUtil.convertWeatherUnitText(context, 0, data)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Redraws the fine-dust card from the stored pollutant values and flag, so it can run again
     * after init without rebuilding the row.
     */
    fun updateFineDustIcon() {
        try {
            // Grades 0 to 4 select icons 1 to 5, grade 5 selects icon 7, and any other result
            // falls to icon 6.
            val grade = weatherUtil.getDustGrade(pm10Value, pm25Value, pm10Grade, pm25Grade, fineDustFlag)
            val iconRes = when (grade) {
                0 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_1 else R.drawable.weatherlib_dust_ico_1
                1 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_2 else R.drawable.weatherlib_dust_ico_2
                2 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_3 else R.drawable.weatherlib_dust_ico_3
                3 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_4 else R.drawable.weatherlib_dust_ico_4
                4 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_5 else R.drawable.weatherlib_dust_ico_5
                5 -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_7 else R.drawable.weatherlib_dust_ico_7
                else -> if (shadowMode) R.drawable.weatherlib_dust_ico_shadow_6 else R.drawable.weatherlib_dust_ico_6
            }
            // Needs fineDustBinding, so calling this before init builds a fine-dust card ends in
            // the catch below.
            fineDustBinding.ivLifeInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            fineDustBinding.tvLifeInfoValue.text = weatherUtil.getDustGradeText(context, grade)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Gets the humidity icon from weatherUtil by value and shows the integer through the percent
     * format string, e.g. 65 as that string with 65 filled in.
     */
    private fun showHumidity(iv: ImageView, tv: TextView, humidityData: Int) {
        try {
            val resId = weatherUtil.getHumidityDrawableId(context, humidityData, shadowMode, shadowMode)
            iv.setImageDrawable(ContextCompat.getDrawable(context, resId))
            tv.text = context.getString(R.string.weatherlib_percent_unit_text, humidityData)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Fills the pressure card with a fixed icon and the value formatted with unit code 4.
     */
    private fun showPressure(iv: ImageView, tv: TextView, pressure: Float) {
        try {
            if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_pressure_shadow))
            else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_pressure))
            tv.text = weatherUtil.convertWeatherUnitText(context, 4, pressure)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Rebuilds the whole panel. It stores the flags, stops any old wind animation, works out the
     * card width, collects card type codes in display order, inflates and fills one card per code,
     * and swaps the new row in. A card that throws while it is filled is logged and left out, so
     * the other cards still appear.
     */
    fun init(data: WeatherData, fineDustFlag: Boolean, shadowMode: Boolean) {
        this.fineDustFlag = fineDustFlag
        this.shadowMode = shadowMode
        // The old animator targets a view from the previous row, so it is stopped and dropped
        // before that row is removed.
        cancelWindAnimation()
        windAnimator = null

        // 항상 LinearLayout 1개에 아이템 배치
        val container = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }

        // Four cards fit across the screen: take away the side allowance, divide by 4 with integer
        // division, then take away 4dp. For example, if 59dp is 177px and 4dp is 12px on a 1080px
        // screen, (1080 - 177) / 4 = 225 and 225 - 12 = 213px per card.
        val screenWidth = weatherUtil.getDisplayWidth(context, false)
        val itemWidth: Int

        // Shadow mode adds 20dp of padding on each side and subtracts a smaller allowance; only
        // the other mode makes the row clickable.
        if (shadowMode) {
            val paddingPx = weatherUtil.convertDpToPx(context, 20F)
            container.setPadding(paddingPx, 0, paddingPx, 0)
            // 한 화면에 4개가 보이도록 아이템 너비 계산
            val container4 = (screenWidth - weatherUtil.convertDpToPx(context, 49F)) / 4
            itemWidth = container4 - weatherUtil.convertDpToPx(context, 4F)
        } else {
            // 한 화면에 4개가 보이도록 아이템 너비 계산
            val container4 = (screenWidth - weatherUtil.convertDpToPx(context, 59F)) / 4
            itemWidth = container4 - weatherUtil.convertDpToPx(context, 4F)
            container.setOnClickListener { clickListener?.onClick(it) }
        }
        // Insertion order is display order: the fine-dust, pollen or UV card first, then wind,
        // humidity, precipitation, dew point, pressure and visibility.
        val typeList = ArrayList<Int>()
        var pollenGrade: String? = null
        var pollenTypeName: String? = null

        // Both pollutant values negative means fine dust is not available, so the first slot goes
        // to pollen or, if pollen gives no grade, to the UV index.
        val isNotApply = (data.pm10Value < 0 && data.pm25Value < 0)
        if (isNotApply) {
            // 미세먼지 미적용 지역 → 꽃가루 or 자외선 표시
            val pollenJson = data.pollen
            val pollenData = if (pollenJson != null && !JsonHelper.getInstance().isJsonEmpty(pollenJson))
                JsonHelper.getInstance().getFromPollen(pollenJson)
            else null

            if (pollenData != null) {
                // Only the first daily entry is used: gradeName becomes the shown text and grade
                // is the key for the pollen icon and colour.
                pollenGrade = pollenData.dailies.firstOrNull()?.gradeName
                pollenTypeName = pollenData.dailies.firstOrNull()?.grade
                if (!pollenGrade.isNullOrBlank()) {
                    typeList.add(8) // 꽃가루
                }
            }
            // The UV fallback reuses the pollen variables: grade is the shown text and gradeInt,
            // as a string, later picks the sun icon.
            if (pollenGrade.isNullOrBlank()) {
                val uvIndex = data.uvIndex
                val todayUv = if (uvIndex != null && !uvIndex.isJsonNull && uvIndex.isJsonObject)
                    uvIndex.getAsJsonObject("today")
                else null

                if (todayUv != null) {
                    pollenGrade = JsonHelper.getInstance().getAsString(todayUv, "grade")
                    pollenTypeName = JsonHelper.getInstance().getAsInt(todayUv, "gradeInt").toString()
                    if (!pollenGrade.isNullOrBlank()) {
                        typeList.add(1) // 자외선
                    }
                }
            }
        } else {
            typeList.add(0) // 미세먼지
            pm10Value = data.pm10Value
            pm25Value = data.pm25Value
            pm10Grade = data.pm10Grade
            pm25Grade = data.pm25Grade
        }
        // A negative value, or a dew point of -100 or lower, marks a measure as missing, and its
        // card is not added.
        if (data.curWindSpeed >= 0F) typeList.add(2)
        if (data.curHumidity >= 0) typeList.add(3)
        if (data.curPrecipitation >= 0F) typeList.add(4)
        if (data.dewPoint > -100F) typeList.add(6)
        if (data.pressure >= 0F) typeList.add(5)
        if (data.visibility >= 0F) typeList.add(7)

        typeList.forEach { type ->
            try {
                // Inflated without attaching, then given LinearLayout params so it can sit inside
                // the horizontal container.
                val binding = LifeInfoBinding.inflate(LayoutInflater.from(context), this, false)
                binding.root.layoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    val margin = weatherUtil.convertDpToPxF(context, 1.5F).toInt()
                    marginStart = margin
                    marginEnd = margin
                }
                // Shadow cards get a transparent background so only the icon and text shadows
                // show.
                binding.cardLifeInfoContainer.setCardBackgroundColor(if (shadowMode) Color.TRANSPARENT else Color.parseColor("#1A000000"))
                weatherUtil.setLayerTypeSoft(binding.ivLifeInfoIcon)

                // Shadow mode enlarges the icon to 28dp, adds 5dp margins around the value and
                // gives both texts a drop shadow.
                if (shadowMode) {
                    binding.ivLifeInfoIcon.layoutParams = (binding.ivLifeInfoIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = weatherUtil.convertDpToPx(context, 28F)
                        height = weatherUtil.convertDpToPx(context, 28F)
                    }
                    binding.tvLifeInfoValue.setShadowLayer(8F, 0F, 3F, Color.parseColor("#80000000"))
                    binding.tvLifeInfoValue.layoutParams = (binding.tvLifeInfoValue.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = weatherUtil.convertDpToPx(context, 5F)
                        bottomMargin = weatherUtil.convertDpToPx(context, 5F)
                    }
                    binding.tvLifeInfoName.setShadowLayer(8F, 0F, 3F, Color.parseColor("#80000000"))
                    binding.tvLifeInfoName.setTextColor(Color.parseColor("#ccffffff"))
                }

                when (type) {
                    0 -> {
                        // Keeps this binding so later fine-dust refreshes redraw the same card.
                        fineDustBinding = binding
                        binding.tvLifeInfoName.setText(R.string.weatherlib_detail_fine_dust_pm10)
                        updateFineDustIcon()
                    }
                    8 -> {
                        if (!pollenGrade.isNullOrBlank() && !pollenTypeName.isNullOrBlank()) {
                            binding.tvLifeInfoName.setText(R.string.weatherlib_pollen_title)
                            // In shadow mode the pollen icon is redrawn by BitmapEffectUtil with a
                            // filter in the grade's colour; otherwise it is shown as returned.
                            val pollenIcon = weatherUtil.getPollenIcon(context, pollenTypeName!!, true)
                            if (shadowMode) {
                                val bitmapEffectUtil = BitmapEffectUtil()
                                binding.ivLifeInfoIcon.setImageDrawable(bitmapEffectUtil.getShadowDrawableWindColorFilter(context, pollenIcon!!, weatherUtil.getPollenGradeColor(context, pollenTypeName, true)))
                            } else {
                                binding.ivLifeInfoIcon.setImageDrawable(pollenIcon)
                            }
                            binding.tvLifeInfoValue.setText(pollenGrade)
                        }
                    }
                    1 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_uv_text)
                        // A missing or non-numeric gradeInt becomes 0, which getSunIconRes maps to
                        // 0.
                        binding.ivLifeInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, getSunIconRes(pollenTypeName?.toIntOrNull() ?: 0)))
                        binding.tvLifeInfoValue.text = pollenGrade
                    }
                    3 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_humidity_text)
                        showHumidity(binding.ivLifeInfoIcon, binding.tvLifeInfoValue, data.curHumidity)
                    }
                    4 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_rainfall_text2)
                        showRainfall(binding.ivLifeInfoIcon, binding.tvLifeInfoValue, binding.tvLifeInfoName, data.curPrecipitation, data.chanceOfRain)
                    }
                    2 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_wind_speed_text)
                        // The wind card hides the plain icon and shows a two-layer frame instead,
                        // so its centre layer can rotate.
                        binding.ivLifeInfoIcon.visibility = View.INVISIBLE
                        binding.flLifeWindIconContainer.layoutParams = (binding.flLifeWindIconContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = weatherUtil.convertDpToPx(context, 28F)
                            height = weatherUtil.convertDpToPx(context, 28F)
                        }
                        binding.flLifeWindIconContainer.visibility = View.VISIBLE
                        weatherUtil.setLayerTypeSoft(binding.flLifeWindIconContainer)
                        // Passes a nullable text view; showWind writes to it only through safe
                        // calls.
                        showWind(binding.ivLifeInfoWindBottomIcon, binding.ivLifeInfoWindCenterIcon, binding.tvLifeInfoValue, data.curWindSpeed)
                    }
                    6 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_dewpoint_text)
                        showDew(binding.ivLifeInfoIcon, binding.tvLifeInfoValue, data.dewPoint)
                    }
                    5 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_pressure_text)
                        showPressure(binding.ivLifeInfoIcon, binding.tvLifeInfoValue, data.pressure)
                    }
                    7 -> {
                        binding.tvLifeInfoName.setText(R.string.weatherlib_visibility_text)
                        showVisibility(binding.ivLifeInfoIcon, binding.tvLifeInfoValue, data.visibility)
                    }
                    else -> throw IllegalStateException("Unexpected value: $type")
                }
                // Applies the typeface to the card's views before the card enters the container.
                GraphicsUtil.setTypepace(binding.root)
                container.addView(binding.root)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // Clearing first lets init be called again and replace the previous row instead of adding
        // to it.
        removeAllViews()
        // More than four cards do not fit the computed width, so the row is wrapped in a
        // horizontal scroll view with no scroll bar; four or fewer are centred.
        if (typeList.size > 4) {
            val hsv = ObservableHorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(container)
            }
            addView(hsv)
        } else {
            (container.layoutParams as android.widget.FrameLayout.LayoutParams).gravity = android.view.Gravity.CENTER_HORIZONTAL
            addView(container)
        }
        // View.VISIBLE is 0, and a measure spec of 0 means unspecified with size 0, so the
        // container measures at its natural height.
        container.measure(VISIBLE, VISIBLE)
        val childCount = container.childCount
        val totalHeight = container.measuredHeight
        // Every card is stretched to the row's measured height, so cards with shorter content
        // match the tallest.
        for (k in 0 until childCount) {
            val childView = container.getChildAt(k)
            val params = childView.layoutParams as LinearLayout.LayoutParams
            params.height = totalHeight
            childView.layoutParams = params
        }
    }

    /**
     * Chooses between the rain amount and the chance of rain, and overwrites the label that init
     * set to match.
     */
    private fun showRainfall(iv: ImageView, tv: TextView, infoNameTv: TextView, data: Float, chanceOfRain: JsonObject?) {
        // init adds this card only for values of 0 or more, so this return only guards direct
        // calls.
        if (data < 0F) return
        try {
            // Any rain above 0 shows the converted amount (unit code 2) with the high-rain icon.
            if (data > 0F) {
                val rainfallData = weatherUtil.convertWeatherUnitText(context, 2, data)

                if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_high_shadow))
                else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_high))

                infoNameTv.setText(R.string.weatherlib_rainfall_text2)
                tv.text = rainfallData

            } else {
                // With no rain, a chanceOfRain object picks the icon by grade 1 to 3 and shows its
                // value as a percentage; any other grade leaves the icon from the layout.
                if (chanceOfRain != null) {
                    val value = JsonHelper.getInstance().getAsInt(chanceOfRain, "value")
                    val grade = JsonHelper.getInstance().getAsInt(chanceOfRain, "grade")
                    when (grade) {
                        1 -> if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_low_shadow))
                        else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_low))
                        2 -> if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_normal_shadow))
                        else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_normal))
                        3 -> if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_high_shadow))
                        else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_high))
                    }

                    infoNameTv.setText(R.string.weatherlib_chance_of_rain_text)
                    tv.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), value)
                } else {
                    // With no rain and no chance data, it shows the low-rain icon, the other
                    // rainfall label and a converted zero amount.
                    if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_low_shadow))
                    else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_rain_low))

                    infoNameTv.setText(R.string.weatherlib_rainfall_text1)
                    tv.text = weatherUtil.convertWeatherUnitText(context, 2, 0F)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Fills the visibility card with a fixed icon and the value formatted with unit code 3.
     */
    private fun showVisibility(iv: ImageView, tv: TextView, data: Float) {
        try {
            if (shadowMode) iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_sight_shadow))
            else iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_detail_sight))
            tv.text = weatherUtil.convertWeatherUnitText(context, 3, data)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Sizes and picks the two wind layers, starts the rotation for strong wind and writes either a
     * Korean wind grade or a converted speed.
     */
    private fun showWind(bottomIv: ImageView, centerIv: ImageView, tv: TextView?, data: Float) {
        try {
            // Shadow mode sets the bottom and centre layers to 20dp and 24dp.
            if (shadowMode) {
                (bottomIv.layoutParams as FrameLayout.LayoutParams).apply { width = weatherUtil.convertDpToPx(context, 20F); height = weatherUtil.convertDpToPx(context, 20F) }
                // The params were changed in place, so they are set again to make the view lay out
                // with the new size.
                bottomIv.layoutParams = (bottomIv.layoutParams)
                (centerIv.layoutParams as FrameLayout.LayoutParams).apply { width = weatherUtil.convertDpToPx(context, 24F); height = weatherUtil.convertDpToPx(context, 24F) }
                centerIv.layoutParams = (centerIv.layoutParams)
                bottomIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_2_shadow))
                centerIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_1_shadow))
            } else {
                // Outside shadow mode the theme opacity picks the icon set: above 30 the plain
                // icons, otherwise the shadow icons.
                val alpha = ThemeUtil.getInstance(context).getThemeOpacity()
                centerIv.layoutParams = (centerIv.layoutParams as FrameLayout.LayoutParams).apply { topMargin = weatherUtil.convertDpToPx(context, 2F) }
                if (alpha > 30) {
                    bottomIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_2))
                    centerIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_1))
                } else {
                    bottomIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_2_shadow))
                    centerIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_1_shadow))
                }
                // Tags both layers so shadow processing elsewhere can skip them.
                bottomIv.setTag(R.id.exclude_shadow, true)
                centerIv.setTag(R.id.exclude_shadow, true)
            }

            // The icons are set even for a negative speed; only the animation and text are
            // skipped.
            if (data < 0F) return

            val intData = data.roundToInt()
            // Speeds of 4 or more rotate the centre layer, and higher speeds spin it faster.
            if (data >= 4F) {
                val windData = (10F * data).roundToInt() / 10F
                // The speed is rounded to one decimal and the duration is 360 / (60 + 15 × speed)
                // seconds in milliseconds. For 4.0 that is 360 / 120 = 3.0, so 3000ms; for 6.26 it
                // is 6.3, 360 / 154.5 ≈ 2.33, so 2330ms.
                val duration: Long = (360 / (60 + 15 * windData) * 1000).toLong()
                windAnimator = ObjectAnimator.ofFloat(centerIv, ROTATION, 0F, 360F).setDuration(duration)
                windAnimator!!.repeatMode = ObjectAnimator.RESTART
                // Restarts 100 times after the first turn and then stops; the linear interpolator
                // keeps the spin at a steady rate.
                windAnimator!!.repeatCount = 100
                windAnimator!!.interpolator = LinearInterpolator()
                windAnimator!!.start()
            }

            // The Korean grade uses the rounded speed, so 3.5 rounds to 4 and falls in grade 3;
            // 13.4 rounds to 13 and stays in grade 4.
            if (CommonUtil.isKoreanLocale()) {
                val locationGrade = when {
                    intData <= 1 -> context.getString(R.string.weatherlib_wind_speed_grade1)
                    intData <= 3 -> context.getString(R.string.weatherlib_wind_speed_grade2)
                    intData <= 8 -> context.getString(R.string.weatherlib_wind_speed_grade3)
                    intData <= 13 -> context.getString(R.string.weatherlib_wind_speed_grade4)
                    else -> context.getString(R.string.weatherlib_wind_speed_grade5)
                }
                tv?.text = locationGrade
            } else {
                tv?.text = weatherUtil.convertWeatherUnitText(context, 1, data)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Pauses the wind rotation at its current angle so it can be resumed; it does nothing without
     * an animator.
     */
    fun pauseWindAnimation() {
        try {
            if (windAnimator != null) {
                windAnimator!!.pause()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Changes only the flag and redraws the fine-dust card; the other cards and the stored values
     * stay as they are.
     */
    fun refreshFineDust(showFlag: Boolean) {
        fineDustFlag = showFlag
        updateFineDustIcon()
    }

    /**
     * Resumes a rotation paused by pauseWindAnimation; it does nothing without an animator.
     */
    fun resumeWindAnimation() {
        try {
            if (windAnimator != null) {
                windAnimator!!.resume()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * The listener receives container clicks only when the row was built outside shadow mode.
     */
    fun setOnViewClickListener(listener: OnWeatherViewClickListener?) {
        this.clickListener = listener
    }
}
