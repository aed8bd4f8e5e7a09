package com.lantatix.fineadscreensdk.screen.loader.todo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.BackupActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.GoogleCalendarSelectActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarEventItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter2;
import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoPagerAdapter;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.ConfirmDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.DeleteConfirmDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.RepeatOptionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.TodoActionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.TodoSettingDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.fragment.TodoFragment;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoScreenContents;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.ItemTouchCallback;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoGuidePreference;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 화면 잠금 TODO 스크린 로더
 */
public class TodoContentsLoader extends ScreenContentsLoader implements TodoScreenContents {

    /** 현재 페이지 위치 */
    private int currentPage = 7;
    /** 편집모드에서 삭제할 List */
    private ArrayList<TodoListItem> selectedList = new ArrayList<>();
    /** 편집모드 진입 전 Original List */
    private ArrayList<TodoListItem> originalList;
    /** 선택된 TodoData */
    private TodoData selectedTodo;

    /** 편집모드 여부 */
    private boolean isEditMode;

    /** 광고 배너 로딩중 여부 */
    private boolean isBannerLoading;
    /** 광고 배너 표시 여부 */
    private boolean isBannerShown;
    /** 연관광고 노출 필요한지 */
    private boolean isWideBannerNeeded;
    /** 도움말 팝업 보이는지 */
    private boolean isGuidePopupShown;
    /** 완료된 리스트 삭제 여부 */
    private boolean hasCompletedDelete;
    /** 편집모드에서 전체 선택 후 삭제 여부 */
    private boolean isAllSelectedDelete;
    /** 완료 일정 저장용 캘린더 ID */
    public long mGoogleCalendarID;
    /** Common Resource Loader */
    private final ResourceLoader resourceLoader;

    /** 다이얼로그 */
    private ConfirmDialog completeDialog, deleteDialog, editCompleteDialog;
    /**
     * Each dialog field holds only the most recently created instance, so dismissDialog can close
     * whatever is open; every show path builds a new dialog and overwrites the reference.
     */
    private RepeatOptionDialog repeatDialog;
    private TodoSettingDialog textSizeDialog;
    private TodoActionDialog editDialog;
    private DeleteConfirmDialog deleteConfirmDialog;

    /** Layout Variables */
    private TextView headerTitle, editModeCompleteButton, allSelectedButton, deleteButton;
    /**
     * View fields stay null until setupViews runs on the UI thread after setView; restoreViews
     * checks each one for null, while setupPager, toggleEditMode and the banner animation callback
     * use them directly.
     */
    private ViewPager2 pager;
    private FrameLayout adContainer;
    private ImageButton refreshButton, editModeButton, prevButton, nextButton;
    private ImageView addWorkButton;
    private RecyclerView editRecyclerView;
    private ProgressBar progressBar;
    /**
     * Visible only while isGuidePopupShown is true and no wide banner is wanted; tapping it or the
     * header title hides it for the rest of this loader's life.
     */
    private LinearLayout guidePopup;

    /** TODO 뷰의 글자 크기 */
    private int textSize = 16;
    /** TODO 뷰의 글자 정렬 */
    private int textAlign;
    /** TODO ViewPager Adapter */
    private TodoPagerAdapter pagerAdapter;
    /** RecyclerView Adapter */
    private TodoListAdapter2 listAdapter;
    /** FragmentManager */
    private FragmentManager fragmentManager;
    /** ItemTouch */
    private ItemTouchHelper itemTouchHelper;
    /** Pager page change callback */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * super stores the context first, so resourceLoader can be built from this.context; every
     * string, layout, drawable and view lookup below goes through it.
     */
    public TodoContentsLoader(Context context) {
        super(context);
        resourceLoader = ResourceLoader.createInstance(this.context);
    }

    @Override
    public boolean canShowBannerAD() {
        // Returns false while a wide native banner is wanted, so the regular banner is not offered
        // at the same time; restoreViews clears the flag and this turns true again.
        return !isWideBannerNeeded;
    }

    /**
     * 화면 해제 or 백그라운드 전환 시 호출
     */
    @Override
    public void destroy() {
        // Only the completion receiver is released here; views, dialogs and the pager callback are
        // left as they are.
        unregisterCalendarReceiver();
    }

