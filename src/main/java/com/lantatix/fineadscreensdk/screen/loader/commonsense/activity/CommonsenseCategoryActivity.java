/*
 * Lists the commonsense items of one category from the data loader, and lets the user select items
 * to reset, select all, search, or start studying the category. The base
 * CommonCategoryListActivity drives the mode buttons, and these overrides keep the adapter's mode
 * and selection in step. The list is reloaded on each resume, and the redraw is deferred to the
 * RecyclerView's message queue.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonCategoryListActivity;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter.CommonsenseCategoryAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;

public class CommonsenseCategoryActivity extends CommonCategoryListActivity {
    private ArrayList<CommonsenseModel> items;
    private CommonsenseCategoryAdapter adapter;

    @Override public void displayInitMode() {
        // After the base handling, the adapter returns to idle mode and drops every selection.
        super.displayInitMode();
        adapter.setMode(FlexibleAdapter.MODE_IDLE);
        adapter.clearSelection();
    }

    @Override public int getListSize() {
        return adapter.getList().size();
    }

    @Override
    public int getSelectedPositionsSize() {
        return adapter.getSelectedPositionsAsSet().size();
    }

    @Override public void onClickEdit() {
        super.onClickEdit();
        // Switches the adapter to multi-select so that taps toggle selection, then redraws.
        adapter.setMode(FlexibleAdapter.MODE_MULTI);
        refreshAdapter();
    }

    @Override public void onClickInit() {
        super.onClickInit();
        // Deletes the study records for the selected positions of the current list. It then sends
        // message 0 to the main activity's refresh handler, but only when that handler exists.
        CommonsenseDataLoader.getInstance(this).deleteStudyList(adapter.getList(), adapter.getSelectedPositions());
        if(CommonMainActivity.mStudyRefreshHandler != null) CommonMainActivity.mStudyRefreshHandler.sendEmptyMessage(0);
    }

    @Override public void onClickSearch() {
        super.onClickSearch();
        CommonsenseSearchActivity.startActivity(this);
    }

    @Override public void onClickSelectAll() {
        super.onClickSelectAll();
        adapter.selectAll();
    }

    @Override public void onClickStudy() {
        super.onClickStudy();

        // A fresh list is built each time. For category id 9999 nothing is loaded, so the list
        // stays empty and the no-list toast shows.
        CommonsenseMainActivity.mStudyList = new ArrayList<>();
        if(mCategoryModel.getId() != 9999) CommonsenseMainActivity.mStudyList.addAll(CommonsenseDataLoader.getInstance(this).getStudyListForCategory(mCategoryModel.getId()));
        if(CommonsenseMainActivity.mStudyList == null || CommonsenseMainActivity.mStudyList.size() <= 0) {
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
        } else {
            CommonsenseStudyActivity.startActivity(this, null);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOverflowIconColor("fassdk_commonsense_bottom_navigation_bg");
        setupRecyclerView();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_commonsense_option_menu_category"), menu);
        // The menu is stored in mOptionMenu before the base class handles it.
        mOptionMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onResume() {
        super.onResume();
        // The category list is reloaded from the data loader each time the screen returns to the
        // foreground.
        refreshList();
    }

    @Override public void refreshAdapter() {
        super.refreshAdapter();
        // The refresh is posted to run after the current pass, and the recycled view pool is
        // cleared first so no previously recycled holder is reused. displayNoList runs
        // immediately, before the posted refresh.
        rv_commonsense_category_list.post(new Runnable() {
            @Override
            public void run() {
                rv_commonsense_category_list.getRecycledViewPool().clear();
                adapter.refresh();
            }
        });
        displayNoList();
    }

    @Override public void refreshList() {
        super.refreshList();
        // Replaces the adapter's list with every item of the current category id, then redraws.
        adapter.setList(CommonsenseDataLoader.getInstance(this).getAllDataFromCategory(mCategoryModel.getId()));
        refreshAdapter();
    }

    private void setupRecyclerView() {
        // The adapter starts with an empty list, which refreshList fills on resume.
        items = new ArrayList<>();
        adapter = new CommonsenseCategoryAdapter(getContext(), items);
        adapter.setItemListener(new CommonsenseCategoryAdapter.ItemListener() {
            @Override public void onClick(View view, int position) {
                // mode 2: selection mode
                if (adapter.getMode() == FlexibleAdapter.MODE_MULTI && position != -1) {
                    adapter.toggleSelection(position);
                    refreshAdapter();
                } else {
                    adapter.onClick(position);
                }
            }

            @Override public void onLongClick(View view, int position) {
                // Long clicks are handed to the base class along with the adapter.
                setOnLongClickAction(adapter, position);
            }
        });
        rv_commonsense_category_list.setAdapter(adapter);
    }

    public static void startActivity(Context context, CommonCategoryModel categoryModel){
        Intent intent = new Intent(context, CommonsenseCategoryActivity.class);
        // The category model travels as the CATEGORY extra, so it is serialized or parcelled into
        // the intent rather than shared by reference.
        intent.putExtra("CATEGORY", categoryModel);
        context.startActivity(intent);
    }
}
