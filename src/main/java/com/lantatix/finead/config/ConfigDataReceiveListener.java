package com.lantatix.finead.config;

/**
 * Called on the main thread when FineAD has read its ad config.
 */
public interface ConfigDataReceiveListener {
    /**
     * @param received true when an ad config was found, false when the config is empty
     */
    void onReceive(boolean received);
}
