// Stand-in for the maker's common library (com.lantatix.common.util), which is not served: its
// dp-to-pixel conversion, the one graphics call the ad SDK makes.
package com.lantatix.common.util;

import android.content.Context;

/**
 * Graphics helpers of the common library.
 */
public class GraphicsUtil {
    private GraphicsUtil() {
    }

    /**
     * dp in pixels at the display's density, rounded.
     */
    public static int dpToPixel(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
