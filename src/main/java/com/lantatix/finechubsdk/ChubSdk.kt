/*
 * Holds SDK-wide settings in a singleton: flags, typeface, keys, advertising id and the news
 * setting. They are set by one of the initialize overloads or by getNewSetting and read through
 * static getters. The full initialize stores its arguments, records failure data when no config
 * has been saved yet, notifies the listener and then checks the contents hub config. getNewSetting
 * refreshes the news setting from the settings store and asks the server first only when the store
 * says an update is due.
 */
package com.lantatix.finechubsdk

import android.content.Context
import android.graphics.Typeface
import com.lantatix.finechubsdk.data.NewsSetting
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener
import com.lantatix.finechubsdk.network.ChubFailureReporter
import com.lantatix.finechubsdk.network.NewsSettingRequester
import com.lantatix.finechubsdk.util.CategoryUtil
import com.lantatix.finechubsdk.util.ChubSettingsStore

/**
 * ChubSdk 기본 SDK 연동에 필요한값을 처리하는 Static 클래스
 */
object ChubSdk {
    /**
     * ChubSdk내에서 필요한 파라미터들
     * @isFull 현재 광고가 포함된 상태
     * @lockEnabled 현재 locker 기능을 사용하는지 여부
     * @font 뉴스 UI에 사용된 폰트
     * @chubKey Chub 단에서 사용하는 키
     * @googleAdId 광고 ID
     */
    private var fullVersion: Boolean = false
    private var lockEnabled: Boolean = false
    private var typeface: Typeface? = null
    private var appKey: String? = null
    private var chubKey: String? = null
    private var googleAdId: String? = ""
    private var newsSetting: NewsSetting? = null

    @JvmStatic
    fun getTypeface(): Typeface? {
        return typeface
    }

    @JvmStatic
    fun isLockEnable() : Boolean{
        return lockEnabled
    }

    @JvmStatic
    fun isFullVersion() : Boolean{
        return fullVersion
    }

    @JvmStatic
    fun getAppKey(): String? {
        // An empty or null appKey falls back to chubKey; for example, appKey "" with chubKey "k"
        // returns "k".
        return appKey?.takeIf { it.isNotEmpty() } ?: chubKey
    }

    @JvmStatic
    fun setAppKey(appKey: String) {
        this.appKey = appKey
    }

    @JvmStatic
    fun getCHubKey(): String? {
        return chubKey
    }

    @JvmStatic
    fun getNewsSetting(): NewsSetting? {
        return newsSetting
    }

    @JvmStatic
    fun setNewsSetting(newsSetting: NewsSetting?) {
        this.newsSetting = newsSetting
    }

    fun getGoogleAdId(): String? {
        return googleAdId
    }


    /**
     * Leaves appKey as it was and always turns the lock feature on.
     */
    @Deprecated("")
    @JvmStatic
    @Synchronized
    fun initialize(
        full: Boolean,
        typeface: Typeface?,
        chubKey: String?,
        advertisingId: String?
    ) {
        fullVersion = full
        lockEnabled = true
        this.typeface = typeface
        this.chubKey = chubKey
        googleAdId = advertisingId
    }


    suspend fun getNewSetting(context: Context, appKey: String){
        this.appKey = appKey
        val chubSettingsStore = ChubSettingsStore.getInstance(context)
        // Whether or not a request ran, the setting is read back from the store afterwards, so a
        // stored value is used when no update is due.
        if (chubSettingsStore.isNewsSettingUpdate()) {
            val newsSettingRequester = NewsSettingRequester(context)
            newsSettingRequester.requestNewsSetting()
        }
        newsSetting = chubSettingsStore.getNewsSettingItem()

        CategoryUtil.getAllCategoryList(context, null)
    }


    /**
     * lock 기능을 사용하는 상태로 초기화한다.
     */
    @Synchronized
    @JvmStatic
    fun initialize(
        context: Context?,
        fullVersion: Boolean,
        typeface: Typeface?,
        appKey: String?,
        chubKey: String?,
        googleAdId: String?,
        listener: OnCHubInitializeListener?,
    ) {
        // Same as the full overload with lockEnabled fixed to true.
        initialize(context, fullVersion, true, typeface, appKey , chubKey, googleAdId, listener)
    }

    @Synchronized
    @JvmStatic
    fun initialize(
        context: Context?,
        fullVersion: Boolean,
        lockEnabled: Boolean,
        typeface: Typeface?,
        appKey: String?,
        chubKey: String?,
        googleAdId: String?,
        listener: OnCHubInitializeListener?,
    ) {
        this.fullVersion = fullVersion
        this.lockEnabled = lockEnabled;
        this.typeface = typeface
        this.appKey = appKey
        this.chubKey = chubKey
        this.googleAdId = googleAdId

        // 저장된 config 가 없으면 실패 데이터를 기록한다.
        val chubConfigStore = ChubConfigStore.createInstance(context)
        // A last saved time of zero or less means no config has been stored yet.
        if (chubConfigStore.getLastSavedTime() <= 0) {
            val failureReporter = ChubFailureReporter(context)
            failureReporter.setFailureData(false)
        }

        // 기본설정 로드 및 표시를 알리기.
        listener?.onLoaded()

        CategoryUtil.checkContentsHubConfig(context, false,null)
    }
}
