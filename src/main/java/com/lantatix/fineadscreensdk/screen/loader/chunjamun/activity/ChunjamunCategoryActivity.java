/*
 * An activity that lists the entries of one category and supports browsing, a selection (edit)
 * mode, searching, studying and resetting study records. onCreate styles the screen and builds the
 * adapter. Each onResume reloads the category's entries from ChunjamunDataLoader, and
 * refreshAdapter then redraws the list. While the adapter is in mode 2, clicks toggle selection,
 * and displayInitMode returns to mode 0 and clears the selection. Study hands its entries over
 * through the static mStudyList field of ChunjamunMainActivity, not through the intent.
 */
package com.lantatix.fineadscreensdk.screen.loader.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.common.activity.CommonCategoryActivity;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.adapter.ChunjamunListAdapter;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.database.ChunjamunDataLoader;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * This is the Hanja list page. This page consists of a list to be learned per category.
 */
public class ChunjamunCategoryActivity extends CommonCategoryActivity {

    /**
     * The adapter is created with this empty list. Afterwards refreshList hands it the loader's
     * list through setList.
     */
    private ArrayList<ChunjamunModel> list;
    private ChunjamunListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOverflowIconColor("fassdk_chunjamun_main_color");
        setHomeAsUpIndicator("fassdk_btn_back_orange");
        setButtonBackground("fassdk_chunjamun_main_color", "fassdk_outline_orange_bg");

        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshList();
    }

    private void setupAdapter() {
        list = new ArrayList<ChunjamunModel>();

        // The listener below needs this adapter field to read the mode and the selection, so it is
        // assigned before setItemListener.
        adapter = new ChunjamunListAdapter(getContext(), list);
        adapter.setItemListener(new ChunjamunListAdapter.ItemClickListener(){
            @Override
            public void onClick(View view, int pos) {
                // mode 2 is the edit (selection) mode
                if(adapter.getMode() == 2 && pos!=-1) {
                    // Toggling changes only the selection state, so refreshAdapter is called to
                    // redraw the rows.
                    adapter.toggleSelection(pos);
                    refreshAdapter();
                }else{
                    // Outside edit mode, or when pos is -1, the adapter handles the click itself.
                    adapter.onClick(pos);
                }
            }

            @Override
            public void onLongClick(View view, int pos) {
                // Long presses go to the inherited helper together with the adapter.
                setOnLongClickAction(adapter, pos);
            }
        });

        rv_commonsense_category_list.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Resource ids are resolved by name at runtime through RManager.
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_chunjamun_option_menu"), menu);

        mOptionMenu = menu;

        // The bookmark and home actions are hidden on this screen, and only edit is shown.
        mOptionMenu.findItem(RManager.getID(this, "action_bookmark")).setVisible(false);
        mOptionMenu.findItem(RManager.getID(this, "action_home")).setVisible(false);
        mOptionMenu.findItem(RManager.getID(this, "action_edit")).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void refreshList() {
        super.refreshList();

        // Runs on every onResume, so changes made on other screens appear when the user returns
        // here.
        adapter.setList(ChunjamunDataLoader.getInstance(this).getAllDataFromCategory(mCategoryModel.getId()));

        refreshAdapter();
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();

        // Posted to run after pending view work. Clearing the recycled pool keeps cached row views
        // from the previous mode from being reused.
        rv_commonsense_category_list.post(new Runnable() {
            @Override
            public void run() {
                rv_commonsense_category_list.getRecycledViewPool().clear();
                adapter.refresh();
            }
        });
        // Runs right away, before the posted adapter refresh.
        displayNoList();
    }

    @Override
    public void onClickSelectAll() {
        super.onClickSelectAll();

        adapter.selectAll();
    }

    @Override
    public void displayInitMode() {
        super.displayInitMode();

        adapter.setMode(0);
        adapter.clearSelection();
    }

    @Override
    public int getListSize() {
        return adapter.getList().size();
    }

    @Override
    public int getSelectedPositionsSize() {
        // Counts distinct selected positions, because they come back as a set.
        return adapter.getSelectedPositionsAsSet().size();
    }

    @Override
    public SpannableString getSpanForEdit() {
        SpannableString span = new SpannableString(RManager.getText(this, "fassdk_common_select_all"));
        // Colours the whole "select all" label, from index 0 to its length.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, RManager.getColorID(this, "fassdk_chunjamun_main_color"))), 0, span.length(), 0);

        return span;
    }

    @Override
    public void onClickEdit() {
        super.onClickEdit();

        // Mode 2 makes the click listener in setupAdapter toggle selection.
        adapter.setMode(2);
        refreshAdapter();
    }

    @Override
    public void onClickSearch() {
        super.onClickSearch();

        ChunjamunSearchActivity.startActivity(this);
    }

    @Override
    public void onClickStudy() {
        super.onClickStudy();

        // A new list is created on each tap, so a previous study list is never carried over.
        ChunjamunMainActivity.mStudyList = new ArrayList<>();

        // 9999 is the bookmark category, which has no study list of its own
        if(mCategoryModel.getId() != 9999)
            ChunjamunMainActivity.mStudyList.addAll(ChunjamunDataLoader.getInstance(this).getStudyListForCategory(mCategoryModel.getId()));

        // For category 9999 the list stays empty and the toast is shown. For any other category
        // with entries, the study activity opens with null and -1.
        if(ChunjamunMainActivity.mStudyList!=null && ChunjamunMainActivity.mStudyList.size()>0)
            ChunjamunStudyActivity.startActivity(this, null, -1);
        else
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickInit() {
        super.onClickInit();

        // Deletes study records for the selected positions of the list currently shown.
        ChunjamunDataLoader.getInstance(this).deleteStudyList(adapter.getList(), adapter.getSelectedPositions());

        // Tells the main screen's handler, if one exists, to refresh by sending message 0.
        if(CommonMainActivity.mStudyRefreshHandler != null)
            CommonMainActivity.mStudyRefreshHandler.sendEmptyMessage(0);
    }

    public static void startActivity(Context context, CommonCategoryModel mModel) {
        Intent intent = new Intent(context, ChunjamunCategoryActivity.class);
        // The category is passed as the "CATEGORY" extra.
        intent.putExtra("CATEGORY", mModel);

        context.startActivity(intent);
    }
}
