/*
 * Base activity for the SDK's screens that sets up font scaling, the app notice popup and dark
 * theme. attachBaseContext wraps the base context with the font-scale helper. onCreate then shows
 * the notice popup, but only once setup is complete and the activity is still alive, and applies
 * dark theme and font scale. onDestroy closes any popup it opened.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.finechubsdk.util.CategoryUtil;
import com.lantatix.notice.FineNoticeManager;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

/**
 * SDK 에서 사용하는 Activity 의 공통 처리가 필요한 경우 적용
 */
public class FineCommonActivity extends AppCompatActivity {
    private AlertDialog noticePopup;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped here, before any resources are read through it, so the whole
        // activity uses the scaled configuration.
        super.attachBaseContext(CategoryUtil.fontScaleWrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notice popup is only attempted after the preference reports that setup is complete;
        // before that, only the theme and font steps below run.
        if (ScreenPreference.getInstance(this).getIsInitComplete()) {
            if (isFinishing()) {
                LogUtil.e("FineCommonActivity", "isFinishing ::: return");
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                LogUtil.e("FineCommonActivity", "isDestroyed ::: return");
                return;
            } else {
                try {
                    this.noticePopup = AppNoticeManager.getInstance(this).showPopup(this, 0, new FineNoticeManager.UpdateViewCloseListener() {

                        @Override // com.lantatix.notice.FineNoticeManager.UpdateViewCloseListener
                        public void doUpdate() {
                            Activity activity = FineCommonActivity.this;
                            // Only a ScreenActivity closes itself when the notice asks for an
                            // update; any other subclass stays open.
                            if ((activity instanceof ScreenActivity) && !activity.isFinishing()) {
                                FineCommonActivity.this.finish();
                            }
                        }

                        @Override // com.lantatix.notice.FineNoticeManager.UpdateViewCloseListener
                        public void onClose() {
                        }
                    });
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
        // Theme and font scaling sit in separate try blocks, so a failure in one still lets the
        // other run and never aborts onCreate.
        try {
            DarkThemeUtil.apply(this);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        try {
            CategoryUtil.fontScaleWrap(this);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // noticePopup stays null when the popup was never shown. Dismissing it here keeps the
        // dialog from outliving its window.
        try {
            AlertDialog alertDialog = this.noticePopup;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
