/*
 * Shows one clothing suggestion. It reads a ClothingItem.Data.Clothing from the arguments under
 * the key "clothingData", and initView then fills the weather icon, weather text, current,
 * minimum, maximum and sensible temperatures, the change from an earlier temperature, the clothing
 * text and up to three clothing icons. The binding exists only between onCreateView and
 * onDestroyView. Any temperature field at or below -100 counts as missing. The host must be a
 * ClothingByTempActivity, because the fragment casts its activity to read isDarkMode.
 */
package com.valdavia.weatherlibrary.fragment

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ClothingFragmentBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.ClothingByTempActivity
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * 기온별 옷차림 fragment
 *
 * @property weatherUtil 날씨 util
 */
class ClothingFragment : Fragment() {

    /**
     * Shared instance obtained once through getInstance.
     */
    private val weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    /**
     * Stays null when the arguments or the key are absent; initView then leaves every view at its
     * layout default.
     */
    private var clothingData: ClothingItem.Data.Clothing? = null
    private var fragmentBinding: ClothingFragmentBinding? = null

    /**
     * 프레그먼트 바인딩 getter
     */
    private fun getFragmentBinding(): ClothingFragmentBinding {
        // The !! throws NullPointerException before onCreateView or after onDestroyView.
        return this.fragmentBinding!!
    }

