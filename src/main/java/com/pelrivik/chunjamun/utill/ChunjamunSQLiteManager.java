/*
 * Reads hanja entries from the tb_contents table of a SQLite file and turns rows into
 * ChunjamunModel objects for listing, searching, study, paging and bookmarks. Most query methods
 * build SQL text, get a cursor from getCursor and hand it to getModelFromCursor or
 * getListFromCursor. Those two copy the eight content columns, then close the cursor and the
 * database in finally. The single instance is created on the first getInstance call, after that
 * call has set the static appContext and dbFileName the constructor reads. A full-table cache and
 * the last search result live in instance fields shared by all callers.
 */
package com.pelrivik.chunjamun.utill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.StudyQueryHelper;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.util.ChoSearchQuery;
import com.lantatix.fineadscreensdk.util.TextHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Range")
public class ChunjamunSQLiteManager extends BookmarkLoader {
    public ChunjamunSQLiteManager() {
        // The last argument is "user.db" when the package name contains "com.pelrivik" and is not
        // "com.pelrivik.all" (case ignored), else "ChunjamunUser.db". For example,
        // "com.pelrivik.chunjamun" gives "user.db" and "com.pelrivik.all" gives
        // "ChunjamunUser.db".
        super(appContext, dbFileName, null, 1, appContext.getPackageName().contains("com.pelrivik") && !appContext.getPackageName().equalsIgnoreCase("com.pelrivik.all") ? "user.db" : "ChunjamunUser.db");
    }

    public static class SingleTone {
        public final static ChunjamunSQLiteManager instance = new ChunjamunSQLiteManager();
    }

    public static Context appContext;

    public static String dbFileName;

    /**
     * Creates no tables, so the queries below rely on tb_contents, tb_study and tb_list already
     * being in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Filled by getAllDataForSearch the first time it finds this list empty, then reused by later
     * searches.
     */
    public ArrayList<ChunjamunModel> cachedData = new ArrayList<>();

    public ArrayList<ChunjamunModel> searchResult;
    public LinkedHashMap<Integer, Boolean> bookmarkMap;

    /**
     * Sets dbFileName from ScreenContentsManager on every call, but the constructor runs once, so
     * only the first call's values are used to build the instance.
     */
    public static synchronized ChunjamunSQLiteManager getInstance(Context context) {
        appContext = context;

        dbFileName = ScreenContentsManager.getDBFileName("chunjamun");
        return ChunjamunSQLiteManager.SingleTone.instance;
    }

