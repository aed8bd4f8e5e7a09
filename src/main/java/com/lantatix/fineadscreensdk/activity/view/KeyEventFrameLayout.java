/*
 * A plain FrameLayout with the constructors for creating it in code and for inflating it from XML;
 * it adds no behaviour of its own.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the lock screen's layout (fassdk_activity_screen_abs).
 */
public class KeyEventFrameLayout extends FrameLayout {
    public KeyEventFrameLayout(Context context) {
        super(context);
    }

    public KeyEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
