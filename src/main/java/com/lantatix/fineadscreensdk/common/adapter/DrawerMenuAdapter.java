/*
 * Feeds a ListView from a list of DrawerMenuModel, one row per model showing its title. Each
 * item's id is its position.
 */
package com.lantatix.fineadscreensdk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.common.model.DrawerMenuModel;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The drawer's menu list: one title row per DrawerMenuModel.
 */
public class DrawerMenuAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DrawerMenuModel> mList;

	public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called on it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled; a new one is inflated from fassdk_drawer_menu_item only when none is passed in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(RManager.getLayoutID(mContext, "fassdk_drawer_menu_item"), parent, false);
		}

		// The title view is found again on every call, because no view holder is cached on the
		// row.
		TextView titleView = convertView.findViewById(RManager.getID(mContext, "tv_drawer_menu_title"));
		titleView.setText(mList.get(position).getTitle());

		return convertView;
	}
}
