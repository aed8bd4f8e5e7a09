/*
 * Hosts an idiom study session inside the common study screen. The STUDY_TYPE extra chooses the
 * first fragment: -1, the default when it is missing, shows IdiomMainFragment and logs
 * CLICK_STUDY. Any other value goes straight to IdiomStudyFragment for that type. When a type is
 * picked on the main fragment, onClickStudyType swaps in the study fragment the same way.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyActivity;
import com.lantatix.fineadscreensdk.common.fragment.StudyFragmentHost;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomMainFragment;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomStudyFragment;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.RManager;

public class IdiomStudyActivity extends CommonStudyActivity implements StudyFragmentHost.StudyTypeClickListener {
    /**
     * 스터디 초기화
     */
    private void initStudyFragment(){
        setToolbarBackground("fassdk_idiom_main_color");
        // Stored in the inherited mStudyType field; a missing extra gives -1, which means no type
        // was chosen yet.
        mStudyType = getIntent().getIntExtra("STUDY_TYPE",-1);

        if(mStudyType == -1) {
            transaction(IdiomMainFragment.newInstance(), false);
            FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_STUDY");
        }
        else
            transaction(IdiomStudyFragment.newInstance(mStudyType), false);
    }

    /**
     * 스터디 액티비티 실행
     */
    public static void startActivity(Context context, String displayMode, @NonNull int studyType){
        Intent intent = new Intent(context, IdiomStudyActivity.class);
        intent.putExtra("display_mode", displayMode);
        intent.putExtra("STUDY_TYPE", studyType);
        context.startActivity(intent);
    }

    @Override
    public void inflateView() {
        super.inflateView();
        // The common study layout is loaded by name into the inherited stub, which can only be
        // inflated once.
        vs_common.setLayoutResource(RManager.getLayoutID(this,"fassdk_common_activity_study"));
        vs_common.inflate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display mode and inherited values are set up before initStudyFragment places the first
        // fragment.
        getDisplayMode();
        initValue();
        initStudyFragment();
    }


    @Override
    public void onClickStudyType(int type) {
        transaction(IdiomStudyFragment.newInstance(type), false);
    }
}
