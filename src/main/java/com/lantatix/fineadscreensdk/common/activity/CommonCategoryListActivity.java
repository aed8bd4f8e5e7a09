package com.lantatix.fineadscreensdk.common.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.util.RManager;

/**
 * Base of the category screens: the items of the category in extra "CATEGORY" with a study
 * button. The menu's edit item (or a long press) starts the edit mode, where rows are chosen and
 * "reset" deletes their study records; the edit item then reads "select all".
 */
public class CommonCategoryListActivity extends FullVersionCheckActivity {
    protected RecyclerView rv_commonsense_category_list;
    protected Menu mOptionMenu;
    protected CommonCategoryModel mCategoryModel;

    private Toolbar tb_common;
    private TextView tv_common_category_no_list;
    private TextView tv_common_category_study;
    private View ll_common_category_edit;
    private TextView tv_common_category_cancel;
    private TextView tv_common_category_init;
    private boolean mIsEditMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_category_list"));
        mCategoryModel = getIntent().getParcelableExtra("CATEGORY");

        tb_common = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(tb_common);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (mCategoryModel != null) getSupportActionBar().setTitle(mCategoryModel.getTitle());
        }

        rv_commonsense_category_list = findViewById(RManager.getID(this, "rv_commonsense_category_list"));
        rv_commonsense_category_list.setLayoutManager(new LinearLayoutManager(this));
        tv_common_category_no_list = findViewById(RManager.getID(this, "tv_common_category_no_list"));
        ll_common_category_edit = findViewById(RManager.getID(this, "ll_common_category_edit"));

        tv_common_category_study = findViewById(RManager.getID(this, "tv_common_category_study"));
        tv_common_category_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStudy();
            }
        });
        tv_common_category_cancel = findViewById(RManager.getID(this, "tv_common_category_cancel"));
        tv_common_category_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInitMode();
                refreshAdapter();
            }
        });
        tv_common_category_init = findViewById(RManager.getID(this, "tv_common_category_init"));
        tv_common_category_init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedPositionsSize() == 0) return;
                onClickInit();
                displayInitMode();
                refreshList();
            }
        });

        // Without a category there is nothing to list.
        if (mCategoryModel == null) finish();
    }

    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateEditViews();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == RManager.getID(this, "action_edit")) {
            if (mIsEditMode) {
                onClickSelectAll();
                refreshAdapter();
            } else {
                onClickEdit();
            }
            return true;
        } else if (id == RManager.getID(this, "action_search")) {
            onClickSearch();
            return true;
        } else if (id == android.R.id.home && mIsEditMode) {
            displayInitMode();
            refreshAdapter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mIsEditMode) {
            displayInitMode();
            refreshAdapter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tints the toolbar's overflow (three dots) icon with the named colour.
     */
    public void setOverflowIconColor(String colorName) {
        Drawable icon = tb_common.getOverflowIcon();
        if (icon == null) return;
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
        tb_common.setOverflowIcon(icon);
    }

    /**
     * Sets the drawable named drawableName as the toolbar's back icon.
     */
    public void setHomeAsUpIndicator(String drawableName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(RManager.getDrawable(this, drawableName));
        }
    }

    /**
     * The filled buttons (study, reset) take the named colour; the outlined one (cancel) takes the
     * named drawable, with its text in the colour.
     */
    public void setButtonBackground(String colorName, String outlineDrawableName) {
        int color = ContextCompat.getColor(this, RManager.getColorID(this, colorName));
        tv_common_category_study.setBackgroundColor(color);
        tv_common_category_init.setBackgroundColor(color);
        tv_common_category_cancel.setBackground(RManager.getDrawable(this, outlineDrawableName));
        tv_common_category_cancel.setTextColor(color);
    }

    /**
     * A long press starts the edit mode and chooses the pressed row.
     */
    public void setOnLongClickAction(FlexibleAdapter adapter, int position) {
        if (!mIsEditMode) onClickEdit();
        adapter.toggleSelection(position);
        refreshAdapter();
    }

    /**
     * Shows the "no items" text in place of an empty list.
     */
    public void displayNoList() {
        boolean isEmpty = getListSize() == 0;
        tv_common_category_no_list.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rv_commonsense_category_list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Subclasses load the category's items again.
     */
    public void refreshList() {
    }

    /**
     * Subclasses redraw the list; the reset button shows how many rows are chosen.
     */
    public void refreshAdapter() {
        int count = getSelectedPositionsSize();
        tv_common_category_init.setText(String.format(RManager.getText(this, "fassdk_common_init_count"), count));
        tv_common_category_init.setEnabled(count > 0);
    }

    public int getListSize() {
        return 0;
    }

    public int getSelectedPositionsSize() {
        return 0;
    }

    /**
     * The title of the edit item in the edit mode.
     */
    public SpannableString getSpanForEdit() {
        return new SpannableString(RManager.getText(this, "fassdk_common_select_all"));
    }

    /**
     * Starts the edit mode; subclasses switch their adapter to choosing rows.
     */
    public void onClickEdit() {
        mIsEditMode = true;
        updateEditViews();
    }

    /**
     * Leaves the edit mode; subclasses drop the chosen rows.
     */
    public void displayInitMode() {
        mIsEditMode = false;
        updateEditViews();
    }

    public void onClickSelectAll() {
    }

    public void onClickStudy() {
    }

    public void onClickSearch() {
    }

    /**
     * The reset button; subclasses delete the study records of the chosen rows.
     */
    public void onClickInit() {
    }

    private void updateEditViews() {
        tv_common_category_study.setVisibility(mIsEditMode ? View.GONE : View.VISIBLE);
        ll_common_category_edit.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        if (mOptionMenu != null) {
            MenuItem editItem = mOptionMenu.findItem(RManager.getID(this, "action_edit"));
            if (editItem != null) {
                editItem.setTitle(mIsEditMode ? getSpanForEdit() : RManager.getText(this, "fassdk_common_edit"));
            }
        }
    }
}
