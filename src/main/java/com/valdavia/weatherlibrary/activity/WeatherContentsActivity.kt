package com.valdavia.weatherlibrary.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator
import com.lantatix.fineadscreensdk.databinding.ActivityDetailBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.dialog.WeatherSnapshotDialog
import com.valdavia.weatherlibrary.fragment.WeatherDetailFragment
import com.valdavia.weatherlibrary.interfaces.OnWeatherSnapshotListener
import com.valdavia.weatherlibrary.menu.WeatherSideMenuDialog
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.testmode.TestModeDialog
import com.valdavia.weatherlibrary.util.LifeNotificationScheduler
import com.valdavia.weatherlibrary.util.WeatherNotifyConfig
import com.valdavia.weatherlibrary.util.PlaceRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The weather screen: one WeatherDetailFragment page per saved place, pull to refresh, the side
 * menu, sharing a snapshot, and the error view with retry. Opened by ActivityRestarter (extra
 * "selectedPagePosition", -1 for the first page).
 */
class WeatherContentsActivity : WeatherBaseActivity() {
    lateinit var binding: ActivityDetailBinding
    lateinit var rootView: View

    var mPlaces: ArrayList<PlaceData> = ArrayList()
    var mSelectedPosition = 0
    var mPollenFullViewUrl: String? = null
    var mCurTempUnit: String? = null

    // weather state code of the page shown, the background the snapshot is composed on
    var currentBg = 0

    private val uiHandler = Handler(Looper.getMainLooper())
    private val hideInfoPopup = Runnable { binding.llInfoPopup.visibility = View.GONE }

    val currentPlaceData: PlaceData
        get() = mPlaces[mSelectedPosition]

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        super.onCreate(savedInstanceState)
        applyStatusBarColor(false)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        rootView = binding.root
        setContentViewWithFont(binding.root, true)

        mPlaces = PlaceRepository.getInstance(this).userPlaceData
        if (mPlaces.isEmpty()) {
            // no place saved yet: the place screen adds one and opens this screen again
            PlaceSearchActivity.startActivity(this, 0)
            finish()
            return
        }
        val position = intent.getIntExtra(ActivityRestarter.PARAM_PAGE_POSITION, -1)
        mSelectedPosition = if (position in mPlaces.indices) position else 0

