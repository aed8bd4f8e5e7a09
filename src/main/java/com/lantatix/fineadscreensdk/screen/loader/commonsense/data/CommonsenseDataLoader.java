package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.StudyQueryHelper;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The commonsense contents database (tb_contents, made on first use from the asset
 * commonsense.sql) with the user's tables of BookmarkLoader attached.
 */
@SuppressLint("Range")
public class CommonsenseDataLoader extends BookmarkLoader {
    /** Rows of one page of the main list (as CommonMainActivity pages it). */
    public static final int LIST_PAGE_SIZE = CommonMainActivity.PAGE_SIZE;
    /** Rows of one page of search results. */
    public static final int SEARCH_PAGE_SIZE = 20;

    private static CommonsenseDataLoader instance;

    private final Context appContext;

    private CommonsenseDataLoader(Context context) {
        super(context, ScreenContentsManager.getDBFileName("commonsense"), null, 1, context.getPackageName().contains("com.pelrivik") && !context.getPackageName().equalsIgnoreCase("com.pelrivik.all") ? "commonsense_user.db" : "CommonsenseUser.db");
        appContext = context.getApplicationContext();
    }

    public static synchronized CommonsenseDataLoader getInstance(Context context) {
        // A new application context (a new process, or a new test) gets its own instance.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new CommonsenseDataLoader(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private CommonsenseModel getModel(Cursor cursor) {
        CommonsenseModel data = new CommonsenseModel();
        data.setId(cursor.getInt(cursor.getColumnIndex("id")));
        data.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
        data.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        data.setSubTitle(cursor.getString(cursor.getColumnIndex("sub_title")));
        data.setCapital(cursor.getString(cursor.getColumnIndex("capital")));
        data.setSound_means(cursor.getString(cursor.getColumnIndex("sound_means")));
        data.setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
        data.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
        data.setDate(cursor.getString(cursor.getColumnIndex("date")));
        data.setVideo_id(cursor.getString(cursor.getColumnIndex("video_id")));
        data.setChannel_name(cursor.getString(cursor.getColumnIndex("channel_name")));
        data.setReport_user(cursor.getString(cursor.getColumnIndex("report_user")));
        return data;
    }

