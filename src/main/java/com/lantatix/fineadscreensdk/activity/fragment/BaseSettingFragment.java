/*
 * Builds a settings screen from categories of rows and sends row clicks to the matching dialog,
 * activity or fragment switch. onCreate picks a light or dark theme wrapper from the user
 * database. onCreateView then builds the root view once: createContentView asks loadSettingItems
 * for each category's rows, and createCategoryView and createSettingItemView inflate them through
 * that wrapper. Each row view carries a SettingItemHolder tag that onSettingItemClick and
 * findItemHolder read, and the categoryViews and settingItemViews lists track what is on screen so
 * refreshCategory can rebuild one category in place. Subclasses supply the rows, update() and
 * setHeaderView; onResume and onSettingChanged call update(), and onPause detaches switch
 * listeners.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.activity.dialog.CommonDialogOwner;
import com.lantatix.fineadscreensdk.activity.dialog.ContentsDialog;
import com.lantatix.fineadscreensdk.activity.dialog.NotibarIconDialog;
import com.lantatix.fineadscreensdk.activity.dialog.NotibarThemeDialog;
import com.lantatix.fineadscreensdk.activity.dialog.OneNewsCategoryDialog;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ToastManager;
import com.valdavia.weatherlibrary.activity.UnitSettingActivity;
import com.valdavia.weatherlibrary.activity.WeatherNotifySettingActivity;
import com.valdavia.weatherlibrary.dialog.ClockFormatDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSettingFragment extends Fragment implements View.OnClickListener, CommonDialogOwner {

    /**
     * CATEGORY_DEFAULT and ITEM_CONTENTS_CUSTOM both hold -1, and onCreateView passes
     * ITEM_CONTENTS_CUSTOM as a category ID.
     */
    public static final int CATEGORY_DEFAULT      = -1;
    /**
     * Item IDs are matched against SettingItemHolder.settingItemID in the onSettingItemClick
     * switch, so IDs used there as case labels have to stay distinct or the switch will not
     * compile.
     */
    public static final int ITEM_CONTENTS         =  0;
    public static final int ITEM_CONTENTS_SETTING =  1;

    public static final int ITEM_THEME            =  3;
    public static final int ITEM_FONT             =  4;
    public static final int ITEM_VIEW_SCREEN      =  5;
    public static final int ITEM_USE_SCREEN       =  6;
    public static final int ITEM_USE_LOCK         =  7;
    public static final int ITEM_LOCK_METHOD      =  8;
    public static final int ITEM_BACKKEY          =  9;
    public static final int ITEM_SLIDE            = 10;
    public static final int ITEM_SYSTEM_LOCK      = 11;
    public static final int ITEM_LOCK_PRIORITY    = 12;
    public static final int ITEM_RELEASE_BTN      = 13;
    public static final int ITEM_CLOCK_24         = 14;
    public static final int ITEM_SMART_LOCK       = 16;
    public static final int ITEM_NOTIBAR          = 17;
    public static final int ITEM_NOTIBAR_THEME    = 18;
    public static final int ITEM_NOTIBAR_PRIORITY = 19;
    public static final int ITEM_NOTIBAR_ICON     = 20;
    public static final int ITEM_SCORE_TOAST      = 21;

    public static final int ITEM_SCORE_RUN        = 22;
    public static final int ITEM_THEME_DARK        = 23;
    public static final int ITEM_LOCK_PATTERN_VIBE = 24;
    public static final int ITEM_WEATHER_UNIT      = 25;
    public static final int ITEM_CONTENTS_DISPLAY  = 26;
    public static final int ITEM_CONTENTS_LOCK  = 27;
    public static final int ITEM_CONTENTS_CONVENIENCE  = 28;
    public static final int ITEM_BATTERY_IGNORE  = 29;
    public static final int ITEM_ONE_NEWS  = 30;
    public static final int ITEM_ONE_NEWS_CATEGORY = 31;
    public static final int ITEM_WEATHER_NOTIFY = 32;
    public static final int ITEM_IDIOM_NOTIFY = 33;
    public static final int ITEM_NOTIBAR_EDIT = 34;
    public static final int ITEM_NOTIBAR_ICON_EDIT = 35;

    // item ID for custom setting items supplied by the host app
    public static final int ITEM_CONTENTS_CUSTOM  =  -1;

    /**
     * When null, getResourceLoader and getSettingsDatabase fall back to the fragment's own
     * context, and getSettingFragmentOwner tries to fill it from the hosting activity.
     */
    public SettingFragmentOwner owner;
    /**
     * Opened lazily by getSettingsDatabase and then cached for the life of the fragment.
     */
    public UserDatabase database;
    /**
     * Read from the database in onCreate. It chooses the theme style and, in
     * createSettingItemView, whether row icons get tinted.
     */
    public boolean darkTheme = false;
    /**
     * Every layout inflation goes through this wrapper. It is null until onCreate runs, so no view
     * can be built before then.
     */
    public ContextThemeWrapper themeWrapper;

    public String category;

    /**
     * Built once by onCreateView and returned again on later view creations. refreshCategory looks
     * up ll_main in it.
     */
    public View rootView;
    public ResourceLoader resourceLoader = null;
    /**
     * Holds every row view on screen, each tagged with its SettingItemHolder. refreshCategory
     * removes a category's rows from it before rebuilding, so findItemHolder never returns a
     * detached row.
     */
    public ArrayList<View> settingItemViews = new ArrayList<View>();
    /**
     * Holds category views in display order, each tagged with its Integer category ID.
     * refreshCategory uses an index of this list as the child index inside ll_main, so the two
     * orders have to match.
     */
    public ArrayList<View> categoryViews = new ArrayList<View>();

    /**
     * Creates the loader on first use, preferring the owner's activity as context, and reuses it
     * afterwards.
     */
    public ResourceLoader getResourceLoader() {
        if (resourceLoader == null) {
            if (owner != null) {
                resourceLoader = ResourceLoader.createInstance(owner.getActivity());
            } else {
                resourceLoader = ResourceLoader.createInstance(getContext());
            }
        }
        return resourceLoader;
    }

    public void doHighLightItem(int itemID){

    }

    /**
     * Does a linear scan that returns the first row with the ID, or null if none matches. Custom
     * rows all share ITEM_CONTENTS_CUSTOM, so only the first of them can be found this way.
     */
    public SettingItemHolder findItemHolder(int settingItemID) {
        for (View itemView : settingItemViews) {
            SettingItemHolder holder = (SettingItemHolder) itemView.getTag();
            if (holder.settingItemID == settingItemID) {
                return holder;
            }
        }

        return null;
    }

    /**
     * Builds the settings screen from the given categories.
     *
     * @param categoryItems - category IDs to show
     * @return the main view
     */
    public View createContentView(ArrayList<Integer> categoryItems) {
        // Inflates through themeWrapper, so this must run after onCreate.
        View mainView = getSettingItemView("fassdk_view_setting_main");
        ViewGroup mainLayout = (LinearLayout) mainView.findViewById(getResourceLoader().id.get("ll_main"));

        // Categories appear in list order. A category with no buildable rows yields null and is
        // left out of both the layout and categoryViews.
        for (Integer categoryID : categoryItems) {
            View categoryView = createCategoryView(categoryID, loadSettingItems(categoryID));
            if (categoryView != null) {
                mainLayout.addView(categoryView);
                categoryViews.add(categoryView);
            }
        }

        return mainView;
    }

    /**
     * Rebuilds only the items of one category, keeping its position.
     *
     * @param category - category ID
     */
    public void refreshCategory(int category) {
        // Suppose categoryViews holds tags 3, 7 and 9. Then refreshCategory(7) matches at i = 1,
        // removes that view and its rows, rebuilds it, and inserts it back at index 1 in both
        // ll_main and categoryViews, so the order 3, 7, 9 is restored.
        for (int i = 0; i < categoryViews.size(); i++) {
            View categoryView = categoryViews.get(i);
            try {
                Object getObject = categoryView.getTag();
                if (getObject != null && category == ((Integer) getObject).intValue()) {
                    // If rootView is still null this throws. The catch below logs it and the loop
                    // goes on to the next category.
                    ViewGroup mainLayout = (LinearLayout) rootView.findViewById(getResourceLoader().id.get("ll_main"));
                    mainLayout.removeView(categoryView);
                    categoryViews.remove(categoryView);
                    ViewGroup oldList = (ViewGroup) categoryView.findViewById(getResourceLoader().id.get("ll_list"));
                    // Drops the old rows from settingItemViews so the list only holds rows that
                    // are still displayed.
                    for (int j = 0; j < oldList.getChildCount(); j++) {
                        settingItemViews.remove(oldList.getChildAt(j));
                    }

                    // If the rebuilt category has no rows, it stays removed and the categories
                    // after it move up one index.
                    categoryView = createCategoryView(category, loadSettingItems(category));
                    if (categoryView != null) {
                        mainLayout.addView(categoryView, i);
                        categoryViews.add(i, categoryView);
                    }
                    // Only the first category with a matching tag is rebuilt.
                    break;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Inflates a category view and fills it with its setting items.
     *
     * @param categoryID - category ID
     * @param items - items of the category
     * @return the category view, or null if it has no items
     */
    public View createCategoryView(int categoryID, ArrayList<SettingItemData> items) {
        // A null or empty list gives null, which both createContentView and refreshCategory treat
        // as "skip this category".
        if (items == null || items.size() == 0) {
            return null;
        }

        View categoryView = getResourceLoader().inflateLayout(themeWrapper, "fassdk_view_setting_category");
        // The ID is autoboxed to Integer, and refreshCategory casts it back to find this category.
        categoryView.setTag(categoryID);

        ViewGroup parent = (LinearLayout) categoryView.findViewById(getResourceLoader().id.get("ll_list"));
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SettingItemData item = items.get(i);
            // The last-item flag goes by position in items, not by which rows were built. If the
            // final item yields null, the row added before it keeps its divider.
            View settingItemView = createSettingItemView(item, i == size - 1);
            if (settingItemView != null) {
                parent.addView(settingItemView);
                if (!settingItemViews.contains(settingItemView)) {
                    settingItemViews.add(settingItemView);
                }
            }
        }

        // Returns null when every item failed to build, so an empty category header is never
        // shown.
        if (parent.getChildCount() > 0) {
            return categoryView;
        } else {
            return null;
        }
    }

    /**
     * Creates the view of a single setting item.
     *
     * @param settingItem - item data
     * @param isLastItem - hides the divider for the last item
     * @return the item view, or null on failure
     */
    @Nullable
    public View createSettingItemView(final SettingItemData settingItem, boolean isLastItem) {
        try {
            // Inflates a new row on each call. The holder stores the item ID and its data as the
            // row's tag, and onSettingItemClick and findItemHolder read it back.
            View view = getSettingItemView("fassdk_view_setting_main_item");
            final SettingItemHolder holder = new SettingItemHolder(settingItem.id, settingItem, view);
            view.setTag(holder);

            // icon
            if (settingItem.resIcon != 0) {
                try {
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    holder.iv_icon.setImageResource(settingItem.resIcon);
                    if(darkTheme){
                        GraphicsUtil.setImageColorImageView(holder.iv_icon,getResourceLoader().getColor("weatherlib_bg_light"));
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            // title
            if (!TextUtils.isEmpty(settingItem.title)) {
                holder.tv_title.setText(settingItem.title);
            }
            // summary
            if (!TextUtils.isEmpty(settingItem.description)) {
                holder.tv_desc.setText(settingItem.description);
                holder.tv_desc.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(settingItem.option)) {
                holder.tv_otpion.setText(settingItem.option);
                holder.tv_otpion.setVisibility(View.VISIBLE);
            }
            // onclick event
            if (settingItem.onClickListener != null) {
                holder.ll_item.setOnClickListener(settingItem.onClickListener);
            }
            //setcheck
            if (settingItem.onCheckedChangeListener != null) {
                holder.cb_option.setVisibility(View.VISIBLE);
                holder.cb_option.setChecked(settingItem.bCheckValue);
                holder.cb_option.setOnCheckedChangeListener(settingItem.onCheckedChangeListener);
            }

            // last item
            if (isLastItem) {
                holder.ll_divider.setVisibility(View.INVISIBLE);
            }

            holder.iv_arrow.setVisibility(settingItem.bShowRightArrow ? View.VISIBLE : View.GONE);

            holder.iv_new.setVisibility(settingItem.isNew ? View.VISIBLE : View.GONE);

            // a view of options shown under the row (e.g. the to-do alignment buttons)
            if (settingItem.optionView != null) {
                holder.flBellowViewContainer.addView(settingItem.optionView);
            }

            return view;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return null;
    }


    /**
     * Converts the host app's custom setting items into setting item data.
     *
     * @param mCustomitems - custom items
     */
    public final ArrayList<SettingItemData> convertCustomItems(List<CustomSettingItem> mCustomitems) {

        // Returns null for a null or empty list, and also when any item throws, in which case
        // partly converted items are dropped.
        try {
            if (mCustomitems == null) {
                LogUtil.e("getConvertSettingItems", "mCustomitems == null");
            } else {
                LogUtil.e("getConvertSettingItems", "mCustomitems.size() == " + mCustomitems.size());
            }


            if (mCustomitems != null && mCustomitems.size() > 0) {
                ArrayList<SettingItemData> items = new ArrayList<>();

                for (int i = 0; i < mCustomitems.size(); ++i) {
                    final CustomSettingItem customItem = mCustomitems.get(i);

                    // Every converted item gets ID ITEM_CONTENTS_CUSTOM. On click the host's click
                    // listener wins; otherwise, for a switch item, onSettingItemClick flips the
                    // switch, which fires the check listener set below. Items with neither
                    // listener ignore clicks.
                    final SettingItemData settingItemData = new SettingItemData(ITEM_CONTENTS_CUSTOM, customItem.title, customItem.summary,
                            customItem.option, customItem.iconRcsID, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customItem.clickListner != null) {
                                customItem.clickListner.onCustomSettingClick(customItem);
                            } else if (customItem.changeListner != null) {
                                onSettingItemClick(v);
                            }
                        }
                    });
                    settingItemData.isNew = customItem.isNew;
                    settingItemData.optionView = customItem.optionView;
                    // Only items with a change listener get a switch. Its listener first stores
                    // the new state in this data object's bCheckValue, then notifies the host.
                    if (customItem.changeListner != null) {
                        settingItemData.setCheckOption(customItem.isChecked, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                settingItemData.bCheckValue = isChecked;
                                customItem.changeListner.OnCustomSettingChange(isChecked);
                            }
                        });
                    }

                    items.add(settingItemData);
                }
                return items;
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return null;
    }

    /**
     * Returns the setting items of a category.
     *
     * @param key - category ID
     * @return the items
     */
    public ArrayList<SettingItemData> loadSettingItems(int key) {
        // The base version returns no rows, so every category is skipped and the screen stays
        // empty. Subclasses override this to supply real rows.
        return new ArrayList<SettingItemData>();
    }

    /**
     * Inflates a setting layout by resource name.
     *
     * @param itemViewName - layout name
     * @return the inflated view
     */
    public View getSettingItemView(String itemViewName) {
        // Uses themeWrapper, so the inflated view follows the light or dark style chosen in
        // onCreate.
        return getResourceLoader().inflateLayout(themeWrapper, itemViewName);
    }

    public void setCategory(String category) {
        this.category = category;

    }

    public void setOwner(SettingFragmentOwner owner) {
        this.owner = owner;
    }

    /**
     * Opens the database on first use, preferring the owner's activity as context, and caches it.
     */
    public UserDatabase getSettingsDatabase() {
        if (database == null) {
            if (owner != null) {
                database = UserDatabase.getDatabase(owner.getActivity());
            } else {
                database = UserDatabase.getDatabase(getContext());
            }
        }

        return database;
    }

    /**
     * Resolves the owner lazily from the hosting activity. It returns null when neither is set;
     * the replaceFragment calls in onSettingItemClick then throw, the outer catch logs it, and the
     * click has no effect.
     */
    public SettingFragmentOwner getSettingFragmentOwner() {

        if (owner == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof SettingFragmentOwner) {
                owner = (SettingFragmentOwner) activity;
            }
        }

        return owner;
    }

    @Override
    public void onClick(View v) {
        onSettingItemClick(v);
    }

    /**
     * Handles a click on a setting item.
     *
     * @param view - the clicked item view
     */
    public void onSettingItemClick(View view) {
        // The clicked view's tag must be a SettingItemHolder. A missing or different tag throws,
        // and the catch at the end of this method logs it.
        try {
            SettingItemHolder holder = (SettingItemHolder) view.getTag();

            // ITEM_SCORE_RUN and ITEM_NOTIBAR_ICON_EDIT have no case, so clicks on those rows do
            // nothing here.
            switch (holder.settingItemID) {
                case BaseSettingFragment.ITEM_CONTENTS: {
                    ContentsDialog dialog = new ContentsDialog(getActivity());
                    // Dialogs get this fragment as their CommonDialogOwner. onSettingChanged below
                    // is the interface method, and it runs update().
                    dialog.setOwner(this);
                    dialog.show();
                    break;
                }
                case BaseSettingFragment.ITEM_CONTENTS_SETTING: {
                    getSettingFragmentOwner().replaceFragment(1);
                    break;
                }
                case BaseSettingFragment.ITEM_THEME:
                    // getActivity() is null when the fragment is detached, so the theme screen is
                    // only opened while attached.
                    if (getActivity() != null) {
                        ScreenThemeSelectActivityV2.startActivity(getActivity());
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_CHANGE_THEME");
                    }
                    break;
                case BaseSettingFragment.ITEM_FONT:
                    getSettingFragmentOwner().replaceFragment(2, 3);
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_FONT_CLICK");
                    break;
                case BaseSettingFragment.ITEM_VIEW_SCREEN:
                    // The preview opens only when the lock screen is enabled. Otherwise a toast
                    // asks the user to turn it on first.
                    if (getSettingsDatabase().isLockScreenEnabled()) {
                        ScreenActivity.startActivityNoLock(getContext());
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_VIEW_SCREEN");
                    } else {
                        Toast.makeText(getContext(), getResourceLoader().getString("fassdk_str_use_first_screen_noti"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case BaseSettingFragment.ITEM_LOCK_METHOD:
                    ScreenSetLockActivity2.startAcitvityForResult(getActivity(), 13425, 2, false);
                    break;
                case BaseSettingFragment.ITEM_USE_SCREEN:
                case BaseSettingFragment.ITEM_USE_LOCK:
                    // Flipping the switch fires the OnCheckedChangeListener attached in
                    // createSettingItemView, which does the actual change. After
                    // unbindSwitchListeners has run, nothing fires.
                    holder.cb_option.setChecked(!holder.cb_option.isChecked());
                    break;
                case BaseSettingFragment.ITEM_BACKKEY:
                case BaseSettingFragment.ITEM_SLIDE:
                case BaseSettingFragment.ITEM_RELEASE_BTN:
                case BaseSettingFragment.ITEM_SMART_LOCK:
                case BaseSettingFragment.ITEM_NOTIBAR:
                case BaseSettingFragment.ITEM_LOCK_PRIORITY:
                case BaseSettingFragment.ITEM_NOTIBAR_PRIORITY:
                case BaseSettingFragment.ITEM_SCORE_TOAST:
                case BaseSettingFragment.ITEM_THEME_DARK:
                case BaseSettingFragment.ITEM_BATTERY_IGNORE:

                case BaseSettingFragment.ITEM_ONE_NEWS:
                    holder.cb_option.setChecked(!holder.cb_option.isChecked());
                    break;
                case BaseSettingFragment.ITEM_SYSTEM_LOCK:
                    // If no activity handles this system action, startActivity throws, the catch
                    // logs it, and the flag below is not set.
                    startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                    // mark as visited so the new badge is no longer shown
                    getSettingsDatabase().setFirstRunSystemLock(true);
                    break;
                case BaseSettingFragment.ITEM_NOTIBAR_THEME:
                    NotibarThemeDialog dialog = new NotibarThemeDialog(getActivity());
                    dialog.setOwner(this);
                    dialog.show();

                    // mark as visited and hide the new badge
                    getSettingsDatabase().setFirstRunNotibarTheme(true);
                    holder.iv_new.setVisibility(View.GONE);
                    break;
                case BaseSettingFragment.ITEM_NOTIBAR_ICON:
                    NotibarIconDialog iconDialog = new NotibarIconDialog(getActivity());
                    iconDialog.setOwner(this);
                    iconDialog.show();

                    // mark as visited and hide the new badge
                    getSettingsDatabase().setFirstRunNotibarIcon(true);
                    holder.iv_new.setVisibility(View.GONE);
                    break;
                case BaseSettingFragment.ITEM_CONTENTS_CUSTOM:
                    // Only custom rows with a switch are toggled here. Plain custom rows are
                    // handled by their own click listener from convertCustomItems.
                    if (holder.settingItem.onCheckedChangeListener != null) {
                        // custom items with a switch toggle it on click
                        holder.cb_option.setChecked(!holder.cb_option.isChecked());
                    }

                    break;
                case BaseSettingFragment.ITEM_WEATHER_UNIT: {
                    UnitSettingActivity.startActivity(getContext());
                }
                break;
                case BaseSettingFragment.ITEM_CONTENTS_DISPLAY:
                    getSettingFragmentOwner().replaceFragment(3);
                    try {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_DISPLAY");
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
                case BaseSettingFragment.ITEM_CONTENTS_LOCK:

                    getSettingFragmentOwner().replaceFragment(4);
                    try {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_LOCK");
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
                case BaseSettingFragment.ITEM_CONTENTS_CONVENIENCE:

                    getSettingFragmentOwner().replaceFragment(5);
                    try {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_CONVENIENCE");
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
                case BaseSettingFragment.ITEM_LOCK_PATTERN_VIBE:
                    holder.cb_option.setChecked(!holder.cb_option.isChecked());
                    break;
                case BaseSettingFragment.ITEM_ONE_NEWS_CATEGORY:
                    OneNewsCategoryDialog oneNewsCategoryDialog = new OneNewsCategoryDialog(getActivity());
                    oneNewsCategoryDialog.setOwner(this);
                    oneNewsCategoryDialog.show();
                    break;
                case BaseSettingFragment.ITEM_WEATHER_NOTIFY:
                    WeatherNotifySettingActivity.startActivity(getContext());
                    break;
                case BaseSettingFragment.ITEM_IDIOM_NOTIFY:

                    // notify settings of the current contents category
                    String currentCategory = ConfigManager.getInstance(getContext()).getCurrentCategory();
                    new ScreenManager(getContext()).getScreenContentsLoader(currentCategory).startNotifySettingActivity();

                    break;
                case BaseSettingFragment.ITEM_NOTIBAR_EDIT:
                    getSettingFragmentOwner().replaceFragment(6,5);
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_EDIT");
                    break;
                case BaseSettingFragment.ITEM_CLOCK_24:
                    ClockFormatDialog clockFormatDialog = new ClockFormatDialog(getActivity());
                    clockFormatDialog.setOwner(this);
                    clockFormatDialog.show();
                    break;


            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Returns false by default, which leaves back handling to the caller. Subclasses may return
     * true to take it over.
     */
    public boolean onBackButtonClick() {
        return false;
    }

    public void onOkButtonClick() {

    }

    /**
     * Shows the message as a long, centred toast. A failure, for example with no context while
     * detached, is only logged.
     */
    public void showToast(String message) {
        try {
            ToastManager.showCenterToast(getContext(), message, Toast.LENGTH_LONG);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * A null view or empty text leaves the view untouched. The view must be a TextView; anything
     * else throws, and the catch logs it.
     */
    public void setTextIfNotEmpty(View view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }

        try {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Called when a setting changes; update() also runs on onResume.
     */
    @Override
    public void onSettingChanged() {
        // Dialogs that were given this fragment as owner report changes here, and the screen is
        // refreshed through update().
        update();
    }

    public abstract void update();


    @Override
    public void onResume() {
        super.onResume();
        // update() runs on every resume, so values changed on other screens show when the user
        // comes back.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once listeners are cleared, setChecked calls on these switches fire no callbacks until
        // listeners are set again.
        unbindSwitchListeners(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the dark-theme flag before any view exists, because themeWrapper must be ready
        // before onCreateView inflates anything.
        darkTheme = getSettingsDatabase().isDarkTheme();
        FragmentActivity activity = getActivity();
        themeWrapper = new ContextThemeWrapper(activity, darkTheme
                ? getResourceLoader().style.get("FirstScreenTheme.DarkMode")
                : getResourceLoader().style.get("FirstScreenTheme.LightMode"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e("onCreateView", "1");
        try {
            // The content is built only once, and later calls return the same rootView. The base
            // builds one category, -1, whose rows come from loadSettingItems and are empty unless
            // a subclass overrides it. If building throws, rootView stays null and null is
            // returned.
            if (rootView == null) {
                ArrayList<Integer> items = new ArrayList<>();
                items.add(ITEM_CONTENTS_CUSTOM);

                rootView = createContentView(items);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return rootView;
    }

    public abstract void setHeaderView(View headerView);

    public void onHide() {

    }

    public void onShow() {

    }

    /**
     * Walks the view tree depth first and clears the listener of each SwitchCompat. Other views
     * that are not ViewGroups are skipped. For example, a row group holding a TextView and a
     * SwitchCompat gets only the switch cleared.
     */
    public void unbindSwitchListeners(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof SwitchCompat) {
            try {
                SwitchCompat switchCompat = (SwitchCompat) view;
                switchCompat.setOnCheckedChangeListener(null);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0, n = parent.getChildCount(); i < n; i++) {
                View child = parent.getChildAt(i);
                unbindSwitchListeners(child);
            }
        }
    }
}
