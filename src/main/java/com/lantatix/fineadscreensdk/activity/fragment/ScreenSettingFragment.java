/*
 * Supplies the rows of the settings pages through loadSettingItems, keyed by group. Header and
 * normal rows come from the app's FineScreenConfigurator, the screen rows are built here, and on
 * other pages one list comes from the current category's ScreenContentsLoader. The page, set
 * through setPage before the view is made, decides which of these are used. update re-reads stored
 * values into the built rows, hides contents rows the current loader lacks, and rebinds every
 * switch. ConfigManager's current category drives the contents title, the loader and so the
 * visible rows.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The first settings page (page 0 of ScreenSettingActivity): the app's header items from its
 * configurator (purchase full version), the lock screen and notification switches, contents,
 * theme, lock method and the notification bar editor, then the app's normal items (evaluate,
 * opinion, share). As page 1 or 3 it lists the current contents loader's own settings or its
 * display settings.
 */
public class ScreenSettingFragment extends BaseSettingFragment {
    /**
     * These are the keys of the main page's row groups; each is passed back into loadSettingItems
     * to get its rows.
     */
    public static final int CATEGORY_HEADER = 100;
    public static final int CATEGORY_SCREEN = 101;
    public static final int CATEGORY_NORMAL = 102;

    /**
     * This is null when the app has no configurator; the header and normal groups then load as
     * null.
     */
    private FineScreenConfigurator configurator;
    /**
     * Defaults to the main page. onCreateView, loadSettingItems, setHeaderView and update all read
     * it.
     */
    private int page = ScreenSettingActivity.PAGE_MAIN;

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // made with the activity, so that the purchase flow and the dialogs have one
        configurator = FineScreenConfigurator.getConfigurator(requireActivity());
        if (configurator != null) {
            configurator.setOnFullversionCallback(new FineScreenConfigurator.FullversionCallback() {
                @Override
                public void onPurchase() {
                    // the header drops the purchase item once full
                    refreshCategory(CATEGORY_HEADER);
                    update();
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (page != ScreenSettingActivity.PAGE_MAIN) {
            // one category of the contents' rows (ITEM_CONTENTS_CUSTOM)
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // The main page's view is built once and returned again on later onCreateView calls.
        if (rootView == null) {
            rootView = createContentView(new ArrayList<>(Arrays.asList(CATEGORY_HEADER, CATEGORY_SCREEN, CATEGORY_NORMAL)));
        }
        return rootView;
    }

    @Override
    public ArrayList<SettingItemData> loadSettingItems(int key) {
        switch (key) {
            case CATEGORY_HEADER:
                // This returns null when there is no configurator.
                return configurator == null ? null : convertCustomItems(configurator.getHeaderSettingItem());
            case CATEGORY_NORMAL:
                return configurator == null ? null : convertCustomItems(configurator.getNormalSettingItem());
            case ITEM_CONTENTS_CUSTOM: {
                ScreenContentsLoader loader = getContentsLoader();
                // PAGE_CONTENTS_DISPLAY takes the loader's display settings; any other page
                // reaching here takes its own settings.
                return loader == null ? null : convertCustomItems(page == ScreenSettingActivity.PAGE_CONTENTS_DISPLAY
                        ? loader.getContenstSettingForDisplay() : loader.getContenstSetting());
            }
            case CATEGORY_SCREEN: {
                // api is final so the switch listeners below can use it.
                final ScreenAPI api = ScreenAPI.getInstance(getContext());
                ArrayList<SettingItemData> items = new ArrayList<>();

                SettingItemData useScreen = new SettingItemData(ITEM_USE_SCREEN, getString(R.string.fassdk_setting_lockscreen),
                        getString(R.string.fassdk_setting_lockscreen_desc), null, 0, this);
                // The switch starts at the stored value. The listener writes through ScreenAPI,
                // then update shows what was actually stored.
                useScreen.setCheckOption(api.isEnabledFirstScreen(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        api.setFirstScreenEnable(isChecked);
                        // Before the SDK is initialised the setting is not taken: the switch shows that.
                        update();
                    }
                });
                items.add(useScreen);

                SettingItemData notibar = new SettingItemData(ITEM_NOTIBAR, getString(R.string.fassdk_setting_notification),
                        getString(R.string.fassdk_setting_notification_desc), null, 0, this);
                // The value is read from the settings database but changed through ScreenAPI, so
                // update re-reads the database after each change.
                notibar.setCheckOption(getSettingsDatabase().isNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        api.doEnableNotification(isChecked);
                        update();
                    }
                });
                items.add(notibar);

                // The option text is the current category's title, or null when the stored
                // category has no id in the resource list.
                items.add(new SettingItemData(ITEM_CONTENTS, getString(R.string.fassdk_setting_contents), null, getContentsTitle(), 0, this));
                // These arrow rows may be hidden by update when the loader has no matching
                // settings.
                items.add(new SettingItemData(ITEM_CONTENTS_SETTING, getString(R.string.fassdk_setting_contents_setting), null, null, 0, true, this));
                items.add(new SettingItemData(ITEM_CONTENTS_DISPLAY, getString(R.string.fassdk_setting_contents_display), null, null, 0, true, this));
                items.add(new SettingItemData(ITEM_THEME, getString(R.string.fassdk_setting_theme), null, null, 0, true, this));
                items.add(new SettingItemData(ITEM_LOCK_METHOD, getString(R.string.fassdk_setting_lock_method),
                        getString(R.string.fassdk_setting_lock_method_desc), null, 0, true, this));
                items.add(new SettingItemData(ITEM_NOTIBAR_EDIT, getString(R.string.fassdk_setting_notibar_edit), null, null, 0, true, this));
                return items;
            }
        }
        // Keys not handled here go to the base class.
        return super.loadSettingItems(key);
    }

    /**
     * The title of the contents category the lock screen shows, or null.
     */
    private String getContentsTitle() {
        String[] ids = getResources().getStringArray(R.array.fassdk_contents_category_ids);
        String[] titles = getResources().getStringArray(R.array.fassdk_contents_category_titles);
        // ids and titles are parallel, so the id's index picks the title. If the current category
        // is the second id, the second title is returned.
        int idx = Arrays.asList(ids).indexOf(ConfigManager.getInstance(getContext()).getCurrentCategory());
        return idx < 0 ? null : titles[idx];
    }

    /**
     * The loader of the contents category the lock screen shows, or null.
     */
    private ScreenContentsLoader getContentsLoader() {
        // A new ScreenManager is created on each call, so each caller gets the loader for the
        // category stored at that moment.
        return new ScreenManager(getContext()).getScreenContentsLoader(ConfigManager.getInstance(getContext()).getCurrentCategory());
    }

    @Override
    public void setHeaderView(View headerView) {
        // The header's title view is found by name through the ResourceLoader id map.
        TextView textView = headerView.findViewById(getResourceLoader().id.get("title"));
        // Other pages are titled with the current category's title, which may be null.
        textView.setText(page == ScreenSettingActivity.PAGE_MAIN ? getResourceLoader().getString("fassdk_setting_title") : getContentsTitle());
    }

    /**
     * Shows the stored values and binds the switches again (onPause unbinds them). The values are
     * set before the listeners, so that showing them changes nothing.
     */
    @Override
    public void update() {
        try {
            if (page != ScreenSettingActivity.PAGE_MAIN) {
                // pages 1 and 3: the loader's values now (a row's own screen may have changed one)
                ArrayList<SettingItemData> items = loadSettingItems(ITEM_CONTENTS_CUSTOM);
                // Rows and views are matched by position. The loop stops at the shorter list,
                // leaving any extra views unchanged.
                for (int i = 0; items != null && i < items.size() && i < settingItemViews.size(); i++) {
                    setTextIfNotEmpty(((SettingItemHolder) settingItemViews.get(i).getTag()).tv_otpion, items.get(i).option);
                }
            }
            for (View itemView : settingItemViews) {
                SettingItemHolder holder = (SettingItemHolder) itemView.getTag();
                SettingItemData item = holder.settingItem;
                if (holder.settingItemID == ITEM_USE_SCREEN) {
                    // The value is refreshed into the row data first, then copied to the switch
                    // below.
                    item.bCheckValue = ScreenAPI.getInstance(getContext()).isEnabledFirstScreen();
                } else if (holder.settingItemID == ITEM_NOTIBAR) {
                    item.bCheckValue = getSettingsDatabase().isNotificationEnabled();
                } else if (holder.settingItemID == ITEM_CONTENTS) {
                    setTextIfNotEmpty(holder.tv_otpion, getContentsTitle());
                } else if (holder.settingItemID == ITEM_CONTENTS_SETTING || holder.settingItemID == ITEM_CONTENTS_DISPLAY) {
                    // shown where the current contents has such settings
                    ScreenContentsLoader loader = getContentsLoader();
                    // For example, a loader whose getContenstSetting returns null hides the
                    // contents-setting row. Its display row stays visible if
                    // getContenstSettingForDisplay is non-null.
                    itemView.setVisibility(loader != null && (holder.settingItemID == ITEM_CONTENTS_SETTING
                            ? loader.getContenstSetting() : loader.getContenstSettingForDisplay()) != null ? View.VISIBLE : View.GONE);
                }
                // Only rows with a switch listener are synced here.
                if (item.onCheckedChangeListener != null) {
                    // Without this, setChecked would run the listener, which writes the setting
                    // and calls update again.
                    holder.cb_option.setOnCheckedChangeListener(null);
                    holder.cb_option.setChecked(item.bCheckValue);
                    holder.cb_option.setOnCheckedChangeListener(item.onCheckedChangeListener);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and rows after the failing one are left as they were.
            LogUtil.printStackTrace(e);
        }
    }
}
