package com.lantatix.fineadscreensdk.common.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * Base of the detail screens: a pager of detail pages with a bottom bar (bookmark, copy, share,
 * web search). The pages are either the lock-screen list, by position, or a given list (search
 * results, bookmarks, or the one item outside the lock-screen list).
 */
public class CommonDetailsActivity extends FullVersionCheckActivity {
    /** The broadcast a share sends for the app's dynamic-link receiver. */
    private static final String ACTION_DYNAMIC_LINK = "com.pelrivik.action.DYNAMIC_LINK";

    protected AppBarLayout abl_common;
    protected Toolbar tb_common;
    /** The item is in the lock-screen list. */
    protected boolean mIsContain;
    /** The pages are the given list, not the lock-screen list. */
    protected boolean isFromSearch;
    protected int mListSize;
    /** The searched text to highlight, or null. */
    protected String mFindStr;

    private int mListIndex;
    private ViewPager vp_common_details;
    private RelativeLayout rl_common_details_menu;
    private View fl_common_details_ad;
    private CheckBox cb_common_details_bookmark;
    private BroadcastReceiver mDynamicLinkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_details"));
        abl_common = findViewById(RManager.getID(this, "abl_common"));
        tb_common = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(tb_common);
        if (getSupportActionBar() != null) setActionBarSetting(getSupportActionBar());

        vp_common_details = findViewById(RManager.getID(this, "vp_common_details"));
        vp_common_details.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mListIndex = position;
                postRefresh();
            }
        });
        rl_common_details_menu = findViewById(RManager.getID(this, "rl_common_details_menu"));
        fl_common_details_ad = findViewById(RManager.getID(this, "fl_common_details_ad"));
        cb_common_details_bookmark = findViewById(RManager.getID(this, "cb_common_details_bookmark"));

        findViewById(RManager.getID(this, "tv_common_details_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClcikCopy();
            }
        });
        findViewById(RManager.getID(this, "tv_common_details_export")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExport();
            }
        });
        findViewById(RManager.getID(this, "tv_common_details_web_search")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWebSearch();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mDynamicLinkReceiver != null) {
            unregisterReceiver(mDynamicLinkReceiver);
            mDynamicLinkReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the extras and finds the pages for the item with this id. An item outside the
     * lock-screen list is shown alone, from the given list (which getListPosition fills).
     */
    public void initValue(BookmarkLoader db, int id, ArrayList list) {
        isFromSearch = getIntent().getBooleanExtra("is_from_search_activity", false);
        mFindStr = getIntent().getStringExtra("str_find_word");
        mListIndex = getIntent().getIntExtra("list_index", 0);
        // getListSize makes the lock-screen list first when there is none yet.
        int listSize = db.getListSize();
        mIsContain = db.isContainToList(id);
        getListPosition();
        if (!isFromSearch && !mIsContain) {
            isFromSearch = true;
            mListIndex = 0;
        }
        if (isFromSearch) {
            mListSize = list != null ? list.size() : 0;
        } else {
            mListSize = listSize;
            mListIndex = db.getPositionFromId(id);
        }
        if (mListIndex < 0 || mListIndex >= mListSize) mListIndex = 0;
    }

    /**
     * Called by initValue once mIsContain and isFromSearch are read; subclasses adjust their list
     * of pages here.
     */
    public void getListPosition() {
    }

    public ViewPager getVp_common_details() {
        return vp_common_details;
    }

    /**
     * Puts the ad container at the very bottom, under the bottom bar, or else just above it.
     */
    public void setAdContainerToParentBottom(boolean toBottom) {
        RelativeLayout.LayoutParams ad = (RelativeLayout.LayoutParams) fl_common_details_ad.getLayoutParams();
        RelativeLayout.LayoutParams menu = (RelativeLayout.LayoutParams) rl_common_details_menu.getLayoutParams();
        RelativeLayout.LayoutParams pager = (RelativeLayout.LayoutParams) vp_common_details.getLayoutParams();
        View bottom = toBottom ? fl_common_details_ad : rl_common_details_menu;
        View top = toBottom ? rl_common_details_menu : fl_common_details_ad;
        RelativeLayout.LayoutParams bottomParams = toBottom ? ad : menu;
        RelativeLayout.LayoutParams topParams = toBottom ? menu : ad;
        bottomParams.removeRule(RelativeLayout.ABOVE);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topParams.addRule(RelativeLayout.ABOVE, bottom.getId());
        pager.addRule(RelativeLayout.ABOVE, top.getId());
        fl_common_details_ad.setLayoutParams(ad);
        rl_common_details_menu.setLayoutParams(menu);
        vp_common_details.setLayoutParams(pager);
    }

    /**
     * Draws the bookmark check box with the named selector drawable.
     */
    public void setBackgroundCheckBox(String selectorName) {
        cb_common_details_bookmark.setButtonDrawable(null);
        cb_common_details_bookmark.setBackground(RManager.getDrawable(this, selectorName));
    }

    public void setAdapter(PagerAdapter adapter) {
        vp_common_details.setAdapter(adapter);
    }

    public void setCurrentItem(int index) {
        mListIndex = index;
        vp_common_details.setCurrentItem(index, false);
        postRefresh();
    }

    public int getListIndex() {
        return mListIndex;
    }

    /**
     * Pages to the given position when there is a page there.
     */
    public void moveItem(int index) {
        if (index >= 0 && index < mListSize) vp_common_details.setCurrentItem(index, true);
    }

    /**
     * Registers the app's receiver (named by class) for the share broadcast while this screen is
     * open. Without such a class a share sends to no one.
     */
    public void initDynamicLinkReceiver(String className) {
        try {
            mDynamicLinkReceiver = (BroadcastReceiver) Class.forName(className).getDeclaredConstructor().newInstance();
            ContextCompat.registerReceiver(this, mDynamicLinkReceiver, new IntentFilter(ACTION_DYNAMIC_LINK), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            mDynamicLinkReceiver = null;
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Shows the bookmark state of the item with this id on the bottom bar.
     */
    public void refresh(BookmarkLoader db, int id) {
        db.loadBookmark(cb_common_details_bookmark, id);
    }

    /**
     * Called after the page changed; subclasses show the current page's state.
     */
    public void refresh() {
    }

    private void postRefresh() {
        vp_common_details.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) refresh();
            }
        });
    }

    /**
     * Sets up the toolbar: back arrow, no title.
     */
    public void setActionBarSetting(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void onClickWebSearch() {
    }

    public void onClickExport() {
    }

    public void onClcikCopy() {
    }
}
