package com.lantatix.fineadscreensdk.screen.loader.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.fragment.TodoFragment;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TodoLockScreenTest {
    private Application app;
    private TodoDataManager data;

    @Before
    public void setUp() {
        // Clears the static database instance so this test does not pick up the one held from an
        // earlier test.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Robolectric's KeyguardManager shadow then reports the device as locked while the lock
        // screen runs.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("todo");
        data = TodoDataManager.getInstance(app);
    }

    /** The lock screen as ScreenActivity shows it, after the loader's worker thread has posted its layout. */
    static ScreenActivity startLockScreen(Application app) throws InterruptedException {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        // Polls up to 200 times, 10 ms apart (about two seconds in all), until pager_todo exists.
        // Each round idles the main looper so the layout posted from the worker thread gets
        // applied. If the pager never appears, the activity is returned anyway and later lookups
        // fail.
        for (int i = 0; i < 200 && activity.findViewById(R.id.pager_todo) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static RecyclerView todayList(ScreenActivity activity) {
        View root = activity.getWindow().getDecorView();
        // RecyclerView creates view holders only during layout, so the window is first measured
        // and laid out at a fixed 1080 by 1920. The idle that follows lets the pager attach its
        // page fragments.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment tagged f7 is the one these tests treat as today's page.
        TodoFragment today = (TodoFragment) activity.getSupportFragmentManager().findFragmentByTag("f7");
        RecyclerView list = today.requireView().findViewById(R.id.rv_todo_page_list);
        // The list gets its own 1500 px tall layout so that each row the tests read or click has a
        // bound view holder. A row outside the laid-out area would give null below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        return list;
    }

    static String title(RecyclerView list, int position) {
        // Throws a NullPointerException when the row at that position has no view holder, so call
        // it only after todayList or another layout pass.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_todo_item_title)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets posted work, such as showing the next dialog, run before the caller asks
        // ShadowDialog for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todayPageShowsStoredTodosAndCalendarEventsAndItsItemsCompleteEditAndDelete() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        // Calendar id 3, with this account name, is the one the setting below selects. The event
        // on it starts now and lasts an hour, so it falls on today.
        calendar.put(CalendarContract.Calendars._ID, 3);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 3);
        event.put(CalendarContract.Events.TITLE, "치과 예약");
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis());
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 3600_000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        ContentValues show = new ContentValues();
        show.put("isCalendarShow", 1);
        show.put("googleAccountName", "me@example.com");
        data.updateSetting(show);

        data.insertTodo("우유 사기", TodoDataManager.dateString(0), 0);
        long report = data.insertTodo("보고서 쓰기", TodoDataManager.dateString(0), 0);
        data.insertTodo("내일 할일", TodoDataManager.dateString(1), 0);

        ScreenActivity activity = startLockScreen(app);
        assertEquals("오늘", ((TextView) activity.findViewById(R.id.tv_todo_header_title)).getText().toString());
        RecyclerView list = todayList(activity);
        // Three rows: the event and the two to-dos due today. The to-do due tomorrow is not on
        // today's page.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("치과 예약", title(list, 0));
        assertEquals("보고서 쓰기", title(list, 1));   // the newest on top
        assertEquals("우유 사기", title(list, 2));

        // complete: action dialog → confirm → completed (shown struck through below)
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_action_complete);
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_dialog_confirm);
        // Both clicks go through click, which idles the looper, so the completion is already
        // stored when it is read here.
        assertEquals(TodoDataManager.dateString(0), data.getTodo(report).getCompleteDate());
        // The list is laid out again so its view holders match the changed data.
        list = todayList(activity);
        // Once completed, the report moves below the remaining to-do to position 2 and reports
        // view type 4.
        assertEquals("보고서 쓰기", title(list, 2));
        assertEquals(4, list.getAdapter().getItemViewType(2));

        // edit: the insert screen opens on the item, through the host's unlock
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_action_edit);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(TodoInsertActivity.class.getName(), edit.getComponent().getClassName());
        // Index 1 of the remaining (not completed) to-dos is taken as the to-do now at row 1.
        // Using -2 as the default makes a missing extra fail the check.
        long milk = data.getRemainingTodoList().get(1).getPrimaryKey();
        assertEquals(milk, edit.getLongExtra(TodoInsertActivity.EXTRA_PRIMARY_KEY, -2));

        // delete: a one-off item gets the plain confirm
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_action_delete);
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_dialog_confirm);
        assertNull(data.getTodo(milk));
        // What is left is the calendar event and the completed report.
        assertEquals(2, todayList(activity).getAdapter().getItemCount());
    }

    @Test
    public void addButtonOpensTheInsertScreenWhichStoresTheTodo() throws Exception {
        ScreenActivity activity = startLockScreen(app);
        activity.findViewById(R.id.btn_todo_add_work).performClick();
        Intent insert = shadowOf(app).getNextStartedActivity();
        // The add button sends -1 as the key. Using -2 as the default makes sure the extra is
        // actually present.
        assertEquals(-1L, insert.getLongExtra(TodoInsertActivity.EXTRA_PRIMARY_KEY, -2));

        TodoInsertActivity screen = Robolectric.buildActivity(TodoInsertActivity.class, insert).setup().get();
        ((EditText) screen.findViewById(R.id.et_todo_insert_title)).setText("운동하기");
        screen.findViewById(R.id.btn_todo_insert_save).performClick();
        assertTrue(screen.isFinishing());
        // Saved with only a title entered, the to-do shows up as the single item due today.
        ArrayList<TodoData> today = data.getTodoList(0);
        assertEquals(1, today.size());
        assertEquals("운동하기", today.get(0).getTitle());
    }

    @Test
    public void editModeReordersAndDeletesOnlyAfterConfirming() throws Exception {
        long a = data.insertTodo("A", TodoDataManager.dateString(0), 0);
        long b = data.insertTodo("B", TodoDataManager.dateString(0), 0);
        long c = data.insertTodo("C", TodoDataManager.dateString(0), 0);
        ScreenActivity activity = startLockScreen(app);
        // Called only for its layout pass, which attaches the pager's page fragments before edit
        // mode is switched on.
        todayList(activity);
        activity.findViewById(R.id.btn_todo_edit_mode).performClick();
        RecyclerView edit = activity.findViewById(R.id.list_todo_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter adapter =
                (com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter) edit.getAdapter();
        // [C, B, A]: drag A to the top and check B for deletion
        adapter.onItemMove(2, 1);
        // After the two moves the order is [A, C, B], so index 2 is B.
        adapter.onItemMove(1, 0);
        adapter.getListData().get(2).setDeleteChecked(true);
        // The delete button changes only the edit list; the store keeps B until the edit is
        // confirmed.
        activity.findViewById(R.id.tv_todo_delete_btn).performClick();
        assertNotNull(data.getTodo(b));   // nothing written yet

        activity.findViewById(R.id.tv_todo_edit_mode_complete_btn).performClick();
        // Confirming writes both the deletion and the new order. A now comes before C, and the
        // edit list hides.
        click(ShadowDialog.getLatestDialog(), R.id.tv_todo_dialog_confirm);
        assertNull(data.getTodo(b));
        ArrayList<TodoData> today = data.getTodoList(0);
        assertEquals(a, today.get(0).getPrimaryKey());
        assertEquals(c, today.get(1).getPrimaryKey());
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void bottomBarOpensTheCalendarAndTheSideMenuTheFullList() throws Exception {
        ScreenActivity activity = startLockScreen(app);
        activity.findViewById(R.id.ll_screen_bottom_left).performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        // The left bottom item fires an ACTION_VIEW intent on the calendar's time URI.
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getData().toString().startsWith("content://com.android.calendar/time/"));

        // A separate loader on the same activity is built to reach its menus, and the first menu's
        // listener is called directly with a null View.
        TodoContentsLoader loader = new TodoContentsLoader(activity);
        loader.getScreenMenus().get(0).onClickListener.onClick(null);
        assertEquals(TodoDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
