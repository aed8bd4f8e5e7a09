/*
 * Connects the shared search screen to the idiom database. The base class runs the search box and
 * the recent-search list, and each override here backs one of its hooks with the matching
 * IdiomDataManager call. A typed query goes through search(), which refills the adapter from
 * getSearchList. Tapping a result saves its sound as a recent search and then opens or closes its
 * explanation.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonSearchActivity;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.adapter.IdiomCategoryAdapter;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;

import java.util.ArrayList;

/**
 * Searches the idioms by hanja, sound or explanation. A tapped result is kept as a recent search.
 */
public class IdiomSearchActivity extends CommonSearchActivity {
    private IdiomDataManager database;
    private IdiomCategoryAdapter adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IdiomSearchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The database is assigned before super.onCreate, so the overrides below already have it
        // if the base calls them while it is being created.
        database = IdiomDataManager.getInstance(this);
        super.onCreate(savedInstanceState);
        setHomeAsUpIndicator("fassdk_btn_back_green");
        adapter = new IdiomCategoryAdapter(this, new ArrayList<IdiomModel>());
        adapter.setItemListener(new IdiomCategoryAdapter.ItemListener() {
            @Override
            public void onClick(View v, int position) {
                // The recent entry stores the row's sound text, not its hanja, and it is saved
                // before the row's explanation is toggled.
                addRecent(database, adapter.getList().get(position).getSound());
                adapter.onClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
        setRecentView();
    }

    @Override
    public void getRecentList() {
        super.getRecentList();
        // The list the base produced is replaced by the saved recents.
        mRecentList = database.getRecents();
    }

    @Override
    public void onDeleteRecent(String text) {
        super.onDeleteRecent(text);
        database.deleteRecent(text);
    }

    @Override
    public void deleteAllRecent() {
        super.deleteAllRecent();
        database.deleteAllRecent();
    }

    @Override
    public void search(CharSequence s) {
        super.search(s);
        // The query is only trimmed here; getSearchList also removes inner spaces and returns an
        // empty list for text that ends up empty.
        ArrayList<IdiomModel> results = database.getSearchList(s.toString().trim());
        adapter.setList(results);
        adapter.refresh();
        setAdapter(adapter);
        // An empty result, such as a query of only spaces, shows the no-list view after the empty
        // adapter is set.
        if (results.size() == 0) setNoListVisible();
    }
}
