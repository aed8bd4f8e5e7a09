/*
 * Full-screen overlay added straight to the WindowManager that shows either a password or pattern
 * lock screen or a home-button alert. The mode is chosen in initView from the user settings.
 * LockViewBuilder decides whether the overlay is wanted at all and sets up its window parameters.
 * After that, initView inflates the matching layout, pads it for the navigation bar and wires up
 * the lock or the alert. setActivity then attaches a host activity and shows a banner ad. closing
 * either finishes that activity or removes the overlay from the window.
 */
package com.lantatix.fineadscreensdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.activity.dialog.CustomAlertDialog;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.screen.view.data.ShadowData;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockListener;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenLockManager;
import com.lantatix.lib.adhelperfs.view.AdContainer;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.ad.BannerAdManager;
import lib.common.device.util.screen.DeviceScreenUtil;
import com.ralvarel.english.db.UserDatabase;

public class FineSDKLockView extends LinearLayout {
    private Context context;

    private LinearLayout owlContainer;//광고배너
    private AdContainer adContainer;//광고배너
    /**
     * When this is null, closing removes the overlay window and the password-setting screens are
     * not started.
     */
    private Activity activity;

    /**
     * Static, so it is shared by every instance. Each new view overwrites it.
     */
    private static boolean lockEnabled;
    private ResourceLoader resourceLoader;
    private UserDatabase settingsDatabase;

    private LinearLayout lockLayout;
    /**
     * Stays 0 without a soft navigation bar; both setup paths add it to a bottom spacer or margin.
     */
    private int navigationBarHeight = 0;
    private BannerAdManager bannerAdManager;
    /**
     * When true, showBanner returns before requesting any ad.
     */
    private boolean suspendAdOnInstall = false;

    /**
     * A view hosted by an activity closes by finishing that activity; an overlay on its own
     * detaches itself.
     */
    private void closeLock() {
        if (activity != null) {
            activity.finish();
        } else {
            dismiss();
        }
    }

