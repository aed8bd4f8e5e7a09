/*
 * Chooses which screen's notification view to show by checking the host app's package flags in a
 * fixed order. It then asks a new ScreenManager for the contents loader under the matching key.
 * The first flag that is true decides the key, so a package matching several flags gets the
 * earliest branch.
 */
package com.lantatix.fineadscreensdk.view.notibartheme

import android.content.Context
import android.view.View
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.screen.ScreenManager
import com.lantatix.util.LogUtil

class NotibarContentLoader (private val context: Context){
    fun getMContext(): Context {
        return context
    }

    /**
     * Returns null when no flag matches, when no loader exists for the key, or when any step
     * throws; the exception is only logged.
     */
    fun getContentView(): View? {
        try {
            if(FirstScreenPackages.getInstance().isFirstScreenToDoApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("todo")?.notificationView
            }else if(FirstScreenPackages.getInstance().isRalvaRelApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("english")?.notificationView
            }else if(FirstScreenPackages.getInstance().isFirstScreenBatteryApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("optimization")?.notificationView
            }else if(FirstScreenPackages.getInstance().isFirstScreenNewsApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("news")?.notificationView
            }else if(FirstScreenPackages.getInstance().isFirstScreenCommonsenseApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("commonsense")?.notificationView
            }else if(FirstScreenPackages.getInstance().isFirstScreenIdiomApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("idiom")?.notificationView
            }else if(FirstScreenPackages.getInstance().isFirstScreenChunjamunApp){
                return ScreenManager(getMContext()).getScreenContentsLoader("chunjamun")?.notificationView
            }
        }catch (e:Exception){
            LogUtil.printStackTrace(e)
        }
        return null
    }
}
