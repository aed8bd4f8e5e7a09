package com.lantatix.fineadscreensdk.api;

/**
 * Told by ScreenAPI.doInitSDK when the SDK's initialisation has finished. It is called on the
 * thread that ran the initialisation, not on the main thread.
 */
public interface ScreenSDKInitListener {
    /**
     * @param isOK true when the SDK is initialised (its config is stored)
     */
    void onInitialized(boolean isOK);
}
