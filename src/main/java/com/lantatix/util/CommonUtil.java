package com.lantatix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small static helpers shared by the SDK, the weather library and the app: device locale,
 * install date, broadcasts, window and status bar settings, text and external landings.
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Language of the default locale, lower case ISO 639 (e.g. "ko", "en").
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Country of the default locale, upper case ISO 3166 (e.g. "KR", "US"); empty when the locale
     * has no country.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Language and country joined by "_" (e.g. "ko_KR"); only the language when the locale has no
     * country.
     */
    public static String getLangCountryCode() {
        String country = getCountryCode();
        return country.isEmpty() ? getLanguageCode() : getLanguageCode() + "_" + country;
    }

    /**
     * True when the device language is Korean.
     */
    public static boolean isKoreanLocale() {
        return Locale.KOREAN.getLanguage().equals(getLanguageCode());
    }

    /**
     * Time of the first install of this package in ms, or defaultValue when the package manager
     * cannot tell.
     */
    public static long getFirstInstallDate(Context context, long defaultValue) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            LogUtil.printStackTrace(e);
            return defaultValue;
        }
    }

    /**
     * Time of the first install of this package in ms, or 0 when unknown.
     */
    public static long getFirstInstallDate(Context context) {
        return getFirstInstallDate(context, 0);
    }

    /**
     * Opens the system "App info" screen of this package.
     */
    public static void doOpenAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        startActivity(context, intent);
    }

    /**
     * Opens the uri with whatever app handles ACTION_VIEW for it (usually the browser or the store).
     */
    public static void goLandingURL(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Starts the intent, adding FLAG_ACTIVITY_NEW_TASK when the context is not an activity. A
     * missing handler is logged, not thrown.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The font scale the user chose in the system settings. Contexts of this app may carry a capped
     * scale, so the value is read from Settings.System and, failing that, from the system
     * configuration.
     */
    public static float getSystemFontScale(Context context) {
        float fallback = Resources.getSystem().getConfiguration().fontScale;
        try {
            return Settings.System.getFloat(context.getContentResolver(),
                    Settings.System.FONT_SCALE, fallback);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /**
     * Registers the receiver for an in-process broadcast of the given action.
     */
    @SuppressWarnings("deprecation")
    public static void registerLocalBroadcast(Context context, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    @SuppressWarnings("deprecation")
    public static void unregisterLocalBroadcast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @SuppressWarnings("deprecation")
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(Context context, String action) {
        sendLocalBroadcast(context, new Intent(action));
    }

    /**
     * Registers a runtime receiver. From API 33 on the export flag is mandatory; the receivers
     * registered here only take system broadcasts (screen on/off, time tick), so they are not
     * exported to other apps.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    /**
     * Window type for views drawn over other apps: TYPE_APPLICATION_OVERLAY from API 26, the
     * older TYPE_PHONE before it.
     */
    @SuppressWarnings("deprecation")
    public static int getSystemOverlayWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Paints the status bar of the activity's window in the given color.
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Shows the html text (font colors, bold, line breaks) in the text view.
     */
    @SuppressWarnings("deprecation")
    public static void setHtmlString(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        Spanned text = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html == null ? "" : html);
        textView.setText(text);
    }

    /**
     * The text with its ordinary spaces turned into no-break spaces, so a short phrase such as a
     * meaning and its sound ("하늘 천") is wrapped as one unit instead of being split between two
     * lines. Null becomes "".
     */
    public static String getWrappedText(String text) {
        return text == null ? "" : text.replace(' ', '\u00A0');
    }

    /**
     * The calendar's time as "yyyy-MM-dd HH:mm:ss" (for logs); "null" for a null calendar.
     */
    public static String getReadableCalendar(Calendar calendar) {
        if (calendar == null) {
            return "null";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
