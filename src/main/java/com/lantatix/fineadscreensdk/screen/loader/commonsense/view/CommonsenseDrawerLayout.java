/*
 * Builds the commonsense drawer menu into an ExpandableListView and routes taps on it. The
 * constructor reads the menu titles from resources, adds the study results as the one group with
 * children, and sets click listeners that match a tapped group by its title string. Navigation
 * goes through the hosting activity, and each action runs only if the context is of the type that
 * action needs. The menu fields and purchase() come from DrawerManager.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.common.DrawerManager;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.common.adapter.DrawerListAdapter;
import com.lantatix.fineadscreensdk.common.model.DrawerMenuModel;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseDrawerModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseCategoryActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The commonsense main screen's drawer: the list, bookmarks, the category setting, the study
 * results (right / wrong with their counts), settings, recommend to a friend and the full
 * version.
 */
public class CommonsenseDrawerLayout extends DrawerManager {

    /**
     * expandableListView must be an ExpandableListView, because the cast below throws otherwise.
     * displayMode is only stored.
     */
    public CommonsenseDrawerLayout(Context context, DrawerLayout drawerLayout, View expandableListView, ActionBarDrawerToggle drawerToggle, String displayMode) {
        super(context);
        mContext = context;
        mCustomDrawerLayout = drawerLayout;
        mExpandableListView = (ExpandableListView) expandableListView;
        mDrawerToggle = drawerToggle;
        mDisplayMode = displayMode;
        mShareAppAdapter = ExtShareAdapter.getShareAdapter(context);

        // The menu titles double as the keys that onClickMenu matches on, so two menus with the
        // same text would both run the first matching action.
        MENU_MAIN = RManager.getText(context, "fassdk_commonsense_drawer_main");
        MENU_BOOKMARK = RManager.getText(context, "fassdk_common_bookmark");
        MENU_CATEGORY = RManager.getText(context, "fassdk_commonsense_category_setting");
        MENU_STUDY = RManager.getText(context, "fassdk_drawer_study");
        MENU_SETTING = RManager.getText(context, "fassdk_drawer_setting");
        MENU_FRIEND = RManager.getText(context, "fassdk_drawer_friend");
        MENU_FULLVERSION = RManager.getText(context, "fassdk_str_purchase_fullversion");
        mFrandMenu = new DrawerMenuModel(MENU_FRIEND);
        mPurchaseMenu = new DrawerMenuModel(MENU_FULLVERSION);

        // The study children carry the current counts of right and wrong answers, read once here.
        // They do not change while this drawer exists.
        CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(context);
        ArrayList<CommonCategoryModel> studyCategories = new ArrayList<>();
        // Ids 9999 and 10000 go with the correct and wrong titles. These are the same ids
        // IdiomMainActivity passes for its right and wrong study lists.
        studyCategories.add(new CommonCategoryModel(9999, RManager.getText(context, "fassdk_commonsense_drawer_correct"), db.getStudySize(true)));
        studyCategories.add(new CommonCategoryModel(10000, RManager.getText(context, "fassdk_commonsense_drawer_wrong"), db.getStudySize(false)));

        mDrawerList = new ArrayList<>();
        mDrawerList.add(new CommonsenseDrawerModel(new DrawerMenuModel(MENU_MAIN), null));
        mDrawerList.add(new CommonsenseDrawerModel(new DrawerMenuModel(MENU_BOOKMARK), null));
        mDrawerList.add(new CommonsenseDrawerModel(new DrawerMenuModel(MENU_CATEGORY), null));
        mDrawerList.add(new CommonsenseDrawerModel(new DrawerMenuModel(MENU_STUDY), studyCategories));
        mDrawerList.add(new CommonsenseDrawerModel(new DrawerMenuModel(MENU_SETTING), null));
        // The recommend entry is added only when a share adapter exists, so onClickMenu can call
        // showShare on it without a null check.
        if (mShareAppAdapter != null) mDrawerList.add(new CommonsenseDrawerModel(mFrandMenu, null));
        mDrawerList.add(new CommonsenseDrawerModel(mPurchaseMenu, null));

        mAdapter = new DrawerListAdapter(context, mDrawerList);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false for the study group leaves the ExpandableListView free to expand
                // or collapse it and show the right and wrong children. Every other group closes
                // the drawer and runs its action.
                String title = mDrawerList.get(groupPosition).getMenuModel().getTitle();
                if (title.equals(MENU_STUDY)) return false;
                closeDrawer();
                onClickMenu(title);
                return true;
            }
        });
        // Only the study group has child models, so a child tap always resolves to its right or
        // wrong category and opens that category's list.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                closeDrawer();
                CommonsenseCategoryActivity.startActivity(mContext, mDrawerList.get(groupPosition).getCategoryModels().get(childPosition));
                return true;
            }
        });
    }

    private void closeDrawer() {
        if (mCustomDrawerLayout != null) mCustomDrawerLayout.closeDrawer(mExpandableListView);
    }

    /**
     * An action is skipped without notice when the context does not match. For example, the
     * bookmark menu does nothing unless the drawer sits in CommonsenseMainActivity.
     */
    private void onClickMenu(String title) {
        if (title.equals(MENU_MAIN)) {
            if (mContext instanceof CommonMainActivity) ((CommonMainActivity) mContext).goToMainActivity();
        } else if (title.equals(MENU_BOOKMARK)) {
            if (mContext instanceof CommonsenseMainActivity) ((CommonsenseMainActivity) mContext).goToBookMarkActivity();
        } else if (title.equals(MENU_CATEGORY)) {
            if (mContext instanceof CommonMainActivity) ((CommonMainActivity) mContext).onClickCategorySetting();
        } else if (title.equals(MENU_SETTING)) {
            if (mContext instanceof Activity) ScreenSettingActivity.startActivityViaMain((Activity) mContext);
        } else if (title.equals(MENU_FRIEND)) {
            mShareAppAdapter.showShare();
        } else if (title.equals(MENU_FULLVERSION)) {
            purchase();
        }
    }
}
