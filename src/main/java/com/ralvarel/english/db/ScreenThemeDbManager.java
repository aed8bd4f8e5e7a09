/*
 * Creates and updates the tables of the "user_db.edb" database. doDBCheckAndUpdateSettingDB passes
 * tableDefinitions to initUserDatabase, which creates an empty file and records preference DB
 * version 7 when the file is missing, then opens it through UserDbHelper and hands each definition
 * to applyTableSchema. applyTableSchema probes each table with a one-row query, creates it when
 * the probe throws, and otherwise runs its JSON-listed extra statements. initUserDatabase logs
 * rather than throws any failure.
 */
package com.ralvarel.english.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ScreenThemeDbManager {


    // Each entry: table name, CREATE statement, JSON array of extra statements to run on an existing table
    public final String[][] tableDefinitions = {
            {"tb_cache",
                    "CREATE TABLE \"tb_cache\" (\"key\" VARCHAR, \"value\" TEXT, \"type\" INTEGER (1), \"ttl\" INTEGER)",
                    "[]"},
            {"tb_setting",
                    "CREATE TABLE \"tb_setting\" (\"skey\" TEXT, \"sval\" TEXT)",
                    "[]"},
            {"tb_study_word",
                    "CREATE TABLE \"tb_study_word\" (\"m_id\" INTEGER PRIMARY KEY NOT NULL ,\"word_id\" INTEGER,\"category_id\" INTEGER DEFAULT (null) )",
                    "[]"},
            {"tb_weekly_rank_info",
                    "CREATE TABLE \"tb_weekly_rank_info\" (\"no\" INTEGER, \"json_data\" TEXT)",
                    "[]"},
    };


    /**
     * Used to find the database path, read preferences and build the helper.
     */
    public Context context;


    public ScreenThemeDbManager(Context mContext) {
        context = mContext;
    }


    /**
     * Version 1 with empty callbacks: opening does no schema work, so tables come only from
     * applyTableSchema.
     */
    public static class UserDbHelper extends SQLiteOpenHelper {

        public UserDbHelper(Context context, String db_name) {
            super(context, db_name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }


    public final void applyTableSchema(SQLiteDatabase mDb, String[] info) {
        // info needs three entries: table name, CREATE statement and a JSON array of strings.
        String szTable = info[0];
        String szSql = info[1];

        String szTableInfo = info[2];
        try {
            // Probe the table; if it does not exist the query throws and the table is created
            Cursor cursor = mDb.query(szTable, null, null, null, null, null, null, "1");
            if (cursor != null) {
                cursor.close();
            }

            // The TypeToken keeps the generic type so Gson returns ArrayList<String>; "[]" gives
            // an empty list and nothing runs. Each statement runs alone, so one failing does not
            // stop the rest.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<String> arrayData = gson.fromJson(szTableInfo, type);
            for (String szData : arrayData) {
                try {
                    mDb.execSQL(szData);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            // Any exception after the probe also lands here, and an exception from this CREATE
            // reaches the caller.
            mDb.execSQL(szSql);
            LogUtil.printStackTrace(e);
        }
    }


    public final synchronized void initUserDatabase(String tb_info[][]) {
        // A null array returns with nothing done.
        if (tb_info == null) return;
        try {
            File fdb = context.getDatabasePath("user_db.edb");

            ScreenPreference pref = ScreenPreference.getInstance(context);


            // createDbFile runs only when the file is missing; since it returns true, the version
            // is then set.
            if (!fdb.exists() &&
                    createDbFile("user_db", ".edb")) {

                try {
                    // Writes 7 only when the stored value differs.
                    if (pref.getDBVersion() != 7) {
                        pref.setDBVersion(7);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }


            SQLiteOpenHelper helper = new UserDbHelper(context, "user_db.edb");
            // SQLite opens the zero-length file made above as an empty database.
            SQLiteDatabase mDb = helper.getWritableDatabase();
            if (mDb != null && mDb.isOpen()) {


                for (String[] aTb_info : tb_info) {

                    applyTableSchema(mDb, aTb_info);
                }
                // Closed after all definitions are applied, so each call opens and closes the
                // database once.
                mDb.close();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }


    /**
     * Joins name and extension, e.g. "user_db" + ".edb" gives "user_db.edb"; deletes any existing
     * file, makes the parent directories and creates an empty file. result stays true, and
     * failures are only logged.
     */
    public final boolean createDbFile(String _db_name, String _db_exten) {
        String szDBName = _db_name + _db_exten;

        boolean result = true;
        File mFile = context.getDatabasePath(szDBName);
        File mFilePath = new File(mFile.getParent());
        if (mFile.exists()) {
            if (!mFile.delete()) {
                LogUtil.e("ScreenThemeDBManager", "mFile delete failed");
            }
        }
        try {
            mFilePath.mkdirs();

            if (!mFile.createNewFile()) {
                LogUtil.e("ScreenThemeDBManager", "mFile createNewFile failed");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return result;
    }


    /**
     * Synchronized on this, the same lock as initUserDatabase.
     */
    synchronized public void doDBCheckAndUpdateSettingDB() {
        initUserDatabase(tableDefinitions);

    }

}
