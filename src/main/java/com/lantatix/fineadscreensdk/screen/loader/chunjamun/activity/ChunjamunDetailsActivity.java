/*
 * A paged detail screen for Hanja entries. The static startActivity overloads fill the static
 * modelList and put the entry, flags and index into the intent. onCreate then reads the entry,
 * passes the loader, its id and modelList to initValue, builds the pager, styles the layout and
 * jumps to the page given by getListIndex. Share, copy, web search and refresh all act on the
 * fragment at the pager's current position. Because modelList is static, each launch replaces the
 * list that every instance sees.
 */
package com.lantatix.fineadscreensdk.screen.loader.chunjamun.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lantatix.fineadscreensdk.common.activity.CommonDetailsActivity;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.adapter.ChunjamunPagerAdapter2;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.database.ChunjamunDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.fragment.ChunjamunDetailFragment;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * This is a Hanja detail page.
 * Display details of Hanja.
 */
public class ChunjamunDetailsActivity extends CommonDetailsActivity {

    private ChunjamunDataLoader database;
    /**
     * Static, so the list set in startActivity is still there when onCreate runs, without being
     * placed in the intent.
     */
    private static ArrayList<ChunjamunModel> modelList;
    private ChunjamunPagerAdapter2 pagerAdapter;

    private ChunjamunModel currentModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before setViewPager, because the pager reads modelList, isFromSearch and
        // mListSize.
        initData();
        setViewPager();
        initLayout();
        // Runs after setViewPager, so the index refers to pages of the adapter that was just set.
        setCurrentItem(getListIndex());


        initDynamicLinkReceiver("com.pelrivik.chunjamun.DynamicLinkReceiver");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // A bookmark launch cleared the task. In that case the home button reopens the main
            // activity before this screen finishes.
            if(getIntent().getBooleanExtra("is_visible_home_icon", false))
                ChunjamunMainActivity.startActivity(this, -1, "main", true);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        database = ChunjamunDataLoader.getInstance(this);

        // If the extra is missing, the model is null and initValue is skipped.
        currentModel = getIntent().getParcelableExtra("chunjamun_model");

