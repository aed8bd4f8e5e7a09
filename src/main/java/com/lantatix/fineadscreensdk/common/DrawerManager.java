/*
 * Keeps the navigation drawer's two menu lists in step with purchase state: a flat list of
 * DrawerMenuModel items with its adapter, and a list of CommonsenseDrawerModel entries with its
 * own adapter. refreshStudySize writes study counts into the study entry, and remove drops the
 * purchase and recommendation entries from both lists. purchase runs the full-version purchase
 * through BillingManager and, on success, stores the flag via PAPI and removes the purchase entry.
 */
package com.lantatix.fineadscreensdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lantatix.fineadscreensdk.api.PAPI;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.common.activity.FullVersionCheckActivity;
import com.lantatix.fineadscreensdk.common.adapter.DrawerListAdapter;
import com.lantatix.fineadscreensdk.common.adapter.DrawerMenuAdapter;
import com.lantatix.fineadscreensdk.common.model.DrawerMenuModel;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseDrawerModel;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finebillingsdk.BillingManager;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawerManager {

	public Context mContext;
	public ActionBarDrawerToggle mDrawerToggle;
	public ListView mListView;
	public ArrayList<DrawerMenuModel> mList;

	public ExtShareAdapter mShareAppAdapter;

	public ArrayList<CommonsenseDrawerModel> mDrawerList;
	public DrawerListAdapter mAdapter;

	public ExpandableListView mExpandableListView;

	public DrawerLayout mCustomDrawerLayout;

	/**
	 * Title strings used to recognise drawer entries; refreshStudySize matches entries against
	 * MENU_STUDY.
	 */
	public String MENU_MAIN;
	public String MENU_SETTING;
	public String MENU_REPORT;
	public String MENU_FRIEND;
	public String MENU_CATEGORY;
	public String MENU_BOOKMARK;
	public String MENU_FULLVERSION;
	public String MENU_STUDY;

	public DrawerMenuAdapter mDrawerMenuAdapter;

	/**
	 * These entries are removed from the flat list by reference and from the drawer list by title.
	 */
	public DrawerMenuModel mFrandMenu;
	public DrawerMenuModel mPurchaseMenu;

	public String mDisplayMode;

	public BillingManager mBillingManager;

	public BroadcastReceiver mReceiver;

	public DrawerManager(Context context) {
		mBillingManager = BillingManager.getInstance(context);

	}

	public void refreshStudySize(BookmarkLoader mDB) {
		CommonsenseDrawerModel drawerItem;
		ArrayList<CommonCategoryModel> categoryList;
		// Only the entry titled MENU_STUDY is touched: its first category gets getStudySize(true)
		// and its second getStudySize(false); entries with an empty title are skipped.
		for(int i=0; i<mDrawerList.size(); i++){
			drawerItem = mDrawerList.get(i);
			if(!TextUtils.isEmpty(drawerItem.getMenuModel().getTitle())) {
				if (drawerItem.getMenuModel().getTitle().equals(MENU_STUDY)) {
					categoryList = drawerItem.getCategoryModels();
					if(categoryList.size() > 0) {
						CommonCategoryModel item1 = categoryList.get(0);
						item1.setCount(mDB.getStudySize(true));
						categoryList.set(0, item1);
						CommonCategoryModel item2 = categoryList.get(1);
						item2.setCount(mDB.getStudySize(false));
						categoryList.set(1, item2);
						mDrawerList.get(i).setCategoryModels(categoryList);
					}
				}
			}
		}


		// One notify after the loop covers every count change.
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 풀버전 구매 및 추천 메뉴 삭제
	 */
	public void remove(){
		// Removal happens only when the package name lacks the checked prefix, or equals the one
		// exact name accepted by the second test.
		if(!mContext.getPackageName().contains("com.pelrivik") || mContext.getPackageName().equalsIgnoreCase("com.pelrivik.all")) {
			removeFullVersionList();
			removeRecommend();
		}
	}

	public void removeFullVersionList() {
		// Nothing is removed until ScreenAPI reports the full version, so calling this before a
		// purchase changes nothing.
		if(ScreenAPI.getInstance(mContext).isFullVersion()) {
			if (mList != null && mDrawerMenuAdapter != null) {
				mList.remove(mPurchaseMenu);
				mDrawerMenuAdapter.notifyDataSetChanged();
			}

			CommonsenseDrawerModel drawer;
			if (mDrawerList != null && mAdapter != null) {
				Iterator<CommonsenseDrawerModel> iterator = mDrawerList.iterator();
				// Removing through the iterator avoids the ConcurrentModificationException that a
				// list remove would cause inside this loop; every entry with a matching title is
				// dropped.
				while (iterator.hasNext()) {
					drawer = iterator.next();
					if (drawer.getMenuModel().getTitle().equals(mPurchaseMenu.getTitle()))  // 삭제하고자 하는 항목 매칭
						iterator.remove();
				}

				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void removeRecommend(){
		if (mList != null && mDrawerMenuAdapter != null) {
			mList.remove(mFrandMenu);
			mDrawerMenuAdapter.notifyDataSetChanged();
		}

		CommonsenseDrawerModel drawer;
		if (mDrawerList != null && mAdapter != null) {
			Iterator<CommonsenseDrawerModel> iterator = mDrawerList.iterator();
			while (iterator.hasNext()) {
				drawer = iterator.next();
				if (drawer.getMenuModel().getTitle().equals(mFrandMenu.getTitle()))  // 삭제하고자 하는 항목 매칭
					iterator.remove();
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	public void purchase() {

		if (mBillingManager != null) {

			// The billing flow needs an Activity, so a context that is not an Activity starts no
			// purchase and shows no toast.
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;

				mBillingManager.purchaseFullVersion(activity, new BillingManager.BillingListener() {
					@Override
					public void onPurchasesUpdated(BillingResult billingResult, @Nullable Purchase purchases) {
						// 0: OK, 7: ITEM_ALREADY_OWNED
						if (billingResult.getResponseCode() == 0 || billingResult.getResponseCode() == 7) {
							// An already-owned item counts as a success, so the flag is stored and
							// the menu updated on a repeat purchase too.
							PAPI.getInstance(mContext).setFullVersion(true);

							removeFullVersionList();

							// A FullVersionCheckActivity host is told to re-check, so its own
							// screen reflects the new state.
							if (mContext instanceof FullVersionCheckActivity) {
								((FullVersionCheckActivity) mContext).checkFullVersion();
							}

							Toast.makeText(mContext, ResourceLoader.createInstance(mContext)
									.getString("fassdk_str_thankyou_purhase"), Toast.LENGTH_LONG).show();

						} else {

							Toast.makeText(mContext, ResourceLoader.createInstance(mContext)
									.getString("fassdk_str_cancled_inapp"), Toast.LENGTH_LONG).show();

						}
					}
				});
			}

		}
	}
	
	public void unregisterReceiver() {
		// Skipped when no receiver was set.
		if(mReceiver!=null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
}
