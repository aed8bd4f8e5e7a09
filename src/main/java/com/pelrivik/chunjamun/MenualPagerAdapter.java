package com.pelrivik.chunjamun;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Class : MenualPagerAdapter
 * Comment : 메뉴얼 페이지 어댑터
 */
public class MenualPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;

    /**
     * Method : MenualPagerAdapter
     * Comment MenualPagerAdapter 객체 생성자
     * @param fm FragmentManager
     * @param context Context
     */
    public MenualPagerAdapter (FragmentManager fm, Context context) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /**
     * Method : getItem
     * Comment : 프레그먼트 정보 리턴
     * @param position 화면위치
     * @return Fragment 화면정보
     */
    @Override
    public Fragment getItem(int position) {
        return  MenualFragment.newInstance(position);
    }

    /**
     * Method : getCount
     * Comment 프레그먼트 갯수 반환
     * @return int 프레그먼트 갯수
     */
    @Override
    public int getCount() {
        // Must equal the length of MenualFragment.imageResIds and textResIds, or a page index
        // falls outside the arrays.
        return 5;
    }
}
