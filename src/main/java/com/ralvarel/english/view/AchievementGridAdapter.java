/*
 * Feeds an achievement grid from the adapter's own list. setData replaces that list and notifies
 * the grid, which then calls getCount and getView. getView inflates or reuses an item view, fills
 * in the name and description, and sets the view's alpha from the unlock date.
 */
package com.ralvarel.english.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.util.RManager;
import com.ralvarel.english.client.data.AchievementData;

import java.util.ArrayList;

/**
 * The achievement grid of the achievement page: each achievement's trophy, name and description;
 * a locked one (no unlock date) is shown faded.
 */
public class AchievementGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AchievementData> list = new ArrayList<>();

    public AchievementGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the grid until setData is called again. A null argument empties the grid.
     */
    public void setData(ArrayList<AchievementData> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view from the grid is reused; otherwise RManager supplies a new item view.
        View view = convertView != null ? convertView : RManager.getLayout(context, "fassdk_achievement_grid_item");
        AchievementData data = list.get(position);
        ((TextView) view.findViewById(RManager.getID(context, "tv_achievement_name"))).setText(data.name);
        ((TextView) view.findViewById(RManager.getID(context, "tv_achievement_desc"))).setText(data.description);
        // Each field is set on every call because a reused view still holds the previous item's
        // values. For example, unlock_date 0 gives alpha 0.4, and any positive date gives alpha 1.
        view.setAlpha(data.unlock_date > 0 ? 1f : 0.4f);
        return view;
    }
}
