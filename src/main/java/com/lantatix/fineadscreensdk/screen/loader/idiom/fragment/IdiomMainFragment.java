package com.lantatix.fineadscreensdk.screen.loader.idiom.fragment;

import com.lantatix.fineadscreensdk.common.fragment.CommonStudyTypeFragment;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * 학습 유형 선택: 0 풀이 보고 성어 고르기, 1 한자 보고 음 고르기
 */
public class IdiomMainFragment extends CommonStudyTypeFragment {

    public static IdiomMainFragment newInstance() {
        return new IdiomMainFragment();
    }

    /**
     * The labels are added in the order of the study type values.
     */
    @Override
    public void setList(ArrayList<String> list) {
        super.setList(list);
        list.add(RManager.getText(getContext(), "fassdk_idiom_problem_explain"));
        list.add(RManager.getText(getContext(), "fassdk_idiom_problem_sound"));
        setBackgroundColor("fassdk_idiom_main_color");
    }
}
