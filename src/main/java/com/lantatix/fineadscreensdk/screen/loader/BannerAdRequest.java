package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Intent;
import android.view.View;

import com.lantatix.finead.FineADListener;

/**
 * 잠금화면(host)이 컨텐츠 화면에 제공하는 요청 callback.
 * <p>
 * This interface and {@link ScreenContentsLoaderRequest} are one callback set under two names:
 * the members are declared here, and ScreenContentsLoaderRequest extends BannerAdRequest with no
 * members of its own. It goes that way round because the loaders hold the host's request as a
 * ScreenContentsLoaderRequest and hand it to views that take a BannerAdRequest
 * (CommonsenseScreenView, IdiomScreenView, CommonScreenView.setRequest).
 */
public interface BannerAdRequest {

    /**
     * Unlocks the screen with the given intent.
     *
     * @param intent   the screen to open, or an action such as "ACTION_SAVE_SCORE_AND_CLOSE"
     * @param isUnlock true from the unlock/check buttons (and the English study routes), false
     *                 when a content button opens a screen of the app
     */
    void doUnlockClick(Intent intent, boolean isUnlock);

    /**
     * 하단 배너 광고 표시
     */
    void doShowBannerAD();

    /**
     * 하단 배너 광고 숨김
     */
    void doHideBannerAD();

    /**
     * Loads a native (wide) banner for the given view; the result comes to the listener.
     */
    void doLoadNativeBanner(View view, FineADListener.SimpleFineADListener listener);

    /**
     * Loads a native banner from the secondary ad source; the result comes to the listener.
     */
    void doLoadSubNativeBanner(View view, FineADListener.SimpleFineADListener listener);

    /**
     * Places the loader's view at the top right of the lock screen.
     */
    void doSetRightTopView(View view);

    /**
     * @param visibility View.VISIBLE or View.GONE for the lock screen's top and bottom bars
     */
    void setVisibleTopAndBottom(int visibility);

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value for the lock screen
     */
    void updateScreenOrientation(int orientation);
}