    /**
     * Releases the banner before tearing down the views it uses. If the view is not attached,
     * removeView throws, and that is only logged.
     */
    public void dismiss() {
        releaseBanner();
        removeAllViews();
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * This must be called before a banner can appear, because the banner manager is obtained for
     * this activity.
     */
    public void setActivity(Activity activity, boolean suspendAdOnInstall) {
        this.activity = activity;
        this.suspendAdOnInstall = suspendAdOnInstall;
        showBanner();
    }



    /**
     * Everything is in one try block, so a layout without one of these ids skips the rest of the
     * setup and only logs the error.
     */
    private void setupAlertView() {

        try {
            View view = findViewById(resourceLoader.id.get("ll_homebutton_alert"));
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The alert closes on the first touch-down, and returning false leaves the
                    // event unconsumed.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        closeLock();
                    }
                    return false;
                }
            });

            View viewPadding = findViewById(resourceLoader.id.get("view_btn_padding_bottom"));
            ViewGroup.LayoutParams viewPaddingParams = viewPadding.getLayoutParams();
            // Extends the bottom spacer by the navigation bar height so the buttons sit above the
            // bar.
            viewPaddingParams.height += navigationBarHeight;
            viewPadding.setLayoutParams(viewPaddingParams);

            ImageView iconImageView = (ImageView) findViewById(resourceLoader.id.get("iv_icon"));
            int shadowSize = GraphicsUtil.dpToPixel(context, 2.0);

            // Color.BLACK is 0xFF000000, and masking it with 0x80000000 leaves 0x80000000, which
            // is black at about half opacity.
            ShadowData shadowData = new ShadowData(Color.BLACK & 0x80000000, shadowSize, shadowSize, shadowSize);
            iconImageView.setImageDrawable(GraphicsUtil.getShadowDrawableWithOriginal(context, resourceLoader.getApplicationIcon(), shadowData));
            iconImageView.setAlpha(0.7f);

            TextView denyButton = (TextView) findViewById(resourceLoader.id.get("bt_deny"));
            // Top padding equal to the status bar height keeps the button text clear of the status
            // bar.
            denyButton.setPadding(denyButton.getPaddingStart(), GraphicsUtil.getStatusBarHeight(context), denyButton.getPaddingEnd(), denyButton.getPaddingBottom());
            denyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettingDialog(context);
                }
            });

            // The deny button is hidden when the device has no screen lock or when ads are ignored
            // for a recent install.
            if(!LibraryConfig.isDeviceScreenLocked(context) || ConfigManager.getInstance(context).isIgnoreADForRecentInstall()){
                denyButton.setVisibility(GONE);
            }

            TextView appNameTextView = (TextView) findViewById(resourceLoader.id.get("tv_name"));
            appNameTextView.setText(resourceLoader.getApplicationName());

        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    private void setupLockView() {
        // Only the lock layout has the ll_lock container, so this must return early in alert mode.
        if (!lockEnabled) return;

        lockLayout = (LinearLayout) findViewById(resourceLoader.id.get("ll_lock"));
        lockLayout.setVisibility(View.VISIBLE);

        int lockMethod = settingsDatabase.getLockMethod();
        if (lockMethod == 0) {
            lockMethod = 0;
        } else if (lockMethod == 1) {
            lockMethod = 1;
        }

        // ScreenLockManager supplies the lock UI through onInflateView and reports user actions
        // through these callbacks.
        new ScreenLockManager(getContext(), lockMethod, settingsDatabase.getLockPassword(), new ScreenLockListener() {
            @Override
            public void onCancel() {
                LogUtil.e("FineSDKLockView", "onCancel");
            }

            @Override
            public void onFindPassword(int method) {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("SEARCH_PATTERN_PASSWORD");
                if (activity != null) {
                    // This starts the password-setting screen for a result on the host activity,
                    // and the lock stays open.
                    ScreenSetLockActivity2.startAcitvityForResult(activity,
                            13424,
                            4, true);
                }
            }

            @Override
            public void onInflateView(View v) {
                lockLayout.removeAllViews();
                lockLayout.addView(v);
                // The setting control id depends on the stored method, with 0 selecting the
                // password layout. The control is moved down by the navigation bar height.
                View patternLockSetting = lockLayout.findViewById(resourceLoader.id.get((settingsDatabase.getLockMethod() == 0) ? "rl_passlock_setting" : "rl_patternlock_setting"));
                if (patternLockSetting != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) patternLockSetting.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin + navigationBarHeight, params.rightMargin, params.bottomMargin);
                    patternLockSetting.setLayoutParams(params);
                }
            }

            @Override
            public void onScreenLockSetting() {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("CHANGE_LOCK_METHOD");
                if (activity != null) {
                    ScreenSetLockActivity2.startAcitvityForResult(activity,
                            13424,
                            3, false);
                    // Closes only when an activity exists, because the settings screen is started
                    // from that activity.
                    closeLock();
                }
            }

            @Override
            public void onScreenUnlock() {
                closeLock();
            }

            @Override
            public void onSuccessSetting(String v) {
                LogUtil.e("FineSDKLockView", "onSuccessSetting : " + v);
            }
        });
    }

    /**
     * On Android M and later, if overlay permission is missing, this starts from TYPE_TOAST,
     * otherwise from TYPE_PHONE. Either one is then mapped by resolveWindowType.
     */
    private static int getOverlayWindowType(Context context) {
        int dialogWindowType;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            dialogWindowType = resolveWindowType(context, WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialogWindowType = resolveWindowType(context, WindowManager.LayoutParams.TYPE_PHONE);
        }
        return dialogWindowType;
    }

    /**
     * Types below 2000 pass through unchanged. On Android O and later, a system type becomes
     * TYPE_APPLICATION_OVERLAY when overlay permission is granted and 2037 otherwise. On older
     * versions TYPE_TOAST or TYPE_PHONE come back unchanged.
     */
    private static int resolveWindowType(Context context, int dialogWindowType) {
        if (dialogWindowType < 2000) {
            return dialogWindowType;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2037;
        } else if (dialogWindowType <= 0) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        }
        return dialogWindowType;
    }

    public static class LockViewBuilder {
        private Context context;

        public LockViewBuilder(Context context) {
            this.context = context;
        }

        /**
         * The same check is made in initView, so a built view always matches the mode chosen here.
         */
        public FineSDKLockView buildAndAttach() {
            // Returns null unless the lock is enabled, the alert is still wanted, or the device
            // has no screen lock.
            boolean isValid = UserDatabase.getDatabase(context).isLockEnable() && !UserDatabase.getDatabase(context).isLockMethodButton();
            if(!isValid){
                isValid = UserDatabase.getDatabase(context).isShowHomeButtonAlert() || !LibraryConfig.isDeviceScreenLocked(context);
            }
            if(!isValid){
                return null;
            }
            try {
                Point realPortrait = DeviceScreenUtil.getRealPortraitScreenSize(context);
                // The window is taller than the real portrait screen by twice the status bar
                // height. For example, a height of 2340 with a 72 px status bar gives 2484.
                int statusBarHeight = GraphicsUtil.getStatusBarHeight(context) * 2;
                // The flags let the view show over the lock screen and extend past the screen
                // bounds. Touches outside the view still reach the windows behind it.
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, realPortrait.y + statusBarHeight,
                        getOverlayWindowType(context),
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                lp.systemUiVisibility = getCustomSystemUiVisibility();
                lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

                final FineSDKLockView lockView = new FineSDKLockView(context);

                // If addView fails, the view already built is dropped and null is returned, so
                // callers must handle null.
                try {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(lockView, lp);
                    LogUtil.e("FineSDKLockView", "buildAndAttach addView ");
                    return lockView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(Exception e){
                LogUtil.printStackTrace(e);
            }
            return null;
        }
    }

    /**
     * Used by the builder. The two public constructors allow inflation from XML, and all three run
     * the same initView.
     */
    private FineSDKLockView(Context context) {
        super(context);
        initView(context);
    }

    public FineSDKLockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FineSDKLockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private static int getCustomSystemUiVisibility() {
        // These flags lay content out behind the status and navigation bars without hiding the
        // bars.
        int systemUi = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return systemUi;
    }

    private void initView(Context context) {
        this.context = context;
        resourceLoader = ResourceLoader.createInstance(context);
        setBackgroundColor(0xFF000000);

        settingsDatabase = UserDatabase.getDatabase(context);

        // This sets the static flag for every instance. Lock mode needs the lock turned on and a
        // method other than the button.
        lockEnabled = settingsDatabase.isLockEnable() && !settingsDatabase.isLockMethodButton();
        String layoutName = "fassdk_view_homebutton_alert";
        if (lockEnabled) {
            layoutName = "fassdk_view_homebutton_lock";
        }

        View rootLayout = resourceLoader.inflateLayout(layoutName);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootLayout, layoutParams);

        // Padding applies only with a soft navigation bar, and only lock mode gets non-zero
        // padding. For example, a 126 px navigation bar with a 96 px status bar over a 72 px
        // default gives 126+96+72=294. That drops to 222 when the status bar measures 39 dp.
        if (DeviceScreenUtil.hasSoftNavigationBar(context)) {
            navigationBarHeight = GraphicsUtil.getNavigationBarHeight(context, 1);
            int statusBarHeight = GraphicsUtil.getStatusBarHeight(context);
            int padding = 0;
            int deviceStatusBarHeight = GraphicsUtil.getDefaultStatusBarHeight(context);
            if (lockEnabled) {
                padding = navigationBarHeight;

                if (deviceStatusBarHeight < statusBarHeight) {
                    padding += statusBarHeight + deviceStatusBarHeight;
                    if(GraphicsUtil.pixelToDp(context, statusBarHeight) == 39){
                        padding -= deviceStatusBarHeight;
                    }
                } else if (DeviceScreenUtil.getInstance(context).screen_density == 2.5f) {
                    padding += statusBarHeight;
                }
            }
            setPadding(0, 0, 0, padding);
        }

        // This runs after navigationBarHeight is set, because both setups read it.
        if (lockEnabled) {
            setupLockView();
        } else {
            setupAlertView();
        }
    }

    private void releaseBanner() {
        if (bannerAdManager != null) {
            bannerAdManager.hideBanner(adContainer, owlContainer);
            bannerAdManager.onDestroy();
        }
    }

    /**
     * Banners appear only in lock mode. Because this runs from setActivity, it can read a
     * lockEnabled value changed by a newer instance.
     */
    private void showBanner() {
        if (!lockEnabled) {
            return;
        }

        if (bannerAdManager == null) {
            bannerAdManager = BannerAdManager.getInstance(activity);
        }
        if(bannerAdManager != null){
            if (suspendAdOnInstall) {
                LogUtil.e("ADRequest", "showBanner => adSuspensionSecOnInstall ignore");
                return;
            }
            adContainer = (AdContainer) findViewById(resourceLoader.id.get("ad_banner_container"));
            owlContainer = (LinearLayout)findViewById(resourceLoader.id.get("ad_owl_container"));
            bannerAdManager.showBanner(activity, adContainer, owlContainer);
            LogUtil.e("FineSDKLockView", "showBanner");
        }
    }

    /**
     * The dialog gets the same overlay window type, so it can show above this overlay without an
     * activity. OK saves the choice not to show the alert again, so later builds need another
     * reason to attach. It then removes the overlay through dismiss, not closeLock, so any host
     * activity is not finished.
     */
    private void showSettingDialog(final Context context){

        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.getWindow().setType(getOverlayWindowType(context));
        dialog.setCustomContentsView("fassdk_view_setting_dialog_opinion");
        dialog.setCustomTitle(resourceLoader.getString("fassdk_do_not_show_again"));
        dialog.setCustomMessage(resourceLoader.getString("fassdk_do_not_show_again_message"));
        dialog.setPositiveButton(resourceLoader.getString("fassdk_btn_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserDatabase.getDatabase(context).setShowHomeButtonAlert(false);
                dismiss();
            }
        });
        dialog.setNegativeButton(resourceLoader.getString("fassdk_btn_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
