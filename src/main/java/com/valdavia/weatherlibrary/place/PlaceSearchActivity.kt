/*
 * Shows the user's saved places, searches for new ones as the user types or submits, and lets the
 * user pick or delete a place. onCreate reads the launch extras into mode flags and builds a
 * PlaceSearchManager whose callbacks feed PlaceRecyclerAdapter. It then requests weather for every
 * saved place and fills the list after the last response. Text edits, the search button and the
 * keyboard action share searchText and searchSubmitted, which decide the search call and how a
 * failure is shown. Taps and deletions set isModifiedPlace and isModifiedOrder, which onPause
 * reads to restart another screen at a page position.
 */
package com.valdavia.weatherlibrary.place

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import com.lantatix.fineadscreensdk.PermCheckListener
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.PlaceSearchBinding
import com.lantatix.fineadscreensdk.databinding.WeatherDialogDeleteBinding
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase

/**
 * PlaceSearchActivity
 *
 * This class is responsible for search and manage place data
 */
class PlaceSearchActivity : WeatherBaseActivity() {
    /** 장소 변경 여부 */
    var isModifiedPlace: Boolean = false
    /** 장소 순서 변경 여부 */
    var isModifiedOrder: Boolean = false
    /** 스크린 메뉴 호출 여부 */
    var isScreenMenu: Boolean = false
    /** 알림 설정 호출 여부 */
    var isNotifySetting : Boolean = false
    /** 이동할 상세 페이지 위치 */
    var mDetailPagePosition = 0

    /**
     * Assigned in onCreate before any listener is attached, so every handler below can use it;
     * reading it before then throws.
     */
    lateinit var binding: PlaceSearchBinding

    /** 장소 리스트 RecyclerView Adapter */
    private var adapter: PlaceRecyclerAdapter? = null
    /** 장소 검색 Manager */
    private var placeSearcher : PlaceSearchManager? = null
    /** 검색 텍스트 */
    private var searchText: String? = null
    /** 초기 날씨 정보 requester 수. 마지막 WeatherLibraryManager 여부를 판단하기 위함 (dismiss placesearch progress loading) */
    private var pendingWeatherLoads = 0

    /** 검색 버튼 클릭 또는 키보드 완료 시 true, 텍스트 변경 시 false — 빈 검색 결과 화면 표시 여부 */
    private var searchSubmitted = false

    /** 위젯 선택 장소 */
    private var widgetPlaceKey: String? = null

    /** Gps 권한 팝업 Reopen */
    @JvmField
    var isOpenAppSetting = false

    /** OnBoarding */
    var isOnBoarding = false
    /** PlaceSearch Widget 설정 페이지 */
    var isWidget = false

    /**
     * Each builder puts in extras that onCreate reads back into the mode flags.
     */
    companion object {
        /**
         * PlaceSearchActivity 실행시 사용
         *
         * @param context
         * @param detailPagePosition 이동할 상세 페이지 위치
         */
        @JvmStatic
        fun startActivity(context: Context, detailPagePosition: Int) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // it is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("position", detailPagePosition)
            context.startActivity(intent)
        }

        /**
         * PlaceSearchActivity 실행시 사용
         *
         * @param context
         */
        fun getStartActivityIntent(context: Context): Intent {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            // Only the key's presence matters: onCreate sets isOnBoarding to true whenever
            // "isOnBoarding" exists, whatever its value.
            intent.putExtra("isOnBoarding", true)
            return intent
        }

        /**
         * The intent is returned rather than started. In widget mode the finish button sends the
         * chosen place back through setResult.
         */
        fun getWidgetStartActivityIntent(context: Context, placeKey: String): Intent {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.putExtra("isWidget", true)
            intent.putExtra("placeKey", placeKey)
            return intent
        }

