package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;

public class BackupActivity extends TodoBannerActivity {
    /**
     * Request code sent with the document picker and matched in onActivityResult; because it is a
     * constant, it can serve as a switch case label.
     */
    private final int importRequestCode = 1000;

    /**
     * NEW_TASK allows starting this screen from a non-activity context, and SINGLE_TOP reuses the
     * screen when it is already on top instead of stacking a second copy.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, BackupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and unknown request codes are ignored; an import happens only when the
        // picker returns OK with a non-null URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case importRequestCode: //가져오기 결과
                    if (null != data && null != data.getData()) {
                        TodoDataManager.getInstance(context).importDB(data.getData());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");

        // The layout has to be in place before bindClickListeners, which looks up its views by
        // name.
        setContentLayout("fassdk_todo_activity_backup", false);
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindClickListeners() {
        ImageView btn_back = (ImageView) viewFinder.findViewById(this, "btn_back");
        CardView cv_export = (CardView) viewFinder.findViewById(this, "cv_export_container");
        CardView cv_import = (CardView) viewFinder.findViewById(this, "cv_import_container");
        btn_back.setOnClickListener(this::onBackClicked);
        cv_export.setOnClickListener(this::onExportClicked);
        cv_import.setOnClickListener(this::onImportClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onExportClicked(View view) {
        TodoDataManager.getInstance(context).exportDB();
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SETTING_EXPORT");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onImportClicked(View view) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // The wildcard type lets the user pick a file of any type; the chosen URI comes back
        // through onActivityResult.
        i.setType("*/*");
        startActivityForResult(i, importRequestCode);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SETTING_IMPORT");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
