/*
 * Supplies the hanja study content to the shared lock-screen content-loader framework: the paged
 * screen views, the settings entries, the notification and widget views, and the bottom buttons.
 * setView has to run first on the screen path, because it fills the resource loader, the managers,
 * the list index and size, and the pager adapter that onUserInterAction, setSwipeOutAtEnd and
 * refreshCurrentFragment later read. Notification and widget text comes from the current model
 * held by ChunjamunNotiManager, and the list position comes from its checkIsSeeingList result.
 * Settings callbacks and button handlers go through private helpers that take the loader as an
 * explicit argument.
 */
package com.pelrivik.chunjamun

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat

import com.lantatix.fineadscreensdk.api.CustomSettingItem
import com.lantatix.fineadscreensdk.common.BookmarkLoader
import com.lantatix.fineadscreensdk.common.CommonContentsLoader
import com.lantatix.fineadscreensdk.data.ThemePreviewData
import com.lantatix.fineadscreensdk.model.ChunjamunModel
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData
import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity
import com.pelrivik.chunjamun.activity.ChunjamunStudyActivity
import com.pelrivik.chunjamun.adapter.ChunjamunScreenViewPagerAdapter
import com.pelrivik.chunjamun.fragment.ChunjamunScreenView
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager
import com.ralvarel.english.util.TNotificationManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.json.JSONException
import org.json.JSONObject

class ChunjamunContentsLoader(context: Context?) : CommonContentsLoader(context) {
    /**
     * Set only by initManagers; destroy reaches it with a safe call, so a loader destroyed before
     * setView skips clearing the explain list.
     */
    private var preferenceManager: ChunjamunPreferenceManager? = null
    /**
     * Lateinit, assigned in initManagers. Any member that reads it, such as onUserInterAction,
     * refreshCurrentFragment or setSwipeOutAtEnd, throws if it runs before setView.
     */
    private lateinit var sqliteManager: ChunjamunSQLiteManager
    /**
     * Assigned at the start of setView and dereferenced with !! in addScreenView, so it must be
     * set before that call.
     */
    private var resourceLoader: ResourceLoader? = null
    /**
     * Replaced wholesale by setupViewPager and again by refreshCurrentFragment whenever the list
     * changes; it is never reused across lists.
     */
    private var pagerAdapter2: ChunjamunScreenViewPagerAdapter? = null

    /**
     * Called from the explain toggle built in getContenstSetting, which passes the singleton
     * managers it fetched itself rather than this loader's fields.
     */
    private fun applyExplainSetting(
        sqliteManager: ChunjamunSQLiteManager,
        preferenceManager: ChunjamunPreferenceManager,
        loader: ChunjamunContentsLoader,
        isOn: Boolean
    ) {
        sqliteManager.setIsExplainHide(isOn)
        // isOn true means explanations are hidden. Turning hiding off clears the stored explain list,
        // and the analytics value reports ON for hidden.
        if (!isOn) {
            preferenceManager.clearExplainList()
        }

        FirebaseAnalyticsHelper.getInstance(loader.context).writeLog("SETTING_SHOW_COMMONSENSE_EXPLAIN", if (isOn) "ON" else "OFF")
    }

    /**
     * Yes deletes the stored study list and then confirms with a toast; No only closes the dialog
     * and changes nothing.
     */
    private fun showInitializeStudyDialog(loader: ChunjamunContentsLoader, item: CustomSettingItem) {
        val builder = AlertDialog.Builder(loader.context)
        builder.setMessage(loader.context.getString(R.string.fassdk_common_study_initialize_message))
        builder.setPositiveButton(
            RManager.getText(loader.context, "fassdk_common_yes")
        ) { di, i -> confirmInitializeStudyList(loader, di, i) }
        builder.setNegativeButton(
            RManager.getText(loader.context, "fassdk_common_no")
        ) { di, i -> onDialogCancel(di, i) }
        builder.create().show()
    }

    /**
     * The delete runs synchronously inside the click callback, and only the toast is queued on the
     * main looper.
     */
    private fun confirmInitializeStudyList(loader: ChunjamunContentsLoader, di: DialogInterface?, i: Int) {
        ChunjamunSQLiteManager.getInstance(loader.context).deleteStudyList()
        Handler(Looper.getMainLooper())
            .post { showInitializeSuccessToast(loader) }
    }

