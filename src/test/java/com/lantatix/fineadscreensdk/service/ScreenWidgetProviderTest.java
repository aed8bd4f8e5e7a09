/*
 * Checks the home-screen widget that ScreenWidgetProvider fills. With the lock screen on, it shows
 * the hanja picked for the notification and its reading, and a tap opens ChunjamunDetailsActivity
 * for that hanja. With the lock screen off, an update swaps in the off layout and a tap opens
 * DialogActivity, asking to turn the lock screen on. setUp builds the chunjamun tables, picks
 * entry 3 and sets the current category to chunjamun; tap clicks a view and returns the activity
 * it started.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.activity.DialogActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: the current hanja, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWidgetProviderTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.createListTable();
        // The widget shows this entry; the hanja and text expected below come from it.
        db.setNotiData(3);
        ConfigManager.getInstance(app).setCurrentCategory("chunjamun");
    }

    private static Intent tap(View view) {
        // Clicking a view inflated from the widget's remote views fires its click PendingIntent;
        // idling then lets that start its activity.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theWidgetShowsTheCurrentHanjaAndItsTapOpensIt() {
        UserDatabase.getDatabase(app).enableLockScreen(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout and runs the provider's update for the new id, so the
        // views hold content right away.
        int id = widgets.createWidget(ScreenWidgetProvider.class, R.layout.fassdk_widget_chunjamun);
        View widget = widgets.getViewFor(id);
        assertEquals("玄", ((TextView) widget.findViewById(R.id.tv_widget_hanja)).getText().toString());
        // the words keep together on the widget (no-break spaces)
        assertEquals("검을\u00A0현", ((TextView) widget.findViewById(R.id.tv_widget_contents)).getText().toString());

        Intent details = tap(widget.findViewById(R.id.ll_widget));
        assertEquals(ChunjamunDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("玄", ((ChunjamunModel) details.getParcelableExtra("chunjamun_model")).getHanja());

        // with the lock screen off the widget says so, and its tap asks to turn it on
        UserDatabase.getDatabase(app).enableLockScreen(false);
        // The provider's onReceive gets an update broadcast directly so it redraws with the new
        // setting. The view is fetched again because the earlier one holds the old content.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_widget_off_container).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_widget_contents_container).getVisibility());
        Intent prompt = tap(widget.findViewById(R.id.ll_widget));
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        // The dialog's kind travels as an int extra under PARAM_TYPE.
        assertEquals(DialogActivity.TYPE_SCREEN_ON, prompt.getIntExtra(DialogActivity.PARAM_TYPE, 0));
    }
}
