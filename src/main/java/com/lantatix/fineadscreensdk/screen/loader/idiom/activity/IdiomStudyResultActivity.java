/*
 * Shows the result of an idiom study session as a list with a parallax header, built from the
 * question list that IdiomStudyFragment keeps in its static mStudyList. Scrolling fades the
 * toolbar in and can pad the bottom of the list. The screen uses the idiom colour scheme and shows
 * score and correct count. Redo restarts the study activity with the same study type when the list
 * still has incorrect items; otherwise it shows a toast.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.listener.CommonsenseListeners;
import com.lantatix.fineadscreensdk.screen.loader.idiom.adapter.IdiomResultAdapter;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomStudyFragment;
import com.lantatix.util.RManager;

public class IdiomStudyResultActivity extends CommonStudyResultActivity {
    private IdiomResultAdapter resultAdapter;
    /**
     * isFirstScroll and listHeight make the list height get recorded once, at the first scroll
     * that meets the conditions below.
     */
    private boolean isFirstScroll = true;
    private int listHeight = 0;

    /**
     * 결과 화면 설정
     */
    private void setupResultList(){
        // The adapter takes the static list from IdiomStudyFragment, so that list must still hold
        // the finished session when this screen opens.
        resultAdapter = new IdiomResultAdapter(getContext(), IdiomStudyFragment.mStudyList);
        resultAdapter.setParallaxHeader(mHeader, rv_common_result_list);

        resultAdapter.setOnClickEvent(new CommonsenseListeners.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Item clicks are passed back to the adapter, which handles them by position.
                resultAdapter.onClick(position);
            }
        });

        resultAdapter.setOnParallaxScroll(new CommonsenseListeners.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                // mutate stops the alpha change from reaching other views that share this
                // drawable; percentage 0 to 1 maps to alpha 0 to 255, for example 0.5 gives 128.
                Drawable background = tb_common.getBackground();
                background.mutate();
                background.setAlpha(Math.round(255f * percentage));

                tb_common.setBackground(background);

                handleAlphaOnTitle(percentage);

                int winHeight = getResources().getDisplayMetrics().heightPixels;
                TypedValue typedValue = new TypedValue();
                int actionbarHeight = 0;
                // If the theme has no action bar size, actionbarHeight stays 0.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                    actionbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());

                int statusbarHeight = 0;
                // The status bar height comes from the platform dimen resource; if it is not
                // found, 0 is used.
                int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    statusbarHeight = getResources().getDimensionPixelSize(resId);
                }

                // Padding is only considered once the list has been measured and it holds more
                // than five items.
                if(rv_common_result_list.getMeasuredHeight() != 0 && resultAdapter.getList().size() > 5){
                    if(isFirstScroll){
                        isFirstScroll = false;
                        // The height is taken once, so later padding changes that alter the
                        // measured height do not feed back into the calculation.
                        listHeight = rv_common_result_list.getMeasuredHeight();
                    }
                    // For example, window 1920, status bar 63, list 1500, header 600 and action
                    // bar 147 give 1920 - 63 - 1500 + 600 + 147 = 1104 pixels; a result of 0 or
                    // less leaves the padding unchanged.
                    int bottomPadding = winHeight - statusbarHeight - listHeight + mHeader.getMeasuredHeight() + actionbarHeight;
                    if(bottomPadding > 0) {
                        rv_common_result_list.setPadding(0, 0, 0, bottomPadding);
                    }
                }
            }
        });
        rv_common_result_list.setAdapter(resultAdapter);

        setBackgroundColor("fassdk_idiom_main_color");
        setRedoBackground("fassdk_outline_green_bg");
        setRedoTextColor("fassdk_idiom_main_color");
        setFinishBackground("fassdk_idiom_main_color");
        setScore(mScore);
        setProblemText(mCorrectCnt);
    }

    /**
     * 결과 액티비티 실행 시작
     * @param context 컨텍스트
     * @param correctNum 정답수
     * @param maxProblemNum 최대 문제수
     */
    public static void startActivity(Context context, int correctNum, int maxProblemNum, int studyType){
        Intent intent = new Intent(context, IdiomStudyResultActivity.class);
        intent.putExtra("correct_count", correctNum);
        intent.putExtra("max_problem_num", maxProblemNum);
        intent.putExtra("STUDY_TYPE", studyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read before setupResultList, which shows mScore and mCorrectCnt.
        getIntentData();
        setupResultList();
    }

    @Override
    public void onClickRedo() {
        super.onClickRedo();

        // Counts incorrect items in the adapter's list to decide whether redo has anything to
        // practise.
        int inCorrectCnt = IdiomDataManager.getInstance(IdiomStudyResultActivity.this).getInCorrectSize(resultAdapter.getList());

        if(inCorrectCnt > 0) {
            // The study restarts in "redo" mode with the original study type, falling back to 1 if
            // the extra is missing, and this result screen closes.
            IdiomStudyActivity.startActivity(IdiomStudyResultActivity.this, "redo", getIntent().getIntExtra("STUDY_TYPE", 1));
            finish();
        } else{
            Toast.makeText(IdiomStudyResultActivity.this, RManager.getText(IdiomStudyResultActivity.this, "fassdk_common_no_list"),Toast.LENGTH_SHORT).show();
        }
    }
}
