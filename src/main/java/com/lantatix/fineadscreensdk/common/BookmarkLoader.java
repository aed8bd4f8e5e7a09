package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Study contents database of one content type (read-only table tb_contents) with the user's own
 * tables beside it: the lock-screen list, shown items, bookmarks, study results, the repeat set,
 * recent searches and a few states. The user database is attached to the contents database, so
 * the content queries can join both.
 * The contents database is made on first use from the asset "<name>.sql" (name = file name
 * without ".db"), when it is not on the device yet or holds no contents table.
 */
public abstract class BookmarkLoader extends SQLiteOpenHelper {
    public static final String USER_SCHEMA = "user";

    private static final String KEY_NOTI_ID = "noti_id";
    private static final String KEY_ORDER = "order";
    private static final String KEY_CHANGED_LIST = "changed_list";
    private static final String KEY_CHANGED_CATEGORY = "changed_category";
    private static final String KEY_SEEING_ALL = "seeing_all";
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_EXPLAIN_HIDE = "explain_hide";

    private static final String[] USER_TABLES = new String[]{
            "CREATE TABLE IF NOT EXISTS user.tb_list (id INTEGER)",
            "CREATE TABLE IF NOT EXISTS user.tb_shown (id INTEGER PRIMARY KEY, shown INTEGER)",
            "CREATE TABLE IF NOT EXISTS user.tb_bookmark (id INTEGER PRIMARY KEY, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS user.tb_study (id INTEGER PRIMARY KEY, isCorrect INTEGER)",
            "CREATE TABLE IF NOT EXISTS user.tb_repeat (id INTEGER PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS user.tb_recent (keyword TEXT PRIMARY KEY, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS user.tb_state (skey TEXT PRIMARY KEY, sval TEXT)"
    };

    private final Context mContext;
    private final String mDbFileName;
    private final String mUserDbFileName;
    private SQLiteDatabase mDb;
    private BasePreferenceManager mPreferenceManager;

    public BookmarkLoader(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version, String userDbFileName) {
        super(context, dbFileName, factory, version);
        mContext = context.getApplicationContext();
        mDbFileName = dbFileName;
        mUserDbFileName = userDbFileName;
        // ATTACH needs one connection that keeps the attached schema: no write-ahead pool.
        setWriteAheadLoggingEnabled(false);
    }

    // ---------------------------------------------------------------- database

    /**
     * Opens the contents database (made from the asset the first time) with the user database
     * attached. Does nothing while it is open.
     */
    public synchronized void opendatabase() {
        if (mDb != null && mDb.isOpen()) return;
        makeContentsDatabase();
        mDb = getWritableDatabase();
        mDb.execSQL("ATTACH DATABASE ? AS " + USER_SCHEMA, new Object[]{mContext.getDatabasePath(mUserDbFileName).getPath()});
        for (String sql : USER_TABLES) mDb.execSQL(sql);
    }

    private void makeContentsDatabase() {
        File file = mContext.getDatabasePath(mDbFileName);
        if (file.exists()) {
            if (hasContents(file)) return;
            SQLiteDatabase.deleteDatabase(file);
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            execSqlAsset(mContext, db, mDbFileName.replaceAll("\\.db$", "") + ".sql");
        } finally {
            db.close();
        }
    }