    /**
     * 열려있는 모든 Dialog 닫기
     */
    public void dismissDialog() {
        // Each dialog is dismissed inside its own try block, so an exception from one dialog, for
        // example a detached window, is logged and does not stop the others from closing.
        try {
            if (editDialog != null && editDialog.isShowing()) {
                editDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (completeDialog != null && completeDialog.isShowing()) {
                completeDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (repeatDialog != null && repeatDialog.isShowing()) {
                repeatDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (textSizeDialog != null && textSizeDialog.isShowing()) {
                textSizeDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (editCompleteDialog != null && editCompleteDialog.isShowing()) {
                editCompleteDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
                deleteConfirmDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 편집모드일 때 Back Key로 잠금 해제하지 않음
     */
    @Override
    public boolean doNotUnlockBackKey() {
        // While editing, the back key is handled by onBackPressed, which leaves edit mode instead
        // of unlocking the screen.
        return isEditMode;
    }

    /**
     * 스크린 설정항목 리스트 정의
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        // Rows are added in a fixed order: backup, text alignment, completed-item display, sort
        // order, calendar account and completed-item calendar. Building the list can also write
        // settings when stored values are inconsistent.
        ArrayList<CustomSettingItem> contentsSetting = new ArrayList<>();

        //백업 및 복원
        contentsSetting.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_backup"), null,
                this::onBackupClick, null, false));

        //글자 위치 설정
        try {
            // The alignment row carries its own inflated view with two buttons; if inflation,
            // lookup or parsing of the stored textAlign value throws, the exception is logged and
            // this row is left out of the list.
            View settingView;
            ImageButton leftAlignButton, centerAlignButton;
            CustomSettingItem alignItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_align"), null,
                    null, null, false, 1);
            settingView = resourceLoader.inflateLayout(context, "fassdk_todo_view_setting_align");
            leftAlignButton = (ImageButton) resourceLoader.findViewById(settingView, "btn_align_left");
            centerAlignButton = (ImageButton) resourceLoader.findViewById(settingView, "btn_align_center");

            //정렬 좌측 클릭
            leftAlignButton.setOnClickListener(v -> selectTextAlignLeft(leftAlignButton, centerAlignButton, v));
            //정렬 가운데 클릭
            centerAlignButton.setOnClickListener(v -> selectTextAlignCenter(leftAlignButton, centerAlignButton, v));

            //정렬 현재 상태 표시
            if (Integer.parseInt(TodoDataManager.getInstance(context).getSettingValue("textAlign").toString()) == 0) {
                // A stored alignment of 0 highlights the left button in the theme colour and greys
                // the centre one; any other value does the reverse. These match the 0 and 1 that
                // selectTextAlignLeft and selectTextAlignCenter store.
                leftAlignButton.setSelected(true);
                leftAlignButton.setColorFilter(resourceLoader.getColor(context, "apps_theme_color"));
                centerAlignButton.setSelected(false);
                centerAlignButton.setColorFilter(ThemeColorProvider.getInstance(context).getModeColor("fassdk_menu_bg_3", "_dark"));
            } else {
                leftAlignButton.setSelected(false);
                leftAlignButton.setColorFilter(ThemeColorProvider.getInstance(context).getModeColor("fassdk_menu_bg_3", "_dark"));
                centerAlignButton.setSelected(true);
                centerAlignButton.setColorFilter(resourceLoader.getColor(context, "apps_theme_color"));
            }
            // The option view is attached before the row is added, so the settings screen shows
            // the two buttons with their current selection.
            alignItem.setOptionView(settingView);
            contentsSetting.add(alignItem);
        } catch (Exception e) {
            // Failure here drops only the alignment row; the remaining rows are still built.
            LogUtil.printStackTrace(e);
        }

        //완료된 일정 표시
        boolean isCompletedTodoShow = (Integer.parseInt(TodoDataManager.getInstance(context).getSettingValue("isCompletedTodoShow").toString()) == 1);
        // The switch starts in the stored state, where 1 means on, and toggling it calls
        // setCompletedTodoShow with the new state.
        contentsSetting.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_complete_show"), null, null,
                this::setCompletedTodoShow, isCompletedTodoShow, 1));

        //리스트 정렬
        final Object obj = TodoDataManager.getInstance(context).getSettingValue("sortAsc");
        // A missing sortAsc value counts as off; any stored number other than 0 counts as on, so
        // both 1 and 2 turn the switch on.
        boolean isSortAsc = obj != null ? Integer.parseInt(obj.toString()) != 0 : false;
        contentsSetting.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_sort"), null, null,
                this::setSortAscending, isSortAsc, 1));

        //캘린더 설정
        String calendarSummary;
        // The summary under the calendar row is the list of chosen account names, or the off text;
        // the catch below falls back to the off text whenever a setting is missing or not a
        // number.
        try {
            //사용자의 설정을 따름
            boolean isCalendarShow = Integer.parseInt(TodoDataManager.getInstance(context).getSettingValue("isCalendarShow").toString()) == 1;

            if (isCalendarShow) {
                //설정된 계정이 있으면 선택된 계정 표시
                final Object accountNameSetting = TodoDataManager.getInstance(context).getSettingValue("googleAccountName");
                if (accountNameSetting != null) {
                    final String accountName = accountNameSetting.toString();
                    // Calendar display is on but the account name is empty, so the off text is
                    // shown and isCalendarShow is written back as 0 to keep the two settings
                    // consistent.
                    if (TextUtils.isEmpty(accountName)) {
                        calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                        ContentValues values = new ContentValues();
                        values.put("isCalendarShow", 0);
                        TodoDataManager.getInstance(context).updateSetting(values);
                    } else {
                        // The comma-separated names are rejoined with ",\n" so that each account
                        // sits on its own line. For example "a,b,c" splits into three parts;
                        // length counts down 2, 1, 0 and gives "a,\nb,\nc". A trailing comma, as
                        // in "a,b,", yields only two parts because String.split drops trailing
                        // empty strings.
                        final String[] accountArray = accountName.split(",");
                        int length = accountArray.length;
                        StringBuilder builder = new StringBuilder();
                        for (String id : accountArray) {
                            length--;
                            builder.append(id);
                            if (length > 0) {
                                builder.append(",\n");
                            }
                        }
                        calendarSummary = builder.toString();
                    }
                } else {
                    // No stored account name at all is handled like an empty one: off text, and
                    // display switched off in storage.
                    calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                    ContentValues values = new ContentValues();
                    values.put("isCalendarShow", 0);
                    TodoDataManager.getInstance(context).updateSetting(values);
                }
            } else {
                //캘린더 표시 설정이 꺼져 있으면 안내문구 표시
                calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Any exception, including a null isCalendarShow value reaching toString, ends with
            // the off summary and no setting change.
            calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
        }
        // Tapping this row opens GoogleCalendarSelectActivity through onCalendarSettingClick; the
        // summary built above is set as its option value.
        CustomSettingItem calendarItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_setting"),
                null, this::onCalendarSettingClick, null, false, 2);
        calendarItem.setOptionValue(calendarSummary);
        contentsSetting.add(calendarItem);

        //완료된 항목 저장 캘린더
        String optionValue;
        // The summary is resolved from three stored values in turn: the cached account name, then
        // the calendar ID used to look the account up, then the off text.
        try {
            //사용자의 설정을 따름
            boolean isCompletedSave = Integer.parseInt(TodoDataManager.getInstance(context).getSettingValue("isCompletedTodoSave").toString()) == 1;

            if (isCompletedSave) {
                //설정된 계정이 있으면 선택된 계정 표시
                final Object accountNameSetting = TodoDataManager.getInstance(context).getSettingValue("completedTodoSaveAccount");
                if (accountNameSetting != null) {
                    optionValue = accountNameSetting.toString();
                    if (TextUtils.isEmpty(optionValue)) {
                        // The cached name is empty, so it is rebuilt from completedTodoSaveId
                        // through CalendarUtil.getCalendarAccountList and written back to
                        // completedTodoSaveAccount, letting later calls use the cached value
                        // directly.
                        Object calendarIdSetting = TodoDataManager.getInstance(context).getSettingValue("completedTodoSaveId");
                        if (calendarIdSetting != null) {
                            int calendarId = Integer.parseInt(calendarIdSetting.toString());
                            optionValue = CalendarUtil.getCalendarAccountList(context, calendarId);
                            ContentValues values = new ContentValues();
                            values.put("completedTodoSaveAccount", optionValue);
                            TodoDataManager.getInstance(context).updateSetting(values);
                        } else {
                            // With neither a name nor a calendar ID, saving of completed items is
                            // switched off in storage and the off text is shown.
                            optionValue = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                            ContentValues values = new ContentValues();
                            values.put("isCompletedTodoSave", 0);
                            TodoDataManager.getInstance(context).updateSetting(values);
                        }
                    }
                } else {
                    // Same recovery as for an empty name: look up the account from the stored ID
                    // and cache it, or switch saving off if there is no ID.
                    Object calendarIdSetting = TodoDataManager.getInstance(context).getSettingValue("completedTodoSaveId");
                    if (calendarIdSetting != null) {
                        int calendarId = Integer.parseInt(calendarIdSetting.toString());
                        optionValue = CalendarUtil.getCalendarAccountList(context, calendarId);
                        ContentValues values = new ContentValues();
                        values.put("completedTodoSaveAccount", optionValue);
                        TodoDataManager.getInstance(context).updateSetting(values);
                    } else {
                        optionValue = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                        ContentValues values = new ContentValues();
                        values.put("isCompletedTodoSave", 0);
                        TodoDataManager.getInstance(context).updateSetting(values);
                    }
                }
            } else {
                //완료 항목 저장 설정이 꺼져 있으면 안내문구 표시
                optionValue = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Parsing failures, for example a non-numeric completedTodoSaveId, end with the off
            // text and leave the stored settings as they are.
            optionValue = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
        }

        // Tapping opens CompleteOptionActivity; the row shows the account resolved above or the
        // off text.
        CustomSettingItem completeitem = new CustomSettingItem(resourceLoader.getString("fassdk_todo_dialog_select_option_text"), null,
                this::onCompleteOptionClick, null, false, 2);
        completeitem.setOptionValue(optionValue);
        contentsSetting.add(completeitem);

        return contentsSetting;
    }

    /**
     * 디스플레이 설정 항목 리스트
     *
     * @return 설정 항목 리스트
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSettingForDisplay() {
        ArrayList<CustomSettingItem> contentsSetting = new ArrayList<>();

        //글자 크기
        CustomSettingItem textSizeItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_text_size"), null,
                this::onTextSizeClick, null, false);

        final Object textSizeSetting = TodoDataManager.getInstance(context).getSettingValue("textSize");
        // A missing textSize setting falls back to 16, the same default as the textSize field.
        int currentSize = textSizeSetting != null ? Integer.parseInt(textSizeSetting.toString()) : 16;
        String value;
        // Only 14, 16, 18 and 20 have labels; for example 18 selects option3. Any other stored
        // number falls into the default branch and shows the 16 label.
        switch (currentSize) {
            case 14:
                value = resourceLoader.getString("fassdk_todo_setting_text_size_option1");
                break;
            case 18:
                value = resourceLoader.getString("fassdk_todo_setting_text_size_option3");
                break;
            case 20:
                value = resourceLoader.getString("fassdk_todo_setting_text_size_option4");
                break;
            case 16:
            default:
                value = resourceLoader.getString("fassdk_todo_setting_text_size_option2");
                break;
        }
        textSizeItem.setOptionValue(value);
        contentsSetting.add(textSizeItem);

        return contentsSetting;
    }

    /**
     * 잠금화면 하단 버튼 데이터
     */
    @Override
    public ScreenBottomData getScreenBottomData() {
        // The left bottom button opens the system calendar at the shown day, and the right button
        // unlocks through onUnlockClick.
        ScreenBottomData data = new ScreenBottomData(
                resourceLoader.drawable.get("fassdk_btn_calender"),
                null,
                this::onCalendarOpenClick,
                resourceLoader.drawable.get("fassdk_btn_unlock"),
                null,
                this::onUnlockClick);
        return data;
    }

    /**
     * 잠금화면 Navigation Menu 항목
     */
    @Override
    public ArrayList<ScreenMenu> getScreenMenus() {
        ArrayList<ScreenMenu> menuList = new ArrayList<>();
        menuList.add(new ScreenMenu("fassdk_menu_icon_todo", resourceLoader.getString("fassdk_todo_nav_menu_title_view_all"), this::onDetailMenuClick, false));
        return menuList;
    }

    @Override
    public boolean handleBackey() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, a moved item or a staged deletion brings up a confirmation whose only
        // button runs onEditCancelClick, which leaves edit mode without writing anything. With no
        // changes, edit mode ends at once and the pages are reloaded. Outside edit mode the
        // superclass handles back.
        if (isEditMode) {
            if (listAdapter != null && (listAdapter.isMoveItem() || !selectedList.isEmpty())) {
                //Order 나 삭제 항목이 변경된 경우 안내 다이얼로그 표시
                editCompleteDialog = new ConfirmDialog(context, resourceLoader.getString("fassdk_todo_dialog_message6"));
                editCompleteDialog.setDialogView(true, null,
                        resourceLoader.getString("fassdk_todo_dialog_btn_text_end"),
                        this::onEditCancelClick, false);
                editCompleteDialog.show();
            } else {
                //일정 변경사항이 없을 경우 편집모드 종료
                toggleEditMode();
                refreshTodoFragments();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentEvent(@NonNull String action, int position, Object extra) {
        //아이템 클릭 처리
        if ("LIST_ITEM_CLICK".equals(action) && extra != null) {
            TodoListItem item = (TodoListItem) extra;
            switch (item.getViewType()) {
                case 2:
                    // View type 2 items are cast to CalendarEventItem and opened in the calendar
                    // app as a standalone task, because the context may not be an activity task
                    // the viewer can join.
                    CalendarEventItem eventItem = (CalendarEventItem) item;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URI is the calendar provider's events URI with the event ID appended,
                    // which the system calendar opens as a single event.
                    intent.setData(Uri.parse(CalendarContract.Events.CONTENT_URI + "/" + eventItem.getId()));
                    context.startActivity(intent);
                    try {
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_CALENDAR_OPEN_BTN", "list");
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
                case 0:
                case 1:
                case 3:
                case 4:
                    // The other handled view types open the action dialog; the position is shifted
                    // by 7, the same offset that turns a page index into a day offset elsewhere.
                    showTodoEditDialog(item, position - 7);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHomeKeyPressed() {
        try {
            // Pressing home closes every open dialog so none remains above the lock screen; any
            // failure is logged.
            dismissDialog();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 와이드 배너 광고 Refresh
     */
    @Override
    public void onNativeAdRefresh() {
        // A refresh request is ignored unless a wide banner is still wanted, so once restoreViews
        // has run no new banner is loaded.
        if (isWideBannerNeeded) {
            loadNativeBanner();
        }
    }

    /**
     * 화면 Resume될 때 처리
     */
    @Override
    public void onResume() {
        // Settings changed elsewhere are applied only while the screen is on. Text size and
        // alignment are compared with the cached values, and each change rebuilds the pager
        // through setupPager; a change to both rebuilds it twice.
        if (LibraryConfig.isScreenOn(context)) {
            //글자 크기 변경 시 UI Update
            try {
                Object obj = TodoDataManager.getInstance(context).getSettingValue("textSize");
                // A textSize value that is not a number throws, which is logged, and the cached
                // size stays as it was.
                if (obj != null && textSize != Integer.parseInt(obj.toString())) {
                    textSize = Integer.parseInt(obj.toString());
                    setupPager();
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            //텍스트 정렬 변경 시 UI Update
            try {
                Object obj = TodoDataManager.getInstance(context).getSettingValue("textAlign");
                if (obj != null && textAlign != Integer.parseInt(obj.toString())) {
                    textAlign = Integer.parseInt(obj.toString());
                    setupPager();
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            //광고 Refresh가 필요한 상태면 광고 Refresh 진행
            if (isWideBannerNeeded && !isBannerLoading) {
                // A banner is requested again only if none is in flight; isBannerLoading is
                // cleared on success, failure, close, or when a banner arrives with the screen
                // off.
                loadNativeBanner();
            }
        }
    }

    /**
     * 미리보기 화면에 나올 뷰 세팅
     *
     * @param previewData
     */
    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // The preview inflates the same layout into the preview parent and gives it its own
        // adapter built with previewData. The local fragmentManager and pager shadow the fields,
        // so the preview leaves the live screen's pagerAdapter, fragmentManager and pager
        // untouched.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        previewData.parentsView.addView(resourceLoader.inflateLayout("fassdk_view_screen_todo"), params);

        // The context must be an AppCompatActivity; the cast throws otherwise. The same rule
        // applies in setupPager.
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        TodoPagerAdapter adapter = new TodoPagerAdapter(fragmentManager, activity.getLifecycle(), this, previewData);
        ViewPager2 pager = (ViewPager2) resourceLoader.findViewById(previewData.parentsView, "pager_todo");

        if (pager != null) {
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(adapter);

            // The preview opens on the same page as the live screen, page 7 unless the user has
            // navigated.
            pager.setCurrentItem(currentPage, false);
        }
    }

    /**
     * 잠금화면에 나올 뷰 세팅
     *
     * @param parentLayout Parent 레이아웃
     */
    @Override
    public void setView(LinearLayout parentLayout) {
        // The wide-banner decision is taken once per setView call, before any view exists, and
        // setupPager reads it to decide whether the guide popup may appear.
        isWideBannerNeeded = isNeedToShowWideBannerAD();

        //글자 크기 처리
        try {
            Object obj = TodoDataManager.getInstance(context).getSettingValue("textSize");
            if (obj != null) {
                textSize = Integer.parseInt(obj.toString());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        //글자 정렬 처리
        try {
            Object obj = TodoDataManager.getInstance(context).getSettingValue("textAlign");
            if (obj != null) {
                textAlign = Integer.parseInt(obj.toString());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        //도움말 처리
        try {
            // If the guide preference cannot be read, the popup is treated as already dismissed.
            isGuidePopupShown = TodoGuidePreference.getInstance(context).isShowGuidPopup();
        } catch (Exception e) {
            isGuidePopupShown = false;
            LogUtil.printStackTrace(e);
        }

        // The worker thread only posts to the UI thread, so setView returns before the layout is
        // inflated; until that post runs, every view field is still null.
        new Thread(() -> {
            showLayoutOnUiThread(parentLayout);
        }).start();
    }

    /**
     * 리시버 등록 해제
     */
    public void unregisterCalendarReceiver() {
        try {
            // Failures, such as unregistering a receiver that was never registered, are logged;
            // this runs from destroy.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(calendarReceiver);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public boolean canShowCurtainNews() {
        // Always allows the curtain news overlay on this screen.
        return true;
    }

    @Override
    public boolean isPrepareContents() {
        // Reports that preparation is needed, and prepareContents completes it at once.
        return true;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null) {
            // The listener is called synchronously with 1; nothing is loaded first.
            listener.onPrepared(1);
        }
    }

    /**
     * 완료 확인 다이얼로그 버튼 Click
     *
     * @param v
     */
    private void completeTodo(View v) {
        // The completion receiver is handed to CalendarUtil.completeTodoData, which may later
        // trigger it to copy the item to a calendar. Pages and the notification are refreshed only
        // when completion reports success.
        if (CalendarUtil.completeTodoData(context, selectedTodo, calendarReceiver)) {
            refreshTodoFragments();
            TNotificationManager.updateNotification(context);
        }
        // The confirmation closes whatever the result, so a failed completion shows no feedback
        // here.
        completeDialog.dismiss();
    }

    /**
     * 삭제 확인 다이얼로그 버튼 Click
     *
     * @param viewType 삭제할 항목의 viewType
     * @param v
     */
    private void deleteTodo(int viewType, View v) {
        // selectedTodo is the item stored by showTodoEditDialog; on success, pages and the
        // notification are refreshed.
        if (CalendarUtil.deleteTodoData(context, selectedTodo)) {
            refreshTodoFragments();
            TNotificationManager.updateNotification(context);
            // The extra analytics event is written only when the deleted item's view type,
            // captured when the dialog opened, is 4.
            if (viewType == 4) {
                try {
                    FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_COMPLETE_TODO_SCREEN");
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
        deleteDialog.dismiss();
    }

    /**
     * 광고 영역을 닫고 View를 원래 상태로 되돌림.
     */
    private void restoreViews() {
        // Clearing both flags re-enables the header buttons guarded by isWideBannerNeeded and
        // makes canShowBannerAD return true. All hidden controls are shown again, and the banner
        // views are removed.
        isBannerLoading = false;
        isWideBannerNeeded = false;

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }

        if (editModeButton != null) {
            editModeButton.setVisibility(View.VISIBLE);
        }

        if (addWorkButton != null) {
            addWorkButton.setVisibility(View.VISIBLE);
        }

        if (pager != null) {
            pager.setVisibility(View.VISIBLE);
        }

        if (prevButton != null) {
            prevButton.setVisibility(View.VISIBLE);
        }

        if (nextButton != null) {
            nextButton.setVisibility(View.VISIBLE);
        }

        // The guide popup returns only if it had not been dismissed before the banner covered it.
        if (isGuidePopupShown && guidePopup != null) {
            guidePopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragment Refresh
     */
    private void refreshTodoFragments() {
        // Nothing happens before setupPager has set fragmentManager. Every page index up to the
        // adapter's item count is checked, and each attached fragment reloads its list and scrolls
        // to the top.
        if (fragmentManager != null) {
            int totalCount = pagerAdapter.getItemCount();

            for (int i = 0; i < totalCount; i++) {
                try {
                    // Fragments are found by the tag "f" plus their page index; a page never
                    // created yields null and is skipped.
                    TodoFragment fragment = (TodoFragment) fragmentManager.findFragmentByTag("f" + i);
                    if (fragment != null) {
                        fragment.setUserTodoList();
                        fragment.scrollToPositionTop();
                    }
                } catch (Exception e) {
                    // Each fragment is refreshed in its own try, so a failing page does not stop
                    // the later ones.
                    LogUtil.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Parent 레이아웃에 View Setup
     *
     * @param parentLayout
     */
    private void addLayoutToContainer(LinearLayout parentLayout) {
        // Runs on the UI thread through showLayoutOnUiThread; it only delegates to setupViews.
        setupViews(parentLayout);
    }

    /**
     * Wide Banner 노출 처리
     */
    private void showWideBannerWithAnimation() {
        // Loading ends here even if the animation is skipped because a banner is already shown, so
        // onResume may request another.
        isBannerLoading = false;
        if (adContainer != null && !isBannerShown) {
            adContainer.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(context, resourceLoader.anim.get("fassdk_wide_banner_fade_in"));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the container is no longer shown when the fade-in ends, for example
                    // because restoreViews hid it, the other controls are left visible.
                    if (adContainer.isShown()) {
                        refreshButton.setVisibility(View.GONE);
                        editModeButton.setVisibility(View.GONE);
                        addWorkButton.setVisibility(View.GONE);
                        pager.setVisibility(View.GONE);
                        prevButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }

                    // isBannerShown is set only here and is not cleared by restoreViews, so later
                    // calls on this instance skip the fade-in and the hiding of controls.
                    isBannerShown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adContainer.startAnimation(animation);
        }
    }

    /**
     * 수신 시 선택된 완료 일정을 캘린더에 추가 (Local Broadcast)
     */
    private final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The calendar ID is looked up fresh on every broadcast, and selectedTodo is read when
            // the broadcast arrives, so the item used is whichever was selected last.
            mGoogleCalendarID = CalendarUtil.getGoogleCalendarID(TodoContentsLoader.this.context);
            if (CalendarUtil.addCompleteTodo(TodoContentsLoader.this.context, selectedTodo, mGoogleCalendarID)) {
                refreshTodoFragments();
            }
        }
    };

    private void onNextClick(View v) {
        // Page indexes are kept in 0 to 14. For example, from 14 the counter goes to 15, is
        // clamped back to 14, and the pager is not moved.
        currentPage++;

        if (currentPage > 14) {
            currentPage = 14;
        } else {
            pager.setCurrentItem(currentPage);
        }
    }

    private void onDeleteClick(View v) {
        if (listAdapter != null) {
            final ArrayList<TodoListItem> dataList = listAdapter.getListData();
            final ArrayList<TodoData> tempArray = new ArrayList<>();
            boolean isRepeatingTodoDeleted = false;

            for (int i = 0; i < dataList.size(); i++) {
                TodoListItem todoData = dataList.get(i);

                if (todoData.isDeleteChecked()) {
                    TodoData deletedItem = (TodoData) todoData;
                    tempArray.add(deletedItem);

                    int viewType = deletedItem.getViewType();
                    if (viewType == 3) {
                        isRepeatingTodoDeleted = true;
                    } else if (viewType == 4) {
                        hasCompletedDelete = true;
                    }
                }
            }
            // selectedList grows with each confirmed delete in one edit session and is written to
            // storage only when editing is completed.
            if (isRepeatingTodoDeleted) {
                //미완료 Todo 삭제가 포함된 경우 확인 다이얼로그 표출
                deleteConfirmDialog = new DeleteConfirmDialog(context, new ArrayList<TodoListItem>(tempArray));
                // The dialog works on a copy of the checked items; on confirm, confirmDelete
                // stages whatever the dialog returns. If the dialog is cancelled, nothing is
                // staged.
                deleteConfirmDialog.setOnDialogConfirmListener(() -> confirmDelete(dataList));
                deleteConfirmDialog.show();
            } else {
                //그 외에는 즉시 삭제
                selectedList.addAll(tempArray);
                // removeAll drops every item already staged in selectedList from the working list,
                // so rows staged by earlier deletes in this session cannot reappear.
                dataList.removeAll(selectedList);
                listAdapter.setListData(dataList);
            }

            // The delete button hides right away, even while the confirmation dialog is still
            // open; onItemDelete shows it again when rows are checked.
            deleteButton.setVisibility(View.GONE);
            // Recorded now so onEditCompleteClick can log the select-all deletion after the
            // changes are written.
            isAllSelectedDelete = listAdapter.isAllSelectedDelete();
        }
    }

    /**
     * 삭제 확인 다이얼로그에서 확정된 항목을 리스트에서 제거
     *
     * @param dataList 편집 중인 리스트
     */
    private void confirmDelete(ArrayList<TodoListItem> dataList) {
        // The items confirmed in the dialog are added to selectedList and leave the edit list.
        selectedList.addAll(deleteConfirmDialog.getDeleteData());
        // The same list instance passed from onDeleteClick is pruned and handed back to the
        // adapter, so the rows disappear only after confirmation.
        dataList.removeAll(selectedList);
        listAdapter.setListData(dataList);
    }

    /**
     * 도움말 팝업 닫기
     *
     * @param v
     */
    private void onGuideCloseClick(View v) {
        // The flag is cleared as well as the view, so restoreViews does not bring the popup back.
        guidePopup.setVisibility(View.GONE);
        isGuidePopupShown = false;
    }

    /**
     * UI Thread에서 View 추가 처리
     *
     * @param layout Parent layout
     */
    private void showLayoutOnUiThread(LinearLayout layout) {
        ((Activity) context).runOnUiThread(() -> {
            // The context must be an Activity so the layout work can be posted to its UI thread.
            addLayoutToContainer(layout);
        });
    }

    /**
     * 백업 및 복원 화면 실행
     *
     * @param customSettingItem
     */
    private void onBackupClick(CustomSettingItem customSettingItem) {
        // The settings row passes its item, which is not used; the backup screen is started with
        // the stored context.
        BackupActivity.startActivity(context);
    }

    /**
     * 할일 텍스트 정렬 - Left 클릭
     */
    private void selectTextAlignLeft(ImageButton left, ImageButton center, View v) {
        // The highlight is updated and textAlign 0 is stored at once; the pager picks up the
        // change in onResume through setupPager.
        left.setSelected(true);
        left.setColorFilter(resourceLoader.getColor(context, "apps_theme_color"));

        center.setSelected(false);
        center.setColorFilter(ThemeColorProvider.getInstance(context).getModeColor("fassdk_menu_bg_3", "_dark"));

        ContentValues values = new ContentValues();
        values.put("textAlign", 0);
        TodoDataManager.getInstance(context).updateSetting(values);
    }

    /**
     * 할일 텍스트 정렬 - Center 클릭
     */
    private void selectTextAlignCenter(ImageButton left, ImageButton center, View v) {
        left.setSelected(false);
        left.setColorFilter(ThemeColorProvider.getInstance(context).getModeColor("fassdk_menu_bg_3", "_dark"));

        center.setSelected(true);
        center.setColorFilter(resourceLoader.getColor(context, "apps_theme_color"));

        ContentValues values = new ContentValues();
        values.put("textAlign", 1);
        TodoDataManager.getInstance(context).updateSetting(values);
    }

    /**
     * 화면잠금 설정 화면 이동
     */
    private void openScreenSetting() {
        // Runs when the text-size dialog is confirmed and opens the screen settings activity with
        // 3.
        ScreenSettingActivity.startActivity(context, 3);
    }

    /**
     * 레이아웃 inflate 및 View 바인딩
     *
     * @param parentLayout Parent 레이아웃
     */
    private void setupViews(LinearLayout parentLayout) {
        // The inflated layout fills the parent with weight 1, so it takes the space left by
        // sibling views.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // Views are then looked up from parentLayout, which now contains the inflated tree.
        parentLayout.addView(resourceLoader.inflateLayout(context, "fassdk_view_screen_todo"), params);

        refreshButton = (ImageButton) resourceLoader.findViewById(parentLayout, "btn_todo_refresh");
        headerTitle = (TextView) resourceLoader.findViewById(parentLayout, "tv_todo_header_title");
        editModeButton = (ImageButton) resourceLoader.findViewById(parentLayout, "btn_todo_edit_mode");
        editModeCompleteButton = (TextView) resourceLoader.findViewById(parentLayout, "tv_todo_edit_mode_complete_btn");
        addWorkButton = (ImageView) resourceLoader.findViewById(parentLayout, "btn_todo_add_work");
        pager = (ViewPager2) resourceLoader.findViewById(parentLayout, "pager_todo");
        editRecyclerView = (RecyclerView) resourceLoader.findViewById(parentLayout, "list_todo_edit");
        prevButton = (ImageButton) resourceLoader.findViewById(parentLayout, "btn_todo_prev");
        nextButton = (ImageButton) resourceLoader.findViewById(parentLayout, "btn_todo_next");
        adContainer = (FrameLayout) resourceLoader.findViewById(parentLayout, "layout_ad_wide_banner_container");
        progressBar = (ProgressBar) resourceLoader.findViewById(parentLayout, "progress_todo_edit");
        deleteButton = (TextView) resourceLoader.findViewById(parentLayout, "tv_todo_delete_btn");
        allSelectedButton = (TextView) resourceLoader.findViewById(parentLayout, "tv_todo_edit_mode_all_selected_btn");
        guidePopup = (LinearLayout) resourceLoader.findViewById(parentLayout, "view_todo_guide_popup");

        // Listeners and the pager are attached only after every view has been bound, since
        // setupPager uses them without null checks, except addWorkButton.
        setupPager();
    }

    /**
     * To-Do Pager Setup
     */
    private void setupPager() {
        // setupPager runs again from onResume when text settings change, so it re-attaches every
        // listener and builds a fresh adapter that reads the current textSize and textAlign.
        headerTitle.setOnClickListener(this::onTodayClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        editModeButton.setOnClickListener(this::onEditModeClick);
        editModeCompleteButton.setOnClickListener(this::onEditDoneClick);
        if (addWorkButton != null) {
            addWorkButton.setOnClickListener(this::onInsertClick);
        }

        AppCompatActivity activity = (AppCompatActivity) context;
        fragmentManager = activity.getSupportFragmentManager();
        // A new adapter replaces the old one, and its fragments are later found through
        // fragmentManager by their "f" tags.
        pagerAdapter = new TodoPagerAdapter(fragmentManager, activity.getLifecycle(), TodoContentsLoader.this);
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);

        // The pager jumps without animation to the page last shown, page 7 on the first call.
        pager.setCurrentItem(currentPage, false);
        // The previous callback is removed first so that repeated setup does not stack callbacks
        // that each update the buttons and header.
        if (pageChangeCallback != null) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Arrows hide at the ends: page 0 has no previous day and page 14 no next day.
                if (position == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position == 14) {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }

                // Editing is offered only on page 7, the page whose day offset is 0.
                if (position == 7) {
                    editModeButton.setVisibility(View.VISIBLE);
                } else {
                    editModeButton.setVisibility(View.INVISIBLE);
                }

                // currentPage follows swipes as well as arrow taps, and the header text is
                // recomputed from it.
                currentPage = position;
                updateHeaderDate();
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);

        prevButton.setOnClickListener(this::onPrevClick);
        nextButton.setOnClickListener(this::onNextClick);

        deleteButton.setOnClickListener(this::onDeleteClick);
        allSelectedButton.setOnClickListener(this::onSelectAllClick);
        guidePopup.setOnClickListener(this::onGuideCloseClick);

        // The guide appears only when no wide banner is wanted; its ImageView children are tagged
        // with the exclude_shadow ID.
        if (!isWideBannerNeeded && isGuidePopupShown) {
            guidePopup.setVisibility(View.VISIBLE);

            try {
                for (int i = 0; i < guidePopup.getChildCount(); i++) {
                    View v = guidePopup.getChildAt(i);
                    if (v instanceof ImageView) {
                        v.setTag(resourceLoader.id.get("exclude_shadow"), true);
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * 전체선택 클릭 처리
     *
     * @param v
     */
    private void onSelectAllClick(View v) {
        // Selection is delegated to the adapter, which reports the new count through onItemDelete.
        if (listAdapter != null) {
            listAdapter.selectedAllTodo();
        }
    }

    /**
     * Google Account 설정 클릭
     *
     * @param customSettingItem
     */
    private void onCalendarSettingClick(CustomSettingItem customSettingItem) {
        // Launched from the settings row; the calendar summary is rebuilt the next time
        // getContenstSetting runs.
        GoogleCalendarSelectActivity.startActivity(context);
    }

    /**
     * 캘린더 open
     *
     * @param v
     */
    private void onCalendarOpenClick(View v) {
        // Builds the calendar provider's time URI with a millisecond instant, which calendar apps
        // open at that day.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        Calendar mCal = Calendar.getInstance();
        // The current time is shifted by the page offset; for example, page 9 gives two days from
        // now at the present time of day, and page 7 gives now.
        mCal.add(Calendar.DATE, pager.getCurrentItem() - 7);
        ContentUris.appendId(builder, mCal.getTimeInMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(builder.build());
        // The intent is passed to the screen request to be started through the unlock flow, with
        // false as the second argument.
        screenContentsLoaderRequest.doUnlockClick(intent, false);

        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_CALENDAR_OPEN_BTN", "screenButton");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onUnlockClick(View view) {
        // An intent with the ACTION_SAVE_SCORE_AND_CLOSE action and no target is passed with true;
        // what happens next is up to the screen request.
        Intent intent = new Intent();
        intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
        screenContentsLoaderRequest.doUnlockClick(intent, true);

        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Detail Menu Click
     *
     * @param v
     */
    private void onDetailMenuClick(View v) {
        // Opens the detail screen from the side menu without going through the unlock flow.
        TodoDetailActivity.startActivity(context);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_SCREEN_SIDE_MENU_DETAIL");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 완료된 작업 옵션 Click
     *
     * @param customSettingItem
     */
    private void onCompleteOptionClick(CustomSettingItem customSettingItem) {
        // The completed-item calendar choice is made in that activity; its summary is rebuilt from
        // settings on the next getContenstSetting call.
        CompleteOptionActivity.startActivity(context);
    }

    /**
     * 헤더 타이틀 Click - 상세 화면 실행
     *
     * @param v
     */
    private void onTodayClick(View v) {
        // The header does nothing while a wide banner is wanted; otherwise it opens the detail
        // screen and dismisses the guide popup for good.
        if (!isWideBannerNeeded) {
            TodoDetailActivity.startActivity(context);
            if (guidePopup != null && guidePopup.isShown()) {
                guidePopup.setVisibility(View.GONE);
                isGuidePopupShown = false;
            }

            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_TODAY_BTN");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * 새로고침 버튼 Click
     *
     * @param v
     */
    private void onRefreshClick(View v) {
        // Ignored before setupPager has built the adapter or while a banner is wanted; the spin
        // animation and the reload happen together.
        if (pagerAdapter != null && !isWideBannerNeeded) {
            Animation animation = AnimationUtils.loadAnimation(context, resourceLoader.anim.get("fassdk_todo_refresh_anim"));
            refreshButton.startAnimation(animation);

            refreshTodoFragments();

            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_SCREEN_REFRESH_BTN");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Date Update
     */
    private void updateHeaderDate() {
        // The header shows the today string on page 7; otherwise the date at the page's offset,
        // with month and day. Calendar.MONTH is zero-based, hence the +1. For example, from 30
        // January on page 9 the date becomes 1 February and the format receives 2 and 1.
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        int diff = currentPage - 7;

        if (diff == 0) {
            builder.append(resourceLoader.getString("fassdk_todo_today"));
        } else {
            calendar.add(Calendar.DATE, diff);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String dayOfWeekString = null;
            String strFormat;

            switch (dayOfWeek) {
                case Calendar.MONDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_mon");
                    break;
                case Calendar.TUESDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_tue");
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_wed");
                    break;
                case Calendar.THURSDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_thu");
                    break;
                case Calendar.FRIDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_fri");
                    break;
                case Calendar.SATURDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_sat");
                    break;
                case Calendar.SUNDAY:
                    dayOfWeekString = resourceLoader.getString("fassdk_todo_day_of_week_sun");
                    break;
                default:
                    break;
            }

            // The weekday format is used only when a weekday string was found; otherwise the
            // second format takes just the month and day.
            if (TextUtils.isEmpty(dayOfWeekString)) {
                strFormat = resourceLoader.getString("fassdk_todo_header_date_text2");
                builder.append(String.format(strFormat, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
            } else {
                strFormat = resourceLoader.getString("fassdk_todo_header_date_text1");
                builder.append(String.format(strFormat, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), dayOfWeekString));
            }
        }
        headerTitle.setText(builder.toString());
    }

    /**
     * 편집 버튼 Click
     *
     * @param v
     */
    private void onEditModeClick(View v) {
        if (fragmentManager != null && !isWideBannerNeeded) {
            //1차 리스트를 불러옴
            TodoFragment fragment = (TodoFragment) fragmentManager.findFragmentByTag("f" + currentPage);
            // Editing starts only when the current page's fragment is attached and has at least
            // one item; an empty list leaves the screen unchanged.
            if (fragment != null) {
                ArrayList<TodoListItem> dataList = fragment.getFragmentData();
                if (dataList != null && !dataList.isEmpty()) {
                    // originalList is a separate snapshot of the same items, while the adapter
                    // works on dataList itself; onEditCompleteClick compares the two by index to
                    // detect reordering.
                    originalList = new ArrayList<>();
                    originalList.addAll(dataList);
                    toggleEditMode();
                    int adjastedDate = currentPage - 7;
                    // The adapter gets the day offset and the current text settings so rows look
                    // as they do on the page; true is its first boolean argument.
                    listAdapter = new TodoListAdapter2(context, true, adjastedDate, textSize, textAlign);
                    editRecyclerView.setAdapter(listAdapter);
                    listAdapter.setListData(dataList);
                    // Dragging is handled by ItemTouchCallback over this adapter; the helper is
                    // detached and cleared in onEditCompleteClick, after which startItemDrag does
                    // nothing.
                    ItemTouchHelper.Callback callback = new ItemTouchCallback(listAdapter);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(editRecyclerView);

                    listAdapter.setTodoListOnStartDragListener(TodoContentsLoader.this::startItemDrag);
                    listAdapter.setOnTodoListEventListener(new TodoListEventListener() {
                        @Override
                        public void onItemDelete(int count) {
                            if (deleteButton != null) {
                                // The adapter reports how many rows are checked; for example, 3
                                // shows the delete button with the count formatted into its text,
                                // and 0 hides it.
                                if (count > 0) {
                                    deleteButton.setVisibility(View.VISIBLE);
                                    deleteButton.setText(String.format(resourceLoader.getString("fassdk_todo_list_delete_btn_text"), count));
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onItemClick(int viewType) {
                        }
                    });
                }
            }
        }
    }

    /**
     * 편집 완료 버튼 Click
     *
     * @param v
     */
    private void onEditDoneClick(View v) {
        // No adapter, no moved rows and no staged deletions means there is nothing to save, so the
        // mode ends without a dialog.
        if (listAdapter == null || (!listAdapter.isMoveItem() && selectedList.isEmpty())) {
            //변경사항이 없는 경우 다이얼로그 없이 뷰만 전환
            toggleEditMode();
            refreshTodoFragments();
        } else {
            //Order 나 삭제 항목이 변경된 경우 안내 다이얼로그 표시
            editCompleteDialog = new ConfirmDialog(context, resourceLoader.getString("fassdk_todo_dialog_message5"));
            // The confirm button runs onEditCompleteClick, which writes the changes; listAdapter
            // is non-null whenever this branch is reached.
            editCompleteDialog.setDialogView(true, null,
                    resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"),
                    v1 -> onEditCompleteClick(v1),
                    false);
            editCompleteDialog.show();
        }
    }

    /**
     * 편집 종료 다이얼로그 버튼 Click - 변경사항 반영 없이 편집모드 종료
     *
     * @param v
     */
    private void onEditCancelClick(View v) {
        // Discards the session: toggleEditMode clears selectedList, and the pages reload from
        // storage, so staged deletions and moves are lost.
        toggleEditMode();
        refreshTodoFragments();
        editCompleteDialog.dismiss();
    }

    /**
     * 수정 완료 버튼 Click
     *
     * @param v
     */
    private void onEditCompleteClick(View v) {
        // The progress bar is shown and hidden within this same UI-thread call, and the touch
        // helper is detached first so no drag runs while the list is read.
        boolean isModify = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }

        if (!selectedList.isEmpty()) {
            // Staged items leave the snapshot before the index comparison, so both lists hold the
            // same surviving items and differ only in order.
            originalList.removeAll(selectedList);
            // The staged items are deleted in one call; the completed-item event is logged only
            // when a view type 4 item was staged and the delete reports success.
            boolean isDelete = CalendarUtil.multiDelete(context, selectedList);
            if (hasCompletedDelete && isDelete) {
                try {
                    FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_COMPLETE_TODO_SCREEN");
                } catch (Exception e) {
                   LogUtil.printStackTrace(e);
                }
            }
        }

        // adapter에서 list data 가져오기
        final ArrayList<TodoData> tempArray = new ArrayList<>();
        final ArrayList<TodoListItem> dataList = listAdapter.getListData();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                TodoListItem todoData = dataList.get(i);
                if(todoData.getViewType() == 2){
                    continue;
                }

                try {
                    // A row counts as moved when its primary key differs from the snapshot at the
                    // same index. For example, snapshot [A, C] against list [C, A] differs at
                    // index 0, so the order is saved.
                    TodoData originalData = (TodoData) originalList.get(i);
                    TodoData modifiedData = (TodoData) todoData;
                    if (originalData.getPrimaryKey() != modifiedData.getPrimaryKey()) {
                        isModify = true;
                    }
                    tempArray.add(modifiedData);
                } catch (IndexOutOfBoundsException e) {
                   // An index past the end of the snapshot is logged, and that row is left out of
                   // the saved order.
                   LogUtil.printStackTrace(e);
                }
            }
        }

        //수정된 데이터가 있는 경우 DB Update
        if (isModify && tempArray.size() > 0) {
            // The new order is written only if some row moved; deletions alone produce no toast
            // here.
            TodoDataManager.getInstance(context).swapTodoData(tempArray);
            try {
                Toast.makeText(context, resourceLoader.getString("fassdk_todo_toast_edit_complete"), Toast.LENGTH_SHORT).show();
            } catch (WindowManager.BadTokenException e) {
               LogUtil.printStackTrace(e);
            }
        }
        // Pages are reloaded before leaving edit mode; toggleEditMode then clears selectedList.
        refreshTodoFragments();
        toggleEditMode();

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_EDIT_COMPLETE_BTN");
        } catch (Exception e) {
           LogUtil.printStackTrace(e);
        }
        // Logged after the write when the last delete in the session left all rows selected.
        if (isAllSelectedDelete) {
            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("DELETE_ALL_SELECTED_SCREEN");
            } catch (Exception e) {
               LogUtil.printStackTrace(e);
            }
        }

        editCompleteDialog.dismiss();
    }

    /**
     * 편집모드 전환
     */
    private void toggleEditMode() {
        // Leaving edit mode restores the header, arrows and pager; entering it resets the
        // per-session delete flags and swaps the pager for the edit list.
        if (isEditMode) {
            editModeCompleteButton.setVisibility(View.GONE);
            editRecyclerView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            allSelectedButton.setVisibility(View.GONE);
            headerTitle.setVisibility(View.VISIBLE);
            editModeButton.setVisibility(View.VISIBLE);
            addWorkButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            // These flags describe one edit session, so they are cleared on entry.
            hasCompletedDelete = false;
            isAllSelectedDelete = false;
            editModeCompleteButton.setVisibility(View.VISIBLE);
            editRecyclerView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            allSelectedButton.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.INVISIBLE);
            editModeButton.setVisibility(View.GONE);
            addWorkButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.GONE);
        }

        // selectedList is cleared in both directions, so staged deletions never carry over between
        // sessions.
        if (selectedList != null) {
            selectedList.clear();
        }
        // The flag flips last, after the views match the new mode.
        isEditMode = !isEditMode;
    }

    /**
     * 일정 추가 버튼 Click
     *
     * @param v
     */
    private void onInsertClick(View v) {
        // The insert screen is opened only when the activity is not finishing and no banner is
        // wanted.
        if (!((Activity) context).isFinishing() && !isWideBannerNeeded) {
            // -1L is passed as the key, whereas onEdited passes the selected item's primary key.
            screenContentsLoaderRequest.doUnlockClick(TodoInsertActivity.getStartActivityIntent(context, -1L), false);
            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_TODO_INSERT_BTN");
            } catch (Exception e) {
               LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * 이전 페이지로 이동
     *
     * @param v
     */
    private void onPrevClick(View v) {
        // Mirror of onNextClick: 0 is the lower bound and the pager does not move when it is
        // reached.
        currentPage--;
        if (currentPage < 0) {
            currentPage = 0;
        } else {
            pager.setCurrentItem(currentPage);
        }
    }

    /**
     * RecyclerView Drag 처리
     *
     * @param viewHolder
     */
    private void startItemDrag(RecyclerView.ViewHolder viewHolder) {
        // Drag requests from the adapter are ignored once the helper has been cleared.
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * 글꼴 사이즈 선택 dialog 띄우기
     *
     * @param customSettingItem
     */
    private void onTextSizeClick(CustomSettingItem customSettingItem) {
        // The dialog's confirm listener opens the screen settings activity.
        textSizeDialog = new TodoSettingDialog(context);
        textSizeDialog.setOnDialogConfirmListener(TodoContentsLoader.this::openScreenSetting);
        try {
            textSizeDialog.show();
        } catch (WindowManager.BadTokenException e) {
           LogUtil.printStackTrace(e);
        }
    }

    /**
     * 완료된 일정 표시 설정
     *
     * @param isChecked
     */
    private void setCompletedTodoShow(boolean isChecked) {
        // Stores 1 or 0 and logs an ON or OFF event; displayed lists change the next time pages
        // reload.
        ContentValues values = new ContentValues();
        if (isChecked) {
            values.put("isCompletedTodoShow", 1);
        } else {
            values.put("isCompletedTodoShow", 0);
        }

        TodoDataManager.getInstance(context).updateSetting(values);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog(isChecked ? "SETTING_COMPLETE_TODO_SHOW_ON" :
                    "SETTING_COMPLETE_TODO_SHOW_OFF");
        } catch (Exception e) {
           LogUtil.printStackTrace(e);
        }
    }

    /**
     * 리스트 정렬
     *
     * @param isAsc
     */
    private void setSortAscending(boolean isAsc) {
        ContentValues values = new ContentValues();
        // Stores 1 for true and 0 for false, matching how getContenstSetting reads it back.
        values.put("sortAsc", isAsc ? 1 : 0);

        TodoDataManager.getInstance(context).updateSetting(values);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog(isAsc ? "SETTING_ADD_LIST_BOTTOM_ON" :
                    "SETTING_ADD_LIST_BOTTOM_OFF");
        } catch (Exception e) {
           LogUtil.printStackTrace(e);
        }
    }

    /**
     * 일정 상세 다이얼로그 띄우기
     *
     * @param item
     * @param position
     */
    private void showTodoEditDialog(TodoListItem item, int position) {
        if (item instanceof TodoData) {
            selectedTodo = (TodoData) item;
            editDialog = new TodoActionDialog(context, selectedTodo, position);
            editDialog.setOnDialogButtonClickListener(new TodoActionDialog.TodoEditDialogListener() {
                @Override
                public void onComplete() {
                    // Completion always goes through a confirmation whose button runs
                    // completeTodo.
                    completeDialog = new ConfirmDialog(context, resourceLoader.getString("fassdk_todo_dialog_message2"));
                    completeDialog.setDialogView(true, null,
                            resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"),
                            TodoContentsLoader.this::completeTodo,
                            false);

                    try {
                        completeDialog.show();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }

                @Override
                public void onEdited() {
                    if (screenContentsLoaderRequest != null) {
                        // Editing opens the insert screen with the selected item's primary key
                        // through the unlock flow; nothing happens without a screen request.
                        screenContentsLoaderRequest.doUnlockClick(TodoInsertActivity.getStartActivityIntent(context, selectedTodo.getPrimaryKey()), false);
                    }
                }

                @Override
                public void onDelete() {
                    //반복 할일을 삭제할 경우
                    int viewType = selectedTodo.getViewType();
                    // An item with a non-zero repeat cycle, unless it has view type 4, goes to
                    // RepeatOptionDialog; every other item gets a plain delete confirmation.
                    if (selectedTodo.getRepeatCycle() != 0 && viewType != 4) {
                        try {
                            repeatDialog = new RepeatOptionDialog(context, selectedTodo.getPrimaryKey(), position);
                            repeatDialog.setOnRepeatOptionListener(TodoContentsLoader.this::onRepeatOptionChanged);
                            repeatDialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            LogUtil.printStackTrace(e);
                        }
                    } else {
                        deleteDialog = new ConfirmDialog(context, resourceLoader.getString("fassdk_todo_dialog_message1"));
                        deleteDialog.setDialogView(true, null,
                                resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"),
                                v -> deleteTodo(viewType, v),
                                false);

                        try {
                            deleteDialog.show();
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                }
            });
            // A BadTokenException, thrown when the window can no longer host a dialog, is logged
            // instead of crashing the lock screen.
            try {
                editDialog.show();
            } catch (WindowManager.BadTokenException e) {
               LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * RepeatOptionDialog 선택 결과 처리
     *
     * @param which
     * @param date
     */
    private void onRepeatOptionChanged(int which, String date) {
        //옵션 5인 경우 리스트를 다시 불러옴
        if (which == RepeatOptionDialog.OPTION_DELETED) {
            // Only the OPTION_DELETED result reloads the pages; other choices and the date are
            // ignored here.
            refreshTodoFragments();
        }
    }

    /**
     * 와이드 배너 광고 로딩
     */
    private void loadNativeBanner() {
        // Nothing is requested without a screen request, and the loading flag stays clear.
        if (screenContentsLoaderRequest != null) {
            // The flag is set before the request so onResume will not start a second load; each
            // callback path below clears it.
            isBannerLoading = true;
            screenContentsLoaderRequest.doLoadNativeBanner(adContainer, new FineADListener.SimpleFineADListener() {

                @Override
                public void onADFailed(FineADError error) {
                    // On failure the screen returns to its normal layout and the regular banner is
                    // requested instead.
                    restoreViews();
                    screenContentsLoaderRequest.doShowBannerAD();
                }

                @Override
                public void onADLoaded(FineADView adView) {
                    if (adContainer != null) {
                        try {
                            // The ad is wrapped in WideAdView, which provides the close button,
                            // and replaces anything already in the container.
                            WideAdView bannerView = new WideAdView(context);
                            bannerView.addAdContentsView(adView);
                            // Closing destroys this ad view and calls restoreViews, which also
                            // stops later refreshes because isWideBannerNeeded becomes false.
                            bannerView.setCloseButtonListener(v -> closeAd(adView, v));

                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                            // With the screen off the banner stays attached but hidden and
                            // isBannerLoading is cleared, so onResume requests a fresh one.
                            if (LibraryConfig.isScreenOn(context)) {
                                showWideBannerWithAnimation();
                            } else {
                                isBannerLoading = false;
                            }
                        } catch (Exception e) {
                            // A failure while building the banner is treated like a load failure:
                            // normal layout and a regular banner.
                            restoreViews();
                            screenContentsLoaderRequest.doShowBannerAD();
                           LogUtil.printStackTrace(e);
                        }
                    } else {
                        // With no container bound yet, the loaded ad is dropped and the normal
                        // layout is restored.
                        restoreViews();
                    }
                }

                // adView.destroy runs before the container is emptied by restoreViews.
                private void closeAd(FineADView adView, View view) {
                    adView.destroy();
                    restoreViews();
                }
            });
        }
    }
}
