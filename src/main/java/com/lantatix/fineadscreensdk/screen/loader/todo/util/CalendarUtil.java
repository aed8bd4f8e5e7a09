package com.lantatix.fineadscreensdk.screen.loader.todo.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarAccount;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarEventItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 할일 완료/삭제와 기기 캘린더(CalendarContract) 읽기/쓰기
 */
public class CalendarUtil {
    /** CompleteOptionActivity 가 저장할 캘린더를 고른 뒤 보내는 Local Broadcast */
    public static final String ACTION_CALENDAR_SELECT = "com.lantatix.fineadscreensdk.screen.loader.todo.calendarselect";

    /**
     * These permission checks gate the provider reads and writes below, so a missing permission
     * yields false or an empty list instead of a SecurityException.
     */
    private static boolean canReadCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean canWriteCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 할일 완료. 완료 항목을 캘린더에 저장하는 설정이면, 고른 캘린더가 있으면 바로 저장하고,
     * 없으면 receiver 를 등록하고 캘린더 선택 화면을 연다 (선택 후 receiver 가 저장한다).
     *
     * @param receiver 캘린더 선택 결과를 받을 receiver
     */
    public static boolean completeTodoData(Context context, TodoData todo, BroadcastReceiver receiver) {
        if (todo == null) {
            return false;
        }
        String date = todo.getDate();
        // Repeating items and items without a date are completed on today's date. A one-off item
        // with a date passes its own yyyyMMdd, though completeTodo stamps one-off items with today
        // anyway.
        if (todo.getRepeatCycle() != 0 || TextUtils.isEmpty(date)) {
            date = TodoDataManager.dateString(0);
        }
        // If the database update fails, for example because the item was already completed,
        // nothing is saved to a calendar and false is returned.
        if (!TodoDataManager.getInstance(context).completeTodo(todo, date)) {
            return false;
        }
        Object save = TodoDataManager.getInstance(context).getSettingValue("isCompletedTodoSave");
        // The setting may come back as a Long or a String, so it is compared as text: null or "0"
        // means completed items are not saved to a calendar.
        if (save != null && !"0".equals(save.toString())) {
            // A positive id means a calendar is already chosen, so the event is written right
            // away; the result of that insert does not change the return value.
            long calendarId = getGoogleCalendarID(context);
            if (calendarId > 0) {
                addCompleteTodo(context, todo, calendarId);
            } else if (receiver != null) {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                // Dropping any earlier registration of the same receiver first keeps it registered
                // only once, so one calendar choice triggers one delivery.
                manager.unregisterReceiver(receiver);
                manager.registerReceiver(receiver, new IntentFilter(ACTION_CALENDAR_SELECT));
                // The receiver stays registered after this method returns, and the save happens
                // only when it gets the selection broadcast.
                CompleteOptionActivity.startActivity(context);
            }
        }
        return true;
    }

    public static boolean deleteTodoData(Context context, TodoData todo) {
        return todo != null && TodoDataManager.getInstance(context).deleteTodo(todo.getPrimaryKey());
    }

    /**
     * 편집모드에서 고른 할일 여러 건 삭제
     */
    public static boolean multiDelete(Context context, ArrayList<? extends TodoListItem> list) {
        boolean deleted = false;
        for (TodoListItem item : list) {
            if (item instanceof TodoData && TodoDataManager.getInstance(context).deleteTodo(((TodoData) item).getPrimaryKey())) {
                deleted = true;
            }
        }
        return deleted;
    }

    /**
     * 완료 항목 저장용 캘린더 id, 저장하지 않으면 -1
     */
    public static long getGoogleCalendarID(Context context) {
        TodoDataManager manager = TodoDataManager.getInstance(context);
        Object save = manager.getSettingValue("isCompletedTodoSave");
        Object id = manager.getSettingValue("completedTodoSaveId");
        // Returns -1 when saving is off (setting null or "0") or when no id is stored.
        if (save == null || "0".equals(save.toString()) || id == null) {
            return -1;
        }
        // The stored id may be a Long or a String; parseLong throws NumberFormatException if the
        // text is not a number. Zero or negative ids map to -1, so callers only need to test for a
        // value greater than 0.
        long calendarId = Long.parseLong(id.toString());
        return calendarId > 0 ? calendarId : -1;
    }

