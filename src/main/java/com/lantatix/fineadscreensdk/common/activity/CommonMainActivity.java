package com.lantatix.fineadscreensdk.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.BasePreferenceManager;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.DrawerManager;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.util.CommonAPI;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of a study content: a paged list (100 rows a page) under a header, a drawer, a
 * study button, and the repeat mode, in which the user picks the items the lock screen repeats.
 * Subclasses give the list, the header and the data; this class keeps the screen's states.
 */
public class CommonMainActivity extends FullVersionCheckActivity {
    public static final int PAGE_SIZE = 100;

    public int mLimitIndex = 0;
    public int mMaxIndex = 0;
    public DrawerManager mDrawerLayout;
    public AlertDialog mRepeatStopDialog;
    public DrawerLayout dl_common;
    public View elv_common;
    public ActionBarDrawerToggle mDrawerToggle;
    public RecyclerView rv_common_main_list;

    private String mDisplayMode = "main";
    private boolean mIsFocusToPosition = false;
    private boolean mIsHideCategorySetting = false;
    private FrameLayout fl_common_main_header;
    private LinearLayout ll_common_main_repeat;
    private TextView tv_common_main_repeat;
    private TextView tv_common_main_no_list;
    private Button btn_common_main_repeat;
    private Button btn_common_main_repeat_apply;
    private Button btn_common_main_repeat_cancel;
    private Button btn_common_main_category;
    private Button btn_common_main_study;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_main"));

        Toolbar toolbar = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(toolbar);
        dl_common = findViewById(RManager.getID(this, "dl_common"));
        elv_common = findViewById(RManager.getID(this, "elv_common"));
        mDrawerToggle = new ActionBarDrawerToggle(this, dl_common, toolbar,
                RManager.getStringID(this, "fassdk_drawer_open"), RManager.getStringID(this, "fassdk_drawer_close"));
        dl_common.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        rv_common_main_list = findViewById(RManager.getID(this, "rv_common_main_list"));
        rv_common_main_list.setLayoutManager(new LinearLayoutManager(this));
        fl_common_main_header = findViewById(RManager.getID(this, "fl_common_main_header"));
        ll_common_main_repeat = findViewById(RManager.getID(this, "ll_common_main_repeat"));
        tv_common_main_repeat = findViewById(RManager.getID(this, "tv_common_main_repeat"));
        tv_common_main_no_list = findViewById(RManager.getID(this, "tv_common_main_no_list"));
        btn_common_main_repeat = findViewById(RManager.getID(this, "btn_common_main_repeat"));
        btn_common_main_repeat_apply = findViewById(RManager.getID(this, "btn_common_main_repeat_apply"));
        btn_common_main_repeat_cancel = findViewById(RManager.getID(this, "btn_common_main_repeat_cancel"));
        btn_common_main_category = findViewById(RManager.getID(this, "btn_common_main_category"));
        btn_common_main_study = findViewById(RManager.getID(this, "btn_common_main_study"));

