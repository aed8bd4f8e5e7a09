package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarAccount;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 잠금화면 할일에 일정을 보여줄 캘린더 계정 고르기
 */
public class GoogleCalendarSelectActivity extends TodoBannerActivity {
    /**
     * The same code is matched in onRequestPermissionsResult to rebuild the list.
     */
    private static final int PERMISSION_REQUEST = 100;
    private SwitchCompat showSwitch;
    private LinearLayout accountList;
    private TextView emptyView;
    /**
     * Kept parallel to the boxes in accountList; save reads the account names back from the box
     * texts.
     */
    private final ArrayList<CheckBox> checks = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GoogleCalendarSelectActivity.class);
        // NEW_TASK lets a non-Activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        initActivity();
        setContentLayout("fassdk_todo_activity_calendar_select", false);
        showSwitch = findViewById(R.id.switch_todo_calendar_show);
        accountList = findViewById(R.id.ll_todo_calendar_accounts);
        emptyView = findViewById(R.id.tv_todo_calendar_empty);
        findViewById(R.id.iv_todo_calendar_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_todo_calendar_save).setOnClickListener(v -> save());

        Object show = TodoDataManager.getInstance(this).getSettingValue("isCalendarShow");
        // The stored value is compared as a string, so 0 and "0" both mean off, null means off,
        // and anything else means on.
        showSwitch.setChecked(show != null && !"0".equals(show.toString()));
        // The switch only hides the list; the checked boxes are kept and still saved.
        showSwitch.setOnCheckedChangeListener((button, checked) -> accountList.setVisibility(checked ? View.VISIBLE : View.GONE));
        accountList.setVisibility(showSwitch.isChecked() ? View.VISIBLE : View.GONE);

        showAccounts();
        // An empty list, whether from missing permission or from no accounts, triggers the
        // permission request.
        if (CalendarUtil.getCalendarAccountData(this).isEmpty()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // The list is rebuilt whether or not permission was granted. If it was denied, the
            // list stays empty and the empty view shows.
            showAccounts();
        }
    }

    /** 계정마다 체크박스 하나 (저장된 계정은 체크) */
    private void showAccounts() {
        // Clearing both first keeps checks matched to the boxes actually on screen.
        accountList.removeAllViews();
        checks.clear();
        // The set drops repeated account names, such as several calendars under one account, and
        // keeps the order CalendarUtil returns.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (CalendarAccount account : CalendarUtil.getCalendarAccountData(this)) {
            names.add(account.getAccountName());
        }
        Object saved = TodoDataManager.getInstance(this).getSettingValue("googleAccountName");
        // Names must match exactly. Example: a saved "a,b" becomes ["a", "b"]; a saved empty
        // string becomes [""], which matches no non-empty name.
        List<String> selected = saved == null ? new ArrayList<>() : Arrays.asList(saved.toString().split(","));
        for (String name : names) {
            CheckBox check = new CheckBox(this);
            check.setText(name);
            check.setChecked(selected.contains(name));
            accountList.addView(check);
            checks.add(check);
        }
        emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void save() {
        ArrayList<String> names = new ArrayList<>();
        for (CheckBox check : checks) {
            if (check.isChecked()) {
                names.add(check.getText().toString());
            }
        }
        ContentValues values = new ContentValues();
        // Stored as on only when the switch is on and at least one account is checked. Example:
        // switch on with nothing checked stores 0.
        values.put("isCalendarShow", showSwitch.isChecked() && !names.isEmpty() ? 1 : 0);
        // With no box checked, this stores an empty string.
        values.put("googleAccountName", TextUtils.join(",", names));
        TodoDataManager.getInstance(this).updateSetting(values);
        finish();
    }
}
