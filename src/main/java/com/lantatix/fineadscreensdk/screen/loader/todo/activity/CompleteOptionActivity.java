package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.PermissionCallback;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarAccount;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import com.ralvarel.english.db.UserDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CompleteOptionActivity  extends AppCompatActivity{

    private Spinner accountSpinner;
    private SwitchCompat saveSwitch;
    private Context context;
    private TodoDataManager dataManager;
    private ArrayList<CalendarAccount> accounts;
    /**
     * Spinner position of the chosen account; it stays 0 when the saved account id is not among
     * the loaded accounts.
     */
    private int selectedIndex;
    /**
     * Current switch state; it is forced to false whenever noCalendarAccount is set.
     */
    private boolean saveEnabled;
    private boolean noCalendarAccount;
    /**
     * Read once in onCreate; it picks both the screen theme and the background colour of the
     * highlighted dropdown row.
     */
    private boolean darkTheme;

    /**
     * Builds the same intent that startActivity uses, without starting it; NEW_TASK lets a caller
     * launch it from a non-activity context.
     */
    public static Intent getStartActivityIntent(Context context) {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, CompleteOptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }catch (ActivityNotFoundException e){
            LogUtil.printStackTrace(e);
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    private void setupViews(){
        dataManager = TodoDataManager.getInstance(context);
        accounts = CalendarUtil.getCalendarAccountData(context);
        // With no accounts, the saved setting is reset to off immediately, so the stored value
        // read below is already 0.
        if (accounts.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("isCompletedTodoSave", 0);
            dataManager.updateSetting(values);
            noCalendarAccount = true;
        }

        saveSwitch = findViewById(RManager.getID(context, "switch_complete_save"));
        accountSpinner = findViewById(RManager.getID(context, "spinner_account_select"));

        //설정값으로부터 값 가져오기
        Object value = TodoDataManager.getInstance(context).getSettingValue("isCompletedTodoSave");
        // The stored setting is read as text and parsed; any non-zero number counts as enabled.
        int intValue = Integer.parseInt(value.toString());
        saveEnabled = (intValue != 0);

        // The listener is attached before the first updateSpinnerState, so if that call changes
        // the switch's checked state, onSaveSwitchChanged runs as well.
        saveSwitch.setOnCheckedChangeListener(this::onSaveSwitchChanged);

        if(noCalendarAccount){
            saveEnabled = false;
            updateSpinnerState();
        }else {
            //스피너, 어답터 설정
            updateSpinnerState();
            if (null != accounts && accounts.size() > 0) {
                try {
                    // Reads the Spinner's private popup field by reflection so the dropdown height
                    // can be capped at 240dp when there are more than three accounts. If the field
                    // is missing or has another type, the error is ignored and the default height
                    // stays.
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);

                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(accountSpinner);
                    int calendarDropdownHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, context.getResources().getDisplayMetrics()));

                    if (accounts.size() > 3 && popupWindow != null) {
                        popupWindow.setHeight(calendarDropdownHeight);
                    }
                } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                    // silent
                }

                //저장된 아이디에 따른 계정 인덱스 찾기
                long saveId = Long.parseLong(dataManager.getSettingValue("completedTodoSaveId").toString());
                // Finds the spinner index whose account id equals the stored save id; the first
                // match wins.
                for (int i = 0; i < accounts.size(); i++) {
                    if (accounts.get(i).getId() == saveId) {
                        selectedIndex = i;
                        break;
                    }
                }

                //미리 세팅한 로우 사용을 위한 settings
                accountSpinner.setDropDownVerticalOffset((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, context.getResources().getDisplayMetrics())));

                //spinner adapter 생성
                CalendarAccountAdapter adapter = new CalendarAccountAdapter();
                accountSpinner.setAdapter(adapter);
                // The selection is set after the adapter so that the stored account shows as
                // chosen.
                accountSpinner.setSelection(selectedIndex);
            }
        }

        //확인 버튼
        Button btn_confirm = findViewById(RManager.getID(context, "btn_select_dialog_confirm"));
        if (btn_confirm != null) {
            btn_confirm.setOnClickListener(this::onConfirmClicked);
        }

        //취소 버튼
        Button btn_cancel = findViewById(RManager.getID(context, "btn_select_dialog_cancel"));
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(this::onCancelClicked);
        }

        //다이얼로그 뷰
        LinearLayout ll_dialog_layout = findViewById(RManager.getID(context, "ll_todo_select_dialog_view"));
        if (ll_dialog_layout != null) {
            // A no-op click handler makes the dialog body clickable, so taps on it are handled
            // there and do nothing.
            ll_dialog_layout.setOnClickListener(v -> {});
        }

        //외부 레이아웃
        LinearLayout ll_main = findViewById(RManager.getID(context, "ll_dialog_outside_layout"));
        if (ll_main != null) {
            // A tap on the outer layout closes the screen without saving, just like cancel.
            ll_main.setOnClickListener(this::onOutsideClicked);
        }
    }

    /**
     * Turning the switch on while there is no calendar account is undone at once: the switch is
     * set back to off, a warning toast is shown, and the spinner is hidden again.
     */
    private void onSaveSwitchChanged(CompoundButton buttonView, boolean b) {
        saveEnabled = b;
        if (b && noCalendarAccount) {
            saveEnabled = false;
            buttonView.setChecked(false);
            Toast.makeText(context, RManager.getStringID(context, "fassdk_todo_calendar_warning_text1"), Toast.LENGTH_SHORT).show();
        }
        updateSpinnerState();
    }

    /**
     * Saves only when the spinner was found; otherwise the screen just closes. With the switch on
     * and an account available, the selected account's id and name are stored. With the switch
     * off, the id is set to 0 and the stored account name is left unchanged.
     */
    private void onConfirmClicked(View v) {
        if(accountSpinner != null) {
            selectedIndex = accountSpinner.getSelectedItemPosition();

            ContentValues values = new ContentValues();
            values.put("isCompletedTodoSave", saveEnabled);

            if (saveEnabled && !noCalendarAccount) {
                //저장할 계정 id 설정
                values.put("completedTodoSaveId", accounts.get(selectedIndex).getId());
                values.put("completedTodoSaveAccount", accounts.get(selectedIndex).getAccountName());
            } else {
                //저장 안함
                values.put("completedTodoSaveId", 0);
            }

            //설정값에 저장
            dataManager.updateSetting(values);

            //캘린더설정 변경 알림
            Intent intent = new Intent();
            intent.setAction("com.lantatix.fineadscreensdk.screen.loader.todo.calendarselect");
            // Components listening for this local action can react to the new calendar setting; it
            // is sent on every confirm, even when nothing changed.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog(saveEnabled ? "SETTING_CALENDAR_SAVE_ON" : "SETTING_CALENDAR_SAVE_OFF");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        finish();
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onOutsideClicked(View v) {
        finish();
    }

    /**
     * 타입페이스 적용
     * */
    private void applyTypeface(View view){
        try{
            FineFontManager fontManager = FineFontManager.getInstance(context);
            // If the font manager has no current typeface, the view keeps its own font; any error
            // is only logged.
            Typeface tf = fontManager.getCurrentTypface();

            if(tf != null) {
                GraphicsUtil.setTypepace(view, tf);
            }

        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Starts the screen immediately; a missing activity is logged instead of thrown.
     */
    public static void startActivity(Context context) {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, CompleteOptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 스피너 enable/disable
     * */
    private void updateSpinnerState() {
        // Keeps the switch in line with saveEnabled, and shows the spinner only while saving is
        // on, since the account choice has no effect otherwise.
        saveSwitch.setChecked(saveEnabled);
        if (saveEnabled) {
            accountSpinner.setEnabled(true);
            accountSpinner.setVisibility(View.VISIBLE);
        } else {
            accountSpinner.setEnabled(false);
            accountSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog-style layout is shown without an action bar, so the bar is hidden.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        context = this;
        //테마 설정값
        try {
            darkTheme = UserDatabase.getDatabase(this).isDarkTheme();
        }catch (Exception e){
            LogUtil.printStackTrace(e);
            darkTheme = false;
        }
        // The theme is set before the layout is inflated and attached, so the views pick up its
        // styles.
        int themeStyle = RManager.r(this, "style", darkTheme ? "FirstScreenTheme.DarkMode" : "FirstScreenTheme.LightMode");
        setTheme(themeStyle);

        View layout = RManager.getLayout(context, "fassdk_todo_activity_complete_option");
        if(layout != null) {
            // Posting runs the typeface change later on the UI thread, after setContentView has
            // attached the layout.
            layout.post(()-> applyTypeface(layout));

            setContentView(layout);

            PermissionChecker permissionChecker = new PermissionChecker(context);
            // setupViews runs only once the permission group is granted; a denial closes the
            // screen, so no settings are read or written without access.
            permissionChecker.doCheck("GROUP_TODO_PERMISSION", new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    setupViews();
                }

                @Override
                public void onPermissionDenied(boolean allPermissionDenied) {
                    finish();
                }
            });
        }
    }

    /**
     * Spinner adapter over the loaded accounts; each row is built from a named layout and shows
     * the calendar name and the account name.
     */
    class CalendarAccountAdapter extends ArrayAdapter<CalendarAccount>{
        CalendarAccountAdapter() {
            super(context, RManager.getLayoutID(context, "fassdk_todo_dialog_select_spinner_row"), accounts);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView.
            View resView = RManager.getLayout(context, "fassdk_todo_dialog_select_spinner_dropdown_row");
            if (resView != null) {
                GraphicsUtil.setTypepace(resView);
                TextView tv_calendar = resView.findViewById(RManager.getID(context, "tv_spinner_row_calendar"));
                TextView tv_account = resView.findViewById(RManager.getID(context, "tv_spinner_row_account"));

                CalendarAccount item = getItem(position);
                if(item != null){
                    String account = item.getAccountName();
                    String name = TextUtils.isEmpty(item.getName()) ? RManager.getText(context, "fassdk_todo_calendar_name_def_text") : item.getName();

                    name = (name.equals(account) ? RManager.getText(context, "fassdk_todo_calendar_name_def_text") : name);
                    tv_calendar.setText(name);
                    tv_account.setText(account);
                }

                //선택된 위치 표시
                if(accountSpinner.getSelectedItemPosition() == position) {
                    if(darkTheme){
                        resView.setBackgroundColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_popup_bg_2_dark")));
                    }else {
                        resView.setBackgroundColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_popup_bg_2")));
                    }
                }
            }
            return resView;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View resView = RManager.getLayout(context, "fassdk_todo_dialog_select_spinner_row");
            if (resView != null) {
                GraphicsUtil.setTypepace(resView);
                TextView tv_calendar = resView.findViewById(RManager.getID(context, "tv_spinner_row_calendar"));
                TextView tv_account = resView.findViewById(RManager.getID(context, "tv_spinner_row_account"));

                CalendarAccount item = getItem(position);
                if(item != null){
                    String account = item.getAccountName();
                    String name = TextUtils.isEmpty(item.getName()) ? RManager.getText(context, "fassdk_todo_calendar_name_def_text") : item.getName();

                    name = (name.equals(account) ? RManager.getText(context, "fassdk_todo_calendar_name_def_text") : name);
                    tv_calendar.setText(name);
                    tv_account.setText(account);
                }
            }
            return resView;
        }

        @Override
        public void setDropDownViewResource(@LayoutRes int resource) {
            // Whatever resource is passed in, the fixed dropdown row layout is used.
            super.setDropDownViewResource(RManager.getLayoutID(context, "fassdk_todo_dialog_select_spinner_dropdown_row"));
        }
    }

}
