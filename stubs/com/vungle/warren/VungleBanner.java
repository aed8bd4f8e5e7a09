// Stand-in for the Vungle SDK 6.x (com.vungle.warren), which is not served: the banner view.
package com.vungle.warren;

import android.content.Context;
import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {

    public VungleBanner(Context context) {
        super(context);
    }

    public void destroyAd() {
        removeAllViews();
    }
}
