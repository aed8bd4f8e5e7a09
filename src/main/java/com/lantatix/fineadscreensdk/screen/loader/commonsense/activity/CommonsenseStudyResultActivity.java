/*
 * Shows the outcome of a study round: getIntentData runs first, then the round's items from
 * CommonsenseStudyActivity.mStudyList are listed in a ResultAdapter with a parallax header. As the
 * header scrolls, the toolbar background fades in and the list gains bottom padding. Redo restarts
 * the study screen in "redo" mode when the loader counts incorrect items, and otherwise shows a
 * toast.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter.ResultAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.listener.CommonsenseListeners;
import com.lantatix.util.RManager;

public class CommonsenseStudyResultActivity extends CommonStudyResultActivity {

    private ResultAdapter resultAdapter;
    private boolean firstScroll = true;
    private int headerHeight = 0;

    /**
     * Passes the counts under the keys "correct_count" and "max_problem_num".
     */
    public static void startActivity(Context context, int correctCount, int maxProbleNum) {
        Intent intent = new Intent(context, CommonsenseStudyResultActivity.class);
        intent.putExtra("correct_count", correctCount);
        intent.putExtra("max_problem_num", maxProbleNum);
        context.startActivity(intent);
    }

    private void initResultList() {
        // Built on the static list left by the study screen, so that list must still be populated
        // when this screen opens.
        resultAdapter = new ResultAdapter(getContext(), CommonsenseStudyActivity.mStudyList);
        resultAdapter.setParallaxHeader(mHeader, rv_common_result_list);

        resultAdapter.setOnClickEvent(new CommonsenseListeners.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                resultAdapter.onClick(position);
            }
        });

        resultAdapter.setOnParallaxScroll(new CommonsenseListeners.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                // mutate keeps the alpha change from reaching other users of the same drawable
                // state. The scroll percentage maps to alpha, so 0.5 gives 128.
                Drawable background = tb_common.getBackground();
                background.mutate();
                background.setAlpha(Math.round(255 * percentage));
                tb_common.setBackground(background);

                handleAlphaOnTitle(percentage);

                int statusBarHeight = 0;
                int actionBarHeight = 0;

                int screenHeight = getResources().getDisplayMetrics().heightPixels;

                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
                }

                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }


                // Padding is applied only after the list is measured and only with more than 5
                // items. headerHeight keeps the list height from the first such scroll. For
                // example, with a 1920 screen, 60 status bar, 1600 header height, 400 header and
                // 168 action bar, 1920-60-1600+400+168 gives 828 px; zero or negative values are
                // skipped.
                if(rv_common_result_list.getMeasuredHeight() != 0 && resultAdapter.getList().size() > 5) {
                    if(firstScroll) {
                        headerHeight = rv_common_result_list.getMeasuredHeight();
                        firstScroll = false;
                    }
                    int value = screenHeight - statusBarHeight - headerHeight + mHeader.getMeasuredHeight() + actionBarHeight;
                    if(value > 0){
                        rv_common_result_list.setPadding(0, 0, 0, value);
                    }
                }
            }
        });

        rv_common_result_list.setAdapter(resultAdapter);
        setBackgroundColor("fassdk_commonsense_bottom_navigation_bg");
        setRedoBackground("fassdk_outline_purple_bg");
        setFinishBackground("fassdk_commonsense_bottom_navigation_bg");
        setScore(mScore);
        setProblemText(mCorrectCnt);
    }

    @Override
    public void onClickRedo() {
        super.onClickRedo();

        CommonsenseDataLoader loader = CommonsenseDataLoader.getInstance(this);
        // Redo starts only when the loader counts at least one incorrect entry, and this screen
        // finishes so the new study screen replaces it.
        if(loader.getInCorrectSize(resultAdapter.getList()) > 0) {
            CommonsenseStudyActivity.startActivity(CommonsenseStudyResultActivity.this, "redo");
            finish();
        } else {
            Toast.makeText(this, RManager.getText(CommonsenseStudyResultActivity.this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initResultList then passes mScore and mCorrectCnt to the score and problem text.
        getIntentData();
        initResultList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the list whenever the screen returns to the foreground.
        resultAdapter.refresh();
    }

}
