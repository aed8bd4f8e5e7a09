package com.lantatix.fineadscreensdk.screen.loader.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoNotiData;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TodoDataTest {
    private Application app;
    private TodoDataManager data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        data = TodoDataManager.getInstance(app);
    }

    /**
     * Matches by primary key rather than title, since the completed copy of a repeating to-do
     * keeps the title but, as the first test shows, not the key.
     */
    private static boolean has(ArrayList<TodoData> list, long id) {
        for (TodoData todo : list) {
            if (todo.getPrimaryKey() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void repeatingTodosComeBackOnTheirDaysAndCompleteOrDeleteOneDayOrOnward() {
        // Repeat code 2 recurs every seven days, as the assertions below show. Started seven days
        // ago, it is due today (offset 0) and at offset 7, but not tomorrow, and not at offset -8,
        // one day before its start.
        long weekly = data.insertTodo("주간 회의", TodoDataManager.dateString(-7), 2);
        assertTrue(has(data.getTodoList(0), weekly));
        assertFalse(has(data.getTodoList(1), weekly));
        assertTrue(has(data.getTodoList(7), weekly));
        assertFalse(has(data.getTodoList(-8), weekly));   // not before it starts

        // completing today leaves a completed copy for today; next week it comes back
        data.completeTodo(data.getTodo(weekly), TodoDataManager.dateString(0));
        // The weekly key is gone from today, yet today's first item has view type 4, the type the
        // completed copy carries.
        ArrayList<TodoData> today = data.getTodoList(0);
        assertFalse(has(today, weekly));
        assertEquals(4, today.get(0).getViewType());
        assertTrue(has(data.getTodoList(7), weekly));

        // completed items hide when the setting is off
        ContentValues hide = new ContentValues();
        hide.put("isCompletedTodoShow", 0);
        data.updateSetting(hide);
        // Today's only entry was the completed copy, so hiding completed items leaves the list
        // empty. The setting stays off for the rest of this test.
        assertTrue(data.getTodoList(0).isEmpty());

        long daily = data.insertTodo("약 먹기", TodoDataManager.dateString(0), 1);
        // skipRepeat removes just that one day: offset 1 drops out while offset 2 still shows the
        // daily to-do.
        data.skipRepeat(daily, TodoDataManager.dateString(1));
        assertFalse(has(data.getTodoList(1), daily));
        assertTrue(has(data.getTodoList(2), daily));
        // endRepeatBefore keeps the earlier days and ends the series from offset 3 onward.
        data.endRepeatBefore(daily, TodoDataManager.dateString(3));
        assertTrue(has(data.getTodoList(2), daily));
        assertFalse(has(data.getTodoList(3), daily));
    }

    @Test
    public void notificationPicksATodoOrTodaysEventOrSaysThereIsNone() {
        TodoNotiData empty = TodoNotiManager.getInstance().getTodoNotiData(app);
        assertEquals("할일", empty.getTitle());
        assertEquals("오늘 할일이 없습니다.", empty.getContent());

        data.insertTodo("편지 쓰기", TodoDataManager.dateString(0), 0);
        data.insertTodo("모레 할일", TodoDataManager.dateString(2), 0);
        TodoNotiData todo = TodoNotiManager.getInstance().getTodoNotiData(app);
        assertEquals("오늘 할일", todo.getTitle());
        assertEquals("편지 쓰기", todo.getContent());

        // with the calendar shown, today's events join the pick
        data.deleteTodo(data.getTodoList(0).get(0).getPrimaryKey());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers TestCalendarProvider under the calendar authority, so resolver calls on
        // CalendarContract URIs reach its in-memory tables.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars._ID, 1);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, "가족 모임");
        event.put(CalendarContract.Events.ALL_DAY, 1);
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis());
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 60_000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        ContentValues show = new ContentValues();
        show.put("isCalendarShow", 1);
        show.put("googleAccountName", "me@example.com");
        // The account name matches the inserted calendar's account, which ties today's all-day
        // event to the calendar being shown.
        data.updateSetting(show);
        TodoNotiData calendarEvent = TodoNotiManager.getInstance().getTodoNotiData(app);
        assertEquals("오늘 일정", calendarEvent.getTitle());
        assertEquals("가족 모임", calendarEvent.getContent());
    }
}
