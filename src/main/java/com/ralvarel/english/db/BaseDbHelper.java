/*
 * Abstract SQLiteOpenHelper base that holds one writable database handle in mDb and wraps common
 * queries so SQL errors are logged instead of thrown. Call open() first: it gets the database,
 * runs the prepareStatements hook, and on any failure closes and clears mDb so isOpen() reports
 * false. The query helpers return 0, null or false on error. A separate in-memory map caches
 * string key/value pairs.
 */
package com.ralvarel.english.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; onCreate and onUpgrade below do nothing, so opening creates or
     * upgrades no tables.
     */
    private final static int DATABASE_VERSION = 1;

    protected SQLiteDatabase mDb;
    /**
     * Filled by addToStringMap and read by getStringMap; held in memory only, never written to the
     * database.
     */
    protected Map<String, String> stringMap = new HashMap<String, String>();

    public BaseDbHelper(Context context, String szDBName) {
        super(context, szDBName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {
        super.close();
        // Any exception from closing mDb is logged here, so the handle step never throws out of
        // close().
        try {
            mDb.close();
            mDb = null;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public boolean open() {
        try {
            mDb = this.getWritableDatabase();
        } catch (Exception e) {
            mDb = null;
            LogUtil.printStackTrace(e);
        }
        // prepareStatements runs only when a handle was obtained; a false result from it counts as
        // a failed open too.
        boolean bOpen = false;
        if (mDb != null) {
            bOpen = prepareStatements();
        }
        if (bOpen == false) {
            try {
                // On failure close() runs and mDb is forced to null in finally, so isOpen() is
                // false even if close() threw.
                close();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                mDb = null;
            }
        }
        return bOpen;
    }

    public boolean isOpen() {
        return mDb != null ? true : false;
    }

    /**
     * Subclass hook; returning false makes open() close the database.
     */
    public boolean prepareStatements() {
        return true;
    }

    public int getRowCount(String szTable, String szWhere) {
        int cnt = 0;
        try {
            // count(*) yields one row with one column, so column 0 of the first row is the count;
            // e.g. 3 matching rows give 3. On error 0 is returned, the same as an empty match.
            String[] field = new String[]{"count(*) as cnt"};
            Cursor mCursor = mDb.query(szTable, field, szWhere, null, null, null, null);
            mCursor.moveToFirst();
            cnt = mCursor.getInt(0);
            mCursor.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            cnt = 0;
        }
        return cnt;
    }

    public Cursor selectRow(String szTable, String[] field, String szWhere, String szOrder) {
        Cursor cursor = null;

        try {
            cursor = mDb.query(szTable, field, szWhere, null, null, null, szOrder);
            // The cursor is left on its first row and the caller must close it; with no rows it is
            // still returned but empty, and on error null is returned.
            cursor.moveToFirst();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            cursor = null;
        }

        return cursor;
    }

    public void deleteFrom(String szTable, String szWhere) {
        try {
            // Per SQLiteDatabase.delete, a null szWhere removes every row; errors are only logged.
            mDb.delete(szTable, szWhere, null);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public boolean execSQL(String szSQL) {
        boolean bTrue = true;
        try {
            mDb.execSQL(szSQL);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            bTrue = false;
        }
        return bTrue;
    }

    public String getStringMap(String key) {
        String szValue = null;
        // Values are never null because addToStringMap rejects them, so a null result means the
        // key is absent.
        if (stringMap.containsKey(key)) {
            szValue = stringMap.get(key);
            LogUtil.e("Sqlite3", "cached " + key + " >> " + szValue);
            return szValue;
        }

        return szValue;
    }

    public void addToStringMap(String key, String value) {
        // Empty or null keys and null values are ignored; an existing key has its value replaced.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }

        if (stringMap.containsKey(key)) {
            stringMap.remove(key);
        }
        LogUtil.e("Sqlite3", "addToStringMap " + key + " >> " + value);

        stringMap.put(key, value);
    }
}