        btn_common_main_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStudy();
            }
        });
        btn_common_main_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRepeat();
            }
        });
        btn_common_main_repeat_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRepeatFinished();
            }
        });
        btn_common_main_repeat_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRepeatCancel();
            }
        });
        btn_common_main_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCategorySetting();
            }
        });

        mRepeatStopDialog = new AlertDialog.Builder(this)
                .setTitle(RManager.getText(this, "fassdk_common_repeat_now"))
                .setItems(new CharSequence[]{RManager.getText(this, "fassdk_common_repeat_stop"), RManager.getText(this, "fassdk_common_repeat_reset")},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) onClickRepeatStop();
                                else onClickRepeatResetting();
                            }
                        })
                .setNegativeButton(RManager.getText(this, "fassdk_common_cancel"), null)
                .create();

        CommonAPI.getInstance(this).registerReceiver(mDatabaseReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDatabaseReceiver);
        super.onDestroy();
    }

    /**
     * An updated content database is shown again (onDatabaseUpdated).
     */
    private final BroadcastReceiver mDatabaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CommonAPI.ACTION_SCREEN_CONTENTS_DB_UPDATE.equals(intent.getAction())) onDatabaseUpdated();
        }
    };

    public Context getContext() {
        return this;
    }

    /**
     * "main" (the whole list) or "bookmark" (the bookmarked items).
     */
    public String getDispalyMode() {
        return mDisplayMode;
    }

    public void getIntentData() {
        String mode = getIntent().getStringExtra("display_mode");
        if (mode != null) mDisplayMode = mode;
        mIsFocusToPosition = getIntent().getBooleanExtra("is_focus_to_position", false);
    }

    /**
     * Puts the subclass's header layout above the list.
     */
    public void setHeader(String layoutName) {
        LayoutInflater.from(this).inflate(RManager.getLayoutID(this, layoutName), fl_common_main_header, true);
    }

    // ---------------------------------------------------------------- list

    public RecyclerView getRecyclerView() {
        return rv_common_main_list;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        rv_common_main_list.setAdapter(adapter);
    }

    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        rv_common_main_list.swapAdapter(adapter, removeAndRecycleExistingViews);
        boolean isEmpty = adapter == null || adapter.getItemCount() == 0;
        tv_common_main_no_list.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void displayNoList() {
        tv_common_main_no_list.setVisibility(View.VISIBLE);
    }

    public void scrollToTop() {
        rv_common_main_list.scrollToPosition(0);
    }

    /**
     * The last page index for a list of the given size.
     */
    public void calculateMaxIndex(int listSize) {
        mMaxIndex = listSize > 0 ? (listSize - 1) / PAGE_SIZE : 0;
    }

    /**
     * Reaching the end of the list asks the subclass for the next page, while there is one.
     */
    public void setOnLoadMore(FlexibleAdapter adapter) {
        adapter.setOnLoadMoreListener(new FlexibleAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mLimitIndex < mMaxIndex) CommonMainActivity.this.onLoadMore();
            }
        });
    }

    public void onLoadMore() {
    }

    /**
     * Scrolls to the item when the screen was opened to show it.
     */
    public void setFocus(int id, BookmarkLoader db) {
        if (!mIsFocusToPosition) return;
        int position = db.getPositionFromId(id);
        if (position >= 0) {
            ((LinearLayoutManager) rv_common_main_list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * The header scrolls away with the list and comes back at its top.
     */
    public void setScrollListener(final View header) {
        rv_common_main_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                boolean isTop = !recyclerView.canScrollVertically(-1);
                if (getListMode() != FlexibleAdapter.MODE_MULTI && "main".equals(mDisplayMode)) {
                    header.setVisibility(isTop ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * A finished study session sends mStudyRefreshHandler a message: the drawer's study counts
     * and the list's O/X marks are read again.
     */
    public void setHandler(final BookmarkLoader db) {
        mStudyRefreshHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mDrawerLayout != null) mDrawerLayout.refreshStudySize(db);
                if (rv_common_main_list.getAdapter() != null) rv_common_main_list.getAdapter().notifyDataSetChanged();
            }
        };
    }

    // ---------------------------------------------------------------- drawer and bottom bar

    /**
     * Drops the drawer menus that don't apply: full version once bought, and the purchase and
     * recommend menus outside the content apps.
     */
    public void removeDrawerMenu() {
        if (mDrawerLayout != null) mDrawerLayout.remove();
    }

    public void setStudyButtonBackgroundColor(String colorName) {
        btn_common_main_study.setBackgroundColor(ContextCompat.getColor(this, RManager.getColorID(this, colorName)));
    }

    /**
     * Shows the repeat and category buttons beside the study button (main list only).
     */
    public void setVisibleSettingView() {
        btn_common_main_repeat.setVisibility(View.VISIBLE);
        if (!mIsHideCategorySetting) btn_common_main_category.setVisibility(View.VISIBLE);
    }

    public void setHideCategorySetting(boolean isHide) {
        mIsHideCategorySetting = isHide;
        btn_common_main_category.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * The category button (and drawer menu); subclasses with categories open their setting.
     */
    public void onClickCategorySetting() {
    }

    /**
     * The content's database was updated; subclasses show it again.
     */
    public void onDatabaseUpdated() {
    }

    /**
     * Colours of the repeat bar: its background, and the text and outline of its buttons.
     */
    public void setRepeatView(int backgroundColor, String textColorName, String buttonDrawableName) {
        ll_common_main_repeat.setBackgroundColor(backgroundColor);
        int textColor = ContextCompat.getColor(this, RManager.getColorID(this, textColorName));
        for (Button button : new Button[]{btn_common_main_repeat_apply, btn_common_main_repeat_cancel}) {
            button.setTextColor(textColor);
            button.setBackgroundResource(RManager.getDrawableID(this, buttonDrawableName));
        }
    }

    // ---------------------------------------------------------------- study

    public void onClickStudy() {
    }

    /**
     * The loader of this screen's own content (not the lock screen's) makes the study list of
     * this display mode and opens the study.
     */
    public void setStudyList(BookmarkLoader db) {
        ScreenManager screenManager = new ScreenManager(this);
        ScreenContentsLoader loader = screenManager.getScreenContentsLoader(getContentsCategory());
        if (loader != null) loader.setStudyList(db, mDisplayMode);
    }

    public void goToStudyActivity() {
    }

    /**
     * The drawer's list entry: the bookmark screen closes onto the list; the list stays.
     */
    public void goToMainActivity() {
        if ("bookmark".equals(mDisplayMode)) {
            finish();
        }
    }

    public void refreshNotification() {
        TNotificationManager.updateNotification(this);
    }

    // ---------------------------------------------------------------- repeat mode

    /**
     * The mode of the list adapter: 2 while items are picked for repeat.
     */
    public int getListMode() {
        return 0;
    }

    public List<Integer> getAllDataForRepeat() {
        return new ArrayList<>();
    }

    public String getContentsName() {
        return "";
    }

    /**
     * The category of this screen's content, as ScreenManager names its loader.
     */
    public String getContentsCategory() {
        return "";
    }

    public void onClickRepeat() {
    }

    public void onClickRepeatCancel() {
    }

    public void onClickRepeatResetting() {
    }

    public void onClickRepeatFinished() {
    }

    public void onClickRepeatStop() {
    }

    public void onClickMenualNotShowing() {
    }

    /**
     * Switches the list between picking (mode 2, with the repeat bar) and showing (mode 0). The
     * first time picking starts, a short help shows until the user turns it off.
     */
    public void setRepeatMode(BookmarkLoader db, BasePreferenceManager prefs, FlexibleAdapter adapter, RelativeLayout header, String colorName) {
        if (adapter.getMode() == FlexibleAdapter.MODE_MULTI) {
            adapter.setMode(FlexibleAdapter.MODE_IDLE);
            ll_common_main_repeat.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            btn_common_main_study.setVisibility(View.VISIBLE);
        } else {
            adapter.setMode(FlexibleAdapter.MODE_MULTI);
            adapter.clearSelection();
            ll_common_main_repeat.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            btn_common_main_study.setVisibility(View.GONE);
            setTextToRepeat(getResources().getString(RManager.getStringID(this, "fassdk_common_select_repeat"), 0, getContentsName()));
            setRepeatButton(false);
            if (prefs.isShowingRepeatMenual()) showRepeatMenual();
        }
        adapter.notifyDataSetChanged();
        setRepeatText(db);
    }

    private void showRepeatMenual() {
        new AlertDialog.Builder(this)
                .setMessage(RManager.getText(this, "fassdk_common_repeat_menual"))
                .setPositiveButton(RManager.getText(this, "fassdk_common_ok"), null)
                .setNegativeButton(RManager.getText(this, "fassdk_common_menual_not_showing"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickMenualNotShowing();
                    }
                })
                .show();
    }

    /**
     * A long press starts picking with the pressed item picked.
     */
    public void setRepeatLongClick(FlexibleAdapter adapter, int position, String stringName) {
        if (adapter.getMode() != FlexibleAdapter.MODE_MULTI) {
            onClickRepeat();
            if (adapter.getMode() != FlexibleAdapter.MODE_MULTI) return;
        }
        adapter.toggleSelection(position);
        setTextToRepeat(getResources().getString(RManager.getStringID(this, stringName), adapter.getSelectedItemCount(), getContentsName()));
        setRepeatButton(adapter.getSelectedItemCount() > 0);
    }

    public void setTextToRepeat(String text) {
        tv_common_main_repeat.setText(text);
    }

    /**
     * The apply button works only while something is picked.
     */
    public void setRepeatButton(boolean isEnabled) {
        btn_common_main_repeat_apply.setEnabled(isEnabled);
        btn_common_main_repeat_apply.setAlpha(isEnabled ? 1f : 0.4f);
    }

    /**
     * The repeat button says whether the lock screen repeats a picked set.
     */
    public void setRepeatText(BookmarkLoader db) {
        btn_common_main_repeat.setText(RManager.getText(this, db.isRepeatMode() ? "fassdk_common_repeat_now" : "fassdk_common_repeat_setting"));
    }

    public void onRepeatFinished(BookmarkLoader db) {
        setRepeatText(db);
        refreshNotification();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }
}
