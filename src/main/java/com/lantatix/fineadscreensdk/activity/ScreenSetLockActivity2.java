package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.OverlayPermissionChecker;
import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;

/**
 * 잠금 방식 설정: the lock method (passcode, pattern or button) and its code, with a question and
 * answer for a forgotten code. Opened from the lock view (change method, find password) it first
 * asks the answer to the stored question, so the lock cannot be changed without it.
 */
public class ScreenSetLockActivity2 extends FineCommonActivity {
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_SHOW_WHEN_LOCKED = "PARAM_SHOW_WHEN_LOCKED";

    /** From the settings: set the lock method. */
    public static final int MODE_SETTING = 2;

    private static final int METHOD_PASSCODE = 0;
    private static final int METHOD_PATTERN = 1;
    private static final int METHOD_BUTTON = 2;

    private UserDatabase db;
    private RadioGroup rgMethod;
    private EditText etCode;
    private EditText etQuery;
    private EditText etAnswer;

    /**
     * @param mode           2 from the settings, 3 (change method) or 4 (find password) from the lock view
     * @param showWhenLocked shows over the keyguard, as the lock view it is opened from
     */
    public static void startAcitvityForResult(Activity activity, int requestCode, int mode, boolean showWhenLocked) {
        Intent intent = new Intent(activity, ScreenSetLockActivity2.class);
        intent.putExtra(PARAM_MODE, mode);
        intent.putExtra(PARAM_SHOW_WHEN_LOCKED, showWhenLocked);
        // Not a leave of the screen it is opened from (the lock screen puts its lock over the home
        // screen on a user leave).
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(PARAM_SHOW_WHEN_LOCKED, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
        setContentView(R.layout.fassdk_activity_set_lock);
        db = UserDatabase.getDatabase(this);

        rgMethod = findViewById(R.id.rg_set_lock_method);
        etCode = findViewById(R.id.et_set_lock_code);
        etQuery = findViewById(R.id.et_set_lock_query);
        etAnswer = findViewById(R.id.et_set_lock_answer);
        etQuery.setText(db.getPWQuery());
        rgMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateCodeViews();
            }
        });
        int method = db.getLockMethod();
        rgMethod.check(method == METHOD_PATTERN ? R.id.rb_set_lock_pattern
                : method == METHOD_BUTTON ? R.id.rb_set_lock_button : R.id.rb_set_lock_passcode);
        updateCodeViews();

        findViewById(R.id.bt_set_lock_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        boolean fromLockView = getIntent().getIntExtra(PARAM_MODE, MODE_SETTING) != MODE_SETTING;
        if (fromLockView && !TextUtils.isEmpty(db.getPWAnswer())) {
            askAnswer();
        }
    }

    /**
     * Only the right answer to the stored question shows the setting.
     */
    private void askAnswer() {
        final View llFind = findViewById(R.id.ll_set_lock_find);
        final View llSet = findViewById(R.id.ll_set_lock_form);
        final EditText etFindAnswer = findViewById(R.id.et_set_lock_find_answer);
        ((TextView) findViewById(R.id.tv_set_lock_find_query)).setText(db.getPWQuery());
        llFind.setVisibility(View.VISIBLE);
        llSet.setVisibility(View.GONE);
        findViewById(R.id.bt_set_lock_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.getPWAnswer().equals(etFindAnswer.getText().toString().trim())) {
                    llFind.setVisibility(View.GONE);
                    llSet.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ScreenSetLockActivity2.this, R.string.fassdk_set_lock_wrong_answer, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private int getCheckedMethod() {
        int id = rgMethod.getCheckedRadioButtonId();
        return id == R.id.rb_set_lock_pattern ? METHOD_PATTERN : id == R.id.rb_set_lock_button ? METHOD_BUTTON : METHOD_PASSCODE;
    }

    /**
     * The button method has no code; the pattern is typed as the dots' numbers.
     */
    private void updateCodeViews() {
        int method = getCheckedMethod();
        findViewById(R.id.ll_set_lock_code).setVisibility(method == METHOD_BUTTON ? View.GONE : View.VISIBLE);
        etCode.setText("");
        etCode.setHint(method == METHOD_PATTERN ? R.string.fassdk_set_lock_pattern_hint : R.string.fassdk_set_lock_passcode_hint);
    }

    private void save() {
        int method = getCheckedMethod();
        if (method != METHOD_BUTTON) {
            String code = etCode.getText().toString();
            String query = etQuery.getText().toString().trim();
            String answer = etAnswer.getText().toString().trim();
            // a pattern passes each dot once: no number twice
            boolean validCode = method == METHOD_PASSCODE ? code.matches("\\d{4}")
                    : code.matches("[1-9]{4,9}") && !code.matches(".*(.).*\\1.*");
            if (!validCode) {
                Toast.makeText(this, method == METHOD_PASSCODE ? R.string.fassdk_set_lock_passcode_hint : R.string.fassdk_set_lock_pattern_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (query.isEmpty() || answer.isEmpty()) {
                Toast.makeText(this, R.string.fassdk_set_lock_need_answer, Toast.LENGTH_SHORT).show();
                return;
            }
            db.setLockPassword(code);
            db.setPWQuery(query);
            db.setPWAnswer(answer);
        }
        db.setLockMethod(method);
        db.setLockEnableSetting(true);
        Toast.makeText(this, R.string.fassdk_set_lock_saved, Toast.LENGTH_SHORT).show();

        // The lock shows over other apps: without that permission it is not in force.
        if (!new OverlayPermissionChecker(this).isSetOverlayPermission()) {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                Toast.makeText(this, R.string.fassdk_set_lock_need_overlay, Toast.LENGTH_LONG).show();
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
