/*
 * Builds its whole layout in code, without an inflated resource. The score line is filled at once
 * from WeeklyScoreManager. The event title and detail start hidden and appear only when the weekly
 * rank request returns an event. The month check runs before the score is read, so the score shown
 * reflects any change that check made.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.client.data.WeeklyRankInfo;

import java.text.NumberFormat;

import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;

/**
 * The weekly ranking screen: the user's weekly score and the running event, if any.
 */
public class RankingActivity extends Activity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RankingActivity.class);
        // From an activity the screen joins that activity's task; any other context needs NEW_TASK
        // to start it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceLoader resourceLoader = ResourceLoader.createInstance(this);
        // This converts 16dp to pixels, truncated to an int: at density 2.0 it gives 32 px. The
        // value is used for the root padding on all sides and for the space above the event title.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        WeeklyScoreManager.getInstance(this).doCheckMonthAndResetWeeklyScore();
        TextView score = new TextView(this);
        score.setTextSize(20);
        // The format string gets a single argument: the weekly score grouped for the default
        // locale, so 12345 shows as 12,345 in an English locale.
        score.setText(String.format(resourceLoader.getString("fassdk_str_statistics_format"),
                NumberFormat.getInstance().format(WeeklyScoreManager.getInstance(this).getWeeklyScore())));
        root.addView(score);

        final TextView eventTitle = new TextView(this);
        eventTitle.setTextSize(18);
        eventTitle.setPadding(0, padding, 0, 0);
        final TextView eventDetail = new TextView(this);
        root.addView(eventTitle);
        root.addView(eventDetail);
        // Both views stay hidden unless the request returns an event, so a failed request or a
        // week without an event leaves only the score line.
        eventTitle.setVisibility(View.GONE);
        eventDetail.setVisibility(View.GONE);
        setContentView(root);

        RankInfoManager.getInstance(this).doGetCurrentWeeklyRankInfo(new ResultListener() {
            @Override
            public void onResult(ApiResult r) {
                // A failed result is handled the same way as a successful result with no event.
                WeeklyRankInfo info = r.isOK() ? (WeeklyRankInfo) r.getResultData() : null;
                if (info != null && info.event != null) {
                    eventTitle.setText(info.event.title);
                    eventDetail.setText(info.event.detail);
                    eventTitle.setVisibility(View.VISIBLE);
                    eventDetail.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
