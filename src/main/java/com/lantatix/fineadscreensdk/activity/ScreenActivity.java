package com.lantatix.fineadscreensdk.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.Constants;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.fineadscreensdk.screen.view.ScreenMenuDrawer;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.view.FineSDKLockView;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.google.gson.Gson;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import study.english.core.api.WeeklyScoreManager;

/**
 * 잠금화면: shows the content of the current category through its ScreenContentsLoader, with the
 * time and date on top and the loader's buttons at the bottom. Started on screen-off over the
 * keyguard (LibraryConfig.startScreenActivity), or as a preview over the app without locking
 * (startActivityNoLock). Its base is the Kotlin chrome CommonActivity, whose notice and consent
 * steps treat the lock screen apart (`is ScreenActivity`).
 */
public class ScreenActivity extends CommonActivity implements ScreenContentsLoaderRequest {
    private static final String TAG = "ScreenActivity";

    public static final String PARAM_NO_LOCK = "PARAM_NO_LOCK";
    public static final String PARAM_CATEGORY = "PARAM_CATEGORY";
    /**
     * The loaders' check button sends this action ("_ENGLISH" for the English card): close only.
     */
    public static final String ACTION_SAVE_SCORE_AND_CLOSE = "ACTION_SAVE_SCORE_AND_CLOSE";

    /**
     * 0: the lock screen fills the activity's window, so a page may turn it (full-screen video,
     * CommonScreenView).
     */
    public int mWindowMode = 0;

    private boolean mIsNoLock = false;
    private ScreenContentsLoader mLoader = null;
    private FineADManager mBannerManager = null;
    private BroadcastReceiver mTimeReceiver = null;
    private BroadcastReceiver mUnlockModeReceiver = null;

    private View rlTop;
    private View llBottom;
    private TextView tvTime;
    private TextView tvDate;
    private FrameLayout flRightTop;
    private LinearLayout llContents;
    private TextView tvEmpty;
    private TextView tvMenu;
    private ScreenMenuDrawer mMenuDrawer;
    /**
     * The lock view asking for the lock method's code, while it shows; the screen to open once it
     * took the right code.
     */
    private FineSDKLockView mLockView = null;
    private Intent mUnlockIntent = null;

    /**
     * 잠금화면 미리보기 (the current category)
     */
    public static void startActivityNoLock(Context context) {
        startActivityNoLock(context, null);
    }

