package com.lantatix.fineadscreensdk.screen.loader.todo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.screen.loader.todo.data.CalendarEventItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoNotiData;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Collections;

public class TodoNotiManager {

    private static TodoNotiManager instance;

    private TodoNotiManager(){}

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static TodoNotiManager getInstance(){
        if(null == instance){
            instance = new TodoNotiManager();
        }

        return instance;
    }

    /**
     * Returns a single entry, not the list. For example, with two stored to-dos and three calendar
     * events there are five candidates, and after shuffling each is equally likely to be the one
     * at index 0.
     */
    public TodoNotiData getTodoNotiData(Context context){
        final TodoDataManager todoDataManager = TodoDataManager.getInstance(context);
        ArrayList<TodoNotiData> result = todoDataManager.getNotiTodoList();

        // A null list from the data manager is treated as having no to-dos, so calendar events can
        // still be added.
        if(result == null){
            result = new ArrayList<>();
        }

        try {
            //캘린더 가져오기
            String accountName = CalendarUtil.getCalendarAccountName(context);

            // The calendar is read only when an account name is set and READ_CALENDAR is granted.
            // Otherwise only to-dos are used.
            if (!TextUtils.isEmpty(accountName)) {
                // View type 0 is passed unchanged to the selection builder, the URI builder and
                // cursor parsing, so all three work on the same kind of calendar view.
                int calendarViewType = 0;
                int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);

                if (result2 != PackageManager.PERMISSION_GRANTED) {
                    //권한이 없음
                } else {
                    String selection = CalendarUtil.getCalendarSelection(accountName, calendarViewType);
                    Uri uri = CalendarUtil.getInstancesUri(calendarViewType);
                    if (!TextUtils.isEmpty(selection)) {
                        //이벤트서 데이터 읽기
                        String[] projection = new String[]{
                                CalendarContract.Events._ID,
                                CalendarContract.Events.ALL_DAY,
                                CalendarContract.Events.DTSTART,
                                CalendarContract.Events.DTEND,
                                CalendarContract.Events.TITLE,
                                CalendarContract.Events.STATUS,
                                CalendarContract.Events._SYNC_ID,
                                CalendarContract.Events.ORIGINAL_SYNC_ID,
                                CalendarContract.Events.RRULE,
                                CalendarContract.Events.RDATE,
                                CalendarContract.Events.DURATION,
                                CalendarContract.Events.LAST_DATE
                        };

                        // Rows come back ordered by end time, but the later shuffle means this
                        // order does not decide which entry is returned.
                        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, CalendarContract.Events.DTEND + " ASC");
                        try {
                        if (cursor != null && cursor.getCount() > 0) {
                            ArrayList<CalendarEventItem> eventList = CalendarUtil.getCalendarCursorData(context, cursor, 0);

                            if (!eventList.isEmpty()) {
                                for(CalendarEventItem item : eventList){
                                    TodoNotiData data = new TodoNotiData();
                                    data.setTitle(RManager.getText(context, "fassdk_todo_noti_title_text3"));

                                    // An event with no start-time text shows only its title;
                                    // otherwise the content reads as start time, a space, then the
                                    // title.
                                    if(TextUtils.isEmpty(item.getStartTime())) {
                                        data.setContent(item.getTitle());
                                    }else {
                                        data.setContent(item.getStartTime() + " " + item.getTitle());
                                    }

                                    result.add(data);
                                }
                            }
                        }

                        } finally {
                        // Closing in finally releases the cursor even when parsing the rows
                        // throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any failure while reading the calendar is only logged; entries added before the
            // failure stay in the list and remain candidates.
            LogUtil.printStackTrace(e);
        }

        // This placeholder is used when there are no to-dos and no usable events, so callers never
        // receive null.
        if(result.isEmpty()){
            TodoNotiData data = new TodoNotiData();
            data.setTitle(RManager.getText(context, "fassdk_todo_noti_title_text2"));
            data.setContent(RManager.getText(context, "fassdk_todo_noti_empty_content"));
            return data;
        }

        try {
            // If shuffling fails, the error is logged and the list keeps its current order, so its
            // first entry is returned.
            Collections.shuffle(result);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return result.get(0);
    }
}
