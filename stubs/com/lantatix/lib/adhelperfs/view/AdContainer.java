// Stand-in for the maker's ad helper library (com.lantatix.lib.adhelperfs), which is not served:
// the container a banner ad is put in. No ad network is reached, so it stays empty.
package com.lantatix.lib.adhelperfs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout slot for a banner ad.
 */
public class AdContainer extends FrameLayout {
    public AdContainer(Context context) {
        super(context);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
