package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 할일 추가 (primary key -1) / 수정 화면
 */
public class TodoInsertActivity extends TodoBannerActivity {
    public static final String EXTRA_PRIMARY_KEY = "primary_key";

    private long primaryKey;
    /**
     * Starts at today. When editing, it is replaced by the stored date if that date parses.
     */
    private final Calendar date = Calendar.getInstance();
    private EditText titleInput;
    private TextView dateText;
    private Spinner repeatSpinner;

    /**
     * NEW_TASK lets a non-Activity context such as a service start the screen.
     */
    public static Intent getStartActivityIntent(Context context, long primaryKey) {
        Intent intent = getActivityResultIntent(context, primaryKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** startActivityForResult 용 (NEW_TASK 없음) */
    public static Intent getActivityResultIntent(Context context, long primaryKey) {
        Intent intent = new Intent(context, TodoInsertActivity.class);
        intent.putExtra(EXTRA_PRIMARY_KEY, primaryKey);
        return intent;
    }

    public static void startActivity(Context context, long primaryKey) {
        context.startActivity(getStartActivityIntent(context, primaryKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        initActivity();
        setContentLayout("fassdk_todo_activity_insert", false);

        primaryKey = getIntent().getLongExtra(EXTRA_PRIMARY_KEY, -1L);
        titleInput = findViewById(R.id.et_todo_insert_title);
        dateText = findViewById(R.id.tv_todo_insert_date);
        repeatSpinner = findViewById(R.id.sp_todo_insert_repeat);
        TextView header = findViewById(R.id.tv_todo_insert_header);

        TodoData todo = primaryKey >= 0 ? TodoDataManager.getInstance(this).getTodo(primaryKey) : null;
        if (todo != null) {
            header.setText(R.string.fassdk_todo_insert_title_edit);
            titleInput.setText(todo.getTitle());
            titleInput.setSelection(titleInput.length());
            // The stored repeat cycle is used directly as the spinner position, and save stores
            // the position back, so the order of the spinner entries defines the stored values.
            repeatSpinner.setSelection(todo.getRepeatCycle());
            try {
                // A stored date that cannot be parsed is logged and leaves the calendar at today.
                date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(todo.getDate()));
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            primaryKey = -1;
        }
        showDate();

        // The picker opens at the current field values. Its month is zero-based like Calendar's,
        // so date.set takes it unchanged.
        dateText.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
            date.set(year, month, day);
            showDate();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE)).show());
        findViewById(R.id.iv_todo_insert_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_todo_insert_save).setOnClickListener(v -> save());
    }

    private void showDate() {
        // Calendar months start at 0, so 1 is added for display; the format string takes year,
        // month and day as integers in that order.
        dateText.setText(String.format(getString(R.string.fassdk_todo_insert_date_format),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)));
    }

    private void save() {
        // A blank or whitespace-only title shows a toast and keeps the screen open without saving.
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.fassdk_todo_insert_empty_title, Toast.LENGTH_SHORT).show();
            return;
        }
        // Locale.US keeps the stored digits ASCII, whatever the device language is.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime());
        int repeat = repeatSpinner.getSelectedItemPosition();
        TodoDataManager manager = TodoDataManager.getInstance(this);
        if (primaryKey >= 0) {
            manager.updateTodo(primaryKey, title, day, repeat);
        } else {
            manager.insertTodo(title, day, repeat);
        }
        // The notification is refreshed after the write so it reflects the change.
        TNotificationManager.updateNotification(this);
        // RESULT_OK reaches callers that used getActivityResultIntent; callers using the NEW_TASK
        // intent get no result.
        setResult(RESULT_OK);
        finish();
    }
}
