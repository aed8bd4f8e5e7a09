/*
 * Shows the result screen after a study session. onCreate reads the intent data first, then
 * setupResultList builds a ChunjamunResultAdapter over ChunjamunStudyTypeFragment.mStudyList and
 * attaches the parallax header. It then applies the colours and shows the score and correct count.
 * While the header scrolls, the toolbar background and title fade, and the list gets bottom
 * padding so its last item can scroll into view. The redo button reopens ChunjamunStudyActivity in
 * "redo" mode, but only while the data loader counts wrong answers in the adapter's list.
 */
package com.lantatix.fineadscreensdk.screen.loader.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.adapter.ChunjamunResultAdapter;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.data.ChunjamunDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.fragment.ChunjamunStudyTypeFragment;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.parallax.CommonsenseListeners;
import com.lantatix.util.RManager;

public class ChunjamunStudyResultActivity extends CommonStudyResultActivity {

    /**
     * The list height is captured on the first qualifying scroll event only, so later scrolls
     * reuse that first measurement instead of re-reading the list.
     */
    private boolean firstScroll = true;

    private int listHeight = 0;

    private ChunjamunResultAdapter adapter;

    private void setupResultList() {
        adapter = new ChunjamunResultAdapter(super.getContext(), ChunjamunStudyTypeFragment.mStudyList);
        adapter.setParallaxHeader(mHeader, rv_common_result_list);
        adapter.setOnClickEvent(new CommonsenseListeners.ItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                adapter.onClick(position);
            }
        });
        adapter.setOnParallaxScroll(new CommonsenseListeners.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                // mutate() gives this drawable its own state, so the alpha change does not reach
                // other drawables loaded from the same resource.
                Drawable tbImage = tb_common.getBackground();
                tbImage.mutate();
                // The scroll percentage is scaled to an alpha from 0 to 255; for example, 0.5
                // gives Math.round(127.5) = 128.
                tbImage.setAlpha(Math.round(255 * percentage));
                tb_common.setBackground(tbImage);
                handleAlphaOnTitle(percentage);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // ActionBar Height
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();

                // actionBarHeight stays 0 if the theme does not resolve actionBarSize.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

                // Status Bar Height
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                // getIdentifier returns 0 when the platform dimen is not found, and the status bar
                // height then stays 0.
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                // A measured height of 0 means the list has not been laid out yet, so no padding
                // is computed.
                if (rv_common_result_list.getMeasuredHeight() != 0) {
                    // Padding is only adjusted for lists with more than 5 items.
                    if (adapter.getList().size() > 5) {
                        if (firstScroll) {
                            listHeight = rv_common_result_list.getMeasuredHeight();
                            firstScroll = false;
                        }

                        // Example: screen 1920, status bar 60, list 1500, header 400, action bar
                        // 168 gives 1920 - 60 - 1500 + 400 + 168 = 928 px of bottom padding. A
                        // result of 0 or less leaves the existing padding unchanged.
                        int lastItemDetlaHeight = screenHeight - statusBarHeight - listHeight + mHeader.getMeasuredHeight() + actionBarHeight;
                        if (lastItemDetlaHeight > 0) {
                            rv_common_result_list.setPadding(0, 0, 0, lastItemDetlaHeight);
                        }
                    }
                }

            }
        });
        rv_common_result_list.setAdapter(adapter);
        setBackgroundColor("fassdk_chunjamun_main_color");
        setRedoBackground("fassdk_outline_orange_bg");
        setRedoTextColor("fassdk_chunjamun_main_color");
        setFinishBackground("fassdk_chunjamun_main_color");

        setScore(mScore);
        setProblemText(mCorrectCnt);
    }

    @Override
    public void onClickRedo() {
        super.onClickRedo();
        ChunjamunDataLoader database = ChunjamunDataLoader.getInstance(this);
        int wrongSize = database.getInCorrectSize(adapter.getList());
        if (wrongSize > 0) {
            ChunjamunStudyActivity.startActivity(this, "redo", getIntent().getIntExtra("STUDY_TYPE", 0));
            finish();
        } else {
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These extras are read back when the result screen is created; STUDY_TYPE is also passed on
     * again by onClickRedo.
     */
    public static void startActivity(Context context, int correctCnt, int maxProbNum, int studyType) {
        Intent intent = new Intent(context, ChunjamunStudyResultActivity.class);
        intent.putExtra("correct_count", correctCnt);
        intent.putExtra("max_problem_num", maxProbNum);
        intent.putExtra("STUDY_TYPE", studyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Intent data is read before setupResultList, which builds the list and shows mScore and
        // mCorrectCnt.
        super.onCreate(savedInstanceState);
        getIntentData();
        setupResultList();
    }
}
