/*
 * Gets the popup notice from AppNoticeManager, copies its title, message and link into intent
 * extras, and shows them with an open button and a close button. The one-argument startActivity
 * only asks the manager and forwards to the two-argument form when a notice is on target. The
 * two-argument form starts nothing for a null notice or one without values. The open button hands
 * the link back to the manager and then closes the screen.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.notice.FineNoticePopupListener;
import com.lantatix.notice.data.AppNotice;

/**
 * 공지사항: a notice's title and message, with a button to its link when it has one.
 */
public class AppNoticeActivity extends FineCommonActivity {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_URL = "PARAM_URL";

    /**
     * Shows the notice popup that is on target now ("POPUP"), if there is one.
     */
    public static void startActivity(final Context context) {
        AppNoticeManager.getInstance(context).checkAndGetNoticePopup("POPUP", new FineNoticePopupListener() {
            @Override
            public void onNoticePopup(boolean is, AppNotice appNotice) {
                // When the flag is false no notice is on target, so no screen is started.
                if (is) {
                    startActivity(context, appNotice);
                }
            }
        });
    }

    public static void startActivity(Context context, AppNotice notice) {
        if (notice == null || notice.values == null) {
            return;
        }
        Intent intent = new Intent(context, AppNoticeActivity.class);
        // The context may be a non-activity context, such as the one kept by the listener, and
        // starting an activity from that needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_TITLE, notice.values.title);
        intent.putExtra(PARAM_MESSAGE, notice.values.message);
        intent.putExtra(PARAM_URL, notice.values.url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fassdk_activity_app_notice);

        ((TextView) findViewById(R.id.tv_notice_title)).setText(getIntent().getStringExtra(PARAM_TITLE));
        ((TextView) findViewById(R.id.tv_notice_message)).setText(getIntent().getStringExtra(PARAM_MESSAGE));

        final String url = getIntent().getStringExtra(PARAM_URL);
        View btnOpen = findViewById(R.id.btn_notice_open);
        // A null or empty url hides the open button, so its click listener is only set when there
        // is a link to pass on.
        if (TextUtils.isEmpty(url)) {
            btnOpen.setVisibility(View.GONE);
        } else {
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager decides what the link opens; the notice screen closes right
                    // after, whatever the manager did.
                    AppNoticeManager.getInstance(AppNoticeActivity.this).handleClickAction(url);
                    finish();
                }
            });
        }
        findViewById(R.id.btn_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