    /**
     * 완료한 할일을 캘린더의 오늘 종일 일정으로 추가
     */
    public static boolean addCompleteTodo(Context context, TodoData todo, long calendarId) {
        if (todo == null || calendarId <= 0 || !canWriteCalendar(context)) {
            return false;
        }
        try {
            // The all-day event is stored as UTC midnight with UTC as its time zone. The local
            // calendar supplies today's date and the UTC calendar turns it into that day's UTC
            // midnight. For example, at 08:00 in a UTC+9 zone, UTC is still the previous day at
            // 23:00, yet the local year, month and day still give UTC midnight of the local today.
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar local = Calendar.getInstance();
            // clear() zeroes hour, minute, second and millisecond, so only the date set next
            // remains.
            day.clear();
            day.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DATE));
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, todo.getTitle());
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.DTSTART, day.getTimeInMillis());
            // The event spans exactly one day: DTEND is the start plus 86,400,000 ms.
            values.put(CalendarContract.Events.DTEND, day.getTimeInMillis() + 24L * 60 * 60 * 1000);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // A null uri means the provider did not insert the row; any exception is logged and
            // also returns false.
            return uri != null;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * 보여줄 캘린더 계정 이름 (쉼표로 이어진 목록), 없으면 null
     */
    public static String getCalendarAccountName(Context context) {
        // Storing the application context here lets getCalendarSelection, which takes no context,
        // look up calendar ids afterwards.
        keepContext(context);
        TodoDataManager manager = TodoDataManager.getInstance(context);
        Object show = manager.getSettingValue("isCalendarShow");
        Object name = manager.getSettingValue("googleAccountName");
        // Returns null when calendar display is off (setting null or "0") or when no account name
        // is stored.
        if (show == null || "0".equals(show.toString()) || name == null) {
            return null;
        }
        return name.toString();
    }

    /**
     * 계정들의 캘린더에서 오늘 + dayOffset 일에 걸친 일정을 고르는 Instances selection.
     * 값은 코드가 계산한 숫자(캘린더 id, 시각)뿐이다. 캘린더가 없으면 null.
     */
    public static String getCalendarSelection(String accountNames, int dayOffset) {
        // Without account names, or before any method has stored appContext, no selection can be
        // built and null is returned.
        if (TextUtils.isEmpty(accountNames) || appContext == null) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        // Each comma-separated name is trimmed and compared with every device calendar's account
        // name, and all calendars of a matching account add their ids. For "A, B", where A owns
        // calendars 3 and 5 and B owns 8, ids becomes "3,5,8". The calendar list is queried again
        // for each name.
        for (String account : accountNames.split(",")) {
            for (CalendarAccount calendar : getCalendarAccountData(appContext)) {
                if (calendar.getAccountName().equals(account.trim())) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(calendar.getId());
                }
            }
        }
        // No matching calendar gives null; so does a missing read permission, which leaves the
        // calendar list empty.
        if (ids.length() == 0) {
            return null;
        }
        // from is local midnight of today plus dayOffset, and to is 24 hours later.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, dayOffset);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        long to = from + 24L * 60 * 60 * 1000;
        // An instance is kept when it begins before to and ends after from. So an event ending
        // exactly at from is left out, while one running across midnight into the day is kept.
        return CalendarContract.Instances.CALENDAR_ID + " IN (" + ids + ") AND "
                + CalendarContract.Events.DELETED + " = 0 AND "
                + CalendarContract.Instances.BEGIN + " < " + to + " AND "
                + CalendarContract.Instances.END + " > " + from;
    }

    /**
     * Application context kept for getCalendarSelection; null until getCalendarAccountName,
     * getCalendarEvents or getCalendarAccountData has run.
     */
    private static Context appContext;

    /**
     * getCalendarSelection 이 캘린더 id 를 찾을 때 쓰는 context (getCalendarAccountName 이 먼저 불린다)
     */
    private static void keepContext(Context context) {
        // Taking the application context keeps the stored static reference from pointing at a
        // shorter-lived activity or service context.
        appContext = context.getApplicationContext();
    }

    /**
     * Instances cursor 를 일정 목록으로 (시작 시각 순). event_id, begin 이 없으면 _id, dtstart 를 쓴다.
     */
    public static ArrayList<CalendarEventItem> getCalendarCursorData(Context context, Cursor cursor, int dayOffset) {
        // Rows are read in cursor order, so the list order comes from the query's sort.
        ArrayList<CalendarEventItem> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Falling back to _id and dtstart lets the same reader handle a cursor over the Events
        // table as well as over Instances.
        int idIndex = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID);
        if (idIndex < 0) idIndex = cursor.getColumnIndex(CalendarContract.Events._ID);
        int titleIndex = cursor.getColumnIndex(CalendarContract.Events.TITLE);
        int startIndex = cursor.getColumnIndex(CalendarContract.Instances.BEGIN);
        if (startIndex < 0) startIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
        int allDayIndex = cursor.getColumnIndex(CalendarContract.Events.ALL_DAY);
        while (cursor.moveToNext()) {
            CalendarEventItem item = new CalendarEventItem();
            item.setId(cursor.getLong(idIndex));
            item.setTitle(cursor.getString(titleIndex));
            // All-day items get an empty start time; others show their begin time as HH:mm in the
            // device's default time zone. A missing all_day column counts as not all-day.
            boolean allDay = allDayIndex >= 0 && cursor.getInt(allDayIndex) == 1;
            item.setStartTime(allDay ? "" : format.format(cursor.getLong(startIndex)));
            list.add(item);
        }
        return list;
    }

    /**
     * 오늘 + dayOffset 일 앞뒤 이틀의 Instances uri. 반복 일정은 Events 에 첫 시작만 있어, 날마다의 일정은 Instances 로 읽는다.
     */
    public static Uri getInstancesUri(int dayOffset) {
        // The Instances URI takes a begin and an end millisecond appended as path segments. The
        // window is four days wide around the current time shifted by dayOffset days, so it covers
        // every instance touching the target day whatever the current hour; getCalendarSelection
        // then narrows it to the day. dayOffset times a long is computed as a long, so it cannot
        // overflow an int.
        long day = 24L * 60 * 60 * 1000;
        long around = System.currentTimeMillis() + dayOffset * day;
        return ContentUris.withAppendedId(ContentUris.withAppendedId(CalendarContract.Instances.CONTENT_URI, around - 2 * day), around + 2 * day);
    }

    /**
     * 오늘 + dayOffset 일의 캘린더 일정 (설정에서 캘린더 표시가 꺼져 있거나 권한이 없으면 빈 목록)
     */
    public static ArrayList<CalendarEventItem> getCalendarEvents(Context context, int dayOffset) {
        ArrayList<CalendarEventItem> list = new ArrayList<>();
        String accountName = getCalendarAccountName(context);
        // No account name (display off) or no READ_CALENDAR permission returns an empty list
        // without querying.
        if (TextUtils.isEmpty(accountName) || !canReadCalendar(context)) {
            return list;
        }
        keepContext(context);
        // keepContext just above guarantees appContext is set, so null here means no device
        // calendar belongs to the chosen accounts.
        String selection = getCalendarSelection(accountName, dayOffset);
        if (selection == null) {
            return list;
        }
        String[] projection = {CalendarContract.Instances.EVENT_ID, CalendarContract.Events.TITLE, CalendarContract.Instances.BEGIN, CalendarContract.Events.ALL_DAY};
        // Rows come sorted by begin time, ascending. The cursor is closed by try-with-resources,
        // and a null cursor or any exception returns an empty list, because addAll runs only after
        // every row was read.
        try (Cursor cursor = context.getContentResolver().query(getInstancesUri(dayOffset), projection, selection, null, CalendarContract.Instances.BEGIN + " ASC")) {
            if (cursor != null) {
                list.addAll(getCalendarCursorData(context, cursor, dayOffset));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return list;
    }

    /**
     * 기기의 캘린더 목록 (권한이 없으면 빈 목록)
     */
    public static ArrayList<CalendarAccount> getCalendarAccountData(Context context) {
        ArrayList<CalendarAccount> list = new ArrayList<>();
        // Without READ_CALENDAR the list is empty, which also makes getCalendarSelection return
        // null.
        if (!canReadCalendar(context)) {
            return list;
        }
        keepContext(context);
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, CalendarContract.Calendars._ID + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Indices 0, 1 and 2 follow the projection order: id, account name, display name.
                list.add(new CalendarAccount(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return list;
    }

    /**
     * 캘린더 id 의 계정 이름, 없으면 빈 문자열
     */
    public static String getCalendarAccountList(Context context, int calendarId) {
        // Takes the first calendar whose id equals calendarId. An empty string, not null, is
        // returned when none matches or the list is empty.
        for (CalendarAccount account : getCalendarAccountData(context)) {
            if (account.getId() == calendarId) {
                return account.getAccountName();
            }
        }
        return "";
    }
}
