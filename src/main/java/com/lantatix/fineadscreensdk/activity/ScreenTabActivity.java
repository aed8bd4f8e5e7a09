/*
 * Shows a single tab chosen by the TAB_IDX extra, and a missing index finishes at once. Index 1
 * adds the dictionary fragment, while index 4 adds a search fragment configured by
 * TAB_SEARCH_OPTION and titles the action bar. Any other index shows the layout with no fragment.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.lantatix.fineadscreensdk.activity.tab.DicTabFragment;
import com.lantatix.fineadscreensdk.activity.tab.SearchTabFragment;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

/**
 * tab index를 참조하여 해당 탭 화면만 보여주는 activity
 */
public class ScreenTabActivity extends BaseBannerActivity {
	public static final String TAB_SEARCH_OPTION = "TAB_SEARCH_OPTION";

	
	public static Intent getStartActivityIntent(Context context, int tabIndex) {
		try {

			Intent i = new Intent(context, ScreenTabActivity.class);
			i.putExtra("TAB_IDX", tabIndex);
			
			// A non-Activity context, such as a service or application context, needs NEW_TASK, or
			// startActivity throws.
			if(!(context instanceof Activity)) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			return i;

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return null;
		}

	}

	public static void startActivity(Context context, int tabIndex) {
		
		Intent intent = getStartActivityIntent(context, tabIndex);
		if(intent != null) context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(RManager.getLayout(this, "fassdk_activity_dic"));
		
		loadingBar = (ProgressBar)findViewById(RManager.getID(this, "pb_loading"));

		// -1 means the extra was absent, and the activity closes before touching the action bar.
		int tabIdx = getIntent().getIntExtra("TAB_IDX", -1);
		if (tabIdx==-1) {
			finish();
			return;
		}

		
		if (tabIdx == 1) {
			// Added only on first creation; after recreation the fragment manager restores the
			// tagged fragment, so no duplicate is stacked.
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(RManager.getID(this, "fragment_place"), new DicTabFragment(), "TabDic").commit();
		} else if (tabIdx == 4) {
			// The search option defaults to 0 when the extra is absent.
			int searchOption = getIntent().getIntExtra(TAB_SEARCH_OPTION, 0);
			SearchTabFragment searchFragment = new SearchTabFragment();
			searchFragment.setTabSearchOption(searchOption);
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(RManager.getID(this, "fragment_place"), searchFragment, "TabSearch").commit();			
			getSupportActionBar().setTitle(RManager.getText(ScreenTabActivity.this, "fassdk_tab_search" ));
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(RManager.r(ScreenTabActivity.this, "drawable","fassdk_back_bt"));
	}


	@Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press.
        onBackPressed();	
        return super.onSupportNavigateUp();
    }	
	
}
