/*
 * Walks the app from its launcher entry through up to five screens. Each screen's activity is
 * built from the intent the previous one started, its visible texts are printed by a recursive
 * walk of the view tree, and its decor view is drawn into a bitmap saved as a PNG. Notice, news
 * and weather servers are started before the walk and stopped in reverse order after it, even when
 * run throws.
 */
package com.pelrivik.chunjamun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.finechubsdk.server.ChubServer;
import com.lantatix.notice.server.NoticeServer;
import com.valdavia.weatherlibrary.server.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's MAIN/LAUNCHER activity as Android does,
 * follows the screens it opens, prints the texts each one shows and saves a screenshot of each
 * under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        NoticeServer notices = NoticeServer.start();
        ChubServer news = ChubServer.start();
        WeatherServer weather = WeatherServer.start();
        try {
            run();
        } finally {
            weather.stop();
            news.stop();
            notices.stop();
        }
    }

    private void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity picks this package's MAIN/LAUNCHER activity. Setting its class name
        // makes the intent explicit, so the loop can load that class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File dir = new File("target/start");
        dir.mkdirs();
        // The walk ends after screen 5, or as soon as a screen has started nothing within the idle
        // time below.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type;
            try {
                // A next screen whose class is not on the test classpath is reported and ends the
                // walk instead of failing the test.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("next screen " + intent.getComponent().getClassName() + ": not in this build");
                break;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 100 ms of looper time lets posted layout and data work show before the texts are
            // read and the capture is made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = activity.getWindow().getDecorView();
            System.out.println("screen " + screen + ": " + type.getName());
            printTexts(root);
            // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw
            // render real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are named by screen number then simple class name, and FileOutputStream
            // truncates, so a rerun overwrites them.
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
            // Three seconds of looper time lets delayed navigation fire before the next started
            // intent is read. A null intent ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with their whole subtrees, so only texts shown on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. TextView subclasses such as Button and EditText are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first recursion in child order, so texts print in layout order.
                printTexts(group.getChildAt(i));
            }
        }
    }
}