    /**
     * 잠금화면 미리보기: the given category's content over the app, without the keyguard.
     */
    public static void startActivityNoLock(Context context, String category) {
        Intent intent = new Intent(context, ScreenActivity.class);
        // Also started from services and the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_NO_LOCK, true);
        if (!TextUtils.isEmpty(category)) {
            intent.putExtra(PARAM_CATEGORY, category);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNoLock = getIntent().getBooleanExtra(PARAM_NO_LOCK, false);
        if (!mIsNoLock) {
            setShowOverLock();
        }
        setContentView(R.layout.fassdk_activity_screen);

        rlTop = findViewById(R.id.rl_screen_top);
        llBottom = findViewById(R.id.ll_screen_bottom);
        tvTime = findViewById(R.id.tv_screen_time);
        tvDate = findViewById(R.id.tv_screen_date);
        flRightTop = findViewById(R.id.fl_screen_right_top);
        llContents = findViewById(R.id.ll_screen_contents);
        tvEmpty = findViewById(R.id.tv_screen_empty);
        tvMenu = findViewById(R.id.tv_screen_menu);
        mMenuDrawer = new ScreenMenuDrawer(this);
        setScreenMenus(null);
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.showView();
            }
        });

        updateTime();
        registerTimeReceiver();
        registerUnlockModeReceiver();

        // AppNoticeManager targets users by the last time the lock screen was seen.
        ConfigManager.getInstance(this).setLaunchScreenActivityDate(System.currentTimeMillis());

        loadContents(getIntent().getStringExtra(PARAM_CATEGORY));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A screen-off while the preview is open turns it into the lock screen.
        if (!intent.getBooleanExtra(PARAM_NO_LOCK, false) && mIsNoLock) {
            mIsNoLock = false;
            setShowOverLock();
        }
    }

    private void setShowOverLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Creates the category's loader (the current category when none is given) and shows its
     * content once it is prepared.
     */
    private void loadContents(String category) {
        if (TextUtils.isEmpty(category)) {
            category = TNotificationManager.getContentsCategory(this);
        }
        mLoader = new ScreenManager(this).getScreenContentsLoader(category);
        if (mLoader == null) {
            LogUtil.e(TAG, "no loader for category : " + category);
            showEmpty();
            return;
        }
        mLoader.setScreenContentsLoaderRequest(this);
        mLoader.prepareContents(new OnPreparedListener() {
            @Override
            public void onPrepared(final int result) {
                // Loaders may answer from a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onContentsPrepared(result);
                    }
                });
            }
        });
    }

    private void onContentsPrepared(int result) {
        if (isFinishing() || isDestroyed() || mLoader == null) {
            return;
        }
        if (result != 1) {
            LogUtil.e(TAG, "contents not prepared : " + result);
            showEmpty();
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        llContents.setVisibility(View.VISIBLE);
        llContents.removeAllViews();
        mLoader.setView(llContents);

        View rightTop = mLoader.getRightTopView();
        if (rightTop != null) {
            doSetRightTopView(rightTop);
        }
        setBottomData(mLoader.getScreenBottomData());
        setScreenMenus(mLoader.getScreenMenus());
        if (mLoader.canShowBannerAD()) {
            doShowBannerAD();
        }
    }

    /**
     * The loader's side menu, opened by the menu button (swiping is locked); without items there
     * is no button.
     */
    void setScreenMenus(ArrayList<ScreenMenu> menus) {
        mMenuDrawer.setMenu((ViewGroup) findViewById(R.id.ll_screen_menu), menus, new DrawerLayout.SimpleDrawerListener() {
        });
        tvMenu.setVisibility(menus == null || menus.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showEmpty() {
        llContents.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
        // Without content the bar still lets the user open the app or close the lock screen.
        setBottomData(null);
    }

    /**
     * The loader's left/right buttons (and the optional center text). A button without a listener
     * opens the app (left) or closes the lock screen (right).
     */
    private void setBottomData(ScreenBottomData data) {
        View.OnClickListener openApp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnlockClick(getPackageManager().getLaunchIntentForPackage(getPackageName()), true);
            }
        };
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnlockClick(null, true);
            }
        };
        if (data == null) {
            setBottomButton(R.id.ll_screen_bottom_left, R.id.iv_screen_bottom_left, R.id.tv_screen_bottom_left,
                    0, getString(R.string.fassdk_screen_app), openApp);
            setBottomButton(R.id.ll_screen_bottom_right, R.id.iv_screen_bottom_right, R.id.tv_screen_bottom_right,
                    0, getString(R.string.fassdk_screen_open), close);
            findViewById(R.id.tv_screen_bottom_center).setVisibility(View.GONE);
            return;
        }
        setBottomButton(R.id.ll_screen_bottom_left, R.id.iv_screen_bottom_left, R.id.tv_screen_bottom_left,
                data.getLeftIcon(), data.getLeftText(), data.getLeftListener() != null ? data.getLeftListener() : openApp);
        setBottomButton(R.id.ll_screen_bottom_right, R.id.iv_screen_bottom_right, R.id.tv_screen_bottom_right,
                data.getRightIcon(), data.getRightText(), data.getRightListener() != null ? data.getRightListener() : close);

        TextView tvCenter = findViewById(R.id.tv_screen_bottom_center);
        if (TextUtils.isEmpty(data.getCenterText())) {
            tvCenter.setVisibility(View.GONE);
        } else {
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(data.getCenterText());
            tvCenter.setOnClickListener(data.getCenterListener());
        }
    }

    private void setBottomButton(int containerId, int iconId, int textId, int icon, String text, View.OnClickListener listener) {
        View container = findViewById(containerId);
        ImageView ivIcon = findViewById(iconId);
        TextView tvText = findViewById(textId);
        if (icon != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(icon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        container.setOnClickListener(listener);
    }

    private void updateTime() {
        Calendar now = Calendar.getInstance();
        tvTime.setText(DateFormat.format(DateFormat.is24HourFormat(this) ? "HH:mm" : "h:mm", now));
        // The date pattern is Korean, so are the day names.
        tvDate.setText(new SimpleDateFormat(getString(R.string.fassdk_screen_date_format), Locale.KOREAN).format(now.getTime()));
    }

    private void registerTimeReceiver() {
        mTimeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTime();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        CommonUtil.registerReceiver(this, mTimeReceiver, filter);
    }

    /**
     * A notification tap opened a screen of the app (NotificationActionHandler): the lock screen
     * closes so that screen shows.
     */
    private void registerUnlockModeReceiver() {
        mUnlockModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mLockView != null) {
                    // The code prompt already shows; its right code closes the lock screen.
                    return;
                }
                finish();
            }
        };
        CommonUtil.registerLocalBroadcast(this, mUnlockModeReceiver, Constants.ACTION_SET_UNLOCK_MODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTime();
        if (mLoader != null) {
            mLoader.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLoader != null) {
            mLoader.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mTimeReceiver != null) {
            try {
                unregisterReceiver(mTimeReceiver);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            mTimeReceiver = null;
        }
        if (mUnlockModeReceiver != null) {
            CommonUtil.unregisterLocalBroadcast(this, mUnlockModeReceiver);
            mUnlockModeReceiver = null;
        }
        if (mBannerManager != null) {
            mBannerManager.onDestroy();
            mBannerManager = null;
        }
        if (mLoader != null) {
            mLoader.destroy();
            mLoader = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13424 && resultCode == RESULT_OK && mLockView != null) {
            // The lock view's "find password" set a new code: the lock view asks for that one.
            hideLockView();
            showLockView();
        }
        if (mLoader != null) {
            mLoader.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mLockView != null) {
            // Back leaves the code prompt for the lock screen.
            hideLockView();
            mUnlockIntent = null;
            return;
        }
        if (mMenuDrawer.isOpen()) {
            mMenuDrawer.hideView();
            return;
        }
        if (mLoader != null) {
            mLoader.onBackPressed();
            if (mLoader.doNotUnlockBackKey()) {
                return;
            }
        }
        // The lock screen closes on back only in the preview or when the user allowed it.
        if (mIsNoLock || UserDatabase.getDatabase(this).isBackkeyEnabled()) {
            super.onBackPressed();
        }
    }

    /**
     * Opens the intent (a screen of the app) if there is one, then closes the lock screen. The
     * check button's "ACTION_SAVE_SCORE_AND_CLOSE" only closes.
     */
    @Override
    public void doUnlockClick(Intent intent, boolean isUnlock) {
        LogUtil.e(TAG, "doUnlockClick : " + intent + " isUnlock : " + isUnlock);
        if (intent != null && (ACTION_SAVE_SCORE_AND_CLOSE + "_ENGLISH").equals(intent.getAction())) {
            saveEnglishScore(intent.getIntExtra("memorized", 0), intent.getStringExtra("wordData"));
        }
        if (intent != null && intent.getAction() != null
                && intent.getAction().startsWith(ACTION_SAVE_SCORE_AND_CLOSE)) {
            intent = null;
        }
        if (intent != null && needsLockCode()) {
            // Opened by finish once the lock view took the right code.
            mUnlockIntent = intent;
            intent = null;
        }
        if (intent != null) {
            if (!mIsNoLock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A secure keyguard asks for the user's credential before the app's screen shows.
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    keyguardManager.requestDismissKeyguard(this, null);
                }
            }
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        finish();
    }

    /**
     * The English card's answer (0 don't know, 1 know) is saved with the word; "know" earns a point.
     */
    private void saveEnglishScore(int memorized, String wordJson) {
        try {
            WordData word = new Gson().fromJson(wordJson, WordData.class);
            if (word == null) return;
            UserDatabase.getDatabase(this).doSaveStudyAnswer(word, memorized);
            if (memorized == 1) WeeklyScoreManager.getInstance(this).addScore(1);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Every way out of the lock screen (its buttons, back, a loader) asks for the lock method's
     * code first when one is set (FineSDKLockView); the lock view's right code finishes again.
     */
    @Override
    public void finish() {
        if (needsLockCode()) {
            showLockView();
            return;
        }
        if (mUnlockIntent != null) {
            Intent intent = mUnlockIntent;
            mUnlockIntent = null;
            doUnlockClick(intent, true);
            return;
        }
        super.finish();
    }

    /**
     * Home on the lock screen: the lock (or the home-button alert) stays over the home screen.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!mIsNoLock && !isFinishing()) {
            new FineSDKLockView.LockViewBuilder(getApplicationContext()).buildAndAttach();
        }
    }

    /**
     * A passcode or pattern is set (the button method asks for nothing), and the lock view does
     * not show yet. The preview has no lock.
     */
    private boolean needsLockCode() {
        UserDatabase db = UserDatabase.getDatabase(this);
        return !mIsNoLock && mLockView == null && db.isLockEnable() && !db.isLockMethodButton();
    }

    private void showLockView() {
        mLockView = new FineSDKLockView(this, null);
        ((ViewGroup) findViewById(android.R.id.content)).addView(mLockView);
        mLockView.setActivity(this, false);
    }

    private void hideLockView() {
        ((ViewGroup) findViewById(android.R.id.content)).removeView(mLockView);
        mLockView = null;
    }

    /**
     * The bottom banner. No ad network is reached, so it stays empty and hidden ("no ad").
     */
    @Override
    public void doShowBannerAD() {
        if (ScreenPreference.getInstance(this).getFullVersion()) {
            return;
        }
        if (mBannerManager == null) {
            mBannerManager = new FineADManager.Builder(this).loadBannerAd(true, 0).build();
        }
        mBannerManager.setBannerVisibility(View.VISIBLE);
    }

    @Override
    public void doHideBannerAD() {
        if (mBannerManager != null) {
            mBannerManager.setBannerVisibility(View.GONE);
        }
    }

    @Override
    public void doLoadNativeBanner(View view, FineADListener.SimpleFineADListener listener) {
        reportNoAd(listener);
    }

    @Override
    public void doLoadSubNativeBanner(View view, FineADListener.SimpleFineADListener listener) {
        reportNoAd(listener);
    }

    /**
     * A native ad request fails: no ad network answers. Reported after the caller returns, as a
     * network answer would be.
     */
    private void reportNoAd(final FineADListener.SimpleFineADListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 1: passback, the network had no ad to give.
                listener.onADFailed(new FineADError.Builder().setErrorCode(1).build());
            }
        });
    }

    @Override
    public void doSetRightTopView(View view) {
        flRightTop.removeAllViews();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        flRightTop.addView(view);
    }

    @Override
    public void setVisibleTopAndBottom(int visibility) {
        rlTop.setVisibility(visibility);
        llBottom.setVisibility(visibility);
    }

    @Override
    public void updateScreenOrientation(int orientation) {
        if (mWindowMode == 0) {
            setRequestedOrientation(orientation);
        }
    }
}
