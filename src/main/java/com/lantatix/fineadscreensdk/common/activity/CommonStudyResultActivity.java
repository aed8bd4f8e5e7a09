package com.lantatix.fineadscreensdk.common.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.RManager;

/**
 * Base of the study result screens: the score in a header over the list of the session's
 * items, with "redo" and "finish" buttons. The toolbar starts clear and fills in as the header
 * scrolls away (handleAlphaOnTitle, and the subclass for the background).
 */
public class CommonStudyResultActivity extends FullVersionCheckActivity {
    /** The score header, given to the list adapter as its parallax header. */
    protected View mHeader;
    protected RecyclerView rv_common_result_list;
    protected Toolbar tb_common;
    /** Right answers out of 100. */
    protected int mScore;
    protected int mCorrectCnt;

    private int mMaxProblemNum;
    private TextView tv_common_result_title;
    private TextView tv_common_result_score;
    private TextView tv_common_result_problem;
    private TextView tv_common_result_redo;
    private TextView tv_common_result_finish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_study_result"));
        tb_common = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(tb_common);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tv_common_result_title = findViewById(RManager.getID(this, "tv_common_result_title"));
        tv_common_result_title.setAlpha(0f);

        rv_common_result_list = findViewById(RManager.getID(this, "rv_common_result_list"));
        rv_common_result_list.setLayoutManager(new LinearLayoutManager(this));
        mHeader = LayoutInflater.from(this).inflate(RManager.getLayoutID(this, "fassdk_common_view_result_header"), rv_common_result_list, false);
        tv_common_result_score = mHeader.findViewById(RManager.getID(this, "tv_common_result_score"));
        tv_common_result_problem = mHeader.findViewById(RManager.getID(this, "tv_common_result_problem"));

        tv_common_result_redo = findViewById(RManager.getID(this, "tv_common_result_redo"));
        tv_common_result_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRedo();
            }
        });
        tv_common_result_finish = findViewById(RManager.getID(this, "tv_common_result_finish"));
        tv_common_result_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public Context getContext() {
        return this;
    }

    /**
     * Reads the right answers and the number of questions; the score is the share of right
     * answers out of 100.
     */
    public void getIntentData() {
        mCorrectCnt = getIntent().getIntExtra("correct_count", 0);
        mMaxProblemNum = getIntent().getIntExtra("max_problem_num", 0);
        mScore = mMaxProblemNum > 0 ? Math.round(mCorrectCnt * 100f / mMaxProblemNum) : 0;
    }

    /**
     * Fades the toolbar title in as the header scrolls away (0 shown, 1 gone).
     */
    public void handleAlphaOnTitle(float percentage) {
        tv_common_result_title.setAlpha(percentage);
    }

    /**
     * The header and the status bar take the named colour; so does the toolbar, clear at first.
     */
    public void setBackgroundColor(String colorName) {
        int color = ContextCompat.getColor(this, RManager.getColorID(this, colorName));
        mHeader.setBackgroundColor(color);
        ColorDrawable toolbarBackground = new ColorDrawable(color);
        toolbarBackground.setAlpha(0);
        tb_common.setBackground(toolbarBackground);
        getWindow().setStatusBarColor(color);
    }

    public void setRedoBackground(String drawableName) {
        tv_common_result_redo.setBackground(RManager.getDrawable(this, drawableName));
    }

    public void setRedoTextColor(String colorName) {
        tv_common_result_redo.setTextColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
    }

    public void setFinishBackground(String colorName) {
        tv_common_result_finish.setBackgroundColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
    }

    public void setScore(int score) {
        tv_common_result_score.setText(String.format(RManager.getText(this, "fassdk_common_result_score"), score));
    }

    /**
     * Shows how many of the session's questions were answered right.
     */
    public void setProblemText(int correctCnt) {
        tv_common_result_problem.setText(String.format(RManager.getText(this, "fassdk_common_result_problem"), mMaxProblemNum, correctCnt));
    }

    /**
     * The redo button; subclasses start the session again.
     */
    public void onClickRedo() {
    }
}
