/*
 * Shows the score screen after a study session and lets the user restart it on missed items. The
 * static launcher packs the correct count, total and study type into the intent, and onCreate
 * reads the intent data before building the list. The list is a parallax adapter over the study
 * fragment's static study list. Its scroll callback fades the toolbar and pads the list bottom so
 * that a long list can scroll its header fully away. Redo relaunches study in "redo" mode only
 * when the database manager reports a positive count for the shown list.
 */
package com.pelrivik.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyResultActivity;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.adapter.ChunjamunParallaxAdapter;
import com.pelrivik.chunjamun.fragment.ChunjamunStudyFragment;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

public class ChunjamunStudyResultActivity extends CommonStudyResultActivity {

    private ChunjamunParallaxAdapter adapter;
    private boolean needsHeightCapture = true;
    private int listHeight = 0;

    /**
     * "STUDY_TYPE" is read back in onClickRedo with a default of 0, so the key names here must
     * stay in step with that read.
     */
    public static void startActivity(Context context, int correct, int total, int mStudyType) {
        Intent intent = new Intent(context, ChunjamunStudyResultActivity.class);
        intent.putExtra("correct_count", correct);
        intent.putExtra("max_problem_num", total);
        intent.putExtra("STUDY_TYPE", mStudyType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read before setupList, because setupList passes mScore and mCorrectCnt to
        // the base class's setters.
        getIntentData();
        setupList();
    }

    private void setupList() {
        adapter = new ChunjamunParallaxAdapter(getContext(), ChunjamunStudyFragment.mStudyList);
        adapter.setParallaxHeader(mHeader, rv_common_result_list);
        adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                adapter.onClick(position);
            }
        });
        adapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                Drawable c = tb_common.getBackground();
                // mutate() gives this drawable its own state, so the alpha change does not spread
                // to other drawables that share the same background.
                c.mutate();
                // The scroll percentage runs from 0 to 1 and maps to an alpha of 0 to 255, for
                // example 0.5 gives Math.round(127.5) = 128.
                c.setAlpha(Math.round(255 * percentage));
                tb_common.setBackground(c);

                handleAlphaOnTitle(percentage);

                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                // If the theme has no actionBarSize attribute, the action bar height stays 0.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            tv.data, getResources().getDisplayMetrics());
                }
                int statusBarHeight = 0;
                // The status bar height is looked up from the system dimen resource; when that
                // resource is missing, the id is 0 and the height stays 0.
                int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resId);
                }

                // Padding is applied only after the list has been measured and only when it holds
                // more than five items.
                if (rv_common_result_list.getMeasuredHeight() != 0 && adapter.getList().size() > 5) {
                    // The first non-zero measured height is kept as the baseline, and it is never
                    // captured again for this activity.
                    if (needsHeightCapture) {
                        listHeight = rv_common_result_list.getMeasuredHeight();

                        needsHeightCapture = false;
                    }

                    // For example, a screen of 2000, a status bar of 60, a list of 1800, a header
                    // of 400 and an action bar of 140 give 2000 - 60 - 1800 + 400 + 140 = 680 px
                    // of bottom padding.
                    int listBottomPadding = screenHeight - statusBarHeight - listHeight + mHeader.getMeasuredHeight() + actionBarHeight;
                    // A non-positive result leaves whatever padding the list already has.
                    if (listBottomPadding > 0) {
                        rv_common_result_list.setPadding(0, 0, 0, listBottomPadding);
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
        // The base handling runs first on every tap, whether or not a redo follows.
        super.onClickRedo();
        ChunjamunSQLiteManager chunjamunSQLiteManager = ChunjamunSQLiteManager.getInstance(this);
        // Only a positive count starts the redo session and closes this screen; otherwise the user
        // gets a toast and stays here.
        if(chunjamunSQLiteManager.getInCorrectSize(adapter.getList()) > 0) {
            ChunjamunStudyActivity.startActivity(this, "redo",
                    getIntent().getIntExtra("STUDY_TYPE", 0));
            finish();
        }
        else{
            Toast.makeText(this,
                    RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
        }
    }

}
