/*
 * Lets the user choose and order the icons shown in the notification bar and, on a second tab,
 * pick its theme. onCreateView loads the saved and default menu ids into two lists, builds the tab
 * content once, and fills the setting items created by loadSettingItems with the menu editor (item
 * 35) and the theme list (item 18). The editor shows two grids backed by those lists. The upper
 * grid holds the chosen slots and can be dragged to reorder them, and the lower grid lists every
 * menu and adds an unused one on tap. setMenuUse keeps both lists in step, and saveSettings or the
 * back-button dialog stores the chosen ids in slot order.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.view.ItemTouchHelperAdapter;
import com.lantatix.fineadscreensdk.activity.view.ItemTouchHelperViewHolder;
import com.lantatix.fineadscreensdk.activity.view.MenuItemTouchCallback;
import com.lantatix.fineadscreensdk.config.ConfigClient;
import com.lantatix.fineadscreensdk.data.NotificationBarMenu;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.view.notibartheme.NotibarContentLoader;
import com.lantatix.fineadscreensdk.view.notibartheme.NotibarThemeEditor;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class NotiBarEditFragment extends BaseSettingFragment {
    /**
     * Chosen menus in notification order. Its length is fixed when the view is first built, and a
     * null entry marks an emptied slot that must be filled before saving.
     */
    public ArrayList<NotificationBarMenu> selectedMenus = new ArrayList<>();
    /**
     * Every default menu in default order. isUse mirrors whether a menu with the same id sits in
     * selectedMenus; the two lists hold separate objects for the same id until setMenuUse places
     * an allMenus object into a slot.
     */
    public ArrayList<NotificationBarMenu> allMenus = new ArrayList<>();
    public View editView;
    public boolean isDarkTheme;
    public MenuListAdapter menuAdapter;
    public SelectedMenuAdapter selectedAdapter;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Created on first need by either createThemeListView or createEditView and then shared, so
     * both views work on one editor. It is saved by saveSettings and again in onDestroy.
     */
    public NotibarThemeEditor themeManager;

    //<editor-fold desc="onCreateView">
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content is built only once; later calls return the cached rootView with the lists
        // left as they are.
        if (rootView == null) {
            isDarkTheme = getSettingsDatabase().isDarkTheme();

            // Clearing before filling keeps both lists to exactly the ids read below.
            allMenus.clear();
            selectedMenus.clear();

            ArrayList<Integer> savedMenus = getSettingsDatabase().getNotibarMenus();
            ArrayList<Integer> defaultMenus = getSettingsDatabase().getNotibarMenusDefault();
            // selectedMenus follows the saved order (the order the notification shows), and holds
            // only saved ids that are among the defaults.
            for (int id : savedMenus) {
                if (defaultMenus.contains(id)) {
                    selectedMenus.add(new NotificationBarMenu(id, true));
                }
            }
            // allMenus follows the default id order and holds every default id.
            for (int id : defaultMenus) {
                allMenus.add(new NotificationBarMenu(id, savedMenus.contains(id)));
            }

            // Tab positions passed to createContentView. Position 0 is always present and position
            // 1 only for the weather app, matching the two tabs loadSettingItems handles.
            ArrayList<Integer> list = new ArrayList<>();
            list.add(0);
            if (FirstScreenPackages.getInstance(themeWrapper).isFirstScreenWeatherApp())
                list.add(1);
            rootView = createContentView(list);
            rootView.findViewById(R.id.llOptionBtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btSave).setBackgroundColor(getResourceLoader().getThemeColor());
            rootView.findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSettings();
                    getActivity().onBackPressed();
                }
            });
            try {
                // Each item view's tag carries the id set in loadSettingItems, and that id picks
                // the view placed under the item.
                if(settingItemViews != null && settingItemViews.size() > 0) {
                    for (View itemView : settingItemViews) {
                        SettingItemHolder holder = (SettingItemHolder) itemView.getTag();
                        if (holder.settingItemID == 35) {
                            View child = createEditView();
                            holder.flBellowViewContainer.addView(child);

                        } else if (holder.settingItemID == 18) {
                            View child = createThemeListView();
                            holder.flBellowViewContainer.addView(child);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here is logged and rootView is still returned, possibly without the
                // editor or theme list.
                LogUtil.printStackTrace(e);
            }
        }
        return rootView;
    }
    //</editor-fold>

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Theme changes are written even when the user leaves without pressing save.
        if (themeManager!=null){
            themeManager.save(false);
        }
    }

    //<editor-fold desc="createThemeListView">
    public final View createThemeListView() {
        View view = getSettingItemView("fassdk_view_setting_notibar_theme_list");
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Reuses the editor that createEditView may already have made for its preview.
        if (themeManager == null)
            themeManager = new NotibarThemeEditor(themeWrapper);

        themeManager.setThemeSelectView(rvList);
        return view;
    }

    //</editor-fold>

    //<editor-fold desc="createEditView">
    public final View createEditView() {
        // Built once; later calls return the same view, so the adapters and touch helper are
        // attached only once.
        if (editView == null) {
            editView = getSettingItemView("fassdk_view_setting_notibar_menu_edit");
            if (isDarkTheme && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                editView.findViewById(R.id.ll_notification_divider_bg).setBackgroundColor(Color.TRANSPARENT);
            }
            FrameLayout flContainer = editView.findViewById(R.id.flInfoView);

            View infoView = null;
            // The preview comes from the theme editor's first content view for the weather app and
            // from a plain content loader otherwise.
            if (FirstScreenPackages.getInstance().isFirstScreenWeatherApp()){
                if (themeManager==null)
                    themeManager = new NotibarThemeEditor(themeWrapper);

                infoView = themeManager.getContentView(0);

            } else {
                infoView = new NotibarContentLoader(themeWrapper).getContentView();
            }
            if (infoView != null) {
                // The preview's button row loses its background and, on dark theme, its text is
                // turned white.
                LinearLayout llInfo = infoView.findViewById(R.id.btn_app);
                llInfo.setBackgroundColor(Color.TRANSPARENT);
                if (isDarkTheme) {
                    try {
                        int btnCount = llInfo.getChildCount();
                        for (int idx = 0; idx < btnCount; idx++) {
                            if (llInfo.getChildAt(idx) instanceof TextView) {
                                ((TextView) llInfo.getChildAt(idx)).setTextColor(Color.WHITE);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }

                flContainer.removeAllViews();
                flContainer.addView(infoView);
                // The preview is shown at 30% opacity and is only placed here, never edited.
                flContainer.setAlpha(0.3f);
            }

            // Must run after editView is assigned, because refreshAdapters looks up both grids
            // inside editView.
            refreshAdapters();
        }
        return editView;
    }
    //</editor-fold>

    //<editor-fold desc="SelectedMenuAdapter">
    public class SelectedMenuAdapter extends RecyclerView.Adapter<MenuViewHolder> implements ItemTouchHelperAdapter {
        @Override
        public int getItemCount() {
            return selectedMenus.size();
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Moving keeps the list length fixed, and empty slots move along with the others.
            // The new order is what saveSettings stores.
            selectedMenus.add(toPosition, selectedMenus.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            // May be null for an emptied slot, in which case bindMenuItemView draws a blank tile.
            NotificationBarMenu menu = selectedMenus.get(position);
            bindMenuItemView(holder.itemView, menu);

            ((CardView) holder.itemView.findViewById(R.id.cvMenuContainer)).getLayoutParams().width = GraphicsUtil.dpToPixel(getContext(), 48.0);
            // Tapping the remove icon empties the slot through setMenuUse. For a null slot,
            // setMenuUse returns at once.
            holder.itemView.findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMenuUse(menu, false);
                }
            });
            LinearLayout llMenuContainer = ((LinearLayout) holder.itemView.findViewById(R.id.llMenuContainer));
            // Light theme clears the container background; dark theme keeps the colour
            // bindMenuItemView set.
            if (!isDarkTheme) {
                llMenuContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getSettingItemView("fassdk_view_setting_notibar_menu_item");
            MenuViewHolder viewHolder = new MenuViewHolder(view);
            return viewHolder;
        }
    }
    //</editor-fold>

    public final View bindMenuItemView(View itemView, final NotificationBarMenu menu) {
        ImageView ivEdit = itemView.findViewById(R.id.ivEdit);
        ivEdit.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        if (menu != null) {
            // setupResource fills menuIcon and menuTitle from the context before they are read
            // below.
            menu.setupResource(getContext());
            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(menu.menuIcon);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);

            tvTitle.setText(menu.menuTitle);

            ivEdit.setImageResource(menu.isUse ? R.drawable.weatherlib_notiico_del : R.drawable.weatherlib_notiico_add);

            if (isDarkTheme) {
                // On dark theme every icon except menu id 3 is tinted white; id 3 has any colour
                // filter cleared instead, so it keeps its own colours.
                if (menu.menuId != 3) {
                    GraphicsUtil.setImageColorImageView(ivIcon, Color.WHITE);
                } else {
                    ivIcon.setColorFilter(null);
                }
                tvTitle.setTextColor(Color.WHITE);
            }
        } else {
            ((ImageView) itemView.findViewById(R.id.ivIcon)).setImageResource(R.drawable.weatherlib_notiico_blank);
            itemView.findViewById(R.id.tvTitle).setVisibility(View.GONE);
            ivEdit.setVisibility(View.INVISIBLE);
        }
        LinearLayout llMenuContainer = ((LinearLayout) itemView.findViewById(R.id.llMenuContainer));
        if (isDarkTheme) {
            llMenuContainer.setBackgroundColor(getResourceLoader().getColor("fassdk_setting_notibar_icon_bg_dark"));
        }

        return itemView;
    }

    /**
     * Holds the item's icon, title and badge. The selection callbacks do nothing, and every item
     * reports itself selectable to the touch helper.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final ImageView icon;
        public final TextView titleView;
        public final ImageView editIcon;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            titleView = itemView.findViewById(R.id.tvTitle);
            editIcon = itemView.findViewById(R.id.ivEdit);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public boolean isItemSelectable() {
            return true;
        }
    }

    //<editor-fold desc="MenuListAdapter">
    public class MenuListAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        @Override
        public int getItemCount() {
            return allMenus.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            final NotificationBarMenu menu = allMenus.get(position);
            bindMenuItemView(holder.itemView, menu);

            // A menu already in use is dimmed to 30% with its add badge hidden, and tapping it
            // does nothing. Tapping an unused menu adds it through setMenuUse.
            holder.editIcon.setVisibility(menu.isUse ? View.INVISIBLE : View.VISIBLE);
            holder.itemView.setAlpha(menu.isUse ? 0.3f : 1.0f);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!menu.isUse)
                        setMenuUse(menu, true);
                }
            });

        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getSettingItemView("fassdk_view_setting_notibar_menu_item");
            MenuViewHolder viewHolder = new MenuViewHolder(view);
            return viewHolder;
        }
    }
    //</editor-fold>

    //<editor-fold desc="setMenuUse">
    public final void setMenuUse(NotificationBarMenu menu, boolean isUse) {
        if (menu == null) return;

        menu.isUse = isUse;
        // Adding fills the first empty slot. When there is none, the menu goes in front and the
        // menu in the last slot is pushed out.
        if (isUse) {
            int idx = 0;
            boolean isFounded = false;
            for (NotificationBarMenu item : selectedMenus) {
                if (item == null) {
                    selectedMenus.set(idx, menu);
                    isFounded = true;
                    break;
                }
                idx++;
            }

            if(!isFounded){
                // Example: with [A, B, C, D] and no empty slot, adding E gives [E, A, B, C, D]. D
                // is then removed to leave [E, A, B, C], and D is marked unused in allMenus so the
                // lower grid offers it again.
                selectedMenus.add(0, menu);
                NotificationBarMenu lastMen = selectedMenus.get(selectedMenus.size() - 1);
                selectedMenus.remove(lastMen);

                for (NotificationBarMenu item : allMenus) {
                    if (item.menuId == lastMen.menuId) {
                        item.isUse = false;
                        break;
                    }
                }
            }
        } else {
            // Removing sets the first slot with a matching id to null rather than deleting it, so
            // the slot stays in place to be filled later. Ids are compared because the menu passed
            // in may be a different object from the one in the slot.
            int idx = 0;
            for (NotificationBarMenu item : selectedMenus) {
                if (item != null && menu.menuId == item.menuId) {
                    selectedMenus.set(idx, null);
                    break;
                }
                idx++;
            }
        }

        // Syncs the allMenus entry with the same id, since a menu passed from the upper grid is
        // not that entry.
        for (NotificationBarMenu item : allMenus) {
            if (item.menuId == menu.menuId) {
                item.isUse = isUse;
                break;
            }
        }

        refreshAdapters();
    }
    //</editor-fold>

    //<editor-fold desc="refreshAdapters">
    public final void refreshAdapters() {

        // The first call builds the two grids inside editView, so editView must already exist. The
        // chosen slots get two columns and a drag helper for reordering, and all menus get five
        // columns. Later calls only redraw both grids from the lists.
        if (selectedAdapter == null) {
            RecyclerView rvSelectedMenuList = (RecyclerView) editView.findViewById(R.id.rvSelectedMenuList);
            rvSelectedMenuList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            selectedAdapter = new SelectedMenuAdapter();
            rvSelectedMenuList.setAdapter(selectedAdapter);
            MenuItemTouchCallback callback = new MenuItemTouchCallback(selectedAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvSelectedMenuList);
        } else {
            selectedAdapter.notifyDataSetChanged();
        }

        if (menuAdapter == null) {
            RecyclerView rvMenuList = (RecyclerView) editView.findViewById(R.id.rvMenuList);
            rvMenuList.setLayoutManager(new GridLayoutManager(getContext(), 5));
            menuAdapter = new MenuListAdapter();
            rvMenuList.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }
    //</editor-fold>

    //<editor-fold desc="saveSettings">
    public final boolean saveSettings() {
        // Any empty slot blocks saving: the user is warned and false is returned, with stored
        // settings left as they were.
        if (selectedMenus.contains(null)) {
            showToast(getResourceLoader().getString("fassdk_setting_notibar_edit_warn_icon"));
            return false;
        }

        // Ids are stored in slot order, which is the order the notification shows.
        ArrayList<Integer> menuIdList = toMenuIdList(selectedMenus);
        getSettingsDatabase().setNotibarMenus(menuIdList);
        if (themeManager != null) {
            themeManager.save(false);
        }
        // Started only after the menu ids and the theme have been written.
        EnglishScreenService.startService(getContext(), true);
        showToast(getResourceLoader().getString("fassdk_screen_category_saved"));

        // Logging and the config update run on a separate thread, so they may finish after this
        // method has returned true.
        new Thread() {
            @Override
            public void run() {
                // write log
                try {
                    FirebaseAnalyticsHelper.getInstance(requireContext()).writeLog("SETTING_EDIT_COMPLETE");
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                new ConfigClient(getContext()).updateNotibarShopping();

                // analytics log
                try {
                    FirebaseAnalyticsHelper analyticsHelper = FirebaseAnalyticsHelper.getInstance(requireContext());
                    // One event is written for each of ids 0 to 3 found in the saved list.
                    if (menuIdList.contains(0)) {
                        analyticsHelper.writeLog("SETTING_EDIT_\uc190\uc804\ub4f1");
                    }
                    if (menuIdList.contains(1)) {
                        analyticsHelper.writeLog("SETTING_EDIT_\ub274\uc2a4");
                    }
                    if (menuIdList.contains(2)) {
                        analyticsHelper.writeLog("SETTING_EDIT_\uac8c\uc784");
                    }
                    if (menuIdList.contains(3)) {
                        analyticsHelper.writeLog("SETTING_EDIT_\uc1fc\ud551");
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }.start();
        return true;
    }

    //</editor-fold>

    //<editor-fold desc="toMenuIdList">
    public final ArrayList<Integer> toMenuIdList(ArrayList<NotificationBarMenu> list) {
        // Copies menu ids in order and skips null slots, so [E, null, B] yields [E.menuId,
        // B.menuId]. An empty or all-null list gives an empty list.
        ArrayList<Integer> ret = new ArrayList<>();

        for (NotificationBarMenu item : list) {
            if (item != null) {
                ret.add(item.menuId);
            }
        }

        return ret;
    }
    //</editor-fold>

    //<editor-fold desc="onBackButtonClick">
    @Override
    public boolean onBackButtonClick() {

        // If there is a changed item, show the save option.
        if (!selectedMenus.contains(null)) {
            // Check if there are changes.
            ArrayList<Integer> origin = getSettingsDatabase().getNotibarMenus();
            // Compared against the stored ids. A stored id that is not among the defaults was left
            // out of selectedMenus, so it shows up here as a size difference.
            ArrayList<Integer> current = toMenuIdList(selectedMenus);
            boolean isChanged = origin.size() != current.size();

            int count = Math.min(origin.size(), current.size());
            // Compares element by element over the shared length. Example: stored [0, 1, 2] and
            // current [1, 0, 2] differ at index 0, so the dialog appears.
            for (int idx = 0; idx < count; idx++) {
                if(!Objects.equals(origin.get(idx), current.get(idx))){
                    isChanged = true;
                }
            }

            if(isChanged) {
                // Show save option dialog
                CommonAlertDialog dlg = new CommonAlertDialog(requireContext(), true);
                dlg.setMessage(requireContext().getString(R.string.fassdk_todo_dialog_message5));
                dlg.setNegativeButton(requireContext().getString(R.string.fassdk_btn_cancel),view -> {
                    dlg.dismiss();
                });
                dlg.setPositiveButton(requireContext().getString(R.string.fassdk_screen_save),view -> {
                    // Only a successful save closes the dialog and leaves the screen; cancel just
                    // closes the dialog and stays.
                    if (saveSettings()){
                        dlg.dismiss();
                        requireActivity().onBackPressed();
                    }
                });
                dlg.setPositiveButtonTextColor(R.color.apps_theme_color);
                dlg.show();

                // Consuming the back press keeps the screen open while the dialog is shown.
                return true;
            }
            else
                return super.onBackButtonClick();
        } else {
            // there is an empty item. Show toast
            showToast(getResourceLoader().getString("fassdk_setting_notibar_edit_warn_icon"));
        }

        // Reached after the empty-slot warning; the back press is consumed, so the user cannot
        // leave until every slot is filled.
        return true;
    }
    //</editor-fold>

    //<editor-fold desc="loadSettingItems">
    @Override
    public @Nullable
    ArrayList<SettingItemData> loadSettingItems(int tabPosition) {
        // Tab 0 gets the icon editor item with id 35 and tab 1 the theme item with id 18, the ids
        // that onCreateView and update look for. Any other tab gets an empty list, and a failure
        // returns null.
        try {
            ArrayList<SettingItemData> items = new ArrayList<>();
            if (tabPosition == 0) {
                items.add(new SettingItemData(35, getResourceLoader().getString("fassdk_setting_notibar_edit_icon"), getResourceLoader().getString("fassdk_setting_notibar_edit_icon_desc"), null, 0, true, null));
            } else if (tabPosition == 1) {
                items.add(new SettingItemData(18, getResourceLoader().getString("fassdk_setting_notibar_theme"), null, null, 0, null));
            }
            return items;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }
    //</editor-fold>

    @Override
    public void setHeaderView(View headerView) {
        // The title view is looked up through the resource loader's id map.
        TextView textView = headerView.findViewById(getResourceLoader().id.get("title"));
        textView.setText(getResourceLoader().getString("fassdk_setting_notibar_edit"));
    }

    //<editor-fold desc="update">
    @Override
    public void update() {
        try {
            // Every item gets a 24sp bold title and a 16sp description; only item 35 also has its
            // arrow hidden.
            if(settingItemViews != null && settingItemViews.size() > 0) {
                for (View itemView : settingItemViews) {
                    SettingItemHolder tag = (SettingItemHolder) itemView.getTag();
                    if (tag.settingItemID == 35) {
                        tag.iv_arrow.setVisibility(View.GONE);
                    }
                    int textSize = 24;
                    int textDescSize = 16;
                    tag.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    tag.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
                    tag.tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textDescSize);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    //</editor-fold>
}
