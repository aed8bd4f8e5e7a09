/*
 * Keeps the English study items in their own SQLite file behind one shared connection, built on
 * first use from an SQL asset. Each read joins tb_word and tb_conversation with UNION ALL over the
 * same column list, and query turns the rows into WordData by column position. updateWordData
 * stamps study_time, which getStudyWordData then uses to serve the item answered longest ago.
 */
package com.ralvarel.english.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.data.CategoryData;
import com.ralvarel.english.data.WordData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The English word store (db_word.edb): tb_word and tb_conversation with each item's study state.
 * Made on first use from the asset db_word.sql. UserDatabase hands its word calls to it.
 */
class WordStore {
    static final String TB_WORD = "tb_word";
    static final String TB_CONVERSATION = "tb_conversation";

    /**
     * query reads these by position, id at 0 through memorized at 9; study_time is selected so the
     * compound query's ORDER BY can name it.
     */
    private static final String COLUMNS = "id, word, word_type, raw_mean, mean_one, phonetics, example_org, example_trans, category_id, memorized, study_time";

    private static SQLiteDatabase db = null;

    static synchronized SQLiteDatabase open(Context context) {
        File file = context.getDatabasePath(UserDatabase.WORD_DB_NAME + UserDatabase.DB_EXTENSION);
        // The connection is reused only while it is open and still points at the file on disk;
        // otherwise it is closed and reopened, and the file is built first when it is missing.
        if (db != null && db.isOpen() && file.exists() && file.getAbsolutePath().equals(db.getPath())) return db;
        if (db != null) db.close();
        if (!file.exists()) create(context, file);
        db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        return db;
    }

    /**
     * The script runs into a .tmp file that is renamed only afterwards, so a failed build never
     * leaves a half-filled database under the real name and the next open builds it again.
     */
    private static void create(Context context, File file) {
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".tmp");
        temp.delete();
        SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(temp, null);
        try {
            BookmarkLoader.execSqlAsset(context, created, UserDatabase.WORD_DB_NAME + ".sql");
        } finally {
            created.close();
        }
        temp.renameTo(file);
    }

    /**
     * The next item to study, from categoryId (0: all): not memorized and not known (states 0 and
     * 3), the one answered longest ago first; null when every item is learned.
     */
    static WordData getStudyWordData(Context context, int categoryId) {
        // rawQuery binds every argument as text, so the cast lets '0' equal the number 0; with
        // categoryId 0 that test is true and every category passes.
        String where = " WHERE memorized IN (0, 3) AND (CAST(? AS INTEGER) = 0 OR category_id = ?)";
        String sql = "SELECT " + COLUMNS + " FROM " + TB_WORD + where
                + " UNION ALL SELECT " + COLUMNS + " FROM " + TB_CONVERSATION + where
                + " ORDER BY study_time, id, word_type LIMIT 1";
        String category = String.valueOf(categoryId);
        List<WordData> list = query(context, sql, category, category, category, category);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The word list of a study state (memorizedType 2: all) and category (0: all), words before
     * sentences, from position start on.
     */
    static List<WordData> getWordDataList(Context context, int categoryId, int memorizedType, int start) {
        // memorizedType 2 turns the state filter off: 2 and 0 list every item, while 1 and 5 list
        // the memorized items of category 5.
        String where = " WHERE (CAST(? AS INTEGER) = 2 OR memorized = ?) AND (CAST(? AS INTEGER) = 0 OR category_id = ?)";
        String sql = "SELECT " + COLUMNS + " FROM (SELECT " + COLUMNS + " FROM " + TB_WORD + where
                + " UNION ALL SELECT " + COLUMNS + " FROM " + TB_CONVERSATION + where + ")"
                + " ORDER BY word_type = 1, id LIMIT -1 OFFSET ?";
        String type = String.valueOf(memorizedType), category = String.valueOf(categoryId);
        // Nine arguments: four per table in the order of the where clause, then the offset.
        return query(context, sql, type, type, category, category, type, type, category, category, String.valueOf(start));
    }

    static CategoryData getCategoryInfo(Context context, int categoryId) {
        for (CategoryData category : getCategoryList(context)) {
            if (category.categoryId == categoryId) return category;
        }
        return null;
    }

    /** Dictionary lookup: the words and sentences starting with text, words first. */
    static List<WordData> searchWordData(Context context, String text) {
        // The text followed by % makes a prefix match, and SQLite's LIKE ignores case for ASCII
        // letters.
        String sql = "SELECT " + COLUMNS + " FROM (SELECT " + COLUMNS + " FROM " + TB_WORD + " WHERE word LIKE ? || '%'"
                + " UNION ALL SELECT " + COLUMNS + " FROM " + TB_CONVERSATION + " WHERE word LIKE ? || '%')"
                + " ORDER BY word_type = 1, word";
        return query(context, sql, text, text);
    }

    static List<CategoryData> getCategoryList(Context context) {
        ArrayList<CategoryData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = open(context).rawQuery("SELECT category_id, name FROM tb_category ORDER BY category_id", null);
            while (cursor.moveToNext()) {
                CategoryData category = new CategoryData();
                category.categoryId = cursor.getInt(0);
                category.category = cursor.getString(1);
                list.add(category);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** Saves each item's memorized state and the answer time into table (tb_word or tb_conversation). */
    static void updateWordData(Context context, String table, List<WordData> words) {
        // A table name can't be bound as a parameter, so only the two known tables are accepted
        // and any other name returns without writing.
        if (!TB_WORD.equals(table) && !TB_CONVERSATION.equals(table)) return;
        SQLiteDatabase db = open(context);
        // One timestamp serves the whole batch, so items saved together share a study_time and
        // fall back to id order in getStudyWordData.
        long now = System.currentTimeMillis();
        // An exception ends the transaction without setTransactionSuccessful, which rolls back
        // every update of the batch.
        db.beginTransaction();
        try {
            for (WordData word : words) {
                ContentValues values = new ContentValues();
                values.put("memorized", word.memorized);
                values.put("study_time", now);
                db.update(table, values, "id = ?", new String[]{String.valueOf(word.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Any failure is logged and the rows read so far are returned, so callers get a list, possibly
     * empty, rather than an exception.
     */
    private static List<WordData> query(Context context, String sql, String... args) {
        ArrayList<WordData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = open(context).rawQuery(sql, args);
            while (cursor.moveToNext()) {
                WordData word = new WordData();
                word.id = cursor.getInt(0);
                word.word = cursor.getString(1);
                word.wordType = cursor.getInt(2);
                word.rawMean = cursor.getString(3);
                word.meanOne = cursor.getString(4);
                word.phonetics = cursor.getString(5);
                word.exampleOrg = cursor.getString(6);
                word.exampleTrans = cursor.getString(7);
                word.categoryId = cursor.getInt(8);
                word.memorized = cursor.getInt(9);
                // correct is worked out here, not stored: states 1 and 4 count as known.
                word.correct = (word.memorized == 1 || word.memorized == 4) ? 1 : 0;
                list.add(word);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }
}
