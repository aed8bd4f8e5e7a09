/*
 * Shows commonsense items in a ViewPager, one page per item, on top of CommonDetailsActivity.
 * startActivity stores the caller's list in the static modelList and puts the item and flags in
 * the intent; onCreate reads them back, hands modelList to initValue and sets the page adapter.
 * Pages come from modelList for search results and otherwise from the data loader by position. The
 * share, copy and web-search actions all read the page shown at that moment.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.common.activity.CommonDetailsActivity;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseTextUtils;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * Details of commonsense items, one page each: the lock-screen list, or the list given (search
 * results, or an item outside the list alone). Bookmark, copy, share and web search of the page
 * shown.
 */
public class CommonsenseDetailsActivity extends CommonDetailsActivity {
    /** The pages given by startActivity (filled before the new screen is created). */
    private static ArrayList<CommonsenseModel> modelList = new ArrayList<>();

    private CommonsenseDataLoader database;
    private CommonsenseModel currentModel;

    /**
     * number is the page to open first. isFromBookmark shows the home icon and starts a fresh
     * task; isFromSearch makes the pages come from the given list.
     */
    public static void startActivity(Context context, CommonsenseModel model, @Nullable ArrayList<CommonsenseModel> list, int number, boolean isFromBookmark, boolean isFromSearch) {
        Intent intent = new Intent(context, CommonsenseDetailsActivity.class);
        intent.putExtra("commonsense_model", model);
        intent.putExtra("is_visible_home_icon", isFromBookmark);
        intent.putExtra("is_from_search_activity", isFromSearch);
        intent.putExtra("list_index", number);
        // From a bookmark the details open as the root of a new, cleared task, so nothing lies
        // beneath them.
        if (isFromBookmark) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // A new list is made on each call, so later changes to the caller's list do not alter the
        // pages; a null list leaves modelList empty.
        modelList = new ArrayList<>();
        if (list != null) modelList.addAll(list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = CommonsenseDataLoader.getInstance(this);
        currentModel = (CommonsenseModel) getIntent().getSerializableExtra("commonsense_model");
        // Without the item there is nothing to show, so the screen closes at once.
        if (currentModel == null) {
            finish();
            return;
        }
        // modelList already holds the given pages here, because startActivity fills it before the
        // launch.
        initValue(database, currentModel.getId(), modelList);
        setAdapter(new DetailsPagerAdapter());
        setAdContainerToParentBottom(false);
        setBackgroundCheckBox("fassdk_btn_bookmark_orange_blackline_selector");
        setCurrentItem(getListIndex());
    }

    @Override
    public void getListPosition() {
        super.getListPosition();
        // An item outside the lock-screen list is shown alone.
        if (!mIsContain && !isFromSearch) {
            modelList.clear();
            modelList.add(currentModel);
        }
    }

    private CommonsenseModel getModel(int position) {
        // For search results the position indexes modelList directly; otherwise the loader maps
        // the position to an id and fetches that item.
        if (isFromSearch) return modelList.get(position);
        return database.getData(database.getIdFromPosition(position));
    }

    private CommonsenseModel getCurrentModel() {
        return getModel(getVp_common_details().getCurrentItem());
    }

    @Override
    public void refresh() {
        super.refresh();
        // Refreshes with the id of the page shown now, not the one the screen opened with.
        refresh(database, getCurrentModel().getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only a screen opened from a bookmark starts the main screen before finishing, since
            // its cleared task has nothing beneath it.
            if (getIntent().getBooleanExtra("is_visible_home_icon", false))
                CommonsenseMainActivity.startActivity(this, -1, "main", true);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setActionBarSetting(ActionBar actionBar) {
        super.setActionBarSetting(actionBar);
        actionBar.setHomeAsUpIndicator(RManager.getDrawable(this, "fassdk_btn_back_purple"));
    }

    @Override
    public void onClickWebSearch() {
        super.onClickWebSearch();
        startActivity(CommonsenseWebSearchActivity.getIntent(this, getCurrentModel().getTitle()));
    }

    /**
     * The title, its subtitle on the next line, a blank line, then the explanation.
     */
    private String getShareText() {
        CommonsenseModel model = getCurrentModel();
        StringBuilder builder = new StringBuilder(model.getTitle());
        // A null or empty subtitle is left out: title "A", subtitle "B" and explanation "C" give
        // "A\nB\n\nC", and with no subtitle "A\n\nC".
        if (!TextUtils.isEmpty(model.getSubTitle())) builder.append("\n").append(model.getSubTitle());
        builder.append("\n\n").append(CommonsenseTextUtils.getExplain(model));
        return builder.toString();
    }

    @Override
    public void onClickExport() {
        super.onClickExport();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        // A chooser lets the user pick the app that receives the text.
        startActivity(Intent.createChooser(intent, RManager.getText(this, "fassdk_common_share")));
    }

    @Override
    public void onClcikCopy() {
        super.onClcikCopy();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the same text that sharing sends, then confirms with a short toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", getShareText()));
        Toast.makeText(this, RManager.getText(this, "fassdk_clipboard"), Toast.LENGTH_SHORT).show();
    }

    private class DetailsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // mListSize, set by the base class, decides how many pages exist.
            return mListSize;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = CommonsenseDetailsActivity.this;
            View page = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_commonsense_details_page"), container, false);
            // Each page is built fresh from the current data for its position.
            CommonsenseModel model = getModel(position);
            ((TextView) page.findViewById(RManager.getID(context, "tv_commonsense_details_title"))).setText(model.getTitle());
            TextView subTitle = page.findViewById(RManager.getID(context, "tv_commonsense_details_subtitle"));
            subTitle.setText(model.getSubTitle());
            // An empty subtitle is hidden with GONE so it takes no space.
            subTitle.setVisibility(TextUtils.isEmpty(model.getSubTitle()) ? View.GONE : View.VISIBLE);
            ((TextView) page.findViewById(RManager.getID(context, "tv_commonsense_details_explain"))).setText(CommonsenseTextUtils.getExplain(model));
            // The page must be added to the container and returned; isViewFromObject then matches
            // it by identity, and destroyItem removes it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
