/*
 * Builds the main screen through the callback activity's init. If isInitSDK was true and the
 * first-screen flag is unset, it then sets that flag.
 */
package com.lantatix.fineadscreensdk.activity;

import com.lantatix.fineadscreensdk.api.ScreenAPI;

import com.ralvarel.english.db.UserDatabase;

class InitRunnable implements Runnable {
	public final InitCallback callback;
	public final boolean initializedSDK;
	
	InitRunnable(InitCallback initCallback, boolean isInitSDK) {
		callback = initCallback;
		initializedSDK = isInitSDK;
	}
	
	@Override
	public void run() {
		callback.mainActivity.init();
		
		if (initializedSDK && !UserDatabase.getDatabase(callback.mainActivity).isShowFirstScreen()) {
			UserDatabase.getDatabase(callback.mainActivity).setShowFirstScreen(true);

			// The flag is stored before this check. The first screen is requested only when the
			// callback's own initializedSDK is false.
			if (!callback.initializedSDK){
				ScreenAPI.getInstance(callback.mainActivity).doShowFirstScreen();
			}
		}
		
	}
}
