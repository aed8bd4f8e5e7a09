/*
 * Shows the idioms of one category, which is passed in as the CATEGORY extra, in a list whose
 * adapter switches between idle and multi-select modes. The base category activity handles the
 * buttons and calls back into the overrides here. Edit enters multi-select mode, select-all and
 * init act on the selection, and study fills IdiomMainActivity's static study list before opening
 * the study screen. The list is reloaded from IdiomDataManager on every resume, so it reflects
 * deletions made elsewhere.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.common.activity.CommonCategoryListActivity;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.adapter.IdiomCategoryAdapter;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;

public class IdiomCategoryActivity extends CommonCategoryListActivity {

    private IdiomCategoryAdapter adapter;
    private ArrayList<IdiomModel> idiomList;

    /**
     * Starts with an empty list that refreshList fills on resume. In multi-select mode, a click on
     * a real position toggles that row's selection and redraws the list. A click in idle mode, or
     * one with position -1, goes to the adapter's own onClick.
     */
    private void setupAdapter() {
        idiomList = new ArrayList<>();
        adapter = new IdiomCategoryAdapter(getContext(), idiomList);
        adapter.setItemListener(new IdiomCategoryAdapter.ItemListener() {
            @Override
            public void onClick(View v, int position) {
                // mode 2: edit (selection) mode
                if (adapter.getMode() == FlexibleAdapter.MODE_MULTI && position != -1) {
                    adapter.toggleSelection(position);
                    refreshAdapter();
                } else
                    adapter.onClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
                // Long presses go to the base class with this adapter, which decides whether to
                // enter edit mode.
                setOnLongClickAction(adapter, position);
            }
        });

        rv_commonsense_category_list.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOverflowIconColor("fassdk_idiom_main_color");
        setHomeAsUpIndicator("fassdk_btn_back_green");
        setButtonBackground("fassdk_idiom_main_color", "fassdk_outline_green_bg");
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Bookmark and home are hidden and edit is shown. mOptionMenu keeps the menu for the base
        // class.
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_idiom_option_menu"), menu);
        mOptionMenu = menu;
        MenuItem menuItem = menu.findItem(RManager.getID(this, "action_bookmark"));
        menuItem.setVisible(false);
        menuItem = menu.findItem(RManager.getID(this, "action_home"));
        menuItem.setVisible(false);
        menuItem = menu.findItem(RManager.getID(this, "action_edit"));
        menuItem.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    public static void startActivity(Context context, CommonCategoryModel settingItem) {
        Intent intent = new Intent(context, IdiomCategoryActivity.class);
        // putExtra accepts the model only as a Serializable or Parcelable, so CommonCategoryModel
        // must be one of those.
        intent.putExtra("CATEGORY", settingItem);
        context.startActivity(intent);
    }

    @Override
    public void displayInitMode() {
        super.displayInitMode();

        //reset mode
        adapter.setMode(FlexibleAdapter.MODE_IDLE);
        adapter.clearSelection();
    }

    @Override
    public void refreshList(){
        super.refreshList();

        // Loads every item of the current category by id after the base refresh has run, then
        // redraws the list.
        adapter.setList(IdiomDataManager.getInstance(this).getAllDataFromCategory(mCategoryModel.getId()));
        refreshAdapter();
    }

    @Override
    public int getListSize(){
        // Counts the adapter's current list, which is empty until the first refreshList.
        return adapter.getList().size();
    }

    @Override
    public int getSelectedPositionsSize(){
        return adapter.getSelectedPositionsAsSet().size();
    }

    @Override
    public SpannableString getSpanForEdit(){
        SpannableString spannable = new SpannableString(RManager.getText(this, "fassdk_common_select_all"));
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, RManager.getColorID(this, "fassdk_idiom_main_color"))), 0, spannable.length(), 0);
        return spannable;

    }

    @Override
    public void onClickInit(){
        super.onClickInit();

        // Deletes study entries for the selected positions of the list as currently shown. A
        // message 0 is then sent to the main activity's static handler, if one exists, so its
        // study list is refreshed.
        IdiomDataManager.getInstance(this).deleteStudyList(adapter.getList(), adapter.getSelectedPositions());

        //refresh main study list
        Handler mStudyRefreshHandler = CommonMainActivity.mStudyRefreshHandler;
        if (mStudyRefreshHandler != null)
            mStudyRefreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClickSearch(){
        super.onClickSearch();
        IdiomSearchActivity.startActivity(this);
    }

    @Override
    public void onClickSelectAll(){
        super.onClickSelectAll();
        adapter.selectAll();
    }

    @Override
    public void onClickStudy(){
        super.onClickStudy();

        // The static list is replaced on each click. Category id 9999 is never loaded, so that
        // category always ends in the no-list toast.
        IdiomMainActivity.mStudyList = new ArrayList<>();
        if (mCategoryModel.getId() != 9999)
            IdiomMainActivity.mStudyList.addAll(IdiomDataManager.getInstance(this).getStudyListForCategory(mCategoryModel.getId()));

        if (IdiomMainActivity.mStudyList != null && IdiomMainActivity.mStudyList.size() > 0)
            IdiomStudyActivity.startActivity(this, null,-1);
        else
            Toast.makeText(this, RManager.getText(this, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickEdit(){
        super.onClickEdit();
        // Switches the adapter to multi-select mode, which changes how clicks are handled in
        // setupAdapter, then redraws.
        adapter.setMode(FlexibleAdapter.MODE_MULTI);
        refreshAdapter();
    }

    @Override
    public void refreshAdapter(){
        super.refreshAdapter();

        // Clearing the recycled view pool and refreshing are posted to the RecyclerView, so they
        // run on its next message turn and views built for the previous mode are not reused.
        // displayNoList runs right away, before the posted refresh.
        rv_commonsense_category_list.post(new Runnable() {
            @Override
            public void run() {
                rv_commonsense_category_list.getRecycledViewPool().clear();
                adapter.refresh();
            }
        });
        displayNoList();
    }

}
