// Stand-in for the maker's device util library (lib.common.device.util.screen), which is not
// served: the display's real size and density, and whether the device has a soft navigation bar.
package lib.common.device.util.screen;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen facts of the device.
 */
public class DeviceScreenUtil {
    /** The display density (1.0 = 160 dpi). */
    public float screen_density;

    private DeviceScreenUtil(Context context) {
        screen_density = context.getResources().getDisplayMetrics().density;
    }

    public static DeviceScreenUtil getInstance(Context context) {
        return new DeviceScreenUtil(context);
    }

    /**
     * The real size of the display (system bars included), as in portrait: x is the shorter side.
     */
    public static Point getRealPortraitScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * True when the device has no hardware menu or back key, so the system draws a navigation
     * bar.
     */
    public static boolean hasSoftNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
