/*
 * Shows detailed weather for one place, identified by the "placeKey" argument, which defaults to
 * "curPlaceKey". setWeatherLayout builds a WeatherLibraryManager, registers a listener and
 * requests the data; the listener switches to the UI thread and either fills
 * WeatherDetailContentView, the host's app bar and the storm floating view, or hides the content
 * and shows an error when no data arrives. The refreshing flag is shared between the swipe-refresh
 * path and the response: while it is set, the progress indicator is skipped and the response stops
 * the swipe spinner. The lifecycle hooks forward destroy, pause and resume to the content view,
 * and a resume more than 30 minutes after a pause reloads the data. The host activity is cast to
 * WeatherContentsActivity.
 */
package com.valdavia.weatherlibrary.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lantatix.fineadscreensdk.PermCheckListener
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.databinding.FragmentWeatherDetailBinding
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.StormInfo
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.view.WeatherDetailContentView

class WeatherDetailFragment : Fragment() {
    private var _binding: FragmentWeatherDetailBinding? = null
    /**
     * _binding is non-null only between onCreateView and onDestroyView, so reading binding outside
     * that window throws.
     */
    val binding: FragmentWeatherDetailBinding get() = _binding!!

    val weatherContentView: WeatherDetailContentView
        get() = binding.weatherDetailContent

    lateinit var placeKey: String
    /**
     * A value of 0 means the fragment has not been paused since the last resume.
     */
    var onPauseTime: Long = 0
    var refreshing: Boolean = false

    /**
     * This subclass captures StormInfo as a concrete type for Gson's fromJson.
     */
    private class StormInfoTypeToken : TypeToken<StormInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.e("WEATHER", "WeatherDetailFragment > onCreateView")
        _binding = FragmentWeatherDetailBinding.inflate(layoutInflater, container, false)
        placeKey = arguments?.getString("placeKey") ?: "curPlaceKey"

        setWeatherLayout()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.e("WEATHER", "WeatherDetailFragment > onDestroyView")
        // The content view is torn down before _binding is cleared, because the binding getter
        // throws once it is null.
        binding.weatherDetailContent.destroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e("WEATHER", "WeatherDetailFragment > onPause")
        binding.weatherDetailContent.pauseView()
        onPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e("WEATHER", "WeatherDetailFragment > onResume")
        if (onPauseTime > 0) {
            // 1000 * 60 * 30 is 1,800,000 ms, so a resume 31 minutes after the pause reloads and
            // one 29 minutes after it does not. The first resume after creation never reloads,
            // because onPauseTime is still 0.
            if (System.currentTimeMillis() - onPauseTime > 1000 * 60 * 30) { // PAUSE 이후 30분 이상 지나면
                setWeatherLayout()
            }
        }

        binding.weatherDetailContent.resumeView()
        onPauseTime = 0
    }

    fun refreshWeatherLayout(refreshLayout: SwipeRefreshLayout) {
        refreshing = true
        try {
            // An empty key or the current location needs the weather permission group to be
            // checked first; any other saved place reloads directly.
            if (placeKey.isEmpty() || "curPlaceKey" == placeKey) {
                val permissionChecker = PermissionChecker(context)
                // Both branches run the same permission check and differ only on denial: when the
                // permission was denied permanently, a dialog asking for the permission is shown
                // in addition to stopping the spinner.
                if (ScreenPreference.getInstance(context).isDeniedPermissionPermanent(permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION"))) { // 위치 권한이 영구 거부된 경우
                    permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", object : PermCheckListener {
                        override fun onPermissionGranted() {
                            try {
                                setWeatherLayout()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                        override fun onPermissionDenied(isDenied: Boolean) {
                            // On denial nothing is loaded, so the flag and the spinner are reset
                            // here to end the refresh.
                            refreshing = false
                            try {
                                WeatherUtil.getInstance().showRequestPermDialog(requireContext())
                                refreshLayout.isRefreshing = false
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                    })
                } else {
                    permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", object : PermCheckListener {
                        override fun onPermissionGranted() {
                            try {
                                setWeatherLayout()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                        override fun onPermissionDenied(isDenied: Boolean) {
                            refreshing = false
                            try {
                                refreshLayout.isRefreshing = false
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                    })
                }
            } else {
                setWeatherLayout()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun setWeatherLayout() {
        LogUtil.e("WEATHER", "WeatherDetailFragment > setWeatherLayout > placeKey : $placeKey")

        // A swipe refresh already shows its own spinner, so the progress indicator is only shown
        // for loads that are not refreshes.
        if (!refreshing) {
            (activity as WeatherContentsActivity).showProgress()
        }
        binding.weatherDetailContent.setContentsLoading(true)
        binding.weatherDetailContent.clearCalendarDate()

        val weatherLibraryManager = WeatherLibraryManager(requireContext(), true, placeKey)
        weatherLibraryManager.setOnWeatherDataListener(object : OnWeatherDataListener {
            override fun onResponse(isSuccess: Boolean, data: WeatherData?) {
                try {
                    // The activity can be null if the fragment has been detached before the
                    // response arrives, and in that case the response is ignored.
                    val activity = activity as WeatherContentsActivity?
                    if (activity != null) {
                        // The listener may be called off the main thread, so all view work is
                        // posted to the UI thread.
                        activity.runOnUiThread {
                            if (data != null) {
                                if (refreshing) {
                                    activity.binding.swipeWeatherActivity.isRefreshing = false
                                    refreshing = false
                                }
                                try {
                                    // For the current location, activity.mPlaces is reloaded from
                                    // the repository so that currentPlaceData, read next, comes
                                    // from the refreshed list.
                                    if ("curPlaceKey" == placeKey) {
                                        activity.mPlaces = PlaceRepository.getInstance(requireContext()).userPlaceData
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                val placeData = activity.currentPlaceData

                                try {
                                    activity.setAppbarContents()
                                    binding.weatherDetailContent.setWeatherDetail(placeData, data, activity.binding.swipeWeatherActivity, isSuccess)
                                    binding.weatherDetailContent.showWideAd(this@WeatherDetailFragment)
                                    binding.weatherDetailContent.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                try {
                                    activity.hideProgress()
                                    activity.showUpdateInfoPopup()
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                // Each block has its own try so that a failure in one, for example
                                // the cast below, does not skip the blocks after it.
                                try {
                                    // 태풍 표시 팝업 처리
                                    val storm = (data as WeatherDetailData).storm
                                    storm?.let {
                                        // The storm field holds JSON; displayPopup chooses between
                                        // showing the floating view, with a background based on
                                        // the weather state and whether it is night, and hiding
                                        // it. A null storm also hides it.
                                        val stormData = Gson().fromJson(it, StormInfoTypeToken().type) as StormInfo
                                        val weatherUtil = WeatherUtil.getInstance()

                                        if (stormData.displayPopup) {
                                            activity.showStormFloating(placeKey, weatherUtil.getStormFloatingBg(data.weatherStateCode, weatherUtil.getIsNight(requireContext(), placeKey)))
                                        } else {
                                            activity.hideStormFloating()
                                        }
                                    } ?: let {
                                        activity.hideStormFloating()
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            } else {
                                if (refreshing) {
                                    activity.binding.swipeWeatherActivity.isRefreshing = false
                                    refreshing = false
                                }
                                // The safe call is used because the view may already be destroyed
                                // when the empty response is handled.
                                _binding?.weatherDetailContent?.visibility = View.GONE
                                activity.showError()
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        })
        // The refresh flag is passed to the manager along with the request.
        weatherLibraryManager.getWeatherData(refreshing)
    }
}
