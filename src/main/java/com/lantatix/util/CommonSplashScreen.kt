/*
 * Base splash screen that, after the parent's onCreate, checks on a background coroutine whether
 * ScreenPreference reports initialisation complete for the value UserDatabase.isUpdateUser()
 * returns, and if it does not, asks ConfigManager to run its retention processing.
 */
package com.lantatix.util

import android.os.Bundle
import com.lantatix.common.FineCommonSplashScreen
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.ralvarel.english.db.UserDatabase
import com.ralvarel.english.util.ScreenPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CommonSplashScreen : FineCommonSplashScreen() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ConfigManager()를 한 번도 안호출한 경우, 호출하여 SDK에서 Retention 처리를 해야함
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created fresh on the IO dispatcher and is not tied to the activity
            // lifecycle, so the database read and retention call keep running even if the screen
            // finishes first.
            if (!ScreenPreference.getInstance(this@CommonSplashScreen).isInitComplete(
                    UserDatabase.getDatabase(this@CommonSplashScreen).isUpdateUser())) {
                ConfigManager.getInstance(this@CommonSplashScreen).doProcessRetention()
            }
        }
    }

}