    /**
     * Reads only the first row. A null, closed or empty cursor yields a model with default fields.
     * Exceptions are printed and swallowed, so callers cannot tell a failure from a missing row.
     */
    public final ChunjamunModel getModelFromCursor(Cursor cursor) {
        ChunjamunModel data = new ChunjamunModel();
        opendatabase();
        try {
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    data.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                    data.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    data.setHanja(cursor.getString(cursor.getColumnIndex("hanja")));
                    data.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                    data.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                    data.setExample(cursor.getString(cursor.getColumnIndex("example")));
                    data.setExample_sound(cursor.getString(cursor.getColumnIndex("example_sound")));
                    data.setExample_means(cursor.getString(cursor.getColumnIndex("example_means")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }
        return data;
    }

    /**
     * moveToNext starts before the first row, so every row is read. A null or closed cursor gives
     * an empty list.
     */
    public final ArrayList<ChunjamunModel> getListFromCursor(Cursor cursor) {
        ArrayList<ChunjamunModel> result = new ArrayList<>();
        opendatabase();
        try {
            if (cursor != null && !cursor.isClosed()) {
                while (cursor.moveToNext()) {
                    ChunjamunModel data = new ChunjamunModel();
                    data.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                    data.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    data.setHanja(cursor.getString(cursor.getColumnIndex("hanja")));
                    data.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                    data.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                    data.setExample(cursor.getString(cursor.getColumnIndex("example")));
                    data.setExample_sound(cursor.getString(cursor.getColumnIndex("example_sound")));
                    data.setExample_means(cursor.getString(cursor.getColumnIndex("example_means")));
                    result.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }
        return result;
    }

    public ArrayList<ChunjamunModel> getAllData() {
        final String GET_ALL_DATA_QUERY = "SELECT * FROM tb_contents";
        return getListFromCursor(getCursor(GET_ALL_DATA_QUERY));
    }

    public ChunjamunModel getData(int id) {
        ChunjamunModel data = new ChunjamunModel();
        // The id is an int, so it is inserted into the SQL as digits. When no row matches, the
        // result is a model with default fields.
        final String GET_CHOSUNG_DATA_QUERY = "SELECT * FROM tb_contents where id=" + id;
        data = getModelFromCursor(getCursor(GET_CHOSUNG_DATA_QUERY));
        return data;
    }

    public ChunjamunModel getNotiData() {
        return getData(getNotiDataID());
    }

    /**
     * Returns an empty list for empty input without touching the database.
     */
    public ArrayList<ChunjamunModel> getSearchList(String queryText) {
        if (queryText.equals("")) return new ArrayList<>();

        String GET_CHOSUNG_DATA_QUERY = "";

        // Spaces are stripped before both the ChoSearchQuery condition and the LIKE pattern are
        // built, so a query typed with spaces matches text stored without them.
        queryText = queryText.replace(" ", "");

        // Double quotes are doubled so the text stays inside the quoted LIKE pattern
        String likeText = queryText.replace("\"", "\"\"");

        ArrayList<ChunjamunModel> data = new ArrayList<>();
        try {
            // title is means followed directly by sound. A row matches if ChoSearchQuery's
            // condition holds on title or if example_means contains the text. Ordering puts title
            // matches first, then example_means matches, then sorts by id, so a row found only
            // through example_means comes after every title match.
            GET_CHOSUNG_DATA_QUERY = "" +
                    "SELECT *, means || sound AS title\n" +
                    "FROM\n" +
                    "tb_contents\n" +
                    "WHERE \n" +
                    "(" + ChoSearchQuery.makeQuery("title", queryText) + ")\n" +
                    "OR\n" +
                    "example_means like \"%" + likeText + "%\"\n" +
                    "ORDER BY\n" +
                    "(" + ChoSearchQuery.makeQuery("title", queryText) + ") DESC,\n" +
                    "example_means like \"%" + likeText + "%\" DESC,\n" +
                    "id";
            data = getListFromCursor(getCursor(GET_CHOSUNG_DATA_QUERY));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // getListFromCursor has already closed the database, and this closes it again on the
            // exception path as well.
            close();
        }

        return data;
    }

    public ArrayList<ChunjamunModel> getStudyList() {
        // The explicit column list covers the eight columns getListFromCursor reads.
        // StudyQueryHelper supplies the rest of the statement.
        final String GET_STUDY_DATA_QUERY = "SELECT tb_contents.id, tb_contents.no, tb_contents.hanja, tb_contents.means, tb_contents.sound, tb_contents.example, tb_contents.example_sound, tb_contents.example_means\n" +
                "FROM tb_contents\n" +
                StudyQueryHelper.getStudyQuery("tb_contents", false);
        return getListFromCursor(getCursor(GET_STUDY_DATA_QUERY));
    }

    public ArrayList<ChunjamunModel> getStudyListForCategory(int categoryId) {
        final String GET_STUDY_DATA_QUERY_CHUNJAMUN = "SELECT tb_contents.*\n" +
                "FROM tb_contents\n" +
                StudyQueryHelper.getStudyForCategoryQuery("tb_contents", categoryId, false);
        return getListFromCursor(getCursor(GET_STUDY_DATA_QUERY_CHUNJAMUN));
    }

    public ArrayList<ChunjamunModel> getStudyListForBookmark() {
        final String GET_STUDY_DATA_QUERY = "SELECT tb_contents.id, tb_contents.no, tb_contents.hanja, tb_contents.means, tb_contents.sound, tb_contents.example, tb_contents.example_sound, tb_contents.example_means\n" +
                "FROM tb_contents\n" +
                StudyQueryHelper.getStudyForBookmarkQuery("tb_contents", false);
        return getListFromCursor(getCursor(GET_STUDY_DATA_QUERY));
    }

    public ArrayList<ChunjamunModel> getAllDataFromCategory(int categoryId) {
        ArrayList<ChunjamunModel> result = null;
        // 9999 selects rows whose tb_study record has isCorrect = 1, and 10000 those with
        // isCorrect = 0. Any other id passes a null cursor and returns an empty list.
        if (categoryId == 9999) {
            final String GET_QUERY = "" +
                    "SELECT tb_contents.*\n" +
                    "FROM tb_contents\n" +
                    "JOIN tb_study ON tb_contents.id = tb_study.id\n" +
                    "WHERE tb_study.isCorrect = 1";
            result = getListFromCursor(getCursor(GET_QUERY));
        } else if (categoryId == 10000) {
            final String GET_QUERY = "" +
                    "SELECT tb_contents.*\n" +
                    "FROM tb_contents\n" +
                    "JOIN tb_study ON tb_contents.id = tb_study.id\n" +
                    "WHERE tb_study.isCorrect = 0";
            result = getListFromCursor(getCursor(GET_QUERY));
        } else {
            result = getListFromCursor(null);
        }

        return result;
    }

    /**
     * Filters the cached table in memory instead of querying per search. Empty input returns a new
     * empty list and leaves searchResult untouched.
     */
    public ArrayList<ChunjamunModel> getAllDataForSearch(String searchText) {
        if (searchText.equals("")) return new ArrayList<>();

        try {
            // Loaded only while empty, so an empty table is queried again on every search.
            if (cachedData.size() == 0) {
                final String GET_ALL_DATA_QUERY = "SELECT * FROM tb_contents";
                cachedData = getListFromCursor(getCursor(GET_ALL_DATA_QUERY));
            }

            Iterator<ChunjamunModel> iterator = cachedData.iterator();

            ChunjamunModel model;

            // A fresh list per call means a list returned earlier is not altered by later
            // searches.
            searchResult = new ArrayList<>();

            searchResult.clear();

            while (iterator.hasNext()) {
                model = iterator.next();

                // Matches against means and sound joined by one space, then adds a new
                // ChunjamunModel built from the cached one.
                if (TextHelper.searchText(model.getMeans() + " " + model.getSound(), searchText)) {
                    searchResult.add(new ChunjamunModel(model));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return searchResult;
    }

    /**
     * Collects only the id of every row, in the order SQLite returns them. It closes the cursor
     * but does not call close().
     */
    public synchronized List<Integer> getAllDataForRepeat() {
        List<Integer> ids = new ArrayList<>();

        Cursor cursor = null;

        final String GET_ID_DATA_QUERY = "SELECT * FROM tb_contents";

        cursor = getCursor(GET_ID_DATA_QUERY);

        try {
            if (cursor != null && !cursor.isClosed()) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }

        return ids;
    }

    /**
     * Pages of 100 rows: index 0 gives rows 0–99, and index 2 gives OFFSET 200, rows 200–299.
     * There is no ORDER BY, so row order is whatever SQLite returns.
     */
    public ArrayList<ChunjamunModel> getAllDataForRepeat(int index) {
        final String GET_ALL_DATA_QUERY = "" +
                "SELECT * FROM tb_contents\n" +
                "LIMIT 100\n" +
                "OFFSET (" + (index * 100) + ")";

        return getListFromCursor(getCursor(GET_ALL_DATA_QUERY));
    }

    /**
     * Same paging as above, but only for tb_contents rows whose id also appears in tb_list.
     */
    public ArrayList<ChunjamunModel> getAllDataForLimit(int index) {
        final String GET_ALL_DATA_QUERY = "" +
                "SELECT * FROM tb_contents\n" +
                "JOIN tb_list ON tb_contents.id = tb_list.id\n" +
                "LIMIT 100\n" +
                "OFFSET (" + (index * 100) + ")";

        return getListFromCursor(getCursor(GET_ALL_DATA_QUERY));
    }

    /**
     * Reads the column by its literal name "Count(*)". Returns 0 when no row comes back or the
     * query fails.
     */
    public int getSizeForRepeat() {
        Cursor cursor = null;
        final String GET_COUNT_QUERY = "SELECT Count(*)\n" +
                "FROM tb_contents";

        int count = 0;
        opendatabase();

        try {
            cursor = getCursor(GET_COUNT_QUERY);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("Count(*)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }

        return count;
    }

    /**
     * Falls back to an empty map when getBookmarkHashMap returns null. The list follows the map's
     * insertion order and holds only entries whose value is true, with one getData query per
     * bookmark.
     */
    public ArrayList<ChunjamunModel> loadBookmarkList() {
        bookmarkMap = new LinkedHashMap<>();
        bookmarkMap = getBookmarkHashMap();

        if (bookmarkMap == null) {
            bookmarkMap = new LinkedHashMap<>();
        }

        ArrayList<ChunjamunModel> list = new ArrayList<>();

        if (bookmarkMap != null) {
            for (Map.Entry<Integer, Boolean> entry : bookmarkMap.entrySet()) {
                if (entry.getValue()) {
                    // getInstance returns this same singleton and resets its static context and
                    // file name before the lookup.
                    list.add(ChunjamunSQLiteManager.getInstance(appContext).getData(entry.getKey()));
                }
            }
        }
        return list;
    }

    /**
     * Deletes the study records of the items at the chosen positions of the list.
     */
    public void deleteStudyList(ArrayList<ChunjamunModel> list, List<Integer> positions) {
        // Passes getId so the inherited overload identifies each study record by the item's id.
        deleteStudyList(list, positions, ChunjamunModel::getId);
    }

    /**
     * How many items of the list are not answered right.
     */
    public int getInCorrectSize(ArrayList<ChunjamunModel> list) {
        // Counts through the inherited overload, keyed by each item's id.
        return getInCorrectSize(list, ChunjamunModel::getId);
    }

    /**
     * Keeps in the list only the items not answered right (the list to study again).
     */
    public ArrayList<ChunjamunModel> getInCorrectList(ArrayList<ChunjamunModel> list) {
        // Filters through the inherited overload, keyed by each item's id.
        return getInCorrectList(list, ChunjamunModel::getId);
    }
}
