// Stand-in for the Vungle SDK 6.x (com.vungle.warren), which is not served: play settings and ad
// sizes.
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        BANNER,
        VUNGLE_MREC
    }
}
