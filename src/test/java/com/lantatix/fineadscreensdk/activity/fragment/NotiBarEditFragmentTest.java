/*
 * Robolectric tests of the notification bar editor reached from the settings screen. They cover
 * swapping and filling its two selected slots and the rule that refuses a save while a slot is
 * empty. They also check the back confirmation, the dropping of saved ids the contents no longer
 * offer, and the full path from a save through the service restart to notification buttons whose
 * pending intents open screens. The editor's state is read through its fields selectedMenus,
 * allMenus, editView and rootView and through toMenuIdList. Singletons are reset and the test SDK
 * is set up before any activity is built.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivityTest;
import com.lantatix.fineadscreensdk.activity.view.MenuItemTouchCallback;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.test.TestSdk;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.ActivityRestarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The notification bar editor (settings page 6). */
@RunWith(RobolectricTestRunner.class)
public class NotiBarEditFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserDatabase.instance = null;
        // The API singleton is cleared as well, so TestSdk.init below sets it up against this
        // test's application.
        ScreenAPI.instance = null;
        app = RuntimeEnvironment.getApplication();
        TestSdk.init(app);
    }

    /**
     * Clicks the settings row with that title, then idles so the fragment transaction commits
     * before the container is read. If another fragment is shown the cast throws; if none is shown
     * the result is null.
     */
    private static NotiBarEditFragment openEditor(ScreenSettingActivity activity) {
        ScreenSettingActivityTest.row(activity, "알림창 편집").ll_item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (NotiBarEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws for a cell that was never bound.
     */
    private static View cell(View editView, int listId, int position) {
        RecyclerView list = editView.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reordersFillsEmptySlotsAndSavesOnlyWithoutEmptySlots() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        NotiBarEditFragment editor = openEditor(activity);
        // the slots follow the saved order: news, flash
        assertEquals(Arrays.asList(1, 0), editor.toMenuIdList(editor.selectedMenus));

        RecyclerView slots = editor.editView.findViewById(R.id.rvSelectedMenuList);
        // Calling onMove directly swaps the first two slots in the adapter's list, turning [1, 0]
        // into [0, 1] without simulating a drag.
        new MenuItemTouchCallback(editor.selectedAdapter).onMove(slots,
                slots.findViewHolderForAdapterPosition(0), slots.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(0, 1), editor.toMenuIdList(editor.selectedMenus));

        // removing flash leaves an empty slot, and saving is refused
        cell(editor.editView, R.id.rvSelectedMenuList, 0).findViewById(R.id.ivEdit).performClick();
        // The removed slot keeps its place as null, so the list stays two long.
        assertNull(editor.selectedMenus.get(0));
        editor.rootView.findViewById(R.id.btSave).performClick();
        assertEquals("빈 자리에 넣을 버튼을 골라 주세요.", ShadowToast.getTextOfLatestToast());
        // The stored list is still [1, 0], not the editor's reordered list, because a refused save
        // writes nothing.
        assertEquals(Arrays.asList(1, 0), UserDatabase.getDatabase(app).getNotibarMenus());

        // game (4th of all: flash, news, weather, game, shopping) fills the empty slot
        shadowOf(Looper.getMainLooper()).idle();
        cell(editor.editView, R.id.rvMenuList, 3).performClick();
        // Game sits at list position 3 but has id 2, so ids do not follow list positions. It takes
        // the null slot 0 and leaves news in slot 1.
        assertEquals(Arrays.asList(2, 1), editor.toMenuIdList(editor.selectedMenus));
        editor.rootView.findViewById(R.id.btSave).performClick();
        // Idles so the save's work and the return to the first page both finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2, 1), UserDatabase.getDatabase(app).getNotibarMenus());
        // saved, the editor goes back to the first page
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof ScreenSettingFragment);
    }

    @Test
    public void withNoEmptySlotANewMenuGoesFirstAndPushesOutTheLast() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        NotiBarEditFragment editor = openEditor(activity);
        // Position 4 is shopping, id 3. With both slots full it goes first, news moves down and
        // flash drops out: [1, 0] becomes [3, 1].
        cell(editor.editView, R.id.rvMenuList, 4).performClick();
        assertEquals(Arrays.asList(3, 1), editor.toMenuIdList(editor.selectedMenus));
        // flash is free again in the list of all menus
        assertFalse(editor.allMenus.get(0).isUse);

        // back with changes asks to save first and stays on the editor
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof NotiBarEditFragment);
        // A dialog is shown instead of leaving the editor.
        assertNotNull(ShadowDialog.getLatestDialog());

        // a saved button this contents no longer offers is dropped, and back asks to save that change
        UserDatabase.getDatabase(app).setNotibarMenus(new ArrayList<>(Arrays.asList(1, 99)));
        // A new activity is built so the editor reads the saved list just written, not the one the
        // first activity loaded.
        activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        editor = openEditor(activity);
        // Id 99 is dropped and only news is left.
        assertEquals(Arrays.asList(1), editor.toMenuIdList(editor.selectedMenus));
        // The dropped id counts as an unsaved change, so back again stays on the editor.
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof NotiBarEditFragment);
    }

    @Test
    public void savedButtonsShowInTheNotificationInTheirOrderAndOpenTheirScreens() {
        // These calls set up the content's tables and notification data and turn notifications on,
        // so the restarted service has a notification to post.
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.createListTable();
        db.setNotiData(2);
        UserDatabase.getDatabase(app).enableNotification(true);
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        NotiBarEditFragment editor = openEditor(activity);
        // news and flash out, then weather (3rd of all) and news (2nd) in: weather, news (not the
        // default order)
        for (int slot = 0; slot < 2; slot++) {
            cell(editor.editView, R.id.rvSelectedMenuList, slot).findViewById(R.id.ivEdit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Weather (list position 2, id 4) fills slot 0 and news (position 1, id 1) fills slot 1,
        // giving [4, 1], which the reopened editor confirms.
        cell(editor.editView, R.id.rvMenuList, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell(editor.editView, R.id.rvMenuList, 1).performClick();
        // Clears earlier service starts, so the next started service is the one the save triggers.
        shadowOf(app).clearStartedServices();
        editor.rootView.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the service the save restarts posts the notification again: the hanja, then the two buttons
        Robolectric.buildService(EnglishScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(TNotificationManager.NOTIFICATION_ID);
        // The notification's RemoteViews are inflated into a throwaway parent, so its views can be
        // queried like a normal layout.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertNotNull(view.findViewById(R.id.tv_title));
        ViewGroup buttons = view.findViewById(R.id.ll_noti_menus);
        assertEquals(2, buttons.getChildCount());
        assertEquals("날씨", word(buttons, 0));
        assertEquals("뉴스", word(buttons, 1));

        // each button's PendingIntent reaches NotificationActionHandler: the weather screen, the news hub
        shadowOf(app).clearNextStartedActivities();
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityRestarter.MAIN_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CHubActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // contents that draw no views (commonsense, the optimizer) keep the buttons beside the app name
        for (String category : new String[]{"commonsense", "optimization"}) {
            // Switches the category and redraws the notification directly, without going through
            // the service again.
            ConfigManager.getInstance(app).setCurrentCategory(category);
            TNotificationManager.updateNotification(app);
            view = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(TNotificationManager.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
            assertEquals("천자문", ((TextView) view.findViewById(R.id.tv_noti_title)).getText().toString());
            buttons = view.findViewById(R.id.ll_noti_menus);
            assertEquals("날씨", word(buttons, 0));
            assertEquals("뉴스", word(buttons, 1));
            buttons.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(CHubActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // reopened, the editor shows the saved order, and a plain back leaves without asking
        editor = openEditor(activity);
        assertEquals(Arrays.asList(4, 1), editor.toMenuIdList(editor.selectedMenus));
        // Nothing changed, so back leaves without a dialog and shows the first settings page.
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof ScreenSettingFragment);
    }

    /** The word a notification bar button shows under its icon. */
    private static String word(ViewGroup buttons, int index) {
        return ((TextView) buttons.getChildAt(index).findViewById(R.id.tv_noti_menu)).getText().toString();
    }
}
