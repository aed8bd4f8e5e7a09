/*
 * Checks NotibarThemeEditor against a plain activity holding a RecyclerView. The editor fills the
 * list with themes, and its preview holds the btn_app view. Saving the unchanged selection starts
 * no service. Picking the second theme and saving stores NOTIBAR_THEME_WEATHER and starts
 * EnglishScreenService. The main looper is idled after setThemeSelectView so the list is laid out
 * and its view holders exist before one is clicked.
 */
package com.lantatix.fineadscreensdk.view.notibartheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification bar theme list of the notification bar editor. */
@RunWith(RobolectricTestRunner.class)
public class NotibarThemeEditorTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void themeListPicksAndSavesTheNotificationTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare RecyclerView with a linear layout manager is all the editor gets; it is made the
        // activity's content so it is laid out.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        NotibarThemeEditor themeEditor = new NotibarThemeEditor(activity);
        themeEditor.setThemeSelectView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // the preview stands where the notification bar editor looks for the app's part
        assertNotNull(themeEditor.getContentView(0).findViewById(R.id.btn_app));

        // the same selection again saves nothing and restarts nothing
        themeEditor.save();
        // null means no service start at all, which shows this save changed nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Position 1 is the second theme in the list; the stored value asserted next shows it is
        // the weather theme.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        themeEditor.save();
        assertEquals(UserDatabase.NOTIBAR_THEME_WEATHER, UserDatabase.getDatabase(app).getNotibarTheme());
        assertEquals("com.lantatix.fineadscreensdk.service.EnglishScreenService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
