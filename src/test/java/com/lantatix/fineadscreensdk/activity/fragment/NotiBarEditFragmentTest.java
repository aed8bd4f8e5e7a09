package com.lantatix.fineadscreensdk.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivityTest;
import com.lantatix.fineadscreensdk.activity.view.MenuItemTouchCallback;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.test.TestSdk;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The notification bar editor (settings page 6). */
@RunWith(RobolectricTestRunner.class)
public class NotiBarEditFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserDatabase.instance = null;
        ScreenAPI.instance = null;
        app = RuntimeEnvironment.getApplication();
        TestSdk.init(app);
    }

    private static NotiBarEditFragment openEditor(ScreenSettingActivity activity) {
        ScreenSettingActivityTest.row(activity, "알림창 편집").ll_item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (NotiBarEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container);
    }

    private static View cell(View editView, int listId, int position) {
        RecyclerView list = editView.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reordersFillsEmptySlotsAndSavesOnlyWithoutEmptySlots() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        NotiBarEditFragment editor = openEditor(activity);
        // the slots follow the default order: flash, news
        assertEquals(Arrays.asList(0, 1), editor.toMenuIdList(editor.selectedMenus));

        RecyclerView slots = editor.editView.findViewById(R.id.rvSelectedMenuList);
        new MenuItemTouchCallback(editor.selectedAdapter).onMove(slots,
                slots.findViewHolderForAdapterPosition(0), slots.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(1, 0), editor.toMenuIdList(editor.selectedMenus));

        // removing news leaves an empty slot, and saving is refused
        cell(editor.editView, R.id.rvSelectedMenuList, 0).findViewById(R.id.ivEdit).performClick();
        assertNull(editor.selectedMenus.get(0));
        editor.rootView.findViewById(R.id.btSave).performClick();
        assertEquals("빈 자리에 넣을 버튼을 골라 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1, 0), UserDatabase.getDatabase(app).getNotibarMenus());

        // game (4th of all: flash, news, weather, game, shopping) fills the empty slot
        shadowOf(Looper.getMainLooper()).idle();
        cell(editor.editView, R.id.rvMenuList, 3).performClick();
        assertEquals(Arrays.asList(2, 0), editor.toMenuIdList(editor.selectedMenus));
        editor.rootView.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2, 0), UserDatabase.getDatabase(app).getNotibarMenus());
        // saved, the editor goes back to the first page
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof ScreenSettingFragment);
    }

    @Test
    public void withNoEmptySlotANewMenuGoesFirstAndPushesOutTheLast() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        NotiBarEditFragment editor = openEditor(activity);
        cell(editor.editView, R.id.rvMenuList, 4).performClick();
        assertEquals(Arrays.asList(3, 0), editor.toMenuIdList(editor.selectedMenus));
        // news is free again in the list of all menus
        assertFalse(editor.allMenus.get(1).isUse);

        // back with changes asks to save first and stays on the editor
        activity.onBackPressed();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container) instanceof NotiBarEditFragment);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
