/*
 * Runs WeatherNotifySettingActivity and WeatherContentsActivity under Robolectric with a test
 * WorkManager. That WorkManager runs its tasks inline and is installed as the delegate for
 * WorkManager.getInstance. Two places are saved: the current location and KR-11. The first test
 * moves between the list and the editor, both shown as the fragment in main_frame. After each
 * change it checks the NotifyItem rows in WeatherSettingDatabase and the state of the work tagged
 * with the place key and time. The second test seeds times directly and checks that
 * WeatherContentsActivity schedules only the times that are on, without adding duplicate work.
 */
package com.valdavia.weatherlibrary.activity;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyFragment;
import com.lantatix.fineadscreensdk.databinding.NotifyFragmentBinding;
import com.lantatix.fineadscreensdk.databinding.NotifyListBinding;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.NotifyItem;
import com.valdavia.weatherlibrary.fragment.NotifySettingFragment;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import com.lantatix.test.TestSingletons;

/**
 * The weather notification settings: a time is added for a chosen place, edited and deleted, and
 * each change schedules or cancels its notification work.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotifySettingActivityTest {
    private Application app;
    /**
     * The test WorkManager; tearDown clears the delegate and then closes it.
     */
    private WorkManagerImpl workManager;
    private WeatherSettingDatabase settings;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // activities ask to dismiss the keyguard; the shadow answers a locked device through the callback
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Runnable::run executors make enqueue and cancel complete before the call returns, so
        // work() sees the new state without waiting.
        androidx.work.Configuration config = new androidx.work.Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        workManager = WorkManagerImplExtKt.createTestWorkManager(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()));
        // Installed as delegate so that both the code under test and work() get this instance from
        // WorkManager.getInstance(app).
        WorkManagerImpl.setDelegate(workManager);
        // created before any place is saved, so it starts without the default times
        settings = WeatherSettingDatabase.getInstance(app);
        PlaceRepository places = PlaceRepository.getInstance(app);
        places.insertUserPlaceData(place(PlaceRepository.CUR_PLACE_KEY, "부산광역시"));
        places.insertUserPlaceData(place("KR-11", "서울특별시"));
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        WorkManagerImplExtKt.close(workManager);
    }

    /**
     * Both places share the same coordinates and time zone; only the key and name differ.
     */
    private static PlaceData place(String key, String name) {
        return WeatherDataLayerTest.place(key, name, 37.5665, 126.978, "Asia/Seoul");
    }

    /**
     * Returns the state of the last WorkInfo with the tag, or null when there is none; get()
     * blocks on the future.
     */
    private WorkInfo.State work(String tag) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotifyListBinding list(WeatherNotifySettingActivity activity) {
        // list() and editor() read the same main_frame fragment but cast it differently, so each
        // must be called only while that screen is shown.
        return ((NotifySettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame)).getBinding();
    }

    private static NotifyFragmentBinding editor(WeatherNotifySettingActivity activity) {
        return ((BaseNotifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame)).getBinding();
    }

    @Test
    public void aTimeIsAddedEditedAndDeletedWithItsWork() throws Exception {
        // startActivity builds the intent; the test takes it from the application shadow and
        // builds the activity from it.
        WeatherNotifySettingActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<WeatherNotifySettingActivity> controller = Robolectric.buildActivity(WeatherNotifySettingActivity.class, intent).setup();
        WeatherNotifySettingActivity activity = controller.get();
        idle();
        assertEquals(app.getString(R.string.weatherlib_notify_setting_title), activity.binding.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, list(activity).llEmptyContainer.getVisibility());

        // add: Seoul at 07:30
        list(activity).addBtn.performClick();
        idle();
        NotifyFragmentBinding add = editor(activity);
        assertEquals(app.getString(R.string.weatherlib_screen_location_add), activity.binding.tvTitle.getText().toString());
        // one radio and one divider per place; the current location first, checked
        assertEquals(4, add.rgLocation.getChildCount());
        RadioButton current = (RadioButton) add.rgLocation.getChildAt(0);
        assertEquals(app.getString(R.string.weatherlib_places_cur_text), current.getText().toString());
        assertTrue(current.isChecked());
        ((RadioButton) add.rgLocation.getChildAt(2)).performClick();
        add.timePicker.setTime(7, 30);
        add.finishBtn.getRoot().performClick();
        idle();
        List<NotifyItem> items = settings.getNotifyItemList();
        assertEquals(1, items.size());
        // The tag is the place key followed by two-digit hour and minute: KR-11 at 7:30 gives
        // KR-11_07_30.
        assertEquals("KR-11_07_30", items.get(0).getNotifyTag());
        assertTrue(items.get(0).isOn());
        assertEquals(WorkInfo.State.ENQUEUED, work("KR-11_07_30"));
        assertEquals(1, list(activity).llListContainer.getChildCount());
        View row = list(activity).llListContainer.getChildAt(0);
        assertEquals("서울특별시", ((TextView) row.findViewById(R.id.tv_location_name)).getText().toString());

        // edit: moved to 08:00; the old work is cancelled and the new one scheduled
        row.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.binding.btnDelete.getVisibility());
        NotifyFragmentBinding edit = editor(activity);
        assertTrue(((RadioButton) edit.rgLocation.getChildAt(2)).isChecked());
        edit.timePicker.setTime(8, 0);
        edit.finishBtn.getRoot().performClick();
        idle();
        items = settings.getNotifyItemList();
        assertEquals(1, items.size());
        assertEquals(8, items.get(0).getHour());
        // A new time gives a new tag, so the old tag's work is cancelled and work under the new
        // tag is queued.
        assertEquals(WorkInfo.State.CANCELLED, work("KR-11_07_30"));
        assertEquals(WorkInfo.State.ENQUEUED, work("KR-11_08_00"));

        // switched off in the list, then saved in the editor: the time stays off and unscheduled
        ((Switch) ((ViewGroup) list(activity).llListContainer.getChildAt(0)).getChildAt(1)).setChecked(false);
        list(activity).llListContainer.getChildAt(0).performClick();
        idle();
        editor(activity).finishBtn.getRoot().performClick();
        idle();
        // Saving in the editor keeps the item off, and no new work is queued for it.
        assertFalse(settings.getNotifyItemList().get(0).isOn());
        assertEquals(WorkInfo.State.CANCELLED, work("KR-11_08_00"));

        // an unsaved change asks before leaving the editor, also after a rotation recreates it
        list(activity).llListContainer.getChildAt(0).performClick();
        idle();
        // The editor is reopened and then recreated as on rotation; the change made after
        // recreation must still trigger the prompt.
        activity = controller.recreate().get();
        idle();
        editor(activity).timePicker.setTime(9, 0);
        activity.handleBackPress();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        // The negative button keeps the editor open, which is why its delete button is reachable
        // next.
        leave.findViewById(R.id.btn_dialog_negative).performClick();

        // delete from the editor
        activity.binding.btnDelete.performClick();
        // The positive button of the confirmation dialog performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idle();
        assertEquals(0, settings.getNotifyItemList().size());
        assertEquals(WorkInfo.State.CANCELLED, work("KR-11_08_00"));
        // After the delete the list is shown again, in its empty state.
        assertEquals(View.VISIBLE, list(activity).llEmptyContainer.getVisibility());
    }

    @Test
    public void theWeatherScreenReArmsTheTimesThatAreOn() throws Exception {
        // Times are seeded straight into storage: 7:30 on, and a copy set to 8 and off.
        ContentValues on = new ContentValues();
        on.put("placeKey", "KR-11");
        on.put("hour", 7);
        on.put("minute", 30);
        on.put("isOn", 1);
        settings.insertNotifyItem(on);
        // The copy keeps placeKey and minute 30, so the off item is 8:30 and its tag would be
        // KR-11_08_30.
        ContentValues off = new ContentValues(on);
        off.put("hour", 8);
        off.put("isOn", 0);
        settings.insertNotifyItem(off);

        // create() alone is enough for the weather screen to re-arm the times that are on.
        Robolectric.buildActivity(WeatherContentsActivity.class).create();
        idle();
        assertEquals(WorkInfo.State.ENQUEUED, work("KR-11_07_30"));
        // The time that is off is never scheduled.
        assertNull(work("KR-11_08_30"));

        // opened again, then the time is switched off: it stays off, with no work queued again
        Robolectric.buildActivity(WeatherContentsActivity.class).create();
        idle();
        // Built without an intent, straight to the list.
        WeatherNotifySettingActivity activity = Robolectric.buildActivity(WeatherNotifySettingActivity.class).setup().get();
        idle();
        ((Switch) ((ViewGroup) list(activity).llListContainer.getChildAt(0)).getChildAt(1)).setChecked(false);
        idle();
        assertEquals(WorkInfo.State.CANCELLED, work("KR-11_07_30"));
        // Still one WorkInfo for the tag, so opening the weather screen a second time did not
        // queue a duplicate.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("KR-11_07_30").get().size());
    }
}
