/*
 * Lets an app customize the SDK through a subclass that getConfigurator builds by reflection from
 * manifest meta-data, using a (Context) constructor. Construction fetches the BillingManager and
 * asynchronously checks whether the "<package>.full" in-app product is owned, storing the result
 * in PAPI. purchase() starts the buying flow from an Activity context. A successful check and a
 * successful purchase both end in notifyPurchase, which runs the overridable hook and then the
 * registered callback. It also provides default setting items, built once on first request and
 * cached.
 */
package com.lantatix.fineadscreensdk.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lantatix.fineadscreensdk.external.ExtShareAdapter
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.finebillingsdk.BillingManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.view.DialogFactory

import java.lang.reflect.Constructor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FineScreenConfigurator(@JvmField protected var mContext: Context) {

    var mBillingManager: BillingManager? = null

    private var mShareAppAdapter: ExtShareAdapter? = null
    private var mCustomNormalSetting: ArrayList<CustomSettingItem>? = null
    private var mFullversionCallback: FullversionCallback? = null

    /**
     * Property initializers and init blocks run in declaration order, so this loader exists before
     * the init block and getNormalSettingItem use it.
     */
    private val resourceLoader = ResourceLoader.createInstance(mContext)

    interface FullversionCallback {
        fun onPurchase()
    }



    init {
        // Failures are only logged so that reflective construction still returns an instance.
        try {
            // initialize billing
            initBilling()
            checkFullVersion()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    /**
     * 풀버전 구매 여부를 초기화 시 확인한다.
     */
    private fun checkFullVersion(){
        // A standalone IO scope is not tied to any lifecycle, so the check keeps running after the
        // caller is gone.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // For package com.example.app the product id is "com.example.app.full".
            val key = "${mContext.packageName}.full"
            val list = listOf(key)
            val result = BillingManager.getInstance(mContext).checkPurchaseList("inapp", list)
            result.forEach {
                if(it.key == key){
                    // The stored flag is written for false as well, so a product that is not owned
                    // clears the full-version state.
                    PAPI.getInstance(mContext).setFullVersion(it.value)
                    // only a purchase found is told as one
                    if(it.value) withContext(Dispatchers.Main){
                        // This switches to the main thread because the hook and callback may touch
                        // UI. A callback registered only after this check finishes is not called
                        // for it.
                        notifyPurchase()
                    }
                }
            }
        }
    }

    private fun initBilling(){
        mBillingManager = BillingManager.getInstance(mContext)
    }

    internal fun notifyPurchase(){
        // The subclass hook runs before the external callback.
        onPurachseFullversion()
        mFullversionCallback?.onPurchase()
    }

    fun getPrivatePolicyUrl():String?{
        return null
    }

    open fun getMarketUrl():String?{
        return null
    }

    open fun getOnboardingView(onClickListener: View.OnClickListener):View?{
        return null
    }

    open fun onPurachseFullversion(){}


    open fun getHeaderSettingItem(): List<CustomSettingItem>?{
        return null
    }

    /**
     * The list is built on first call and reused afterwards. If getShareAdapter throws, the list
     * stays null and the next call retries. A failure after the list exists leaves the items added
     * so far, and they are not rebuilt.
     */
    fun getNormalSettingItem(): List<CustomSettingItem>?{
        if(mCustomNormalSetting == null){
            try {
                mShareAppAdapter = ExtShareAdapter.getShareAdapter(mContext)

                mCustomNormalSetting = ArrayList<CustomSettingItem>()
                mCustomNormalSetting?.add(
                    CustomSettingItem(
                    resourceLoader.getString("fassdk_str_evaluation"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_cheering"),
                    {
                        val dialog = DialogFactory.getEvaluationDialog(mContext)
                        dialog?.show()
                    },
                    null, false
                ))
                mCustomNormalSetting?.add(
                    CustomSettingItem(
                    resourceLoader.getString("fassdk_set_opinion"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_mail"),
                    {
                        val dialog = DialogFactory.showOpinionDialog(mContext)
                        dialog?.show()
                    },
                    null, false
                ))
                mCustomNormalSetting?.add(
                    CustomSettingItem(
                    resourceLoader.getString("fassdk_str_share_app_friend"),
                    null,
                    resourceLoader.drawable.get("libkbd_set_share"),
                    {
                        mShareAppAdapter?.showShare()
                    },
                    null, false
                ))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return mCustomNormalSetting
    }



    /**
     * 풀버전 인앱 결제를 요청한다.
     */
    fun purchase() {
        mBillingManager?.let {
            // A non-Activity context starts no flow and gives no feedback.
            if(mContext is Activity) {
                it.purchaseFullVersion(mContext as Activity, object : BillingManager.BillingListener {
                    override fun onPurchasesUpdated(result: BillingResult?, purchase: Purchase?) {
                        // ITEM_ALREADY_OWNED counts as success, so a repeat purchase attempt still
                        // unlocks the full version.
                        if ((result?.responseCode == BillingResponseCode.OK) || (result?.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED)) {
                            Toast.makeText(mContext, ResourceLoader.createInstance(mContext).getString("fassdk_str_thankyou_purhase"), Toast.LENGTH_LONG).show()
                            PAPI.getInstance(mContext).setFullVersion(true)
                            notifyPurchase()
                        } else {
                            // Any other response code, including a null result, shows the
                            // cancellation message.
                            Toast.makeText(mContext, ResourceLoader.createInstance(mContext).getString("fassdk_str_cancled_inapp"), Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }
    }

    fun setOnFullversionCallback(mFullversionCallback: FullversionCallback?){
        this.mFullversionCallback = mFullversionCallback
    }

    companion object {
        private val TAG: String = FineScreenConfigurator::class.java.simpleName

        @JvmStatic
        fun getConfigurator(context: Context):FineScreenConfigurator? {
            var result: FineScreenConfigurator? = null
            try {
                val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val className = appInfo.metaData.getString("FineScreenConfigurator")!!
                var clazz: Class<*> = Class.forName(if(className.startsWith(".")) "${context.packageName}$className" else className)
                val constructor: Constructor<*> = clazz.getConstructor(Context::class.java)
                val configurator = constructor.newInstance(context)
                result = configurator as FineScreenConfigurator
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        fun getTAG(): String {
            return TAG
        }
    }

}
