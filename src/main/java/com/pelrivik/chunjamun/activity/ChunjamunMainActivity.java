/*
 * Runs the chunjamun list screen in either "main" or "bookmark" display mode. onCreate works in a
 * fixed order: initData opens the preferences and the SQLite manager and picks the starting entry;
 * initViews binds the top banner and its text views; setupMode builds a
 * ChunjamunMultiSelectAdapter over the static mList or mBookMarkList. In main mode the list is
 * paged with mLimitIndex, and loadMoreData appends the next page. The repeat-mode handlers rebuild
 * or reload the list, refresh the banner through updateCurrentModel, and hand the state to the
 * base class's setRepeatMode. onResume takes the entry from the notification data and calls
 * refreshList.
 */
package com.pelrivik.chunjamun.activity;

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

import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.view.ChunjamunDrawerLayout;
import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.adapter.ChunjamunMultiSelectAdapter;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 메인 Activity
 */
public class ChunjamunMainActivity extends CommonMainActivity {

    private ChunjamunMultiSelectAdapter adapter;
    private RelativeLayout topBanner;
    private ChunjamunSQLiteManager database;
    private TextView hanjaView, meansView, soundView;

    /**
     * These lists are static, so every instance of this activity shares them. loadList and
     * loadBookmarks replace the list objects rather than clearing them in place.
     */
    public static ArrayList<ChunjamunModel> mBookMarkList;  //북마크 출력 리스트
    public static ArrayList<ChunjamunModel> mList;
    public static ArrayList<ChunjamunModel> mStudyList;
    /**
     * This is the entry shown in the top banner and used for focus. initData sets it from the
     * intent or the notification manager, and onResume replaces it with getNotiData.
     */
    public ChunjamunModel mChunjamunModel;
    private ChunjamunPreferenceManager settings;

    /**
     * Holds the snapshot that updateCurrentModel shows in the banner; the banner click opens the
     * details screen for this entry.
     */
    private ChunjamunModel currentModel;

    /**
     * The empty list created first is discarded; the field ends up holding whatever
     * loadBookmarkList returns.
     */
    private void loadBookmarks() {
        mBookMarkList = new ArrayList<>();
        mBookMarkList.clear();
        mBookMarkList = database.loadBookmarkList();
    }

