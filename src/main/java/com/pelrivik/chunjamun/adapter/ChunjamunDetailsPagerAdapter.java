package com.pelrivik.chunjamun.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.fragment.ChunjamunDetailsFragment;

import java.util.ArrayList;

/**
 * Builds one details fragment per page of a view pager. The page count is the number passed in,
 * not the list size. A null model list yields fragments with no model.
 */
public class ChunjamunDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ChunjamunModel> models;
    private int count;
    private boolean expandable;
    /**
     * The first constructor leaves the keyword as the empty string.
     */
    private String keyword = "";

    public ChunjamunDetailsPagerAdapter(FragmentManager fm, ArrayList<ChunjamunModel> models, int count, boolean expandable) {
        // With this behavior, only the current page's fragment reaches the resumed state, and the
        // other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.models = models;
        this.count = count;
        this.expandable = expandable;
    }

    /**
     * At least one boolean must be passed, because only expandable[0] is read.
     */
    public ChunjamunDetailsPagerAdapter(FragmentManager fm, @Nullable ArrayList<ChunjamunModel> models, int count, String keyword, boolean... expandable) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.models = models;
        this.count = count;
        this.expandable = expandable[0];
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // When models is non-null, count must not exceed models.size(), because getItem indexes
        // the list by position.
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        if (models != null) {
            return ChunjamunDetailsFragment.newInstance(models.get(position), count, position, keyword, expandable);
        } else {
            // The null-model fragment is built without the keyword argument.
            return ChunjamunDetailsFragment.newInstance(null, count, position, expandable);
        }
    }

}