        /**
         * 알림 설정 호출시 사용
         *
         * @param context
         */
        fun startActivityNotifySetting(context: Context) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isNotifySetting", true)
            context.startActivity(intent)
        }

        /**
         * 스크린 메뉴 호출시 사용
         *
         * @param context
         */
        @JvmStatic
        fun startActivityScreenMenu(context: Context) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isScreenMenu", true)
            context.startActivity(intent)
        }
    }

    /**
     * Handles only IME_ACTION_SEARCH, returning true so the editor skips its default action; other
     * actions return false. With empty text the search is still marked as submitted, but no search
     * runs and the keyboard stays open.
     */
    private fun onEditorAction(activity: PlaceSearchActivity, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchSubmitted = true
            activity.searchText = activity.binding.editPlaceSearch.getText().toString()
            if (activity.searchText!!.isNotEmpty()) {
                activity.placeSearcher?.let { searcher ->
                    if (activity.mWeatherUtil.isProbablyKorean(activity.searchText!!)) {
                        searcher.searchDistrict(activity.searchText!!)
                    } else {
                        searcher.searchFinePlace(activity.searchText!!)
                    }
                }
                val manager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(activity.binding.editPlaceSearch.getWindowToken(), 0)
            }
            return true
        }
        return false
    }

    /**
     * In search mode, back clears the query and shows the saved list instead of closing. Clearing
     * the text also fires afterTextChanged, which restores the list too.
     */
    private fun onBackClick(activity: PlaceSearchActivity, view: View) {
        val adapter = activity.adapter
        if (adapter == null) {
            activity.finish()
        } else {
            // 검색 상태에서 BACK 버튼은 검색 결과를 지우고 전체 리스트 표시
            if (adapter.mIsSearchMode) {
                activity.binding.editPlaceSearch.setText("")
                activity.adapter?.setRecyclerData()
            } else {
                activity.finish()
            }
        }
    }

    /**
     * Same flow as the keyboard search action, started from the search button.
     */
    private fun onSearchClick(activity: PlaceSearchActivity, view: View) {
        activity.searchSubmitted = true
        activity.searchText = activity.binding.editPlaceSearch.getText().toString()
        if (!TextUtils.isEmpty(activity.searchText)) {
            if (activity.mWeatherUtil.isProbablyKorean(activity.searchText!!)) {
                activity.placeSearcher?.searchDistrict(activity.searchText!!)
            } else {
                activity.placeSearcher?.searchFinePlace(activity.searchText!!)
            }
            val manager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(activity.binding.editPlaceSearch.getWindowToken(), 0)
        }
    }

    /**
     * setText("") also reaches afterTextChanged, which hides this button and reloads the list as
     * well.
     */
    private fun onClearClick(activity: PlaceSearchActivity, view: View) {
        activity.binding.editPlaceSearch.setText("")
        activity.adapter?.setRecyclerData()
        view.visibility = View.GONE
    }

    /**
     * With no selected place, no result is set, so the caller receives the default
     * RESULT_CANCELED.
     */
    private fun onFinishClick(activity: PlaceSearchActivity, view: View) {
        val adapter = activity.adapter
        val selectedPlace: PlaceData? = adapter?.selectedData

        val resultIntent = Intent()
        selectedPlace?.let {
            resultIntent.putExtra("address", it.address)
            resultIntent.putExtra("placeKey", it.key)
            activity.setResult(Activity.RESULT_OK, resultIntent)
        }

        activity.finish()
    }

    /**
     * Reads isWidget, so it must run after onCreate has parsed the extras. In RTL layouts the back
     * arrow is mirrored by rotating it 180 degrees.
     */
    private fun initView() {
        if (mWeatherUtil.isRtl()) { // RTL 환경인 경우
            binding.ivPlaceBackBtn.rotationY = 180f
        }

        if (isWidget) {
            binding.finishBtn.root.visibility = View.VISIBLE
            binding.finishBtn.root.setOnClickListener { view -> onFinishClick(this, view) }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 30000, RESULT_OK loads the current location only when no current place is
        // stored yet. Both outcomes are logged.
        if (requestCode == 30000) {
            if (resultCode == Activity.RESULT_OK) {
                if (!mWeatherDBManager.isExistCurPlaces())
                    setCurLocationData()
                WeatherAnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                WeatherAnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = PlaceSearchBinding.inflate(layoutInflater)

        setContentViewWithFont(binding.root, false)

        // Each key is checked on its own, so a missing key leaves the field at its default.
        // isOnBoarding and isWidget become true from the key's presence alone.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("isScreenMenu")) {
                isScreenMenu = intent.extras!!.getBoolean("isScreenMenu")
            }
            if (intent.extras!!.containsKey("position")) {
                mDetailPagePosition = intent.extras!!.getInt("position")
            }
            if (intent.extras!!.containsKey("isNotifySetting")) {
                isNotifySetting = intent.extras!!.getBoolean("isNotifySetting")
            }
            if (intent.extras!!.containsKey("isOnBoarding")) {
                isOnBoarding = true
            }
            if (intent.extras!!.containsKey("isWidget")) {
                isWidget = true
                widgetPlaceKey = intent.extras!!.getString("placeKey")
            }
        }

        initView()

        // Created before setupSearchInput so that the first keystroke already has a searcher to
        // call.
        placeSearcher = PlaceSearchManager(this, object : OnPlaceSearchListener {
            override fun onFailure() {
                // A late failure after the text was cleared keeps the saved list, as onSuccess does.
                if (searchText.isNullOrEmpty()) return
                // 검색 확정 후 실패 시 empty 표시, 입력 중 실패 시 검색 목록 갱신
                if (searchSubmitted)
                    // A submitted search that fails shows the empty view. A failure while typing
                    // passes null, so the adapter decides what to show.
                    adapter?.setSearchListEmpty()
                else
                    adapter?.setSearchListData(null)
            }

            override fun onSuccess(placeDataList: ArrayList<PlaceData>) {
                // 검색창이 비어있다면(사용자가 이미 글자를 다 지움) 여기서 멈춤!
                if (searchText.isNullOrEmpty()) return

                adapter?.setSearchListData(placeDataList)
            }
        }, false)

        setupSearchInput()
        setupClickListeners()
        // The adapter must exist before loadUserPlaces, whose adapter?. calls would otherwise skip
        // filling the list.
        setupRecyclerView()
        loadUserPlaces()
    }

    private fun setupSearchInput() {
        // 검색 텍스트 변경 리스너
        binding.editPlaceSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit resets searchSubmitted, so a failure that arrives while typing refreshes
            // the list instead of showing the empty view. Korean input goes through
            // onSearchTextChanged, while other input searches on each edit.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    searchSubmitted = false
                    if (s.isNotEmpty()) {
                        searchText = s.toString()
                        // 삭제 버튼 표시
                        if (!binding.ivPlaceSearchDeleteBtn.isShown) {
                            binding.ivPlaceSearchDeleteBtn.visibility = View.VISIBLE
                        }
                        // 한국어 검색인 경우
                        if (mWeatherUtil.isProbablyKorean(searchText!!)) {
                            placeSearcher?.onSearchTextChanged(searchText!!)
                        // 그 외 언어 검색인 경우
                        } else {
                            placeSearcher?.searchFinePlace(searchText!!)
                        }
                    } else { // 글자 0개
                        // Setting searchText to null makes both searcher callbacks ignore results
                        // that arrive after the field was cleared.
                        searchText = null
                        binding.ivPlaceSearchDeleteBtn.visibility = View.GONE
                        adapter?.setRecyclerData()
                    }
                }
            }
        })

        binding.editPlaceSearch.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(this, view, actionId, event)
        }
    }

    private fun setupClickListeners() {
        binding.ivPlaceBackBtn.setOnClickListener { view -> onBackClick(this, view) }
        binding.placeSearchBtn.setOnClickListener { view -> onSearchClick(this, view) }
        binding.ivPlaceSearchDeleteBtn.setOnClickListener { view -> onClearClick(this, view) }
    }

    private fun setupRecyclerView() {
        // The adapter receives the search field and the RecyclerView. ItemTouchHelper with
        // PlaceItemTouchCallback adds drag and swipe handling before the adapter is attached.
        adapter = PlaceRecyclerAdapter(this, binding.editPlaceSearch, binding.placeListView)
        // 장소 클릭 리스너 설정
        adapter?.setOnItemClickListener(ItemClickHandler())
        // 삭제 버튼 클릭 리스너 설정
        adapter?.setOnItemDeleteListener(ItemDeleteHandler())
        // adapter 가 not null일 때, 드래그 앤 드롭 설정 및 RecyclerView 연결
        adapter?.let {
            val itemTouchHelper = ItemTouchHelper(PlaceItemTouchCallback(it))
            itemTouchHelper.attachToRecyclerView(binding.placeListView)

            binding.placeListView.adapter = it
        }
    }

    /**
     * 저장된 장소마다 날씨 정보를 요청하고,
     * 마지막 응답 후 리스트 출력
     */
    private fun loadUserPlaces() {
        // Starts one WeatherLibraryManager per saved place, each with its own listener. Responses
        // may arrive in any order, and a failed response still counts down. With no saved places,
        // the list is shown at once and nothing is logged.
        val userPlaces = mWeatherDBManager.userPlaceData

        if (userPlaces.isNotEmpty()) {
            pendingWeatherLoads = userPlaces.size
            for (place in userPlaces) {
                val weatherLibraryManager = WeatherLibraryManager(this, true, place.key)
                weatherLibraryManager.setOnWeatherDataListener(object : OnWeatherDataListener {
                    override fun onResponse(success: Boolean, weatherData: WeatherData?) {
                        pendingWeatherLoads--
                        if (pendingWeatherLoads == 0) {
                            adapter?.setRecyclerData(widgetPlaceKey)
                            hideProgress()
                        }
                    }
                })
                weatherLibraryManager.getWeatherData(false)
            }
            WeatherAnalyticsLogger(this).writeLog("OPEN_ADD_REGION")
        } else {
            adapter?.setRecyclerData(widgetPlaceKey)
            hideProgress()
        }
    }

    /**
     * Taps do nothing in widget mode. A position of 0 or more records the page, clears
     * isModifiedOrder and isScreenMenu so that onPause restarts at that page, and closes the
     * screen. For example, a tap at 2 leads to restartActivity(this, 2). A negative position only
     * reloads the list and marks it modified.
     */
    private inner class ItemClickHandler : (Int) -> Unit {
        override fun invoke(pos: Int) {
            if (!isWidget) {
                if (pos >= 0) {
                    isModifiedPlace = true
                    isModifiedOrder = false
                    isScreenMenu = false
                    mDetailPagePosition = pos
                    hideProgress()
                    finish()
                } else {
                    adapter?.setRecyclerData()
                    isModifiedPlace = true
                    hideProgress()
                }
            }
        }
    }

    private inner class ItemDeleteHandler : (Int) -> Unit {
        override fun invoke(position: Int) {
            try {
                // An out-of-range position returns silently without a dialog.
                val select : PlaceData = adapter?.getItem(position) ?: return
                val alertDialog = CommonAlertDialog(this@PlaceSearchActivity, true)

                if ((select).isHome) {
                    val view = WeatherDialogDeleteBinding.inflate(layoutInflater)

                    // Every branch yields the last space-separated word: "A B" gives "B", "A"
                    // gives "A", and "A B C" gives "C".
                    val split = select.address.split(" ")
                    val formattedAddress = when {
                        // 두 단어로 된 주소의 경우 두 번째 단어 추출
                        split.size == 2 -> split[1]
                        // 한 단어 이하로 된 주소의 경우 첫 번째 단어 추출
                        split.size < 2 -> split[0]
                        // 다른 경우- 마지막 단어 추출
                        else -> split[split.size-1]
                    }

                    view.tvWeatherDialogDeleteMsg.text = getString(R.string.weatherlib_detail_dialog_home_place_delete_msg1, formattedAddress)
                    alertDialog.setAlertContentView(view.root)
                } else {
                    alertDialog.setMessage(getString(R.string.weatherlib_dialog_msg_text))
                }

                // Deletes the place and its stored weather. Removing the notification entry is
                // wrapped in its own try, so a failure there does not skip the rest. Deleting the
                // home place moves home to "curPlaceKey". Both flags are set, so onPause restarts
                // at page 0 when a screen place key exists.
                alertDialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text1)) { view ->
                    mWeatherDBManager.deleteUserPlaceData(select.key)
                    mWeatherDBManager.deleteWeatherData(select.key)
                    try {
                        WeatherSettingDatabase.getInstance(this@PlaceSearchActivity).deleteNotifyItemPlace(select.key)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    if ((select).isHome) mWeatherDBManager.updateHome("curPlaceKey")
                    // "삭제되었습니다." 메시지
                    ToastHelper(this@PlaceSearchActivity).showToast(R.string.weatherlib_toast_text2)
                    adapter?.setRecyclerData()
                    isModifiedPlace = true
                    isModifiedOrder = true
                    alertDialog.dismiss()
                }
                alertDialog.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) { view -> alertDialog.dismiss() }
                alertDialog.show()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 날씨 권한 확인 후 현재 위치 날씨 요청
     *
     * @param permissionChecker
     * @param isDeniedPermissionPermanent true 이면 권한 거부 시 권한 요청 다이얼로그 표시
     * */
    private fun requestWeatherPermission(permissionChecker: PermissionChecker, isDeniedPermissionPermanent: Boolean) {
        // When permission is granted and a location provider is enabled, requests weather for
        // "curPlaceKey"; with no provider, only the progress is hidden. In both cases the location
        // on/off check then runs through PlaceSearchLocationCallback. On denial the progress is
        // hidden, and the permission dialog appears only when isDeniedPermissionPermanent is true.
        permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", object : PermCheckListener {
            override fun onPermissionGranted() {
                if (mWeatherUtil.isProviderEnabled(this@PlaceSearchActivity)) {
                    val weatherLibraryManager = WeatherLibraryManager(
                        this@PlaceSearchActivity,
                        false, "curPlaceKey")
                    weatherLibraryManager!!.setOnWeatherDataListener(PlaceSearchLocationWeatherListener(this@PlaceSearchActivity))
                    weatherLibraryManager.getWeatherData(false)
                } else {
                    hideProgress()
                }
                try {
                    mWeatherUtil.checkedLocationOnOff(this@PlaceSearchActivity, PlaceSearchLocationCallback(this@PlaceSearchActivity))
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    hideProgress()
                }
            }

            override fun onPermissionDenied(dontAskAgain: Boolean) {
                hideProgress()
                if (isDeniedPermissionPermanent) {
                    mWeatherUtil.showRequestPermDialog(this@PlaceSearchActivity)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed at once, so the check runs a single time per return from the app
        // settings.
        if (isOpenAppSetting) {
            isOpenAppSetting = false

            this@PlaceSearchActivity.let {
                val permissionChecker = PermissionChecker(it)
                requestWeatherPermission(permissionChecker, false)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // onPause runs on every pause, not only on finish, so the mode flags limit restarts to
        // plain launches. A changed order restarts at page 0, and only when a screen place key
        // exists. Otherwise the restart goes to mDetailPagePosition, for example 3 after a tap on
        // the fourth place.
        if (isModifiedPlace && !isScreenMenu && !isNotifySetting && !isOnBoarding && !isWidget) {
            if (isModifiedOrder) {
                val screenPlaceKey = mWeatherDBManager.screenPlaceKey
                if (!screenPlaceKey.isNullOrEmpty()) {
                    // 순서가 변경된 경우 처음 위치로 재실행
                    ActivityRestarter.restartActivity(this, 0)
                }
            } else {
                ActivityRestarter.restartActivity(this, mDetailPagePosition)
            }
        }
    }

    /**
     * 위치 설정 권한 요청
     */
    fun setCurLocationData() {
        try {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(binding.editPlaceSearch.windowToken, 0)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        showProgress()

        val permissionChecker = PermissionChecker(this)

        // Whether the weather permission group was permanently denied decides if the denial path
        // opens the permission dialog.
        requestWeatherPermission(permissionChecker, ScreenPreference.getInstance(this).isDeniedPermissionPermanent(
                permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION")))
    }
}
