/*
 * Hosts the commonsense content list in one of two display modes, chosen by the display_mode
 * extra: "main" is a paged category list under a top banner, and "bookmark" shows saved items.
 * onCreate first sets up the shared CommonsenseDataLoader and CommonsensePreference singletons and
 * picks the featured item. It then builds the views, fills the banner and installs the adapter.
 * The base class delivers paging, repeat and study callbacks, and these land back here. While the
 * adapter is in MODE_MULTI the user is selecting rows for repeat, and paging pulls from the repeat
 * data instead of the category data.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter.CommonsenseCategoryAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.b.CategorySettingDialog;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.CommonsenseDrawerLayout;
import com.lantatix.fineadscreensdk.util.CommonsenseNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommonsenseMainActivity extends CommonMainActivity {

    /**
     * Static row lists for the current mode. Each reload assigns a new list object from the
     * loader, so the adapter has to be given the new list through setList.
     */
    public static ArrayList<CommonsenseModel> mList;
    public static ArrayList<CommonsenseModel> mBookMarkList;
    public static ArrayList<CommonsenseModel> mStudyList;

    private CommonsenseDataLoader commonsenseDb;
    private TextView titleView;
    private TextView subtitleView;
    private TextView todayLabel;
    private RelativeLayout topBanner;

    private CommonsensePreference categoryDb;
    private CommonsenseCategoryAdapter listAdapter;

    private CategorySettingDialog categoryDialog;

    /**
     * Item featured in the banner when no new item is pending. It comes from the intent index or
     * the notification manager, and onResume re-reads it each time.
     */
    public CommonsenseModel mCommonsenseModel;

    /**
     * Item the banner currently shows and opens on click; only showTopBanner assigns it.
     */
    private CommonsenseModel currentItem;

    /**
     * Rebuilds mBookMarkList from the loader's stored bookmarks; callers still pass the result to
     * the adapter themselves.
     */
    private void loadBookmarks() {
        mBookMarkList = new ArrayList<>();
        mBookMarkList.clear();
        mBookMarkList = (CommonsenseDataLoader.getInstance(this)).loadBookmarkList();
    }

    /**
     * Loads the first page (limit index 0) of the category list into mList.
     */
    private void loadCategoryList() {
        mList = new ArrayList<>();
        mList.clear();
        mList = (CommonsensePreference.getInstance(this)).loadCategoryListForLimit(0);
    }

    /**
     * Sets up the storage singletons and user table, then picks the featured item. An index of -1,
     * which is also the default when the extra is absent, means the notification manager's item is
     * used. If that item is null, the first screen is shown and this activity finishes. Any other
     * index is treated as a list position and mapped to an id; for example, index 3 loads
     * getData(getIdFromPosition(3)).
     */
    private void initData() {
        categoryDb = CommonsensePreference.getInstance(this);
        commonsenseDb = CommonsenseDataLoader.getInstance(this);
        commonsenseDb.createUserTable(CommonsensePreference.getInstance(this));
        CommonsensePreference.getInstance(this).checkPreference();

        int index = getIntent().getIntExtra("commonsense_index", -1);
        if (index != -1) {
            int id = commonsenseDb.getIdFromPosition(index);
            mCommonsenseModel = commonsenseDb.getData(id);
        } else {
            mCommonsenseModel = CommonsenseNotiManager.getInstance(this).getCommonsenseModel();
            if (mCommonsenseModel == null) {
                ScreenAPI.getInstance(this).doShowFirstScreen();
                finish();
            }
        }
    }

    /**
     * Advances mLimitIndex and appends that page to mList, so pages accumulate. After two
     * load-more calls, mList holds pages 0, 1 and 2.
     */
    private void loadMoreData() {
        mLimitIndex++;
        // MODE_MULTI is the repeat-selection mode, so paging follows the repeat list there and the
        // category list otherwise.
        if (listAdapter.getMode() == FlexibleAdapter.MODE_MULTI) {
            mList.addAll(CommonsenseDataLoader.getInstance(this).getAllDataForRepeat(mLimitIndex));
        } else {
            mList.addAll(CommonsenseDataLoader.getInstance(this).getAllDataForCategory(mLimitIndex));
        }
        refreshAdapter();
    }

    /**
     * Reloads the list from storage, then lets the base class redraw the repeat controls and
     * banner using the given background colour resource.
     */
    private void applyRepeatMode() {
        updateRepeatList();
        setRepeatMode(commonsenseDb, categoryDb, listAdapter, topBanner, "fassdk_commonsense_bottom_navigation_bg");
    }

    /**
     * Builds the adapter for the mode. "main" loads the first category page, passes the full list
     * size to calculateMaxIndex, focuses the featured item and turns on load-more. "bookmark"
     * lists every bookmark without paging and hides the banner. Both modes get the same item
     * listener before the adapter is installed.
     */
    private void setupDisplayMode(String mode) {
        if (mode.equals("main")) {
            loadCategoryList();
            getSupportActionBar().setTitle(RManager.getText(this, "fassdk_commonsense_main_title"));
            listAdapter = new CommonsenseCategoryAdapter(this, mList, getRecyclerView());
            listAdapter.setMode(FlexibleAdapter.MODE_IDLE);
            calculateMaxIndex(commonsenseDb.getListSize());
            setFocus(mCommonsenseModel.getId(), commonsenseDb);
            setOnLoadMore(listAdapter);
            setVisibleSettingView();
        } else if (mode.equals("bookmark")) {
            getSupportActionBar().setTitle(RManager.getText(this, "fassdk_common_bookmark"));
            loadBookmarks();
            // An empty bookmark list shows the no-list view, but the adapter is still built and
            // installed.
            if (mBookMarkList.size() == 0) {
                displayNoList();
            }
            listAdapter = new CommonsenseCategoryAdapter(this, mBookMarkList);
            topBanner.setVisibility(View.GONE);
            // Analytics errors are caught and logged, so they do not stop the bookmark screen from
            // opening.
            try {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("ACTION_MOVE", "Bookmark");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        listAdapter.setItemListener(new CommonsenseCategoryAdapter.ItemListener() {
            @Override
            public void onClick(View view, int position) {
                // In MODE_MULTI a tap toggles the row and updates the selection-count text. With
                // position -1, or in any other mode, the tap goes to the adapter's own click
                // handling.
                if (listAdapter.getMode() == FlexibleAdapter.MODE_MULTI && position != -1) {
                    toggleSelection(position);
                    setTextToRepeat(getResources().getString(RManager.getStringID(CommonsenseMainActivity.this, "fassdk_common_select_repeat"), listAdapter.getSelectedItemCount(), getContentsName()));
                } else {
                    listAdapter.onClick(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // The base class handles the long press with the selection-count string key; the
                // posted refresh redraws rows after any mode change.
                setRepeatLongClick(listAdapter, position, "fassdk_common_select_repeat");
                refreshAdapter();
            }
        });
        setAdapter(listAdapter);
    }

    /**
     * Has the loader update its list table, then reloads the visible list through refreshList.
     */
    private void updateRepeatList() {
        commonsenseDb.updateList();
        refreshList();
    }

    /**
     * Starts a fresh repeat selection. It rebuilds the list table, sizes paging from the repeat
     * data size and sets mLimitIndex to 0 before fetching, so the first page shown is page 0. The
     * list then scrolls to the top with the banner refreshed.
     */
    private void startRepeat() {
        commonsenseDb.createListTable();
        calculateMaxIndex(commonsenseDb.getSizeForRepeat());
        mLimitIndex = 0;
        mList = new ArrayList<>();
        mList.clear();
        mList = commonsenseDb.getAllDataForRepeat(mLimitIndex);
        listAdapter.setList(mList);
        showTopBanner();
        scrollToTop();
        swapAdapter(listAdapter, false);
        refreshAdapter();
    }

    /**
     * Chooses the banner item on the UI thread. If the loader reports a new item id other than -1,
     * that item is shown with the "new" label over a randomly picked default background. Otherwise
     * the featured item is shown with the "today" label; it falls back to the item at position 0
     * when the featured item is not in the current list. The subtitle is hidden when it is null.
     */
    private void showTopBanner() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int targetId = commonsenseDb.getNewDataId();
                    if (targetId != -1) {
                        currentItem = commonsenseDb.getData(targetId);
                        todayLabel.setText(RManager.getText(getContext(), "fassdk_commonsense_new"));
                        String[] topBackgroundArray = {"fassdk_img_default_001", "fassdk_img_default_002", "fassdk_img_default_003"};
                        // nextInt(3) yields 0, 1 or 2, so the pick is always a valid index into
                        // the three-entry array.
                        int topBackgroundId = new Random().nextInt(topBackgroundArray.length);
                        try {
                            topBanner.setBackground(ContextCompat.getDrawable(getContext(),
                                    RManager.getDrawableID(getContext(), topBackgroundArray[topBackgroundId])));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!commonsenseDb.isContainToList(mCommonsenseModel.getId())) {
                            mCommonsenseModel = commonsenseDb.getData(commonsenseDb.getIdFromPosition(0));
                        }
                        currentItem = mCommonsenseModel;
                        todayLabel.setText(RManager.getText(getContext(), "fassdk_commonsense_today"));
                        try {
                            topBanner.setBackground(
                                    ContextCompat.getDrawable(getContext(),
                                            RManager.getDrawableID(getContext(), "fassdk_img_default"))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // titleView is assigned only in initViews; this check skips the text update if
                    // the banner is filled before the views exist.
                    if (titleView != null) {
                        titleView.setText(currentItem.getTitle());
                        if (currentItem.getSubTitle() != null) {
                            subtitleView.setText(currentItem.getSubTitle());
                            subtitleView.setVisibility(View.VISIBLE);
                        } else {
                            subtitleView.setText("");
                            subtitleView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the drawer wrapper and finds the banner views. A banner click opens the details
     * screen for currentItem. In repeat mode with a new item pending, it passes a one-item list
     * and the repeat flag; otherwise it passes no list.
     */
    private void initViews() {
        mDrawerLayout = new CommonsenseDrawerLayout(getContext(), dl_common, elv_common, mDrawerToggle, getDispalyMode());
        topBanner = (RelativeLayout) findViewById(RManager.getID(this, "rl_commonsense_main_top"));
        topBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonsenseDb.isRepeatMode() && commonsenseDb.getNewDataId() != -1) {
                    ArrayList<CommonsenseModel> mList = new ArrayList<>();
                    mList.add(currentItem);
                    CommonsenseDetailsActivity.startActivity(CommonsenseMainActivity.this, mList.get(0), mList, 0, false, true);
                } else {
                    CommonsenseDetailsActivity.startActivity(CommonsenseMainActivity.this, currentItem, null, 0, false, false);
                }
                FirebaseAnalyticsHelper.getInstance(CommonsenseMainActivity.this).writeLog("CLICK_MAIN_BANNER");
            }
        });
        todayLabel = (TextView) findViewById(RManager.getID(this, "tv_commonsense_main_today"));
        titleView = (TextView) findViewById(RManager.getID(this, "tv_commonsense_main_title"));
        subtitleView = (TextView) findViewById(RManager.getID(this, "tv_commonsense_screen_main_subtitle"));
    }

    /**
     * Toggles a row, then enables the repeat button only while at least one row is selected.
     */
    private void toggleSelection(int position) {
        listAdapter.toggleSelection(position);
        refreshAdapter();
        if (listAdapter.getSelectedItemCount() == 0) {
            setRepeatButton(false);
        } else {
            setRepeatButton(true);
        }
    }

    /**
     * Builds the same intent that startActivity sends. For "main", NEW_TASK plus CLEAR_TASK makes
     * this screen the root of a fresh task. An index of -1 makes initData fall back to the
     * notification item.
     */
    public static Intent getIntent(Context context, int index, String mode, boolean flag) {
        Intent intent = new Intent(context, CommonsenseMainActivity.class);
        if (mode.equals("main")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("commonsense_index", index);
        intent.putExtra("display_mode", mode);
        intent.putExtra("is_focus_to_position", flag);
        return intent;
    }

    /**
     * Posts the refresh to the RecyclerView's message queue, so it runs on the UI thread after the
     * current work finishes.
     */
    private void refreshAdapter() {
        rv_common_main_list.post(new Runnable() {
            @Override
            public void run() {
                listAdapter.refresh();
            }
        });
    }

    public static void startActivity(Context context, int index, String mode, boolean flag) {
        Intent intent = new Intent(context, CommonsenseMainActivity.class);
        if (mode.equals("main")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("commonsense_index", index);
        intent.putExtra("display_mode", mode);
        intent.putExtra("is_focus_to_position", flag);
        context.startActivity(intent);
    }

    @Override
    public List<Integer> getAllDataForRepeat() {
        return commonsenseDb.getAllDataForRepeat();
    }

    @Override
    public String getContentsName() {
        return RManager.getText(this, "fassdk_commonsense");
    }

    @Override
    public String getContentsCategory() {
        return "commonsense";
    }

    /**
     * Returns the base class mode until setupDisplayMode has created the adapter.
     */
    @Override
    public int getListMode() {
        return listAdapter != null ? listAdapter.getMode() : super.getListMode();
    }

    /**
     * In bookmark mode this only refreshes the list. Otherwise it opens a new bookmark-mode
     * instance with the featured item; no index extra is set, so that instance's initData reads -1
     * and uses the notification item.
     */
    public void goToBookMarkActivity() {
        if (getDispalyMode().equals("bookmark")) {
            refreshAdapter();
            return;
        }
        Intent intent = new Intent(this, CommonsenseMainActivity.class);
        intent.putExtra("commonsense_model", mCommonsenseModel);
        intent.putExtra("display_mode", "bookmark");
        startActivity(intent);
    }

    @Override
    public void goToStudyActivity() {
        super.goToStudyActivity();
        CommonsenseStudyActivity.startActivity(this, getDispalyMode());
    }

    /**
     * Closes an open drawer first; back leaves the screen only when the drawer is shut.
     */
    @Override
    public void onBackPressed() {
        if (dl_common.isDrawerOpen(elv_common)) {
            dl_common.closeDrawer(elv_common);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickCategorySetting() {
        super.onClickCategorySetting();
        categoryDialog = new CategorySettingDialog(this);
        categoryDialog.show();
    }

    @Override
    public void onClickMenualNotShowing() {
        super.onClickMenualNotShowing();
        CommonsensePreference.getInstance(this).setIsShowingRepeatMenual(false);
    }

    /**
     * Handles three cases. Repeat on and not selecting shows the stop dialog and returns. Repeat
     * off and not selecting starts a new selection. Selecting (MODE_MULTI) reloads the list. The
     * last two cases then redraw the repeat controls.
     */
    @Override
    public void onClickRepeat() {
        super.onClickRepeat();
        if (commonsenseDb.isRepeatMode() && listAdapter.getMode() != FlexibleAdapter.MODE_MULTI) {
            mRepeatStopDialog.show();
            return;
        } else if (!commonsenseDb.isRepeatMode() && listAdapter.getMode() != FlexibleAdapter.MODE_MULTI) {
            startRepeat();
        } else if (listAdapter.getMode() == FlexibleAdapter.MODE_MULTI) {
            updateRepeatList();
        }
        setRepeatMode(commonsenseDb, categoryDb, listAdapter, topBanner, "fassdk_commonsense_bottom_navigation_bg");
    }

    @Override
    public void onClickRepeatCancel() {
        super.onClickRepeatCancel();
        applyRepeatMode();
    }

    /**
     * Saves the selection as the repeat list. The old list is deleted before the selected
     * positions are inserted against the repeat data; then the controls, list table and visible
     * list are refreshed. Spaces in the toast text become non-breaking spaces, so the message does
     * not wrap between words.
     */
    @Override
    public void onClickRepeatFinished() {
        super.onClickRepeatFinished();
        commonsenseDb.setIsRepeatMode(true);
        commonsenseDb.deleteRepeatList();
        commonsenseDb.insertRepeatList(commonsenseDb.getAllDataForRepeat(), listAdapter.getSelectedPositions());
        setRepeatMode(commonsenseDb, categoryDb, listAdapter, topBanner, "fassdk_commonsense_bottom_navigation_bg");
        commonsenseDb.updateList();
        refreshList();
        onRepeatFinished(commonsenseDb);
        Toast.makeText(this, getResources().getString(RManager.getStringID(this, "fassdk_common_repeat_apply"), getContentsName()).replace(" ", "\u00A0"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Restarts selection from the first repeat page and redraws the repeat controls.
     */
    @Override
    public void onClickRepeatResetting() {
        super.onClickRepeatResetting();
        startRepeat();
        setRepeatMode(commonsenseDb, categoryDb, listAdapter, topBanner, "fassdk_commonsense_bottom_navigation_bg");
    }

    /**
     * Turns repeat mode off and deletes the stored repeat list, then updates the repeat text and
     * reloads the list.
     */
    @Override
    public void onClickRepeatStop() {
        super.onClickRepeatStop();
        commonsenseDb.setIsRepeatMode(false);
        commonsenseDb.deleteRepeatList();
        setRepeatText(commonsenseDb);
        updateRepeatList();
    }

    @Override
    public void onClickStudy() {
        super.onClickStudy();
        refreshList();
        setStudyList(commonsenseDb);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first because it supplies the database and current item. initViews
        // must precede showTopBanner, setupDisplayMode and setScrollListener because they use
        // topBanner and the text views.
        initData();
        refreshNotification();
        getIntentData();
        setHeader("fassdk_commonsense_view_main_top");
        initViews();
        removeDrawerMenu();
        setStudyButtonBackgroundColor("fassdk_commonsense_bottom_navigation_bg");
        showTopBanner();
        setupDisplayMode(getDispalyMode());
        setScrollListener(topBanner);
        setHandler(commonsenseDb);
        setRepeatText(commonsenseDb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_commonsense_option_menu"), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDatabaseUpdated() {
        super.onDatabaseUpdated();
        refreshList();
    }

    /**
     * Unregisters the drawer's receiver and dismisses a category dialog that is still showing when
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrawerLayout.unregisterReceiver();
        if (categoryDialog != null) {
            if (categoryDialog.isShowing()) {
                categoryDialog.dismiss();
            }
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loadMoreData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == RManager.getID(this, "action_search")) {
            CommonsenseSearchActivity.startActivity(this);
        } else if (id == RManager.getID(this, "action_bookmark")) {
            goToBookMarkActivity();
        } else if (id == RManager.getID(this, "action_home")) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the action that would lead to the current mode: bookmark in bookmark mode, home in
     * main mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (getDispalyMode().equals("bookmark")) {
            menu.findItem(RManager.getID(this, "action_bookmark")).setVisible(false);
        } else if (getDispalyMode().equals("main")) {
            menu.findItem(RManager.getID(this, "action_home")).setVisible(false);
        }
        return true;
    }

    /**
     * Re-reads the featured item from the notification manager whenever the screen returns, then
     * reloads the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCommonsenseModel = CommonsenseNotiManager.getInstance(this).getCommonsenseModel();
        refreshList();
    }

    /**
     * In main mode the list is rebuilt only when the category-changed flag is set. The flag is
     * cleared first, so each change causes one rebuild. Bookmark mode always reloads. Both modes
     * then reinstall the adapter, post a refresh and update the drawer's study count; that last
     * step is skipped while mDrawerLayout is still null.
     */
    public void refreshList() {
        if (getDispalyMode().equals("main")) {
            if (commonsenseDb.isChangedCategory()) {
                commonsenseDb.setIsChangedCategory(false);
                CommonsenseDataLoader.getInstance(this).createListTable();
                calculateMaxIndex(CommonsenseDataLoader.getInstance(this).getListSize());
                mLimitIndex = 0;
                loadCategoryList();
                listAdapter.setList(mList);
                showTopBanner();
                scrollToTop();
            }
        } else if (getDispalyMode().equals("bookmark")) {
            loadBookmarks();
            if (mBookMarkList.size() == 0) {
                displayNoList();
            }
            listAdapter.setList(mBookMarkList);
        }
        swapAdapter(listAdapter, false);
        refreshAdapter();
        if (mDrawerLayout != null) {
            mDrawerLayout.refreshStudySize(commonsenseDb);
        }
    }
}
