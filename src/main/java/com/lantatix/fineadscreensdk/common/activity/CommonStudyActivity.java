package com.lantatix.fineadscreensdk.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantatix.util.RManager;

import java.lang.ref.WeakReference;

/**
 * Base of the study (quiz) screens: a toolbar with the progress ("3/10") over a stub that each
 * screen fills with its own layout in inflateView. The counts are static, so a screen's static
 * helpers can reach them.
 */
public class CommonStudyActivity extends FullVersionCheckActivity {
    /** Most questions in one session. */
    private static final int MAX_PROBLEM_NUM = 10;

    /** The current question, from 0. */
    public static int mProgressCnt;
    /** Right answers so far. */
    public static int mCorrectCnt;

    private static WeakReference<Context> sContext = new WeakReference<>(null);

    /** The study type shown; -1 while the study-type list is shown. */
    public int mStudyType = -1;
    public ViewStub vs_common;
    public Toolbar tb_common;
    private TextView tv_common_study_progress;
    private String mDisplayMode;

    /**
     * The study screen shown now, or null once it is gone.
     */
    public static Context getContext() {
        return sContext.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = new WeakReference<Context>(this);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_study_base"));
        tb_common = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(tb_common);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(RManager.getText(this, "fassdk_common_study_title"));
        }
        tv_common_study_progress = findViewById(RManager.getID(this, "tv_common_study_progress"));
        vs_common = findViewById(RManager.getID(this, "vs_common"));
        inflateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sContext.get() == this) sContext.clear();
    }

    /**
     * Subclasses give vs_common their layout here and inflate it.
     */
    public void inflateView() {
    }

    /**
     * The display mode the screen was opened with ("main", "bookmark" or "redo"); "" when none
     * was given.
     */
    public String getDisplayMode() {
        if (mDisplayMode == null) {
            String mode = getIntent().getStringExtra("display_mode");
            mDisplayMode = mode != null ? mode : "";
        }
        return mDisplayMode;
    }

    /**
     * Starts a new session: no question answered yet.
     */
    public void initValue() {
        mProgressCnt = 0;
        mCorrectCnt = 0;
    }

    /**
     * Colours the toolbar and the status bar with the named colour.
     */
    public void setToolbarBackground(String colorName) {
        int color = ContextCompat.getColor(this, RManager.getColorID(this, colorName));
        tb_common.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Shows the fragment in the study layout's container.
     */
    public void transaction(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(RManager.getID(this, "fl_common_study"), fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public int getMAX_PROBLEM_NUM() {
        return MAX_PROBLEM_NUM;
    }

    public int getProgressCnt() {
        return mProgressCnt;
    }

    public void setProgressCnt(int progressCnt) {
        mProgressCnt = progressCnt;
    }

    public int getCorrectCnt() {
        return mCorrectCnt;
    }

    public void setCorrectCnt(int correctCnt) {
        mCorrectCnt = correctCnt;
    }

    /**
     * Shows the progress text in the toolbar.
     */
    public void setProgress(String progress) {
        tv_common_study_progress.setText(progress);
    }
}
