/*
 * Searches the stored chunjamun entries and manages the recent search terms. onCreate gets the
 * SQLite manager before creating the adapter, so every later call has a database. Each search
 * trims the input, queries getSearchList, and gives the adapter the results and the match string.
 * It also sets the click handler, which records the tapped title as a recent term before opening
 * it. The recent-term overrides call the base class first and then update the database.
 */
package com.pelrivik.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonSearchActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.pelrivik.chunjamun.adapter.ChunjamunSearchListAdapter;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;

/**
 * Searches chunjamun entries. Recent search terms are stored through ChunjamunSQLiteManager.
 */
public class ChunjamunSearchActivity extends CommonSearchActivity {
    private ChunjamunSQLiteManager database;

    private ChunjamunSearchListAdapter adapter;

    private void initDatabase() {
        database = ChunjamunSQLiteManager.getInstance(this);
    }

    private ArrayList<ChunjamunModel> searchResults;

    private void initAdapter() {
        setHomeAsUpIndicator("fassdk_btn_back_orange");
        searchResults = new ArrayList<>();
        // The adapter starts with an empty list and an empty find string, so the refresh in
        // onResume works before any search has run.
        adapter = new ChunjamunSearchListAdapter(this, searchResults, "");
        setRecentView();
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChunjamunSearchActivity.class));
    }

    @Override
    public void deleteAllRecent() {
        super.deleteAllRecent();
        database.deleteAllRecent();
    }

    @Override
    public void getRecentList() {
        super.getRecentList();
        mRecentList = database.getRecents();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatabase();
        initAdapter();
    }

    @Override
    public void onDeleteRecent(String text) {
        super.onDeleteRecent(text);
        database.deleteRecent(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.refresh();
    }

    @Override
    public void search(CharSequence s) {
        super.search(s);
        // Surrounding spaces are trimmed, so they do not change the query or the highlighted
        // match.
        String findStr = s.toString().trim();
        searchResults = new ArrayList<>();
        searchResults.clear();
        searchResults = database.getSearchList(findStr);
        adapter.setList(searchResults);
        adapter.setFindStr(findStr);
        adapter.refresh();
        adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // The title is recorded as a recent term before the adapter handles the click.
                addRecent(database, adapter.getTitle(position));
                adapter.onClick(position);
            }
        });
        setAdapter(adapter);
        // The no-results view is shown only when the query returns nothing.
        if (searchResults.size() == 0) setNoListVisible();
    }
}
