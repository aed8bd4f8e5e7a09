/*
 * Draws this provider's home-screen widgets from the user's contents category. For the weather
 * categories, the views come through WeatherWidgetBuilder's ready callback. For other categories,
 * they come from a screen contents loader, and a tap either sends a JSON payload to the main app
 * (lock screen on) or opens DialogActivity (lock screen off). onReceive adds three paths: a full
 * redraw, a manual weather refresh followed by a redraw and toast, and a pin action that opens the
 * weather widget settings. The isUpdating flag skips an onUpdate that starts while another pass
 * still holds it.
 */
package com.lantatix.fineadscreensdk.service

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.DialogActivity
import com.lantatix.fineadscreensdk.screen.ScreenManager
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.ralvarel.english.util.TNotificationManager
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.appwidget.WeatherUpdateManager
import com.valdavia.weatherlibrary.appwidget.WeatherWidgetBuilder
import com.valdavia.weatherlibrary.appwidget.WeatherWidgetSettingActivity
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ToastHelper

/**
 * 앱 위젯 제공자
 */
class ScreenWidgetProvider : AppWidgetProvider() {

    companion object{
        /**
         * Extra set to true on the intent that opens DialogActivity from a widget whose lock
         * screen is off.
         */
        const val PARAM_WIDGET = "isWidget"
        /**
         * Custom action handled in onReceive. It forces a weather refresh, then redraws every
         * placed widget and shows a toast.
         */
        const val WIDGET_BTN_CLICK = "com.lantatix.widget.WIDGET_BTN_CLICK"

        /**
         * The weather widget's views for the id, as onUpdate draws them for a weather category.
         * They are ready at once when the place's stored weather is fresh; otherwise the plain
         * layout is returned and the widget is redrawn when the weather arrives.
         */
        @JvmStatic
        fun buildWeatherRemoteViews(context: Context, appWidgetId: Int, category: String): RemoteViews {
            var views: RemoteViews? = null
            // onReady may fire inside the builder's constructor or later. If it fires inside,
            // isReturned is still false, so the views are kept and returned. If it fires later,
            // the views are pushed straight to AppWidgetManager.
            var isReturned = false
            WeatherWidgetBuilder(context, "", appWidgetId, false, object : OnWidgetReadyListener {
                override fun onReady(widget: WeatherWidgetBuilder) {
                    try {
                        val ready = getWeatherRemoteViews(context, widget, appWidgetId, category)
                        if (isReturned) {
                            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, ready)
                        } else {
                            views = ready
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            })
            // Set once the constructor has returned. From here on, a late onReady has no return
            // value to fill, so it must update the widget itself.
            isReturned = true
            // No callback has fired yet, so the plain weather layout is shown until the late
            // update arrives.
            return views ?: RemoteViews(context.packageName, R.layout.fassdk_widget_weather)
        }

        /**
         * The default weather layout; a tap sends the category and the selected place's position
         * (as a string).
         */
        private fun getWeatherRemoteViews(context: Context, widget: WeatherWidgetBuilder, appWidgetId: Int, category: String): RemoteViews =
            widget.getRemoteViewsDefault().apply {
                // This JSON string is the payload RemoteClickReceiver gets when the widget is
                // tapped.
                val json = JsonObject()
                json.addProperty("category", category)
                json.addProperty("selectedPagePosition",
                    PlaceRepository.getInstance(context).getPlacePosition(widget.placeKey).toString()
                )

                // Using appWidgetId as the request code gives each widget its own PendingIntent.
                // Extras do not make intents distinct, and FLAG_UPDATE_CURRENT replaces that
                // widget's earlier payload with this one.
                val clickPendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    RemoteClickReceiver.getPendingIntentFromWidget(context, "com.lantatix.fineadscreensdk.app_main", json.toString()),
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                setOnClickPendingIntent(R.id.ll_widget, clickPendingIntent)
            }
    }

    /**
     * A field kept across ids and passes; it is written only when a loader branch below matches
     * the category.
     */
    var remoteViews: RemoteViews? = null
    private var isUpdating = false
    /**
     * Stored so that the asynchronous weather callback in loadWeatherWidget can reach it. It is
     * null until onUpdate has run once.
     */
    var appWidgetManager: AppWidgetManager? = null

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        LogUtil.e("WEATHER", "ScreenWidgetProvider > onEnabled")

        val logHelper = FirebaseAnalyticsHelper.getInstance(context)
        logHelper.writeLog("WIDGET_ENABLED")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass dispatches the standard widget broadcasts first. The branches below then
        // act on every id placed for this provider, not only the ids carried by the intent.
        super.onReceive(context, intent)
        LogUtil.e("WEATHER", "ScreenWidgetProvider > onReceive > action : ${intent.action}")
        val manager = AppWidgetManager.getInstance(context)
        val thisWidget = ComponentName(context.packageName, ScreenWidgetProvider::class.java.name)
        // All widget ids currently placed for this provider; both the update branch and the
        // refresh branch redraw these.
        val appWidgetIds = manager.getAppWidgetIds(thisWidget)


        // 수동 강제 날씨 갱신 시 동작
        intent.action?.run {
            LogUtil.e("WEATHER", "ScreenWidgetProvider > onReceive > action : ${this}")
            when(this){
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                    if(appWidgetIds != null && appWidgetIds.isNotEmpty()){
                        onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds)
                    }
                }

                WIDGET_BTN_CLICK -> {
                    val defaultManager = WeatherUpdateManager

                    defaultManager.forceUpdateWeatherData(context, false,
                        object : OnNotiWeatherListener {
                            // Runs on any response, whatever its result: all placed widgets are
                            // redrawn and the update toast is shown.
                            override fun onResponse(result: Boolean) {
                                onUpdate(
                                    context,
                                    AppWidgetManager.getInstance(context as Context),
                                    appWidgetIds
                                )
                                val toastHelper = ToastHelper(context)
                                toastHelper.showToast(ResourceLoader.createInstance(context).getString("fassdk_weather_update"))
                            }
                        })
                }


                "weatherscreen.action.ACTION_PIN" -> {
                    val intentId = 0
                    val extra = intent.extras ?: null
                    // The id falls back in two ways. With no extras it is 0 (intentId). With
                    // extras but no id key it is AppWidgetManager.INVALID_APPWIDGET_ID.
                    val args = extra?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: intentId
                    WeatherWidgetSettingActivity.startActivity(context, ScreenWidgetProvider::class.java.name, args)
                }
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        LogUtil.e("WEATHER", "ScreenWidgetProvider > onUpdate > size : " + appWidgetIds.size);
        // Returns at once while an earlier pass still holds the flag, so ids in this call are not
        // drawn.
        if(isUpdating) return
        this.isUpdating = true
        this.appWidgetManager = appWidgetManager

        // Read once per pass, so every id in this pass is drawn with the same lock-screen state
        // and category.
        val isLockScreen = UserDatabase.getDatabase(context).isLockScreenEnabled()
        val userItem = TNotificationManager.getContentsCategory(context)

        // AppWidgetId 는 배열로 넘어오는것이고, 없을 수 있으므로 for 문으로 처리합니다.
        for (appWidgetId in appWidgetIds) {
            LogUtil.e("WEATHER", "ScreenWidgetProvider > onUpdate > widgetId : " + appWidgetId);

            // Only positive ids are drawn; any other id is skipped.
            if (appWidgetId > 0) {
                try {
                    val json = JsonObject()
                    json.addProperty("category", userItem)

                    if(userItem == "weather" || userItem == "weather2"){
                        // Weather is drawn asynchronously, and continue skips the loader path. For
                        // this id, the flag is cleared in the callback, or by the reset after the
                        // loop.
                        loadWeatherWidget(context, appWidgetId, userItem)
                        continue
                    }

                    val screenManager = ScreenManager(context)
                    // May be null. In that case nothing is drawn for this id, and the flag is left
                    // for the reset after the loop.
                    val screenContentsLoader = screenManager.getScreenContentsLoader(userItem)

                    screenContentsLoader?.run {
                        if (userItem == "english") {
                            remoteViews = getWidgetRemoteViews()
                        } else if (userItem == "news") {
                            remoteViews = getWidgetRemoteViews()
                        } else if (userItem == "todo") {
                            remoteViews = getWidgetRemoteViews()
                        } else if (userItem == "optimization") {
                            remoteViews = getWidgetRemoteViews()

                        } else if (userItem == "commonsense") {
                            remoteViews = getWidgetRemoteViews()
                        } else if (userItem == "idiom") {
                            // Only idiom and chunjamun receive the lock-screen flag; the other
                            // listed categories build their views without it.
                            remoteViews = getWidgetRemoteViews(isLockScreen)
                        } else if (userItem == "chunjamun") {
                            remoteViews = getWidgetRemoteViews(isLockScreen)
                        }

                        // The loader's optional key and value pair is added beside the category,
                        // so the tap payload carries, for example, the current page of that
                        // content.
                        getContentsData()?.let {
                            json.addProperty(it.first, it.second)
                        }


                        remoteViews?.run {
                            // Lock screen on: show the contents container, and a tap broadcasts
                            // the JSON payload. Lock screen off: show the off container, and a tap
                            // opens DialogActivity.
                            val clickPendingIntent : PendingIntent? = if(isLockScreen){
                                val pageIndex = json.toString()

                                setViewVisibility(R.id.ll_widget_off_container, View.GONE)
                                setViewVisibility(R.id.rl_widget_contents_container, View.VISIBLE)

                                PendingIntent.getBroadcast(
                                    context,
                                    appWidgetId,
                                    RemoteClickReceiver.getPendingIntentFromWidget(context, "com.lantatix.fineadscreensdk.app_main", pageIndex),
                                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            } else {
                                setViewVisibility(R.id.ll_widget_off_container, View.VISIBLE)
                                setViewVisibility(R.id.rl_widget_contents_container, View.GONE)

                                val dialogActivityIntent = Intent().apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtra("PARAM_TYPE", 1)
                                    putExtra(PARAM_WIDGET, true)
                                    component = ComponentName(context, DialogActivity::class.java)
                                }

                                // Request code 0 and an identical intent are used for every id, so
                                // all widgets in the off state share one PendingIntent.
                                PendingIntent.getActivity(
                                    context,
                                    0,
                                    dialogActivityIntent,
                                    PendingIntent.FLAG_MUTABLE
                                )
                            }


                            clickPendingIntent?.let {
                                setOnClickPendingIntent(R.id.ll_widget, it)
                            }

                            // 위젯 업데이트
                            appWidgetManager.updateAppWidget(appWidgetId, this)
                        }

                        isUpdating = false
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    this.isUpdating = false
                }
            }
        }
        // Cleared after the loop in every case, even while weather callbacks started in this pass
        // are still pending.
        this.isUpdating = false
    }

    /**
     * 날씨 위젯
     */
    private fun loadWeatherWidget(context: Context, appWidgetId: Int, category: String){
        try{
            // Uses the appWidgetManager field rather than a parameter, so it relies on onUpdate
            // having stored it before the callback fires.
            WeatherWidgetBuilder(context, "", appWidgetId, false, object : OnWidgetReadyListener {
                override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
                    try{
                        val remoteViews = getWeatherRemoteViews(context, widgetViewManager, appWidgetId, category)

                        appWidgetManager?.updateAppWidget(appWidgetId, remoteViews)
                        // Cleared again in case the callback arrives while a later pass holds the
                        // flag, which lets the next onUpdate run.
                        isUpdating = false
                    }catch (e: Exception){
                        LogUtil.printStackTrace(e)
                    }
                }
            })
        } catch (e: Exception){

            LogUtil.printStackTrace(e)
        }
    }
}
