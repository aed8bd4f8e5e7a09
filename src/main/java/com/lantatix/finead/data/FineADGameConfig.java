package com.lantatix.finead.data;

import java.io.Serializable;

/**
 * What FineADGameActivity is opened with: whether ads show (not for the full version) and the
 * user's FineAD UUID.
 */
public class FineADGameConfig implements Serializable {
    public final boolean showAd;
    public final String uuid;

    public FineADGameConfig(boolean showAd, String uuid) {
        this.showAd = showAd;
        this.uuid = uuid;
    }
}
