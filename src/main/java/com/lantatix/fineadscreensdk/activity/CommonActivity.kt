/*
 * Base activity that runs several startup steps once ScreenPreference reports init complete: the
 * GDPR consent flow for the matching app type, an update popup, and, when no update dialog comes
 * back, a bottom notice on screens other than ScreenActivity. Theme and font-scale handling run on
 * every creation, and font scaling is also applied to the base context in attachBaseContext. The
 * consent results decide whether the Mobile Ads SDK is initialized, and a guard allows that at
 * most once per activity instance. Each step sits in its own try block, so an exception in one is
 * logged and the later ones still run.
 */
package com.lantatix.fineadscreensdk.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lantatix.finechubsdk.util.CategoryUtil
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.notice.AppNoticeManager
import com.lantatix.fineadscreensdk.util.DarkThemeUtil
import com.lantatix.notice.FineNoticePopupListener
import com.lantatix.notice.UpdateViewCloseListener
import com.lantatix.notice.data.AppNotice
import com.lantatix.util.LogUtil
import com.lantatix.util.killProcess
import com.ralvarel.english.util.ScreenPreference
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.orhanobut.logger.Logger
import java.util.concurrent.atomic.AtomicBoolean

open class CommonActivity : AppCompatActivity() {
    /**
     * This stays null when showUpdatePopup returns no dialog or when the startup steps were
     * skipped, and onDestroy dismisses it otherwise.
     */
    var updatePopupDialog: AlertDialog? = null
    private var adsInitialized = AtomicBoolean(false)

    //Admob GDPR
    private lateinit var consentInformation: ConsentInformation

    /**
     * A null listener means no notice is requested at all.
     */
    fun showBottomNotice(listener:FineNoticePopupListener?){
        listener?.let {
            AppNoticeManager.getInstance(this).checkAndGetNoticePopup("POPUP_BOTTOM", it)
        }
    }

    //하단 공지사항 호출하는 함수
    open fun checkBottomNotice(){
        showBottomNotice(object : FineNoticePopupListener{
            override fun onNoticePopup(`is`: Boolean, appNotice: AppNotice?) {
                if(`is`){
                    // A notice screen opens only when the manager reports a notice, and appNotice
                    // is passed on as is, even if it is null.
                    this@CommonActivity.openNoticeScreen(appNotice)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)
        if (ScreenPreference.getInstance(this).isInitComplete) {
            // These early returns skip the consent, update and notice steps, and also the theme
            // and font steps further down.
            if (isFinishing) {
                LogUtil.e("FineCommonActivity", "isFinishing ::: return")
                return
            }
            if (isDestroyed) {
                LogUtil.e("FineCommonActivity", "isDestroyed ::: return")
                return
            }
            try {
                // ScreenActivity instances run the consent flow only for the to-do app type, and
                // every other subclass runs it only for the weather app type.
                if(this is ScreenActivity) {
                    val isToDoApp = FirstScreenPackages.getInstance(this).isFirstScreenToDoApp
                    if (isToDoApp) {
                        // GDPR 동의창 처리
                        setGdprUmp()
                    }
                }else {
                    val isWAPP = FirstScreenPackages.getInstance(this).isFirstScreenWeatherApp
                    if (isWAPP) {
                        // GDPR 동의창 처리
                        setGdprUmp()
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            try {
                updatePopupDialog = AppNoticeManager.getInstance(this).showUpdatePopup(
                    this,
                    AppNoticeManager.POPUP_STYLE_DEFAULT_COPY,
                    object : UpdateViewCloseListener {
                        override fun doUpdate() {
                            // When the user chooses to update, only a ScreenActivity that is still
                            // running closes itself, and other screens stay open.
                            if (this@CommonActivity is ScreenActivity && !this@CommonActivity.isFinishing()) {
                                finish()
                            }
                        }

                        override fun onClose() {}
                    })

                //업데이터 하단 이슈사항 노출
                if(updatePopupDialog==null){
                    // The bottom notice is requested only when no update dialog came back, and
                    // never from a ScreenActivity.
                    if(this !is ScreenActivity){
                        checkBottomNotice()
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        try {
            DarkThemeUtil.apply(this)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            CategoryUtil.fontScaleWrap(this)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dismiss happens after super.onDestroy, and any exception is logged rather than
        // thrown, so killProcess below is still reached.
        try {
            if (updatePopupDialog != null) {
                updatePopupDialog!!.dismiss()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        killProcess(this)
    }

    fun initMobileAds() {

        // Initialize only once.
        if (adsInitialized.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this)
    }

    override fun attachBaseContext(newBase: Context){
        super.attachBaseContext(CategoryUtil.fontScaleWrap(newBase))
    }

    fun openNoticeScreen(notice: AppNotice?) {
        AppNoticeActivity.startActivity(this, notice)
        overridePendingTransition(R.anim.fassdk_slide_up, R.anim.fassdk_nothing)
    }

    /**
     * Google UMP GDPR
     */
    fun setGdprUmp() {
        // Consent requests are not tagged as coming from a user under the age of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The update reports back asynchronously. On success the form is loaded and shown only if
        // the UMP SDK says it is required, and closing it leads to onConsentFormDismissed. On
        // failure the error is only logged.
        consentInformation.requestConsentInfoUpdate(this, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this@CommonActivity
            ){ this@CommonActivity.onConsentFormDismissed(it)}
        }) { requestConsentError -> logConsentError(requestConsentError) }
        // This check also runs right away, using consent stored from an earlier session, so ads
        // can start before the asynchronous update finishes.
        if (consentInformation.canRequestAds()) {
            initMobileAds()
        }
    }

    private fun onConsentFormDismissed(formError: FormError?) {
        // formError is null when the form closed without an error, and Kotlin string concatenation
        // then logs the text null for both parts.
        Logger.t("GDPR").w(formError?.errorCode.toString() + ": " + formError?.message)
        // Consent may have just been given in the form, so the ads check is repeated here.
        if (consentInformation.canRequestAds()) {
            initMobileAds()
        }
    }

    private fun logConsentError(requestConsentError: FormError) {
        Logger.t("GDPR").w(requestConsentError.errorCode.toString() + ": " + requestConsentError.message)
    }
}