    private fun showInitializeSuccessToast(loader: ChunjamunContentsLoader) {
        Toast.makeText(
            loader.context,
            RManager.getText(
                loader.context, "fassdk_common_study_initialize_success"
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onDialogCancel(di: DialogInterface?, i: Int) {
        //Nothing to do
    }

    /**
     * Marks the current entry shown before the unlock, then asks the framework to open the main
     * activity at mListIndex in "main" mode.
     */
    private fun onMainButtonClick(loader: ChunjamunContentsLoader, view: View?) {
        loader.setShown(loader.sqliteManager)
        loader.screenContentsLoaderRequest.doUnlockClick(
            ChunjamunMainActivity.getIntent(loader.context, loader.mListIndex, "main", true), false
        )
    }

    /**
     * Marks the entry shown, then hands the framework an action-only intent with no target
     * component, passing true where the home button passes false.
     */
    private fun onCheckButtonClick(loader: ChunjamunContentsLoader, view: View?) {
        loader.setShown(loader.sqliteManager)
        val intent = Intent()
        intent.action = "ACTION_SAVE_SCORE_AND_CLOSE"
        loader.screenContentsLoaderRequest.doUnlockClick(intent, true)
    }

    /**
     * The regular banner is allowed only while the wide banner is off, so this loader never allows
     * both at once.
     */
    override fun canShowBannerAD(): Boolean {
        return !mIsShowWideBanner
    }

    /**
     * Clears the explain list on teardown, matching the clear done when explanation hiding is
     * switched off.
     */
    override fun destroy() {
        super.destroy()
        preferenceManager?.clearExplainList()
    }

    /**
     * preferenceManager is assigned first because createUserTable receives it.
     */
    private fun initManagers() {
        preferenceManager = ChunjamunPreferenceManager.getInstance(context)
        sqliteManager = ChunjamunSQLiteManager.getInstance(context)
        sqliteManager.createUserTable(preferenceManager)
    }

    /**
     * MATCH_PARENT together with weight 1 lets the inflated screen fill whatever space the parent
     * layout's other children leave.
     */
    private fun addScreenView(layout: LinearLayout) {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.weight = 1f
        layout.addView(resourceLoader!!.inflateLayout("fassdk_view_screen_chunjamun"), layoutParams)
    }

    /**
     * Must run before setupViewPager and addScreenView users, because each new adapter and preview
     * view is built with mIsShowWideBanner.
     */
    private fun updateWideBannerState() {
        mIsShowWideBanner = isNeedToShowWideBannerAD()
    }

    /**
     * The adapter is sized by mListSize and opened at mListIndex, both set by loadListState, so
     * this step must follow it.
     */
    private fun setupViewPager() {
        pagerAdapter2 = ChunjamunScreenViewPagerAdapter(
            context, mListSize, screenContentsLoaderRequest,
            mIsShowWideBanner
        )
        pagerAdapter2!!.setOnUserInterAction(mOnUserInterAction)
        vp_common_screen.setAdapter(pagerAdapter2)
        vp_common_screen.setCurrentItem(mListIndex)
    }

    private fun setupPageChangeListeners() {
        initOnpageChangeListener(sqliteManager)
        setOnPageChangeListener(sqliteManager)
    }

    /**
     * Returns exactly two items in a fixed order: the explain-hiding toggle, whose initial state
     * reads isExplainHide, and the study-list reset entry, which opens a confirmation dialog.
     */
    override fun getContenstSetting(): ArrayList<CustomSettingItem> {
        val list = ArrayList<CustomSettingItem>()
        val preferenceManager = ChunjamunPreferenceManager.getInstance(context)
        val sqliteManager = ChunjamunSQLiteManager.getInstance(context)
        // The loader is captured so the listener lambdas hand it to the private helpers.
        val loader = this
        val explainSetting = CustomSettingItem(
            context.getString(R.string.fassdk_chunjamun_hide_explain),
            null,
            null,
            CustomSettingItem.SettingItemListener { isOn ->
                applyExplainSetting(
                    sqliteManager,
                    preferenceManager,
                    loader,
                    isOn
                )
            },
            sqliteManager.isExplainHide
        )
        val initializationSetting = CustomSettingItem(
            context.getString(R.string.fassdk_common_initialize_study_list),
            context.getString(R.string.fassdk_common_initialize_study_summary),
            CustomSettingItem.SettingItemClickListener { item ->
                showInitializeStudyDialog(
                    loader,
                    item
                )
            }, null, false
        )
        list.add(explainSetting)
        list.add(initializationSetting)
        return list
    }

    /**
     * HTML escaping is off, so characters such as <, > and ' stay literal in the JSON. The key
     * must match the one onClickContentsInNotification reads back.
     */
    override fun getContentsData(): Pair<String, String> {
        val model = ChunjamunNotiManager.getInstance(context).chunjamunModel
        val gsonBuilder = GsonBuilder()
        gsonBuilder.disableHtmlEscaping()
        val gson = gsonBuilder.create()
        val chunjamunModelStr = gson.toJson(model)
        return Pair("ChunjamunModel", chunjamunModelStr)
    }

    /**
     * Any exception, including a missing model, makes this return null, even though setContent and
     * setSmallIcon have already been applied to the builder by then.
     */
    override fun getNotificationRemoteViews(mCurrentBuilder: NotificationCompat.Builder): RemoteViews? {
        var remoteViews: RemoteViews? = null
        try {
            remoteViews = RemoteViews(context.packageName, R.layout.fassdk_notification_chunjamun)
            mCurrentBuilder.setContent(remoteViews)
            mCurrentBuilder.setSmallIcon(R.drawable.fassdk_chunjamun_statusbar_icon)
            val currentModel = ChunjamunNotiManager.getInstance(context).chunjamunModel
            // Means is shown in translucent black and sound in orange. For example, means "sky"
            // and sound "cheon" become one line "sky cheon" with two colours, while the hanja
            // alone fills the title.
            val contentsText = "<font color='#B3000000'>%1\$s</font> <font color='#db8f38'>%2\$s</font>"
            val contentsStr = String.format(contentsText,
                CommonUtil.getWrappedText(currentModel.means),
                CommonUtil.getWrappedText(currentModel.sound))
            val titleText = CommonUtil.getWrappedText(currentModel.hanja)
            remoteViews.setTextViewText(R.id.tv_title, titleText)
            remoteViews.setTextViewText(R.id.tv_content, Html.fromHtml(contentsStr))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            remoteViews = null
        }
        return remoteViews
    }

    override fun getNotificationView(): View {
        val inflater = LayoutInflater.from(context)
        val notificationView = inflater.inflate(R.layout.fassdk_notification_chunjamun_info, null)
        // As in the widget path, with no model the view is returned without its text set.
        val currentModel = ChunjamunNotiManager.getInstance(context).chunjamunModel
            ?: return notificationView
        val contentsText = "<font color='#B3000000'>%1\$s</font> <font color='#db8f38'>%2\$s</font>"
        val contentsStr = String.format(contentsText,
            CommonUtil.getWrappedText(currentModel.means),
            CommonUtil.getWrappedText(currentModel.sound))
        val titleText = CommonUtil.getWrappedText(currentModel.hanja)
        (notificationView.findViewById<View>(R.id.tv_title) as TextView).text = titleText
        (notificationView.findViewById<View>(R.id.tv_content) as TextView).text = Html.fromHtml(contentsStr)
        return notificationView
    }

    /**
     * createInstance is called only for its effect and its return value is dropped. The home
     * button gets an empty label and the check button a null one.
     */
    override fun getScreenBottomData(): ScreenBottomData {
        ResourceLoader.createInstance(context) //get resource
        val loader: ChunjamunContentsLoader = this
        val homeBtnClickListener = View.OnClickListener { v -> onMainButtonClick(loader, v) }
        val checkBtnClickListener = View.OnClickListener { v -> onCheckButtonClick(loader, v) }
        return ScreenBottomData(
            R.drawable.fassdk_btn_home_chunjamun, "",
            homeBtnClickListener,
            R.drawable.fassdk_btn_home_check, null,
            checkBtnClickListener
        )
    }

    /**
     * Text is filled only when the lock screen is enabled and a model exists; otherwise the
     * layout's own default text stays.
     */
    override fun getWidgetRemoteViews(isLockScreenEnabled: Boolean): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.fassdk_widget_chunjamun)
        val currentModel = ChunjamunNotiManager.getInstance(context).chunjamunModel
        if (isLockScreenEnabled && currentModel != null) {
            // Means and sound are wrapped separately, joined with one space, and the joined string
            // is wrapped again.
            val soundStr = CommonUtil.getWrappedText(currentModel.means) + " " + CommonUtil.getWrappedText(currentModel.sound)
            remoteViews.setTextViewText(R.id.tv_widget_hanja, CommonUtil.getWrappedText(currentModel.hanja))
            remoteViews.setTextViewText(R.id.tv_widget_contents, CommonUtil.getWrappedText(soundStr))
        }
        return remoteViews
    }

    /**
     * A missing key throws JSONException, which is swallowed, so no activity starts. A Gson parse
     * failure is not caught here.
     */
    override fun onClickContentsInNotification(jsonObject: JSONObject) {
        try {
            val chunjamunModelStr = jsonObject.getString("ChunjamunModel")
            val model = Gson().fromJson(chunjamunModelStr, ChunjamunModel::class.java)
            ChunjamunDetailsActivity.startActivity(context, model, null, 0, true, false)
        } catch (e: JSONException) {
        }
    }

    /**
     * Picks up list changes made while the screen was away; refreshCurrentFragment rebuilds only
     * when the list has changed.
     */
    override fun onResume() {
        super.onResume()
        refreshCurrentFragment()
    }

    /**
     * checkIsSeeingList is called for its effect only; the index it returns is ignored here,
     * unlike in loadListState.
     */
    override fun onScreenOn() {
        ChunjamunNotiManager.getInstance(context).checkIsSeeingList()
    }

    /**
     * Every user interaction marks the current entry as shown.
     */
    override fun onUserInterAction() {
        super.onUserInterAction()
        setShown(sqliteManager)
    }

    override fun openDatabase() {
        try {
            // Open failures are logged and leave the database as it was.
            ChunjamunSQLiteManager.getInstance(context).opendatabase()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Rebuilds only when the stored list has changed. The index and size are reloaded first, then
     * the pager is emptied and detached before the new adapter is attached. The adapter is then
     * registered with the base class, the position restored and the notification refreshed.
     */
    fun refreshCurrentFragment() {
        if (sqliteManager.isChangedList()) {
            loadListState()
            initValue()
            mListSize = sqliteManager.listSize
            vp_common_screen.removeAllViews()
            vp_common_screen.setAdapter(null)
            setOnPageChangeListener(sqliteManager)
            pagerAdapter2 = ChunjamunScreenViewPagerAdapter(context,
                mListSize,
                screenContentsLoaderRequest,
                mIsShowWideBanner)
            pagerAdapter2!!.setOnUserInterAction(mOnUserInterAction)
            vp_common_screen.setAdapter(pagerAdapter2)
            pagerAdapter2!!.notifyDataSetChanged()
            setPagerAdapter(pagerAdapter2)
            vp_common_screen.setCurrentItem(mListIndex)
            TNotificationManager.updateNotification(context);
        }
    }

    /**
     * Reports 1 when the database is available and 999 otherwise.
     */
    override fun prepareContents(listener: OnPreparedListener) {
        val sqliteManager = ChunjamunSQLiteManager.getInstance(context)
        if (sqliteManager.isAvailable) {
            listener.onPrepared(1)
        } else {
            listener.onPrepared(999)
        }
    }

    /**
     * A preview shows one screen view at index 0 instead of a pager, using the current wide-banner
     * flag.
     */
    override fun setPreview(data: ThemePreviewData) {
        ResourceLoader.createInstance(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.weight = 1f
        val sv = ChunjamunScreenView(context, 0, screenContentsLoaderRequest, mIsShowWideBanner)
        data.parentsView.addView(sv, layoutParams)
    }

    /**
     * Only "main" and "bookmark" replace the static list. Any other mode keeps the previous list,
     * which then decides whether the study screen opens. An empty or absent list shows a toast
     * instead.
     */
    override fun setStudyList(sqLite: BookmarkLoader, displayMode: String) {
        if (displayMode == "main") {
            ChunjamunMainActivity.mStudyList = ArrayList((sqLite as ChunjamunSQLiteManager).studyList)
        } else if (displayMode == "bookmark") {
            ChunjamunMainActivity.mStudyList = ArrayList((sqLite as ChunjamunSQLiteManager).studyListForBookmark)
        }
        if (ChunjamunMainActivity.mStudyList != null && ChunjamunMainActivity.mStudyList!!.size > 0) {
            ChunjamunStudyActivity.startActivity(context, displayMode, -1)
        } else {
            Toast.makeText(context, context.getString(R.string.fassdk_common_no_list),
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * After the base swipe-out handling, the shown state is reset under this content's label.
     */
    override fun setSwipeOutAtEnd() {
        super.setSwipeOutAtEnd()
        resetShown(sqliteManager,
            context.getString(R.string.fassdk_chunjamun))
    }

    /**
     * Order matters: the resource loader is needed by addScreenView, the managers by
     * loadListState, and loadListState's index and size by setupViewPager. The page listeners and
     * setPagerAdapter need the adapter that setupViewPager creates.
     */
    override fun setView(parentsView: LinearLayout) {
        resourceLoader = ResourceLoader.createInstance(context)

        updateWideBannerState()
        addScreenView(parentsView)
        initManagers()
        loadListState()
        setContentsView(parentsView)
        setOnUserInterAction()
        setupViewPager()
        setupPageChangeListeners()
        setPagerAdapter(pagerAdapter2)
        setHandler()
    }

    override fun updateDatabase() {
        ChunjamunSQLiteManager.getInstance(context).updateList()
    }

    /**
     * The index comes from the notification manager and the size from the database. The index is
     * also published to the base class as the first index, and the notification is refreshed to
     * match.
     */
    private fun loadListState() {
        mListIndex = ChunjamunNotiManager.getInstance(context).checkIsSeeingList()
        mListSize = sqliteManager.listSize
        CommonContentsLoader.setFirstIndex(mListIndex)
        TNotificationManager.updateNotification(context);
    }
}