    /**
     * In "main" mode the flags start a new task and clear the old one, so this screen becomes the
     * task root. The position extra is a list position that initData maps to an id.
     */
    public static Intent getIntent(Context context, int position, String displayMode, boolean isFocusToPosition) {
        Intent intent = new Intent(context, ChunjamunMainActivity.class);
        if (displayMode.equals("main")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("chunjamun_model", position);
        intent.putExtra("display_mode", displayMode);
        intent.putExtra("is_focus_to_position", isFocusToPosition);
        return intent;
    }

    /**
     * Uses the same extras and flags as getIntent(Context, int, String, boolean). position
     * is a list position; initData turns it into an id.
     */
    public static void startActivity(Context context, int position, String displayMode, boolean isFocusToPosition) {
        Intent intent = new Intent(context, ChunjamunMainActivity.class);
        if (displayMode.equals("main")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("chunjamun_model", position);
        intent.putExtra("display_mode", displayMode);
        intent.putExtra("is_focus_to_position", isFocusToPosition);
        context.startActivity(intent);
    }

    /**
     * Loads page 0 of the full list; loadMoreData fetches the later pages.
     */
    private void loadList() {  //index리스트로 꾸밀 리스트
        mList = new ArrayList<>();
        mList.clear();
        mList = database.getAllDataForLimit(0);
    }

    private void loadMoreData() {//load more시 로딩
        // mLimitIndex is incremented before the query, so the first load-more requests page 1.
        mLimitIndex++;
        // In multi-select mode the next page comes from getAllDataForRepeat; otherwise it comes
        // from getAllDataForLimit.
        if (adapter.getMode() == ChunjamunMultiSelectAdapter.MODE_MULTI) {
            mList.addAll(database.getAllDataForRepeat(mLimitIndex));
        } else mList.addAll(database.getAllDataForLimit(mLimitIndex));
        refreshAdapter();
    }

    private void updateDbList() {
        database.updateList();
        refreshList();
    }

    /**
     * Bookmark mode always reloads the bookmarks. Main mode rebuilds only when the database
     * reports a category change. In that case the flag is cleared first, the list table is
     * recreated, paging restarts at 0, and the view scrolls to the top. Both modes then swap the
     * adapter in, refresh it and update the drawer's study size.
     */
    private void refreshList() {
        if (getDispalyMode().equals("bookmark")) {
            loadBookmarks();
            if (mBookMarkList.size() == 0) displayNoList();
            adapter.setList(mBookMarkList);
        } else {
            if (database.isChangedCategory()) {
                database.setIsChangedCategory(false);
                ChunjamunSQLiteManager.getInstance(this).createListTable();
                calculateMaxIndex(ChunjamunSQLiteManager.getInstance(this).getListSize());
                mLimitIndex = 0;
                loadList();
                adapter.setList(mList);
                updateCurrentModel();
                scrollToTop();
            }
        }
        swapAdapter(adapter, false);  //rv에 적당한 adapter 장착
        refreshAdapter();  //어댑터 새로고침

        if (mDrawerLayout != null) mDrawerLayout.refreshStudySize(database);
    }

    /**
     * Works like the category rebuild in refreshList, but sizes and loads the list from the repeat
     * data instead of the full list.
     */
    private void resetRepeatList() { //repeat 저장 add
        database.createListTable();
        calculateMaxIndex(database.getSizeForRepeat());
        mLimitIndex = 0;
        mList = new ArrayList<>();
        mList.clear();
        mList = database.getAllDataForRepeat(0);
        adapter.setList(mList);
        updateCurrentModel();
        scrollToTop();
        swapAdapter(adapter, false);
        refreshAdapter();
    }

    @Override
    public List<Integer> getAllDataForRepeat() {
        return database.getAllDataForRepeat();
    }

    /**
     * If the current entry is no longer in the list, the entry at position 0 replaces it. A null
     * mChunjamunModel throws NullPointerException at isContainToList; that is caught and logged,
     * and the banner text stays unchanged.
     */
    private void updateCurrentModel() {
        try {
            if (!database.isContainToList(mChunjamunModel.getId()))
                mChunjamunModel = database.getData(database.getIdFromPosition(0));
            currentModel = mChunjamunModel;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hanjaView.setText(currentModel.getHanja());
                    meansView.setText(currentModel.getMeans());
                    soundView.setText(currentModel.getSound());
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentsName() {
        return RManager.getText(this, "fassdk_chunjamun");
    }

    @Override
    public String getContentsCategory() {
        return "chunjamun";
    }


    @Override
    public int getListMode() {
        // Before setupMode has created the adapter, the base class's list mode is used.
        return adapter != null ? adapter.getMode() : super.getListMode();
    }

    @Override
    public void onClickRepeat() {
        super.onClickRepeat();
        // There are three cases. With repeat mode on and no multi-select, the stop dialog is
        // shown. With repeat mode off and no multi-select, the repeat list is rebuilt and repeat
        // mode applied. In multi-select mode, the list is reloaded and repeat mode applied.
        if ((database.isRepeatMode()) && (adapter.getMode() != ChunjamunMultiSelectAdapter.MODE_MULTI))
            mRepeatStopDialog.show();
        else if ((!database.isRepeatMode()) && (adapter.getMode() != ChunjamunMultiSelectAdapter.MODE_MULTI)) {


            resetRepeatList();
            setRepeatMode(database, settings, adapter, topBanner, "fassdk_chunjamun_main_color");
        } else if (adapter.getMode() == ChunjamunMultiSelectAdapter.MODE_MULTI) {
            updateDbList();
            setRepeatMode(database, settings, adapter, topBanner, "fassdk_chunjamun_main_color");
        }
    }

    @Override
    public void onClickRepeatCancel() {
        super.onClickRepeatCancel();
        updateDbList();
        setRepeatMode(database, settings, adapter, topBanner, "fassdk_chunjamun_main_color");
    }

    @Override
    public void onClickRepeatResetting() {
        super.onClickRepeatResetting();
        resetRepeatList();

        setRepeatMode(database, settings, adapter, topBanner, "fassdk_chunjamun_main_color");
    }

    @Override
    public void onClickRepeatFinished() {
        super.onClickRepeatFinished();
        // The repeat flag is set and the repeat list replaced before updateList and refreshList
        // run, so the reloaded list reflects the new selection.
        database.setIsRepeatMode(true);
        database.deleteRepeatList();
        database.insertRepeatList(database.getAllDataForRepeat(), adapter.getSelectedPositions());
        setRepeatMode(database, settings, adapter, topBanner, "fassdk_chunjamun_main_color");
        database.updateList();
        refreshList();
        onRepeatFinished(database);

        // Spaces become non-breaking spaces so the toast text does not wrap between words.
        Toast.makeText(this, getResources().getString(RManager.getStringID(this, "fassdk_common_repeat_apply"), getContentsName()).replace(" ", "\u00A0"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickRepeatStop() {
        super.onClickRepeatStop();
        // Turns repeat mode off and deletes the stored repeat list before the repeat text and list
        // are refreshed from the database.
        database.setIsRepeatMode(false);
        database.deleteRepeatList();
        setRepeatText(database);
        updateDbList();
    }

    @Override
    public void onClickStudy() {
        super.onClickStudy();
        refreshList();
        setStudyList(database);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first because it sets the database, the settings and mChunjamunModel
        // used by the later steps. initViews must come before updateCurrentModel and setupMode,
        // which use the banner's text views and topBanner.
        initData();
        refreshNotification();
        getIntentData();
        setHeader("fassdk_chunjamun_view_main_top");
        initViews();
        removeDrawerMenu();
        setStudyButtonBackgroundColor("fassdk_chunjamun_main_color");
        updateCurrentModel();
        setupMode(getDispalyMode());

        setScrollListener(topBanner);
        setHandler(database);

        setRepeatText(database);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loadMoreData();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the menu action that would open the mode already on screen.
        if (getDispalyMode().equals("bookmark")) {
            MenuItem item = menu.findItem(RManager.getID(this, "action_bookmark"));
            item.setVisible(false);
        } else if (getDispalyMode().equals("main")) {
            MenuItem item = menu.findItem(RManager.getID(this, "action_home"));
            item.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the banner entry is reset to the notification's entry before the list is
        // refreshed.
        mChunjamunModel = ChunjamunSQLiteManager.getInstance(this).getNotiData();
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == RManager.getID(this, "action_search")) {
            ChunjamunSearchActivity.startActivity(this);
        } else if (id == RManager.getID(this, "action_bookmark")) {
            goToBookMarkActivity();
        } else if (id == RManager.getID(this, "action_home")) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open left drawer is closed first; the back press leaves the screen only when the
        // drawer is already shut.
        if (dl_common.isDrawerOpen(elv_common)) {
            //left drawer가 열려 있는 상태
            dl_common.closeDrawer(elv_common);
        } else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrawerLayout.unregisterReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(RManager.r(this, "menu", "fassdk_chunjamun_option_menu"), menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void initData() {
        settings = ChunjamunPreferenceManager.getInstance(this);

        database = ChunjamunSQLiteManager.getInstance(this);
        database.createUserTable(settings);


        int position = getIntent().getIntExtra("chunjamun_model", -1);
        // -1 means the intent carried no position. In that case the notification manager's entry
        // is used, and if it has none, the first screen is shown and this activity finishes.
        if (position != -1) {

            int id = database.getIdFromPosition(position);
            mChunjamunModel = database.getData(id);

        } else {
            mChunjamunModel = ChunjamunNotiManager.getInstance(this).getChunjamunModel();

            if (mChunjamunModel == null) {
                ScreenAPI.getInstance(this).doShowFirstScreen();
                finish();
            }
        }
    }

    /**
     * Main mode uses the paged full list with load-more and focuses on the current entry. Bookmark
     * mode shows the whole bookmark list, hides the top banner, and logs an analytics event whose
     * errors are caught and printed.
     */
    private void setupMode(String mode) {
        if (mode.equals("main")) {
            loadList();
            getSupportActionBar().setTitle(RManager.getText(this, "fassdk_chunjamun_main_title"));
            adapter = new ChunjamunMultiSelectAdapter(this, mList, getRecyclerView());
            adapter.setMode(ChunjamunMultiSelectAdapter.MODE_IDLE);
            calculateMaxIndex(database.getListSize());
            setFocus(mChunjamunModel.getId(), database);
            setOnLoadMore(adapter);
            setVisibleSettingView();
        } else if (mode.equals("bookmark")) {
            getSupportActionBar().setTitle(RManager.getText(this, "fassdk_common_bookmark"));
            loadBookmarks();
            if (mBookMarkList.size() == 0) displayNoList();
            adapter = new ChunjamunMultiSelectAdapter(this, mBookMarkList);
            topBanner.setVisibility(View.GONE);
            try {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("ACTION_MOVE", "Bookmark");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setItemListener(new ChunjamunMultiSelectAdapter.ItemListener() {
            @Override
            public void onClick(View v, int position) {
                // In multi-select mode, a click at a valid position toggles the item and updates
                // the repeat text with the selection count; in other cases the click goes to the
                // adapter.
                if ((adapter.getMode() == ChunjamunMultiSelectAdapter.MODE_MULTI) && (position != -1)) {
                    toggleItemSelection(position);
                    setTextToRepeat(getResources().getString(RManager.getStringID(ChunjamunMainActivity.this, "fassdk_common_select_repeat"), adapter.getSelectedItemCount(), getContentsName()));
                } else adapter.onClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
                // A long click hands the position to the base class's repeat selection, then
                // refreshes the list.
                setRepeatLongClick(adapter, position, "fassdk_common_select_repeat");
                refreshAdapter();
            }
        });
        setAdapter(adapter);
    }

    private void toggleItemSelection(int position) {
        adapter.toggleSelection(position);
        refreshAdapter();
        // The repeat button stays enabled only while at least one item is selected.
        if (adapter.getSelectedItemCount() == 0) setRepeatButton(false);
        else setRepeatButton(true);
    }

    private void refreshAdapter() {
        // The refresh is posted to the RecyclerView, so it runs on the UI thread after the current
        // message is handled.
        rv_common_main_list.post(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        });
    }

    private void initViews() {
        mDrawerLayout = new ChunjamunDrawerLayout(getContext(), dl_common, elv_common, mDrawerToggle, getDispalyMode());
        topBanner = (RelativeLayout) findViewById(RManager.getID(this, "rl_chunjamun_main_top"));
        topBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChunjamunDetailsActivity.startActivity(ChunjamunMainActivity.this, currentModel, null, 0, false, false);
                FirebaseAnalyticsHelper.getInstance(ChunjamunMainActivity.this).writeLog("CLICK_MAIN_BANNER");
            }
        });
        hanjaView = (TextView) findViewById(RManager.getID(this, "tv_chunjamun_main_hanja"));
        meansView = (TextView) findViewById(RManager.getID(this, "tv_chunjamun_main_means"));
        soundView = (TextView) findViewById(RManager.getID(this, "tv_chunjamun_main_sound"));

        setHideCategorySetting(true);
        setRepeatView(-14715, "fassdk_chunjamun_main_color", "fassdk_outline_orange_bg");
    }

    public void goToBookMarkActivity() {
        // Already in bookmark mode, the list is only refreshed. Otherwise a new instance opens in
        // bookmark mode, passing the current entry's position, which initData maps back to the
        // same entry.
        if (getDispalyMode().equals("bookmark")) {
            refreshAdapter();
        } else {
            Intent intent = new Intent(this, ChunjamunMainActivity.class);
            intent.putExtra("chunjamun_model", database.getPositionFromId(mChunjamunModel.getId()));
            intent.putExtra("display_mode", "bookmark");
            startActivity(intent);
        }
    }

    @Override
    public void goToStudyActivity() {
        super.goToStudyActivity();
        // Study type -1 makes the study screen start with its type picker.
        ChunjamunStudyActivity.startActivity(this, getDispalyMode(), -1);
    }

    @Override
    public void onClickMenualNotShowing() {
        super.onClickMenualNotShowing();
        settings.setIsShowingRepeatMenual(false);
    }

}
