/*
 * Adapts a list of CommonsenseDrawerModel to an ExpandableListView. Each model is a group titled
 * by its menu model, and each of its category models is a child row showing a title and a count.
 * Group and child rows reuse the convertView they are given, and new rows are inflated through one
 * shared helper. Ids are plain positions.
 */
package com.lantatix.fineadscreensdk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseDrawerModel;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The drawer's expandable list: a group row per menu title, and under it a row per category with
 * its item count.
 */
public class DrawerListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<CommonsenseDrawerModel> mList;

	public DrawerListAdapter(Context context, ArrayList<CommonsenseDrawerModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups. The other methods read mList directly, relying on being
		// called only for groups that exist.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's category list must be non-null here and in getChild.
		return mList.get(groupPosition).getCategoryModels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getCategoryModels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are indexes within their group, so the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Returning false tells the list that these position-based ids do not follow an item when
		// the data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate("fassdk_drawer_group_item", parent);
		}

		TextView titleView = convertView.findViewById(RManager.getID(mContext, "tv_drawer_group_title"));
		titleView.setText(mList.get(groupPosition).getMenuModel().getTitle());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate("fassdk_drawer_child_item", parent);
		}

		// getChild returns Object, so the category is cast back here.
		CommonCategoryModel category = (CommonCategoryModel) getChild(groupPosition, childPosition);
		TextView titleView = convertView.findViewById(RManager.getID(mContext, "tv_drawer_child_title"));
		TextView countView = convertView.findViewById(RManager.getID(mContext, "tv_drawer_child_count"));
		titleView.setText(category.getTitle());
		// The count is turned into a String first, because setText with an int would look it up as
		// a resource id.
		countView.setText(String.valueOf(category.getCount()));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, so child taps reach the list's child click listener.
		return true;
	}

	private View inflate(String layoutName, ViewGroup parent) {
		// With false, the row takes its layout params from parent but is not added to it; the list
		// adds it itself.
		return LayoutInflater.from(mContext).inflate(RManager.getLayoutID(mContext, layoutName), parent, false);
	}
}
