package com.lantatix.fineadscreensdk.screen.loader.todo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoNotiData;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * 할일 데이터베이스 (todo.db). 테이블은 assets/todo.sql 로 만든다.
 */
public class TodoDataManager {
    /**
     * Used both for the helper and to locate the database file during export and import.
     */
    public static final String DB_NAME = "todo.db";
    private static final String SCHEMA_ASSET = "todo.sql";
    private static final String BACKUP_FILE = "todo_backup.db";

    /**
     * Shared instance, replaced whenever getInstance sees a different application context.
     */
    private static TodoDataManager instance;

    private final Context context;
    /**
     * Not final, because importDB swaps in a new helper after overwriting the database file.
     */
    private DBHelper helper;

    private TodoDataManager(Context context) {
        this.context = context;
        this.helper = new DBHelper(context);
    }

    public static synchronized TodoDataManager getInstance(Context context) {
        // Comparing application contexts lets calls from any activity reuse one instance; the
        // stored context is always the application one.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TodoDataManager(app);
        }
        return instance;
    }

    private class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The asset is run line by line, so each SQL statement must sit on a single line;
            // blank lines are skipped. Any read or SQL error is rethrown as IllegalStateException,
            // which makes opening the database fail.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        db.execSQL(line);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("todo schema", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SQLiteDatabase db() {
        // getWritableDatabase creates the database through onCreate on the first call and returns
        // the open connection afterwards, so calling db() repeatedly is fine.
        return helper.getWritableDatabase();
    }

    /** 오늘 + dayOffset 일의 yyyyMMdd */
    public static String dateString(int dayOffset) {
        // Locale.US keeps the digits ASCII, so these strings compare correctly as text.
        // dateString(-1) is yesterday as yyyyMMdd in the device time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    // ---------------------------------------------------------------- 설정

    /**
     * @return 설정 테이블의 값 (Long / String), 없는 컬럼이거나 NULL 이면 null
     */
    public Object getSettingValue(String name) {
        // Reads only the first row of setting, with all columns. The name is looked up as a
        // column, so an unknown name gives null rather than an error.
        try (Cursor cursor = db().query("setting", null, null, null, null, null, null, "1")) {
            int index = cursor.getColumnIndex(name);
            if (index < 0 || !cursor.moveToFirst() || cursor.isNull(index)) {
                return null;
            }
            // Integer columns come back as Long and anything else through getString, so callers
            // compare via toString(): a stored 0 and "0" both read as off.
            if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                return cursor.getLong(index);
            }
            return cursor.getString(index);
        }
    }

    public void updateSetting(ContentValues values) {
        // There is no where clause, so every row of setting is updated; getSettingValue reads only
        // the first row.
        db().update("setting", values, null, null);
    }

    private boolean isSettingOn(String name) {
        // Off when the value is missing or "0"; any other value, such as 1 or "1", counts as on.
        Object value = getSettingValue(name);
        return value != null && !"0".equals(value.toString());
    }

    // ---------------------------------------------------------------- 할일

    private TodoData readTodo(Cursor c, int viewType) {
        // getColumnIndexOrThrow throws if one of these columns is missing. A NULL complete_date
        // stays null, which is how incomplete items are recognised elsewhere.
        TodoData data = new TodoData();
        data.setPrimaryKey(c.getLong(c.getColumnIndexOrThrow("_id")));
        data.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        data.setDate(c.getString(c.getColumnIndexOrThrow("todo_date")));
        data.setRepeatCycle(c.getInt(c.getColumnIndexOrThrow("repeat_cycle")));
        data.setOrderByIndex(c.getInt(c.getColumnIndexOrThrow("order_index")));
        data.setCompleteDate(c.getString(c.getColumnIndexOrThrow("complete_date")));
        data.setViewType(viewType);
        return data;
    }

    private ArrayList<TodoData> queryTodo(String selection, String[] args, String orderBy, int viewType) {
        ArrayList<TodoData> list = new ArrayList<>();
        try (Cursor c = db().query("todo", null, selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                list.add(readTodo(c, viewType));
            }
        }
        return list;
    }

    public TodoData getTodo(long primaryKey) {
        // Read with view type 0, then given the same type the list queries use: 4 for completed, 3
        // for repeating, 0 otherwise.
        ArrayList<TodoData> list = queryTodo("_id = ?", new String[]{String.valueOf(primaryKey)}, null, 0);
        if (list.isEmpty()) {
            return null;
        }
        TodoData data = list.get(0);
        data.setViewType(data.getCompleteDate() != null ? 4 : data.getRepeatCycle() != 0 ? 3 : 0);
        return data;
    }

    /** 남은 (미완료, 반복 아님) 할일 */
    public ArrayList<TodoData> getRemainingTodoList() {
        // Larger order_index comes first.
        return queryTodo("complete_date IS NULL AND repeat_cycle = 0", null, "order_index DESC", 0);
    }

    public ArrayList<TodoData> getRemainingTodoList(String word) {
        // The word is wrapped in % for a substring match; any % or _ inside the word still acts as
        // a LIKE wildcard.
        return queryTodo("complete_date IS NULL AND repeat_cycle = 0 AND title LIKE ?", new String[]{"%" + word + "%"}, "order_index DESC", 0);
    }

    public ArrayList<TodoData> getRepeatTodoList() {
        // Returns only the open repeating rows; their completed daily copies have complete_date
        // set and are left out.
        return queryTodo("complete_date IS NULL AND repeat_cycle != 0", null, "order_index DESC", 3);
    }

    public ArrayList<TodoData> getCompleteTodoList() {
        // Newest completion date first, then larger order_index.
        return queryTodo("complete_date IS NOT NULL", null, "complete_date DESC, order_index DESC", 4);
    }

    public ArrayList<TodoData> getCompleteTodoList(String word) {
        return queryTodo("complete_date IS NOT NULL AND title LIKE ?", new String[]{"%" + word + "%"}, "complete_date DESC, order_index DESC", 4);
    }

    /**
     * 하루 페이지의 할일: 그날의 할일, 그날 돌아오는 반복 할일 (order_index 큰 순), 그 다음 그날 완료한 할일
     */
    public ArrayList<TodoData> getTodoList(int dayOffset) {
        String date = dateString(dayOffset);
        ArrayList<TodoData> list = queryTodo("complete_date IS NULL AND repeat_cycle = 0 AND todo_date = ?", new String[]{date}, null, 0);
        for (TodoData repeat : getRepeatTodoList()) {
            if (isRepeatDay(repeat, date)) {
                list.add(repeat);
            }
        }
        // Sorting after the merge interleaves repeating and one-off items by order_index, largest
        // first, instead of appending one group after the other.
        Collections.sort(list, (a, b) -> Integer.compare(b.getOrderByIndex(), a.getOrderByIndex()));
        if (isSettingOn("isCompletedTodoShow")) {
            list.addAll(queryTodo("complete_date IS NOT NULL AND todo_date = ?", new String[]{date}, "order_index DESC", 4));
        }
        return list;
    }

    /** 반복 할일이 date(yyyyMMdd) 에 돌아오는지 */
    private boolean isRepeatDay(TodoData repeat, String date) {
        // Dates are fixed-width yyyyMMdd strings, so string comparison matches date order; days
        // before the item's start date never match.
        if (date.compareTo(repeat.getDate()) < 0) {
            return false;
        }
        // A stored repeat_end closes the series: later days are excluded, while the end day itself
        // still counts.
        try (Cursor c = db().rawQuery("SELECT repeat_end FROM todo WHERE _id = ?", new String[]{String.valueOf(repeat.getPrimaryKey())})) {
            if (c.moveToFirst() && !c.isNull(0) && date.compareTo(c.getString(0)) > 0) {
                return false;
            }
        }
        // A repeat_skip row for this item and day, as written by completeTodo or skipRepeat, hides
        // the item for that day only.
        try (Cursor c = db().rawQuery("SELECT 1 FROM repeat_skip WHERE todo_id = ? AND skip_date = ?", new String[]{String.valueOf(repeat.getPrimaryKey()), date})) {
            if (c.moveToFirst()) {
                return false;
            }
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar start = Calendar.getInstance();
            start.setTime(format.parse(repeat.getDate()));
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(date));
            // Cycle 1 repeats daily, 2 on the start date's weekday and 3 on the start date's day
            // of month; any other cycle never matches. A series starting on the 31st with cycle 3
            // appears only in months that have a 31st.
            switch (repeat.getRepeatCycle()) {
                case 1:
                    return true;
                case 2:
                    return start.get(Calendar.DAY_OF_WEEK) == day.get(Calendar.DAY_OF_WEEK);
                case 3:
                    return start.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH);
                default:
                    return false;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // An unparsable date is logged and treated as not due.
            return false;
        }
    }

    /**
     * 새 할일 추가. "리스트 아래에 추가" 설정이면 가장 아래, 아니면 가장 위에 온다.
     *
     * @return 새 primary key
     */
    public long insertTodo(String title, String date, int repeatCycle) {
        // With sortAsc on, the new item takes the current minimum order_index minus 1 and sorts
        // last; otherwise it takes the maximum plus 1 and sorts first. For existing indexes 2 to 9
        // that gives 1 or 10, and an empty table gives 0.
        boolean bottom = isSettingOn("sortAsc");
        int order = 0;
        try (Cursor c = db().rawQuery(bottom ? "SELECT MIN(order_index) FROM todo" : "SELECT MAX(order_index) FROM todo", null)) {
            if (c.moveToFirst() && !c.isNull(0)) {
                order = c.getInt(0) + (bottom ? -1 : 1);
            }
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("todo_date", date);
        values.put("repeat_cycle", repeatCycle);
        values.put("order_index", order);
        // insert returns -1 when the row could not be added.
        return db().insert("todo", null, values);
    }

    public boolean updateTodo(long primaryKey, String title, String date, int repeatCycle) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("todo_date", date);
        values.put("repeat_cycle", repeatCycle);
        // order_index, completion and repeat_end are left unchanged; true only if a row with that
        // key was updated.
        return db().update("todo", values, "_id = ?", new String[]{String.valueOf(primaryKey)}) > 0;
    }

    /**
     * 할일 완료. 반복 할일은 그날 하루만 완료된 사본으로 남기고 원래 할일은 그날 건너뛴다.
     *
     * @param date 완료한 날 yyyyMMdd (반복 할일이 돌아온 날)
     */
    public boolean completeTodo(TodoData todo, String date) {
        // The copy and the skip row are written in one transaction, so both exist or neither does.
        // skipRepeat goes through the same connection, so its insert is part of that transaction.
        if (todo.getRepeatCycle() != 0) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                ContentValues copy = new ContentValues();
                copy.put("title", todo.getTitle());
                // The copy is stamped with the day it was completed for, not with today. It keeps
                // the original order_index, so it sits in the same place on that day's page.
                copy.put("todo_date", date);
                copy.put("complete_date", date);
                copy.put("order_index", todo.getOrderByIndex());
                db.insert("todo", null, copy);
                skipRepeat(todo.getPrimaryKey(), date);
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        }
        ContentValues values = new ContentValues();
        // One-off items always get today as complete_date, whatever date the caller passed.
        values.put("complete_date", dateString(0));
        // The complete_date IS NULL condition makes a second completion of the same item update
        // nothing and return false.
        return db().update("todo", values, "_id = ? AND complete_date IS NULL", new String[]{String.valueOf(todo.getPrimaryKey())}) > 0;
    }

    public boolean deleteTodo(long primaryKey) {
        // The item's skip rows are removed first, so none are left referring to the deleted key.
        db().delete("repeat_skip", "todo_id = ?", new String[]{String.valueOf(primaryKey)});
        return db().delete("todo", "_id = ?", new String[]{String.valueOf(primaryKey)}) > 0;
    }

    /** 반복 할일을 date 하루만 건너뜀 */
    public void skipRepeat(long primaryKey, String date) {
        ContentValues values = new ContentValues();
        values.put("todo_id", primaryKey);
        values.put("skip_date", date);
        // CONFLICT_IGNORE drops a conflicting insert instead of raising an error.
        db().insertWithOnConflict("repeat_skip", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** 반복 할일을 date 전날까지로 끝냄 */
    public void endRepeatBefore(long primaryKey, String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            // repeat_end becomes the day before date, so isRepeatDay stops matching on date and
            // every later day. Calendar handles month and year roll-over, turning the first of a
            // month into the last day of the previous one. A bad date is logged and nothing is
            // changed.
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, -1);
            ContentValues values = new ContentValues();
            values.put("repeat_end", format.format(calendar.getTime()));
            db().update("todo", values, "_id = ?", new String[]{String.valueOf(primaryKey)});
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 편집모드에서 바뀐 순서 저장: 목록에 있는 항목들의 order_index 를 큰 값부터 목록 순서대로 다시 나눠준다.
     */
    public void swapTodoData(ArrayList<TodoData> list) {
        // Only the order_index values the listed items already hold are reused, so rows outside
        // the list keep their places. The values are sorted largest first and handed out in list
        // order: A(3), B(7), C(5) in that order become 7, 5 and 3.
        ArrayList<Integer> orders = new ArrayList<>();
        for (TodoData data : list) {
            orders.add(data.getOrderByIndex());
        }
        Collections.sort(orders, Collections.reverseOrder());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("order_index", orders.get(i));
                // All updates share one transaction, and each in-memory item gets its new index
                // too, so the caller's list matches the database.
                db.update("todo", values, "_id = ?", new String[]{String.valueOf(list.get(i).getPrimaryKey())});
                list.get(i).setOrderByIndex(orders.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 알림에 보여줄 오늘의 남은 할일 */
    public ArrayList<TodoNotiData> getNotiTodoList() {
        ArrayList<TodoNotiData> result = new ArrayList<>();
        // Completed rows (view type 4) are dropped, leaving today's open one-off and due repeating
        // items. Every entry shares the same resource title and shows the item's title as content.
        for (TodoData data : getTodoList(0)) {
            if (data.getViewType() != 4) {
                TodoNotiData noti = new TodoNotiData();
                noti.setTitle(RManager.getText(context, "fassdk_todo_noti_title_text1"));
                noti.setContent(data.getTitle());
                result.add(noti);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- 최근 검색어

    public void insertResentData(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("search_time", System.currentTimeMillis());
        // CONFLICT_REPLACE removes any row that conflicts with the new one and inserts it instead
        // of failing.
        db().insertWithOnConflict("resent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> getResentList() {
        ArrayList<String> list = new ArrayList<>();
        // Most recent search first.
        try (Cursor c = db().query("resent", new String[]{"word"}, null, null, null, null, "search_time DESC")) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public void deleteResent(String word) {
        db().delete("resent", "word = ?", new String[]{word});
    }

    public void deleteAllResent() {
        db().delete("resent", null, null);
    }

    // ---------------------------------------------------------------- 백업

    /** 백업 파일 위치: 앱 외부 저장소의 Documents/todo_backup.db */
    public File getBackupFile() {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, BACKUP_FILE);
    }

    /**
     * 데이터베이스를 백업 파일로 내보냄
     */
    public boolean exportDB() {
        File backup = getBackupFile();
        boolean done = false;
        try {
            // db() makes sure the database file exists, and close() then releases the connection
            // before the file is copied; the next db() call reopens it.
            db();
            helper.close();
            backup.getParentFile().mkdirs();
            // copy closes both streams, including the FileOutputStream opened on this line.
            try (InputStream in = new FileInputStream(context.getDatabasePath(DB_NAME))) {
                copy(in, new FileOutputStream(backup));
            }
            done = true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // A toast is shown either way; on success it includes the backup path.
        Toast.makeText(context, done ? String.format(RManager.getText(context, "fassdk_todo_toast_export_complete"), backup.getAbsolutePath())
                : RManager.getText(context, "fassdk_todo_toast_export_fail"), Toast.LENGTH_LONG).show();
        return done;
    }

    /**
     * 고른 파일이 할일 데이터베이스이면 지금 데이터베이스를 그것으로 바꿈
     */
    public boolean importDB(Uri uri) {
        boolean done = false;
        // The chosen file is copied into a cache file and checked there, so the live database is
        // touched only after the check passes.
        File temp = new File(context.getCacheDir(), "todo_import.db");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, new FileOutputStream(temp));
            if (isTodoDatabase(temp)) {
                helper.close();
                File target = context.getDatabasePath(DB_NAME);
                // Any leftover rollback journal of the old database is removed, so SQLite does not
                // apply it to the copied file.
                new File(target.getPath() + "-journal").delete();
                try (InputStream tin = new FileInputStream(temp)) {
                    copy(tin, new FileOutputStream(target));
                }
                // The fresh helper opens the replaced file on the next db() call.
                helper = new DBHelper(context);
                done = true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            // The temporary copy is deleted whether the import succeeded or not.
            temp.delete();
        }
        Toast.makeText(context, RManager.getText(context, done ? "fassdk_todo_toast_import_complete" : "fassdk_todo_toast_import_fail"), Toast.LENGTH_LONG).show();
        return done;
    }

    private static boolean isTodoDatabase(File file) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('todo', 'setting')", null)) {
            return c.getCount() == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Both streams are closed even if reading or writing throws; the loop ends when read
        // returns -1 at end of stream.
        try (InputStream i = in; OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = i.read(buffer)) > 0) {
                o.write(buffer, 0, n);
            }
        }
    }
}
