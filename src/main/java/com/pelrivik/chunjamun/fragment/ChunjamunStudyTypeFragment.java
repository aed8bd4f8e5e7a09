/*
 * Supplies the study-mode choices for the shared study-type screen by appending three
 * resource-text labels to the base class's list and tinting the background with the main color.
 */
package com.pelrivik.chunjamun.fragment;

import com.lantatix.fineadscreensdk.common.fragment.CommonStudyTypeFragment;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * 학습 모드 선택 프래그먼트
 */


public class ChunjamunStudyTypeFragment extends CommonStudyTypeFragment {

    public static ChunjamunStudyTypeFragment newInstance() {
        return new ChunjamunStudyTypeFragment();
    }

    @Override
    public void setList(ArrayList<String> list) {
        // The base class fills the list first, so these labels follow its entries, in order:
        // hanja, sound-means, all.
        super.setList(list);
        list.add(RManager.getText(getContext(), "fassdk_chunjamun_problem_hanja"));
        list.add(RManager.getText(getContext(), "fassdk_chunjamun_problem_soundmeans"));
        list.add(RManager.getText(getContext(), "fassdk_chunjamun_problem_all"));
        setBackgroundColor("fassdk_chunjamun_main_color");
    }
}