        if(currentModel != null)
            initValue(database, currentModel.getId(), modelList);
    }

    private void initLayout() {
        // Posted so the styling runs after the pager's pending view work. The toolbar and app bar
        // lose their elevation and take the details background colour.
        getVp_common_details().post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setElevation(abl_common, 0);
                ViewCompat.setElevation(tb_common, 0);
                tb_common.setBackgroundColor(ContextCompat.getColor(ChunjamunDetailsActivity.this, RManager.getColorID(ChunjamunDetailsActivity.this, "fassdk_chunjamun_details_bg")));
            }
        });
        setAdContainerToParentBottom(false);
        setBackgroundCheckBox("fassdk_btn_bookmark_orange_blackline_selector");
    }

    @Override
    public void getListPosition() {
        super.getListPosition();

        // When the entry is not in the list and the screen was not opened from search, modelList
        // is reduced to that single entry.
        if(!mIsContain && !isFromSearch) {
            modelList.clear();
            modelList.add(currentModel);
        }
    }

    public void setViewPager() {
        // Outside search, the adapter gets a null list and mListSize pages. From search, it gets
        // modelList, its size and the search term mFindStr.
        if(!isFromSearch)
            pagerAdapter = new ChunjamunPagerAdapter2(getSupportFragmentManager(), null, mListSize, false);
        else
            pagerAdapter = new ChunjamunPagerAdapter2(getSupportFragmentManager(), modelList, modelList.size(), mFindStr, true);

        setAdapter(pagerAdapter);
    }

    private ChunjamunDetailFragment getCurrentFragment() {
        // Asks the adapter for the item at the pager's current position and casts it to the detail
        // fragment type.
        return (ChunjamunDetailFragment) pagerAdapter.instantiateItem(getVp_common_details(), getVp_common_details().getCurrentItem());
    }

    @Override
    public void refresh() {
        super.refresh();

        try {
            // Entries with id -1 are skipped. Any exception is logged under "CommonTAG" instead of
            // ending the activity.
            if (getCurrentFragment() != null && getCurrentFragment().getChunjamunModel() != null
                    && getCurrentFragment().getChunjamunModel().getId() != -1) {
                if (database != null) {
                    refresh(database, getCurrentFragment().getChunjamunModel().getId());
                    // Redraws the fragment after the entry's data has been refreshed.
                    getCurrentFragment().setHanja();
                }
            }
        }catch (Exception e) {
            Log.e("CommonTAG", e.getLocalizedMessage());
        }
    }

    @Override
    public void setActionBarSetting(ActionBar mBar) {
        super.setActionBarSetting(mBar);

        // Shows the back arrow normally, and the home icon when the screen was opened with
        // is_visible_home_icon.
        if(!getIntent().getBooleanExtra("is_visible_home_icon", false))
            mBar.setHomeAsUpIndicator(RManager.getDrawable(this, "fassdk_btn_back_orange"));
        else
            mBar.setHomeAsUpIndicator(RManager.getDrawable(this, "fassdk_icon_home_orange"));
    }

    @Override
    public void onClickWebSearch() {
        super.onClickWebSearch();

        ChunjamunWebSearchActivity.startActivity(this, getCurrentFragment().getChunjamunModel().getHanja());
    }

    private String getShareText() {
        ChunjamunModel model = getCurrentFragment().getChunjamunModel();
        StringBuilder builder = new StringBuilder();
        // Example layout: "hanja means sound", a newline, "example example_sound", a blank line,
        // then example_means.
        builder.append(model.getHanja());
        builder.append(" ");
        builder.append(model.getMeans());
        builder.append(" ");
        builder.append(model.getSound());
        builder.append("\n");
        builder.append(model.getExample());
        builder.append(" ");
        builder.append(model.getExample_sound());
        builder.append("\n\n");
        builder.append(model.getExample_means());

        return builder.toString();
    }

    @Override
    public void onClickExport() {
        super.onClickExport();

        // When the running package name matches this value, a broadcast is sent carrying the
        // title, the text and the entry id, and no chooser opens.
        if(getPackageName().equals("com.pelrivik.chunjamun")) {
            Intent intent = new Intent("com.pelrivik.action.DYNAMIC_LINK");
            intent.putExtra(Intent.EXTRA_TITLE, RManager.getText(this, "fassdk_common_share"));
            intent.putExtra(Intent.EXTRA_TEXT, getShareText());
            intent.putExtra(Intent.EXTRA_INDEX, getCurrentFragment().getChunjamunModel().getId());
            sendBroadcast(intent);
        }else {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getShareText());
                // Otherwise a plain-text share chooser opens. Failures are only printed.
                startActivity(Intent.createChooser(intent, RManager.getText(this, "fassdk_common_share")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClcikCopy() {
        super.onClcikCopy();

        ClipboardManager clipboard;

        try {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            // Copies the same text used for sharing.
            ClipData clip = ClipData.newPlainText("Copied Text", getShareText());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, RManager.getText(this, "fassdk_clipboard"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivity(Context context, ChunjamunModel model, @Nullable ArrayList<ChunjamunModel> list, int number, boolean isFromBookmark, boolean isFromSearch) {
        Intent intent = new Intent(context, ChunjamunDetailsActivity.class);
        intent.putExtra("chunjamun_model", model);
        intent.putExtra("is_visible_home_icon", isFromBookmark);
        intent.putExtra("is_from_search_activity", isFromSearch);
        intent.putExtra("list_index", number);

        // isFromBookmark sets the home-icon extra and also starts a new, cleared task. That is why
        // the home button later reopens the main activity.
        if(isFromBookmark) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Each launch gives the static field a new list. A null list leaves it empty.
        modelList = new ArrayList<ChunjamunModel>();
        modelList.clear();

        if(list!=null)
            modelList.addAll(list);

        context.startActivity(intent);
    }

    /**
     * Reads param[0] as the home-icon/bookmark flag and param[1] as the from-search flag. With
     * fewer than two values, the index error is caught and printed, and nothing is launched.
     */
    public static void startActivity(Context context, ChunjamunModel model, @Nullable ArrayList<ChunjamunModel> list, int number, String findStr, boolean...param) {
        Intent intent;

        try {
            intent = new Intent(context, ChunjamunDetailsActivity.class);
            intent.putExtra("chunjamun_model", model);
            intent.putExtra("is_visible_home_icon", param[0]);
            intent.putExtra("is_from_search_activity", param[1]);
            // Adds the search term, which the search path of setViewPager passes to the adapter.
            intent.putExtra("str_find_word", findStr);
            intent.putExtra("list_index", number);

            if(param[0]) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            modelList = new ArrayList<ChunjamunModel>();
            modelList.clear();

            if(list!=null)
                modelList.addAll(list);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
