/*
 * Searches commonsense content through the shared CommonsenseDataLoader and shows paged results;
 * recent searches are stored in the same loader. Each search resets paging to page 0 and gives the
 * adapter a fresh result list. The load-more listener then appends later pages for the same query.
 * onCreate runs initDb before initSearchList, and both the listener and search read commonsenseDb.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonSearchActivity;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter.OnLoadMoreListener;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.a.CommonsenseSearchAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.listener.CommonsenseListeners;

import java.util.ArrayList;

public class CommonsenseSearchActivity extends CommonSearchActivity {

    private CommonsenseDataLoader commonsenseDb;

    /**
     * Trimmed text of the latest search. Load-more reuses it, so later pages match the first.
     */
    private String query = "";

    private ArrayList<CommonsenseModel> searchResults;

    /**
     * Page number: 0 for a new search, incremented by each load-more.
     */
    public int mLimitIndex = 0;

    private CommonsenseSearchAdapter searchAdapter;

    /**
     * Starts with an empty result list and no highlight text. The load-more listener appends the
     * next page to the searchResults field, which is the list the latest search gave the adapter,
     * then posts the refresh to the list's queue.
     */
    private void initSearchList() {
        searchResults = new ArrayList<>();
        searchAdapter = new CommonsenseSearchAdapter(CommonsenseSearchActivity.this, searchResults, "", rv_common_search_list);
        searchAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mLimitIndex++;
                Log.d("CommonTAG", "onLoadMore >>> mLimitIndex :" + mLimitIndex);
                searchResults.addAll(commonsenseDb.getSearchList(query, mLimitIndex));
                rv_common_search_list.post(new Runnable() {
                    @Override
                    public void run() {
                        searchAdapter.refresh();
                    }
                });
            }
        });
        setRecentView();
    }

    private void initDb() {
        commonsenseDb = CommonsenseDataLoader.getInstance(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommonsenseSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void deleteAllRecent() {
        super.deleteAllRecent();
        commonsenseDb.deleteAllRecent();
    }

    @Override
    public void getRecentList() {
        super.getRecentList();
        mRecentList = commonsenseDb.getRecents();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDb();
        initSearchList();
    }

    @Override
    public void onDeleteRecent(String recent) {
        super.onDeleteRecent(recent);
        commonsenseDb.deleteRecent(recent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchAdapter.refresh();
    }

    /**
     * Resets to page 0, fetches the first page for the trimmed query and gives it to the adapter
     * as both the list and the highlight text. For example, input " moon " searches for "moon". A
     * tap records the tapped title as a recent search before opening it. An empty result shows the
     * no-list view.
     */
    @Override
    public void search(CharSequence s) {
        super.search(s);
        mLimitIndex = 0;
        query = s.toString().trim();
        searchResults = new ArrayList<>();
        searchResults.clear();
        searchResults = commonsenseDb.getSearchList(query, mLimitIndex);
        searchAdapter.setList(searchResults);
        searchAdapter.setFindStr(query);
        searchAdapter.refresh();
        searchAdapter.setOnClickEvent(new CommonsenseListeners.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                addRecent(commonsenseDb, searchAdapter.getList().get(position).getTitle());
                searchAdapter.onClick(position);
            }
        });
        setAdapter(searchAdapter);
        if (searchResults.size() == 0) {
            setNoListVisible();
        }
    }
}
