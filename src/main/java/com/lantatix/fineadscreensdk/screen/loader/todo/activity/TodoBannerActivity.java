package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.fineadscreensdk.activity.FineCommonActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import com.ralvarel.english.db.UserDatabase;

/**
 * 할일 화면들(상세, 검색, 백업)의 base: 테마, 이름으로 찾는 리소스(viewFinder), 하단 배너와 종료 광고.
 * 순서: super.onCreate → applyTheme → initActivity → setContentLayout
 */
public class TodoBannerActivity extends FineCommonActivity {
    protected Context context;
    protected ResourceLoader viewFinder;
    /**
     * Read once in onCreate; a later change in version is not seen by a screen that is already
     * open.
     */
    public boolean isFullVersion;
    /**
     * Stays false until applyTheme runs, so calling initActivity first would give the light status
     * bar colour.
     */
    protected boolean isDarkTheme;
    /**
     * Stays null in the full version, when no layout was set, or when the builder throws.
     */
    private FineADManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        viewFinder = ResourceLoader.createInstance(this);
        isFullVersion = ScreenAPI.getInstance(this).isFullVersion();
    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity itself is torn down.
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        super.onDestroy();
    }

    /**
     * 레이아웃보다 먼저 불러야 한다. 데이터베이스를 읽지 못하면 밝은 테마.
     */
    protected void applyTheme(String lightThemeName, String darkThemeName) {
        try {
            isDarkTheme = UserDatabase.getDatabase(this).isDarkTheme();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            isDarkTheme = false;
        }
        // The style is resolved by its name at run time, so subclasses pass style names, not IDs.
        setTheme(RManager.r(this, "style", isDarkTheme ? darkThemeName : lightThemeName));
    }

    /**
     * 액션바를 숨기고 상태바를 테마 색으로
     */
    protected void initActivity() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        try {
            // A missing colour or a failure to set the status bar is logged and the screen still
            // opens.
            CommonUtil.setStatusBarColor(this, viewFinder.getColor(isDarkTheme ? "fassdk_todo_appbar_bg_dark" : "fassdk_todo_appbar_bg"));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 레이아웃을 이름으로 inflate 해서 화면에 놓고, 정식 버전이 아니면 배너(와 종료 광고)를 붙인다.
     */
    protected void setContentLayout(String layoutName, boolean isCloseAdLoaded) {
        // An empty name or a failed inflate leaves the screen without content and without an ad
        // manager.
        if (TextUtils.isEmpty(layoutName)) {
            return;
        }
        View content = viewFinder.inflateLayout(this, layoutName);
        if (content == null) {
            return;
        }
        // The typeface is applied after the view is attached, through post, rather than during
        // inflation.
        content.post(() -> GraphicsUtil.setTypepace(content));
        setContentView(content);
        // isCloseAdLoaded only decides whether the close ad is loaded; the banner is always
        // requested outside the full version.
        if (!isFullVersion) {
            try {
                adManager = new FineADManager.Builder(this)
                        .showAd(true)
                        .loadBannerAd(true, 0)
                        .loadCloseAd(isCloseAdLoaded)
                        .build();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public void hideBanner() {
        if (adManager != null) {
            adManager.setBannerVisibility(View.GONE);
        }
    }

    /**
     * 종료 광고를 보여주고 닫히거나 실패하면 화면을 닫는다. 광고 관리자가 없으면 바로 닫는다.
     */
    public void showCloseAd() {
        if (adManager == null) {
            finish();
            return;
        }
        adManager.showCloseAD(new FineADListener.SimpleFineADListener() {
            @Override
            public void onADDismiss(boolean success) {
                // A dismissal reported as unsuccessful leaves the screen open.
                if (success) {
                    finish();
                }
            }

            @Override
            public void onADFailed(FineADError error) {
                // A failed ad still closes the screen, so the close action always ends it.
                finish();
            }
        });
    }
}