    /**
     * 최초 뷰 생성 시 호출
     * 뷰 inflate 후 번들 데이터를 ClothingItem.Data.Clothing 으로 가져와 뷰 초기화
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment returns the root and the container adds it.
        this.fragmentBinding = ClothingFragmentBinding.inflate(this.layoutInflater, container, false)

        // API 33 and later use the typed getParcelable; older versions use the deprecated untyped
        // one. Both read the same key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.clothingData = this.arguments?.getParcelable(
                "clothingData",
                ClothingItem.Data.Clothing::class.java
            )
        } else { //deprecated
            this.clothingData =
                this.arguments?.getParcelable<ClothingItem.Data.Clothing>("clothingData")
        }

        // Must run after the binding and clothingData are set, since it reads both.
        this.initView()

        return this.getFragmentBinding().root
    }

    /**
     * 뷰 초기화
     */
    private fun initView() {
        GraphicsUtil.setTypepace(this.getFragmentBinding().root)

        // Membership in the fixed list of icon codes below decides isNight, which is passed to
        // getSkyImageResInt; for example, code 12 gives true and code 17 gives false.
        this.clothingData?.let { d ->
            val isNight = (d.weatherIcon == 11 || d.weatherIcon == 12
                    || d.weatherIcon == 13 || d.weatherIcon == 14
                    || d.weatherIcon == 15 || d.weatherIcon == 16
                    || d.weatherIcon == 23 || d.weatherIcon == 24
                    || d.weatherIcon == 25 || d.weatherIcon == 26
                    || d.weatherIcon == 27 || d.weatherIcon == 28
                    || d.weatherIcon == 29 || d.weatherIcon == 30
                    || d.weatherIcon == 31
            )

            // The activity cast throws ClassCastException if the fragment is hosted by any other
            // activity.
            this.getFragmentBinding().let { f ->
                f.ivWeatherIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        this@ClothingFragment.weatherUtil.getSkyImageResInt(
                            requireContext(), false, true, isNight,
                            d.weatherIcon, -1, (activity as ClothingByTempActivity).isDarkMode)
                    )
                )

                f.tvWeatherText.text = this@ClothingFragment.weatherUtil.getWeatherStateText(requireContext(), d.weatherIcon)

                //기온 정보가 없음
                if (d.temperature <= -100.0) {
                    // Shows the placeholder text instead of a number for a missing value.
                    f.tvCurTemp.setText(R.string.weatherlib_null_text)
                } else {
                    // toInt truncates toward zero; for example, a converted 21.7 shows as 21.
                    val temp = this@ClothingFragment.weatherUtil.convertWeatherUnit(requireContext(), 0, d.temperature.toFloat()).toInt()
                    // For an Arabic locale, the separate unit view is hidden and the number is
                    // formatted through temperature_unit_text2.
                    if ("ar" == Locale.getDefault().language) {
                        f.tvTempUnit.visibility = View.GONE
                        f.tvCurTemp.text = getString(R.string.weatherlib_temperature_unit_text2, temp)
                    } else {
                        f.tvTempUnit.visibility = View.VISIBLE
                        f.tvCurTemp.text = temp.toString()
                    }
                }

                //최소 기온
                if (d.minTemperature <= -100.0) {
                    f.tvMinTemp.setText(R.string.weatherlib_null_text)
                } else {
                    // convertWeatherUnitText returns already formatted text, unlike the integer
                    // shown for the current temperature.
                    f.tvMinTemp.text = this@ClothingFragment.weatherUtil.convertWeatherUnitText(requireContext(), 0, d.minTemperature.toFloat())
                }

                //최대 기온
                if (d.maxTemperature <= -100.0) {
                    f.tvMaxTemp.setText(R.string.weatherlib_null_text)
                } else {
                    f.tvMaxTemp.text = this@ClothingFragment.weatherUtil.convertWeatherUnitText(requireContext(), 0, d.maxTemperature.toFloat())
                }

                // When the value is missing, no text is set and the view keeps its layout text.
                // The try keeps a formatting failure from stopping the rest of initView.
                try {
                    //체감온도
                    if (d.sensibleTemperature > -100.0) {
                        f.tvSensibleTemp.text = getString(    R.string.weatherlib_sensible_temperature_text,
                            this@ClothingFragment.weatherUtil.convertWeatherUnitText(requireContext(), 0, d.sensibleTemperature.toFloat()))
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                //기온차이
                if (d.temperatureChange <= -100.0) {
                    f.tvTempCompare.visibility = View.GONE
                } else {
                    f.tvTempCompare.visibility = View.VISIBLE

                    // The earlier temperature is temperature minus temperatureChange, and both
                    // values are converted before subtracting, so the difference is in display
                    // units. For example, 20 and 3 give 17, then 3, then text1 with 3; 20 and -2
                    // give 22, then -2, then text2 with 2.
                    val curTemp = this@ClothingFragment.weatherUtil.convertWeatherUnit(requireContext(), 0, d.temperature.toFloat()).toFloat()
                    val beforeTemp = this@ClothingFragment.weatherUtil.convertWeatherUnit(requireContext(), 0, (d.temperature - d.temperatureChange).toFloat()).toFloat()
                    // Truncation toward zero turns a difference such as -0.5 into 0, which shows
                    // the no-change text.
                    val tempCompare = (curTemp - beforeTemp).toInt()

                    if (tempCompare > 0) {
                        f.tvTempCompare.text = getString(R.string.weatherlib_temperature_change_text1, tempCompare)
                    } else if (tempCompare == 0) {
                        f.tvTempCompare.setText(R.string.weatherlib_temperature_change_text3)
                    } else {
                        f.tvTempCompare.text = getString(R.string.weatherlib_temperature_change_text2, tempCompare.absoluteValue)
                    }
                }

                //의상정보 text
                f.tvClothingInfo.text = d.text

                //의상정보
                if (d.icons.isNotEmpty()) {
                    val clothingText1: String = d.icons[0]
                    if (clothingText1.isNotEmpty()) {
                        f.layoutIcon1.let { v ->
                            v.ivClothing.layoutParams.let { p ->
                                p.height = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                                p.width = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                            }
                            v.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            this@ClothingFragment.weatherUtil.setClothesIcon(requireContext(), v.ivClothing, v.tvClothing, clothingText1)
                        }
                    }
                }

                // Same handling as the first slot, for the second entry.
                if (d.icons.size > 1) {
                    val clothingText2: String = d.icons[1]
                    if (clothingText2.isNotEmpty()) {
                        f.layoutIcon2.let { v ->
                            v.ivClothing.layoutParams.let { p ->
                                p.height = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                                p.width = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                            }
                            v.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            this@ClothingFragment.weatherUtil.setClothesIcon(requireContext(), v.ivClothing, v.tvClothing, clothingText2)
                        }
                    }
                }

                // Same handling again, for the third entry; entries after the third are ignored.
                if (d.icons.size > 2) {
                    val clothingText3: String = d.icons[2]
                    if (clothingText3.isNotEmpty()) {
                        f.layoutIcon3.let { v ->
                            v.ivClothing.layoutParams.let { p ->
                                p.height = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                                p.width = this@ClothingFragment.weatherUtil.convertDpToPx(requireContext(), 62f)
                            }
                            v.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            this@ClothingFragment.weatherUtil.setClothesIcon(requireContext(), v.ivClothing, v.tvClothing, clothingText3)
                        }
                    }
                }
            }
        }
    }

    /**
     * 뷰 소멸 시 호출
     * fragmentBinding null 처리
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released here; getFragmentBinding
        // throws after this point.
        this.fragmentBinding = null
    }
}
