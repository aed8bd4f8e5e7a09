/*
 * Opens the system overlay-permission setting for this app as soon as it is created and finishes
 * with a result once that screen returns. Both launchers only start this activity, and onCreate
 * sends the settings request. Either onActivityResult or a failed launch ends in
 * finishWithPermissionState, which reads the permission again rather than using the settings'
 * result code.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.lantatix.util.LogUtil;

/**
 * Takes the user to the system's "display over other apps" setting for this app and answers
 * RESULT_OK when the permission is on on return, RESULT_CANCELED otherwise.
 */
public class SystemOverlayPermActivity2 extends Activity {
    private static final int REQUEST_OVERLAY_SETTING = 1;

    public static void startActivityForResult(Activity activity, int type, int requestCode) {
        try {
            Intent intent = new Intent(activity, SystemOverlayPermActivity2.class);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * From any context, e.g. a lock-screen card's setting; the flag is the caller's and this screen
     * reads none.
     */
    public static void startActivity(Context context, boolean isSetting) {
        try {
            Intent intent = new Intent(context, SystemOverlayPermActivity2.class);
            // A non-activity context has no task to start into, so NEW_TASK is added only then.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the settings request was already sent, so it is not sent twice; the
        // pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY_SETTING);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            finishWithPermissionState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_SETTING) {
            finishWithPermissionState();
        }
    }

    private void finishWithPermissionState() {
        // The settings screen's own result code is ignored, and only the current permission state
        // decides the answer.
        setResult(Settings.canDrawOverlays(this) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