    private static boolean hasContents(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = 'tb_contents'", null) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * Runs the statements of a .sql asset (each ending with ";" at a line end; "--" lines are
     * comments) in one transaction.
     */
    public static void execSqlAsset(Context context, SQLiteDatabase db, String asset) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            db.beginTransaction();
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("--")) continue;
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (db.inTransaction()) db.endTransaction();
        }
    }

    public Cursor getCursor(String query) {
        opendatabase();
        return mDb.rawQuery(query, null);
    }

    private Cursor getCursor(String query, Object... args) {
        opendatabase();
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
        return mDb.rawQuery(query, values);
    }

    private void execute(String sql, Object... args) {
        opendatabase();
        mDb.execSQL(sql, args);
    }

    private int queryInt(String query, int defaultValue, Object... args) {
        Cursor cursor = null;
        try {
            cursor = getCursor(query, args);
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            cursorClose(cursor);
        }
        return defaultValue;
    }

    public void cursorClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    @Override
    public synchronized void close() {
        if (mDb != null && mDb.isOpen()) mDb.close();
        mDb = null;
        super.close();
    }

    /**
     * Creates the user tables and the first list. The preference manager keeps which explanations
     * were opened, by list position, so it is cleared whenever the list is rebuilt.
     */
    public void createUserTable(BasePreferenceManager preferenceManager) {
        mPreferenceManager = preferenceManager;
        checkListTable();
    }

    /**
     * True when the contents can be shown.
     */
    public boolean isAvailable() {
        return queryInt("SELECT COUNT(*) FROM tb_contents", 0) > 0;
    }

    // ---------------------------------------------------------------- states

    private String getState(String key) {
        Cursor cursor = null;
        try {
            cursor = getCursor("SELECT sval FROM user.tb_state WHERE skey = ?", key);
            if (cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            cursorClose(cursor);
        }
        return null;
    }

    private void setState(String key, Object value) {
        execute("INSERT OR REPLACE INTO user.tb_state (skey, sval) VALUES (?, ?)", key, String.valueOf(value));
    }

    private boolean getFlag(String key, boolean defaultValue) {
        String value = getState(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean isChangedList() {
        return getFlag(KEY_CHANGED_LIST, true);
    }

    public void setIsChangedList(boolean value) {
        setState(KEY_CHANGED_LIST, value);
    }

    public boolean isChangedCategory() {
        return getFlag(KEY_CHANGED_CATEGORY, false);
    }

    public void setIsChangedCategory(boolean value) {
        setState(KEY_CHANGED_CATEGORY, value);
    }

    public boolean isSeeingAll() {
        return getFlag(KEY_SEEING_ALL, false);
    }

    public void setIsSeeingAll(boolean value) {
        setState(KEY_SEEING_ALL, value);
    }

    public boolean isRepeatMode() {
        return getFlag(KEY_REPEAT_MODE, false);
    }

    public void setIsRepeatMode(boolean value) {
        setState(KEY_REPEAT_MODE, value);
    }

    public boolean isExplainHide() {
        return getFlag(KEY_EXPLAIN_HIDE, false);
    }

    public void setIsExplainHide(boolean value) {
        setState(KEY_EXPLAIN_HIDE, value);
    }

    /**
     * The list changed (repeat set or study state): the lock screen and the main list rebuild.
     */
    public void updateList() {
        setIsChangedList(true);
        setIsChangedCategory(true);
    }

    // ---------------------------------------------------------------- lock-screen list

    /**
     * Rebuilds the list in contents order: the repeat set in repeat mode, else every item.
     */
    public void createListTable() {
        execute("DELETE FROM user.tb_list");
        if (isRepeatMode() && queryInt("SELECT COUNT(*) FROM user.tb_repeat", 0) > 0) {
            execute("INSERT INTO user.tb_list (id) SELECT tb_contents.id FROM tb_contents JOIN user.tb_repeat ON tb_contents.id = user.tb_repeat.id ORDER BY tb_contents.id");
        } else {
            execute("INSERT INTO user.tb_list (id) SELECT id FROM tb_contents ORDER BY id");
        }
        if (mPreferenceManager != null) mPreferenceManager.clearExplainList();
    }

    private void checkListTable() {
        if (queryInt("SELECT COUNT(*) FROM user.tb_list", 0) == 0) createListTable();
    }

    public int getListSize() {
        checkListTable();
        return queryInt("SELECT COUNT(*) FROM user.tb_list", 0);
    }

    /**
     * The id at a list position, or -1 past the end.
     */
    public int getIdFromPosition(int position) {
        checkListTable();
        return queryInt("SELECT id FROM user.tb_list ORDER BY rowid LIMIT 1 OFFSET ?", -1, Math.max(position, 0));
    }

    /**
     * The list position of an id, or -1 when it is not in the list.
     */
    public int getPositionFromId(int id) {
        if (!isContainToList(id)) return -1;
        return queryInt("SELECT COUNT(*) FROM user.tb_list WHERE rowid < (SELECT MIN(rowid) FROM user.tb_list WHERE id = ?)", -1, id);
    }

    public boolean isContainToList(int id) {
        return queryInt("SELECT COUNT(*) FROM user.tb_list WHERE id = ?", 0, id) > 0;
    }

    public int getNotiDataID() {
        String value = getState(KEY_NOTI_ID);
        return value == null ? getIdFromPosition(0) : Integer.parseInt(value);
    }

    public void setNotiData(int id) {
        setState(KEY_NOTI_ID, id);
    }

    public int getOrder() {
        String value = getState(KEY_ORDER);
        int order = value == null ? 0 : Integer.parseInt(value);
        return order < getListSize() ? order : 0;
    }

    public void setOrder(int order) {
        setState(KEY_ORDER, order);
    }

    /**
     * The position to go on from after the list was rebuilt: the first item not shown yet. When
     * every item was shown a new round starts at the top.
     */
    public int getOrderForCompare() {
        checkListTable();
        int position = queryInt("SELECT COUNT(*) FROM user.tb_list WHERE rowid < (SELECT MIN(l.rowid) FROM user.tb_list l"
                + " LEFT JOIN user.tb_shown s ON l.id = s.id WHERE s.shown IS NULL OR s.shown = 0)", -1);
        if (position < 0 || queryInt("SELECT COUNT(*) FROM user.tb_list l LEFT JOIN user.tb_shown s ON l.id = s.id WHERE s.shown IS NULL OR s.shown = 0", 0) == 0) {
            clearShownData();
            position = 0;
        }
        setOrder(position);
        return position;
    }

    /**
     * Clears the shown marks of the list's items: a new round starts.
     */
    public void clearShownData() {
        execute("DELETE FROM user.tb_shown WHERE id IN (SELECT id FROM user.tb_list)");
    }

    /**
     * Marks an item shown. Once every item of the list was shown, the list is seen through: the
     * next check shows the reset message and starts over.
     */
    public void setShownData(int id, int shown) {
        execute("INSERT OR REPLACE INTO user.tb_shown (id, shown) VALUES (?, ?)", id, shown);
        int left = queryInt("SELECT COUNT(*) FROM user.tb_list l LEFT JOIN user.tb_shown s ON l.id = s.id WHERE s.shown IS NULL OR s.shown = 0", 0);
        if (left == 0) {
            setIsSeeingAll(true);
            setIsChangedList(true);
        }
    }

    // ---------------------------------------------------------------- repeat set

    public boolean isRepeatData(int id) {
        return queryInt("SELECT COUNT(*) FROM user.tb_repeat WHERE id = ?", 0, id) > 0;
    }

    public void deleteRepeatList() {
        execute("DELETE FROM user.tb_repeat");
    }

    /**
     * Stores the ids at the selected positions of the given id list.
     */
    public void insertRepeatList(List<Integer> ids, List<Integer> positions) {
        for (Integer position : positions) {
            if (position != null && position >= 0 && position < ids.size()) {
                execute("INSERT OR REPLACE INTO user.tb_repeat (id) VALUES (?)", ids.get(position));
            }
        }
    }

    // ---------------------------------------------------------------- bookmarks

    public boolean isBookmark(int id) {
        return queryInt("SELECT COUNT(*) FROM user.tb_bookmark WHERE id = ?", 0, id) > 0;
    }

    public void setBookmark(int id, boolean isBookmark) {
        if (isBookmark) {
            execute("INSERT OR REPLACE INTO user.tb_bookmark (id, time) VALUES (?, ?)", id, System.currentTimeMillis());
        } else {
            execute("DELETE FROM user.tb_bookmark WHERE id = ?", id);
        }
    }

    /**
     * Bookmarked ids, newest first.
     */
    public LinkedHashMap<Integer, Boolean> getBookmarkHashMap() {
        LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getCursor("SELECT id FROM user.tb_bookmark ORDER BY time DESC, id");
            while (cursor.moveToNext()) map.put(cursor.getInt(0), true);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            cursorClose(cursor);
        }
        return map;
    }

    /**
     * Shows the bookmark state of the item on the check box; checking it stores the bookmark.
     */
    public void loadBookmark(CheckBox checkBox, final int id) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isBookmark(id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBookmark(id, isChecked);
            }
        });
    }

    /**
     * As loadBookmark(CheckBox, int), and tells the listener when the user toggles the bookmark.
     */
    public void loadBookmark(CheckBox checkBox, final int id, final OnUserInterAction listener) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isBookmark(id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBookmark(id, isChecked);
                if (listener != null) listener.onTouch();
            }
        });
    }

    // ---------------------------------------------------------------- study results

    public void setStudy(int id, boolean isCorrect) {
        execute("INSERT OR REPLACE INTO user.tb_study (id, isCorrect) VALUES (?, ?)", id, isCorrect ? 1 : 0);
    }

    public boolean isCorrect(int id) {
        return queryInt("SELECT isCorrect FROM user.tb_study WHERE id = ?", 0, id) == 1;
    }

    /**
     * Deletes the study records of the items at the chosen positions of the list.
     */
    protected <T> void deleteStudyList(List<T> list, List<Integer> positions, ToIntFunction<T> id) {
        if (list == null || positions == null) return;
        opendatabase();
        for (Integer position : positions) {
            if (position != null && position >= 0 && position < list.size()) {
                getWritableDatabase().execSQL("DELETE FROM user.tb_study WHERE id = ?", new Object[]{id.applyAsInt(list.get(position))});
            }
        }
    }

    /**
     * How many items of the list are not answered right.
     */
    protected <T> int getInCorrectSize(List<T> list, ToIntFunction<T> id) {
        int count = 0;
        if (list == null) return count;
        for (T item : list) {
            if (!isCorrect(id.applyAsInt(item))) count++;
        }
        return count;
    }

    /**
     * Keeps in the list only the items not answered right (the list to study again).
     */
    protected <T> ArrayList<T> getInCorrectList(ArrayList<T> list, ToIntFunction<T> id) {
        if (list == null) return new ArrayList<>();
        list.removeIf(item -> isCorrect(id.applyAsInt(item)));
        return list;
    }

    public int getStudySize(boolean isCorrect) {
        return queryInt("SELECT COUNT(*) FROM user.tb_study WHERE isCorrect = ?", 0, isCorrect ? 1 : 0);
    }

    /**
     * Shows O or X for a studied item, nothing for one not studied yet.
     */
    public void loadCorrect(Context context, ImageView imageView, int id) {
        int isCorrect = queryInt("SELECT isCorrect FROM user.tb_study WHERE id = ?", -1, id);
        if (isCorrect == -1) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setImageResource(RManager.getDrawableID(context, isCorrect == 1 ? "fassdk_study_o" : "fassdk_study_x"));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void deleteStudyList() {
        execute("DELETE FROM user.tb_study");
    }

    // ---------------------------------------------------------------- recent searches

    public ArrayList<String> getRecents() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getCursor("SELECT keyword FROM user.tb_recent ORDER BY time DESC");
            while (cursor.moveToNext()) list.add(cursor.getString(0));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            cursorClose(cursor);
        }
        return list;
    }

    public void addRecent(String keyword) {
        execute("INSERT OR REPLACE INTO user.tb_recent (keyword, time) VALUES (?, ?)", keyword, System.currentTimeMillis());
    }

    public void deleteRecent(String keyword) {
        execute("DELETE FROM user.tb_recent WHERE keyword = ?", keyword);
    }

    public void deleteAllRecent() {
        execute("DELETE FROM user.tb_recent");
    }
}
