package com.lantatix.fineadscreensdk.model;

import com.lantatix.fineadscreensdk.common.model.DrawerMenuModel;

import java.util.ArrayList;

/**
 * A group of the drawer: its menu row and the categories listed under it.
 */
public class CommonsenseDrawerModel {
    private DrawerMenuModel menuModel;
    private ArrayList<CommonCategoryModel> categoryModels;

    public CommonsenseDrawerModel(DrawerMenuModel menuModel, ArrayList<CommonCategoryModel> categoryModels) {
        this.menuModel = menuModel;
        this.categoryModels = categoryModels;
    }

    public DrawerMenuModel getMenuModel() {
        return menuModel;
    }

    /**
     * The categories under the menu row; an empty list when it has none.
     */
    public ArrayList<CommonCategoryModel> getCategoryModels() {
        if (categoryModels == null) {
            categoryModels = new ArrayList<>();
        }
        return categoryModels;
    }

    public void setCategoryModels(ArrayList<CommonCategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }
}