    /**
     * The item with this id; a model with id -1 when there is none.
     */
    public CommonsenseModel getData(int id) {
        CommonsenseModel data = null;
        Cursor cursor = null;
        try {
            opendatabase();
            cursor = getReadableDatabase().rawQuery("SELECT * FROM tb_contents WHERE id = ?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                data = getModel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        if (data == null) {
            data = new CommonsenseModel();
            data.setId(-1);
        }
        return data;
    }

    public CommonsenseModel getNotiData() {
        return getData(getNotiDataID());
    }

    private Cursor query(String sql, String... args) {
        opendatabase();
        return getWritableDatabase().rawQuery(sql, args);
    }

    private ArrayList<CommonsenseModel> getList(Cursor cursor) {
        ArrayList<CommonsenseModel> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) list.add(getModel(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        return list;
    }

    /**
     * The list in contents order, without the categories the user turned off
     * (CommonsensePreference); all of them when every category is off.
     */
    @Override
    public void createListTable() {
        super.createListTable();
        Set<Integer> hidden = CommonsensePreference.getInstance(appContext).getHiddenCategories();
        if (hidden.isEmpty()) return;
        int shown = 0;
        for (int[] category : getCategoryIds()) {
            if (!hidden.contains(category[0])) shown++;
        }
        if (shown == 0) return;
        opendatabase();
        for (Integer categoryId : hidden) {
            getWritableDatabase().execSQL("DELETE FROM user.tb_list WHERE id IN (SELECT id FROM tb_contents WHERE category_id = ?)", new Object[]{categoryId});
        }
    }

    /**
     * The content categories: id and item count, in id order.
     */
    private ArrayList<int[]> getCategoryIds() {
        ArrayList<int[]> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("SELECT category_id, COUNT(*) FROM tb_contents GROUP BY category_id ORDER BY category_id");
            while (cursor.moveToNext()) list.add(new int[]{cursor.getInt(0), cursor.getInt(1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        return list;
    }

    /**
     * The content categories (id and name), in id order.
     */
    public ArrayList<String[]> getCategories() {
        ArrayList<String[]> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("SELECT category_id, MIN(category) FROM tb_contents GROUP BY category_id ORDER BY category_id");
            while (cursor.moveToNext()) list.add(new String[]{String.valueOf(cursor.getInt(0)), cursor.getString(1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        return list;
    }

    /**
     * One page of the list (the lock screen's items, in its order).
     */
    public ArrayList<CommonsenseModel> getAllDataForCategory(int index) {
        getListSize();
        return getList(query("SELECT tb_contents.* FROM tb_contents JOIN user.tb_list ON tb_contents.id = user.tb_list.id"
                + " ORDER BY user.tb_list.rowid LIMIT ? OFFSET ?", String.valueOf(LIST_PAGE_SIZE), String.valueOf(index * LIST_PAGE_SIZE)));
    }

    /**
     * The ids of every item, in contents order: the rows picked for repeat are positions in it.
     */
    public List<Integer> getAllDataForRepeat() {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("SELECT id FROM tb_contents ORDER BY id");
            while (cursor.moveToNext()) ids.add(cursor.getInt(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        return ids;
    }

    /**
     * One page of every item, in contents order (the rows to pick the repeat set from).
     */
    public ArrayList<CommonsenseModel> getAllDataForRepeat(int index) {
        return getList(query("SELECT * FROM tb_contents ORDER BY id LIMIT ? OFFSET ?", String.valueOf(LIST_PAGE_SIZE), String.valueOf(index * LIST_PAGE_SIZE)));
    }

    public int getSizeForRepeat() {
        return getAllDataForRepeat().size();
    }

    /**
     * The newest item of the list when it was added lately (CommonsenseUtil.isUpdateNew), else -1.
     */
    public int getNewDataId() {
        getListSize();
        ArrayList<CommonsenseModel> list = getList(query("SELECT tb_contents.* FROM tb_contents JOIN user.tb_list ON tb_contents.id = user.tb_list.id"
                + " ORDER BY tb_contents.date DESC, tb_contents.id DESC LIMIT 1"));
        if (!list.isEmpty() && CommonsenseUtil.isUpdateNew(list.get(0).getDate())) return list.get(0).getId();
        return -1;
    }

    /**
     * Bookmarked items, newest bookmark first.
     */
    public ArrayList<CommonsenseModel> loadBookmarkList() {
        ArrayList<CommonsenseModel> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : getBookmarkHashMap().entrySet()) {
            if (entry.getValue()) {
                CommonsenseModel model = getData(entry.getKey());
                if (model.getId() != -1) list.add(model);
            }
        }
        return list;
    }

    /**
     * One page of the items whose title, subtitle or explanation holds the text.
     */
    public ArrayList<CommonsenseModel> getSearchList(String queryText, int index) {
        String text = queryText == null ? "" : queryText.trim();
        if (text.isEmpty()) return new ArrayList<>();
        String like = "%" + text + "%";
        return getList(query("SELECT * FROM tb_contents WHERE title LIKE ? OR sub_title LIKE ? OR explain LIKE ?"
                        + " ORDER BY (title LIKE ?) DESC, id LIMIT ? OFFSET ?",
                like, like, like, like, String.valueOf(SEARCH_PAGE_SIZE), String.valueOf(index * SEARCH_PAGE_SIZE)));
    }

    /**
     * 9999: the items answered right, 10000: those answered wrong; any other id: the items of that
     * content category.
     */
    public ArrayList<CommonsenseModel> getAllDataFromCategory(int categoryId) {
        if (categoryId == 9999 || categoryId == 10000) {
            return getList(query("SELECT tb_contents.* FROM tb_contents JOIN user.tb_study ON tb_contents.id = user.tb_study.id"
                    + " WHERE user.tb_study.isCorrect = ? ORDER BY tb_contents.id", categoryId == 9999 ? "1" : "0"));
        }
        return getList(query("SELECT * FROM tb_contents WHERE category_id = ? ORDER BY id", String.valueOf(categoryId)));
    }

    /**
     * The items to study: 9999 and 10000 as in getAllDataFromCategory; any other id: the items
     * of that content category not answered right yet.
     */
    public ArrayList<CommonsenseModel> getStudyListForCategory(int categoryId) {
        if (categoryId == 9999 || categoryId == 10000)
            return getList(query("SELECT tb_contents.* FROM tb_contents\n" + StudyQueryHelper.getStudyForCategoryQuery("tb_contents", categoryId, false)));
        return getList(query("SELECT tb_contents.* FROM tb_contents LEFT JOIN user.tb_study ON tb_contents.id = user.tb_study.id"
                + " WHERE tb_contents.category_id = ? AND (user.tb_study.isCorrect IS NULL OR user.tb_study.isCorrect = 0) ORDER BY tb_contents.id", String.valueOf(categoryId)));
    }

    /**
     * The items of the list (the repeat set in repeat mode) not answered right yet.
     */
    public ArrayList<CommonsenseModel> getStudyList() {
        return getList(query("SELECT tb_contents.* FROM tb_contents\n" + StudyQueryHelper.getStudyQuery("tb_contents", false)));
    }

    /**
     * The bookmarked items not answered right yet.
     */
    public ArrayList<CommonsenseModel> getStudyListForBookmark() {
        return getList(query("SELECT tb_contents.* FROM tb_contents\n" + StudyQueryHelper.getStudyForBookmarkQuery("tb_contents", false)));
    }

    /**
     * Two other items of the same category in random order: the wrong choices of a question.
     */
    public ArrayList<CommonsenseModel> getRandomDatas(int id, String category) {
        return getList(query("SELECT * FROM tb_contents WHERE category = ? AND id != ? ORDER BY RANDOM() LIMIT 2", category, String.valueOf(id)));
    }

    /**
     * Deletes the study records of the items at the chosen positions of the list.
     */
    public void deleteStudyList(ArrayList<CommonsenseModel> list, List<Integer> positions) {
        deleteStudyList(list, positions, CommonsenseModel::getId);
    }

    /**
     * How many items of the list are not answered right.
     */
    public int getInCorrectSize(ArrayList<CommonsenseModel> list) {
        return getInCorrectSize(list, CommonsenseModel::getId);
    }

    /**
     * Keeps in the list only the items not answered right (the list to study again).
     */
    public ArrayList<CommonsenseModel> getInCorrectList(ArrayList<CommonsenseModel> list) {
        return getInCorrectList(list, CommonsenseModel::getId);
    }
}
