package com.lantatix.fineadscreensdk.activity;

import com.lantatix.fineadscreensdk.api.ScreenSDKInitListener;

/**
 * Told when the SDK's initialisation started by ScreenMainActivity has finished; builds the
 * screen on the main thread (InitRunnable).
 */
class InitCallback implements ScreenSDKInitListener {
	/** The screen to build. */
	final ScreenMainActivity mainActivity;
	/** Whether the SDK was initialised already before this launch. */
	final boolean initializedSDK;

	InitCallback(ScreenMainActivity activity, boolean isInitSDK) {
		mainActivity = activity;
		initializedSDK = isInitSDK;
	}

	@Override
	public void onInitialized(boolean isOK) {
		mainActivity.runOnUiThread(new InitRunnable(this, isOK));
	}
}
