/*
 * Feeds a drawer list nine fixed rows, and a row's position and item id equal its MENU_ constant.
 * Each row's title is looked up at runtime from a string resource name in TITLES. getView reuses a
 * recycled row when one is given, otherwise it gets the row layout by name, and then it writes the
 * looked-up title into the row's title view.
 */
package com.ralvarel.english.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.util.RManager;

/**
 * The English home's drawer menu; a row's position is its MENU_ constant.
 */
public class MenuListAdapter extends BaseAdapter {
    public static final int MENU_MAIN = 0;
    public static final int MENU_DIC = 1;
    public static final int MENU_TRANS = 2;
    public static final int MENU_NEWS = 3;
    public static final int MENU_STORY = 4;
    public static final int MENU_FULLVERSION = 5;
    public static final int MENU_ITEMSHOP = 6;
    public static final int MENU_RECOMMEND = 7;
    public static final int MENU_SETTING = 8;

    /**
     * The order must match the MENU_ constants, because positions 0 to 8 index this array; a
     * position outside that range throws in getItem.
     */
    private static final String[] TITLES = {"fassdk_tab_main", "fassdk_tab_dic", "fassdk_tab_trans", "fassdk_tab_news",
            "fassdk_tab_story", "fassdk_menu_fullversion", "fassdk_menu_itemshop", "fassdk_menu_recommend", "fassdk_menu_setting"};

    private final Context context;

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return RManager.getText(context, TITLES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : RManager.getLayout(context, "fassdk_drawer_menu_item");
        ((TextView) view.findViewById(RManager.getID(context, "tv_drawer_menu_title"))).setText((String) getItem(position));
        return view;
    }
}
