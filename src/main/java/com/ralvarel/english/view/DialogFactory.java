/*
 * Builds settings dialogs on the SDK's CustomAlertDialog, with labels from ResourceLoader. The
 * evaluation and opinion dialogs both go through createDialog: each prepares only an Intent (a
 * market page or a mail), which the OK button starts later. showSetShowMeanDialog shows its own
 * dialog at once and writes a ScreenPreference flag when the user declines further notices.
 * showModalDialog uses the platform AlertDialog instead.
 */
package com.ralvarel.english.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lantatix.fineadscreensdk.activity.dialog.CustomAlertDialog;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

/**
 * The settings' evaluate and opinion dialogs. Each is returned unshown; the caller shows it.
 */
public class DialogFactory {

    /**
     * Asks for a rating; OK opens the app's market page (the configurator's market URL, or the
     * market link of the package).
     */
    public static Dialog getEvaluationDialog(final Context context) {
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(context);
        // When no configurator is present, url stays null and the next line falls back to the
        // package's market link.
        String url = configurator != null ? configurator.getMarketUrl() : null;
        final Uri marketUri = Uri.parse(TextUtils.isEmpty(url) ? "market://details?id=" + context.getPackageName() : url);

        return createDialog(context, resourceLoader.getString("fassdk_str_evaluation"),
                resourceLoader.getString("fassdk_str_evaluation_message"), new Intent(Intent.ACTION_VIEW, marketUri));
    }

    /**
     * Asks for an opinion; OK opens a mail to write, its subject the app name and version.
     */
    public static Dialog showOpinionDialog(final Context context) {
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        // A bare "mailto:" with ACTION_SENDTO targets mail apps. No recipient is set, so the user
        // fills it in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // The version starts empty, so a failed lookup still gives a subject of the app name
        // followed by a space.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, resourceLoader.getApplicationName() + " " + version);

        return createDialog(context, resourceLoader.getString("fassdk_set_opinion"),
                resourceLoader.getString("fassdk_set_opinion_message"), intent);
    }

    /**
     * Shown when a hidden meaning is opened: tells that the hide-meaning setting hides it;
     * "don't show again" turns the notice off.
     */
    public static void showSetShowMeanDialog(final Context context) {
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        // Uses the same contents layout as the evaluation and opinion dialogs.
        dialog.setCustomContentsView("fassdk_view_setting_dialog_opinion");
        dialog.setCustomTitle(resourceLoader.getString("fassdk_str_hide_mean_on_first_screen"));
        dialog.setCustomMessage(resourceLoader.getString("fassdk_str_show_mean_alert"));
        dialog.setPositiveButton(resourceLoader.getString("fassdk_btn_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(resourceLoader.getString("fassdk_do_not_show_again"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the dialog closes, so it is saved even though nothing
                // else runs after this button.
                ScreenPreference.getInstance(context).setShowMeanAlert(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A dialog that only its buttons close (not back or a touch outside); the caller shows it.
     */
    public static android.app.AlertDialog showModalDialog(Context context, String title, String message,
            String okText, android.content.DialogInterface.OnClickListener okListener,
            String cancelText, android.content.DialogInterface.OnClickListener cancelListener) {
        // setCancelable(false) is what keeps back and outside touches from closing the dialog. A
        // button whose listener is null still closes it.
        return new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .create();
    }

    private static Dialog createDialog(final Context context, String title, String message, final Intent intent) {
        // Title and message arrive already resolved from the caller; only the OK and Cancel labels
        // are loaded here.
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setCustomContentsView("fassdk_view_setting_dialog_opinion");
        dialog.setCustomTitle(title);
        dialog.setCustomMessage(message);
        dialog.setPositiveButton(resourceLoader.getString("fassdk_btn_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone whether or not the activity starts.
                dialog.dismiss();
                try {
                    // The factory takes any Context, and starting an activity from a Context that
                    // isn't an Activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.printStackTrace(e);
                }
            }
        });
        dialog.setNegativeButton(resourceLoader.getString("fassdk_btn_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