        val pager = binding.contentLayout.vpWeatherDetail
        pager.adapter = PlacePagerAdapter()
        pager.setCurrentItem(mSelectedPosition, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mSelectedPosition = position
                hideStormFloating()
                setAppbarContents()
            }
        })

        binding.swipeWeatherActivity.setOnRefreshListener {
            val fragment = currentFragment()
            if (fragment?.view != null) {
                fragment.refreshWeatherLayout(binding.swipeWeatherActivity)
            } else {
                binding.swipeWeatherActivity.isRefreshing = false
            }
        }

        binding.appbarViewLayout.ivAppbarMenu.setOnClickListener { showSideMenu() }
        binding.appbarViewLayout.ivAppbarShare.setOnClickListener { showShareDialog() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isFullVersion) finish() else showCloseAd()
            }
        })

        setAppbarContents()
        // the life notification of the weather app's place is fetched at the next 07:00 or 20:00
        LifeNotificationScheduler().enqueueWorkManager(this)
        // the weather notification times that are on are scheduled again (after a reboot or an update)
        try {
            WeatherNotifyConfig().checkNotifyList(this)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // a notice link's action opens the clothing page or the map's fine-dust or storm tab for the place shown
        when (intent.getStringExtra(ActivityRestarter.PARAM_NOTIFY_ACTION)) {
            "clothing" -> ClothingByTempActivity.startActivity(this, currentPlaceData.key)
            "dust_map" -> WeatherMapActivity.startActivity(this, mSelectedPosition, 0, currentPlaceData.key, null, true)
            "typhoon_map" -> WeatherMapActivity.startActivity(this, mSelectedPosition, 6, currentPlaceData.key, null, true)
        }
    }

    override fun onDestroy() {
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private inner class PlacePagerAdapter : FragmentStateAdapter(this) {
        override fun getItemCount(): Int = mPlaces.size

        override fun createFragment(position: Int): Fragment {
            val fragment = WeatherDetailFragment()
            fragment.arguments = Bundle().apply { putString("placeKey", mPlaces[position].key) }
            return fragment
        }
    }

    /**
     * The page of the selected place; FragmentStateAdapter tags each page "f" + its item id.
     */
    fun currentFragment(): WeatherDetailFragment? =
        supportFragmentManager.findFragmentByTag("f$mSelectedPosition") as WeatherDetailFragment?

    /**
     * Place name, current-location mark and page dots of the selected place.
     */
    fun setAppbarContents() {
        if (mPlaces.isEmpty()) return
        val place = currentPlaceData
        val appbar = binding.appbarViewLayout
        appbar.tvAppbarAddress.text = place.placeName?.takeIf { it.isNotEmpty() } ?: place.address
        appbar.ivAppbarLocation.visibility =
            if (PlaceRepository.CUR_PLACE_KEY == place.key) View.VISIBLE else View.GONE

        appbar.llPageIndicator.removeAllViews()
        if (mPlaces.size > 1) {
            val size = mWeatherUtil.convertDpToPx(this, 6f)
            for (i in mPlaces.indices) {
                val dot = ImageView(this)
                dot.setImageResource(if (i == mSelectedPosition) R.drawable.weatherlib_page_dot_selected else R.drawable.weatherlib_page_dot)
                val params = LinearLayout.LayoutParams(size, size)
                params.marginStart = size / 2
                params.marginEnd = size / 2
                appbar.llPageIndicator.addView(dot, params)
            }
        }

        currentFragment()?.let { fragment ->
            if (fragment.view != null) {
                currentBg = fragment.weatherContentView.bgIndex
            }
        }
    }

    /**
     * Tells, for two seconds, when the shown weather was brought in.
     */
    fun showUpdateInfoPopup() {
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        binding.llInfoPopup.findViewById<android.widget.TextView>(R.id.tv_info_popup)?.text =
            getString(R.string.weatherlib_detail_update_info, time)
        binding.llInfoPopup.visibility = View.VISIBLE
        uiHandler.removeCallbacks(hideInfoPopup)
        uiHandler.postDelayed(hideInfoPopup, 2000)
    }

    /**
     * The storm button, in the colour of the page's weather; a tap opens the storm page.
     */
    fun showStormFloating(placeKey: String, color: Int) {
        val floating = binding.contentLayout.ivStormFloating
        floating.setBackgroundResource(R.drawable.weatherlib_page_dot_selected)
        floating.backgroundTintList = ColorStateList.valueOf(color)
        floating.visibility = View.VISIBLE
        floating.setOnClickListener {
            try {
                val pageUrl = mWeatherDBManager.getStormInfoItem(placeKey)?.pageUrl
                if (!pageUrl.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)))
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    fun hideStormFloating() {
        binding.contentLayout.ivStormFloating.visibility = View.GONE
        binding.contentLayout.ivStormFloating.setOnClickListener(null)
    }

    /**
     * The error view; its refresh button loads the selected place again.
     */
    fun showError() {
        binding.swipeWeatherActivity.isRefreshing = false
        showErrorView {
            hideErrorView()
            currentFragment()?.let { if (it.view != null) it.setWeatherLayout() }
        }
    }

    /**
     * The page is drawn: the snapshot can be taken (before API 26, where it draws the root view).
     */
    fun snapshotReady(listener: OnWeatherSnapshotListener) {
        rootView.post { listener.onSnapshotReady() }
    }

    fun showSideMenu() {
        val isWeatherApp = FirstScreenPackages.getInstance(this).isFirstScreenWeatherApp
        WeatherSideMenuDialog(this, isWeatherApp, mSelectedPosition).show()
    }

    fun showShareDialog() {
        WeatherSnapshotDialog(this).show()
    }

    fun testModeBtnClick() {
        TestModeDialog(this).show()
    }

    fun purchase() {
        FineScreenConfigurator.getConfigurator(this)?.purchase()
    }
}
