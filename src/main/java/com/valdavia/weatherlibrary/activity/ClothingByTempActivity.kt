/*
 * Shows clothing suggestions for a place's temperature as ClothingFragment pages in a ViewPager2,
 * with a matching row of tabs and two wide ads unless the app is the full version. onCreate wires
 * the pager adapter to the pages list before any data exists. fetchClothing then asks the server
 * for the stored coordinates of the place key. Back on the UI thread, it either hands the answer
 * to setPages or shows an error view with a retry.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.ClothingBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.fragment.ClothingFragment
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 기온별 옷차림: the clothing for a place's temperature (weather/clothing), one ClothingFragment page
 * per answer, under a tab strip.
 */
class ClothingByTempActivity : WeatherBaseActivity() {
    lateinit var binding: ClothingBinding
    var placeKey: String = PlaceRepository.CUR_PLACE_KEY
    /**
     * Backs the pager adapter, so it must only change together with notifyDataSetChanged, as
     * setPages does.
     */
    private val pages = ArrayList<ClothingItem.Data.Clothing>()

    companion object {
        fun startActivity(context: Context, placeKey: String) {
            val intent = Intent(context, ClothingByTempActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("placeKey", placeKey)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placeKey = intent.getStringExtra("placeKey") ?: PlaceRepository.CUR_PLACE_KEY
        applyStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = ClothingBinding.inflate(layoutInflater)
        setContentViewWithFont(binding.root, false)
        binding.ivBackBtn.setOnClickListener { finish() }
        binding.pagerClothing.adapter = object : FragmentStateAdapter(this) {
            // Reads the live pages list, so the count is zero until setPages runs.
            override fun getItemCount(): Int = pages.size

            override fun createFragment(position: Int): Fragment {
                val fragment = ClothingFragment()
                // Each page gets its clothing entry as the "clothingData" parcelable argument.
                fragment.arguments = Bundle().apply { putParcelable("clothingData", pages[position]) }
                return fragment
            }
        }

        // The full version hides both ad slots. Otherwise each slot loads a wide ad that hides a
        // container on failure: the top ad hides its wrapping container and the bottom ad hides
        // itself.
        if (isFullVersion) {
            binding.wideAdContainer.visibility = View.GONE
            binding.wideBottomAd.root.visibility = View.GONE
        } else {
            loadWideAd(binding.wideAd.root, binding.wideAdContainer)
            loadWideAd(binding.wideBottomAd.root, binding.wideBottomAd.root)
        }
        fetchClothing()
    }

    private fun fetchClothing() {
        val place = mWeatherDBManager.getPlaceData(placeKey)
        // No stored place means no coordinates, so the error view is shown at once with no retry
        // passed.
        if (place == null) {
            showErrorView(null)
            return
        }
        showProgress()
        val json = WeatherApiClient.pointRequest(ConfigManager.getInstance(this).appKey, place.latitude, place.longitude)
        WeatherApiClient.getInstance().service.getClothing(json).enqueue(object : Callback<ClothingItem?> {
            override fun onResponse(call: Call<ClothingItem?>, response: Response<ClothingItem?>) {
                // Retrofit may answer on its own thread
                runOnUiThread {
                    hideProgress()
                    // Success is decided only by a non-null clothing object in the answer.
                    val clothing = response.body()?.data?.clothing
                    // After the progress is hidden, a finishing or destroyed activity ignores the
                    // answer.
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    if (clothing == null) {
                        showErrorView { hideErrorView(); fetchClothing() }
                    } else {
                        // The answer holds one clothing entry, so the pager gets exactly one page.
                        setPages(listOf(clothing))
                    }
                }
            }

            override fun onFailure(call: Call<ClothingItem?>, t: Throwable) {
                LogUtil.printStackTrace(t)
                runOnUiThread {
                    hideProgress()
                    if (!isFinishing && !isDestroyed) showErrorView { hideErrorView(); fetchClothing() }
                }
            }
        })
    }

    private fun setPages(list: List<ClothingItem.Data.Clothing>) {
        // The list is replaced and the adapter told before the tabs are rebuilt, so each tab index
        // points at an existing page.
        pages.clear()
        pages.addAll(list)
        binding.pagerClothing.adapter?.notifyDataSetChanged()
        binding.llTabContainer.removeAllViews()
        for (index in list.indices) {
            val tab = TextView(this)
            // Every tab gets the same label string; with one page there is a single tab.
            tab.setText(R.string.weatherlib_clothing_now_tab)
            tab.gravity = Gravity.CENTER
            tab.setTextColor(getColor(android.R.color.white))
            // 12 dp of side padding, converted to pixels for this screen.
            tab.setPadding(mWeatherUtil.convertDpToPx(this, 12f), 0, mWeatherUtil.convertDpToPx(this, 12f), 0)
            tab.setOnClickListener {
                // A tap moves the pager to the tab's page and logs the click.
                binding.pagerClothing.currentItem = index
                WeatherAnalyticsLogger(this).writeLog(WeatherAnalyticsLogger.CLICK_CLOTHING_TIME_TAB)
            }
            binding.llTabContainer.addView(tab, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    private fun loadWideAd(adView: View, container: View) {
        try {
            // An exception while building the ad is only logged, and the slot stays visible.
            FineADManager.Builder(adView)
                .showAd(true)
                .loadWideBannerAd(true, "wide_sub", object : FineADListener.SimpleFineADListener() {
                    override fun onADFailed(fineADError: FineADError) {
                        // A failed ad hides the given container, so no empty slot remains.
                        container.visibility = View.GONE
                    }
                })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
