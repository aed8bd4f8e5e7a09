/*
 * Hosts the study flow for chunjamun. startActivity passes a display mode and a study type.
 * setupFragment reads STUDY_TYPE with -1 as the default: -1 shows the study-type picker fragment
 * and logs CLICK_STUDY, and any other value opens the study fragment for that type directly. When
 * the picker reports a choice through onClickStudyType, the study fragment for that type is shown.
 */
package com.pelrivik.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyActivity;
import com.lantatix.fineadscreensdk.common.fragment.StudyFragmentHost;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.fragment.ChunjamunStudyFragment;
import com.pelrivik.chunjamun.fragment.ChunjamunStudyTypeFragment;

/**
 * 메인 학습
 */
public class ChunjamunStudyActivity extends CommonStudyActivity implements StudyFragmentHost.StudyTypeClickListener {

    public static void startActivity(Context context, String displayMode, @NonNull int studyType) {
        Intent intent = new Intent(context, ChunjamunStudyActivity.class);
        intent.putExtra("display_mode", displayMode);
        intent.putExtra("STUDY_TYPE", studyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDisplayMode();
        initValue();
        setupFragment();
    }

    private void setupFragment() {
        setToolbarBackground("fassdk_chunjamun_main_color");
        // A missing extra also gives -1, so the screen falls back to the type picker.
        mStudyType = getIntent().getIntExtra("STUDY_TYPE", -1);
        if (mStudyType == -1) {
            transaction(ChunjamunStudyTypeFragment.newInstance(), false);
            FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_STUDY");
        }
        else {
            transaction(ChunjamunStudyFragment.newInstance(mStudyType), false);
        }
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // The layout resource must be set before inflate() replaces the ViewStub with the common
        // study layout.
        vs_common.setLayoutResource(RManager.getLayoutID(this, "fassdk_common_activity_study"));
        vs_common.inflate();
    }


    @Override
    public void onClickStudyType(int studyType) {
        transaction(ChunjamunStudyFragment.newInstance(studyType), false);
    }
}
