package com.lantatix.fineadscreensdk.common.fragment;

/**
 * What a screen hosting the study fragments implements.
 */
public interface StudyFragmentHost {

    /**
     * Told which study type was chosen in the study-type list. It is the list fragment's own
     * listener type, so a host of this type passes that fragment's attach check.
     */
    interface StudyTypeClickListener extends CommonStudyTypeFragment.OnStudyListener {
        void onClickStudyType(int studyType);
    }
}
