package com.lantatix.fineadscreensdk.screen.loader.idiom.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.StudyQueryHelper;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.IdiomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The idiom contents (tb_contents, made from the asset idiom.sql) with the user's tables of the
 * base: list, shown items, bookmarks, study results.
 */
@SuppressLint("Range")
public class IdiomDataManager extends BookmarkLoader {
    private static IdiomDataManager instance;

    private final Context appContext;

    private IdiomDataManager(Context context) {
        super(context, ScreenContentsManager.getDBFileName("idiom"), null, 1, "IdiomUser.db");
        appContext = context.getApplicationContext();
    }

    public static synchronized IdiomDataManager getInstance(Context context) {
        // A new application context (a new process, or a new test) gets its own instance.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new IdiomDataManager(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private Cursor query(String sql, String... args) {
        opendatabase();
        return getWritableDatabase().rawQuery(sql, args);
    }

    private IdiomModel getModel(Cursor cursor) {
        IdiomModel model = new IdiomModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setNo(cursor.getInt(cursor.getColumnIndex("no")));
        model.setIdiom(cursor.getString(cursor.getColumnIndex("idiom")));
        model.setSound(cursor.getString(cursor.getColumnIndex("sound")));
        model.setSoundMean(cursor.getString(cursor.getColumnIndex("soundMean")));
        model.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
        model.setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
        model.setLineBreak(cursor.getInt(cursor.getColumnIndex("lineBreak")));
        return model;
    }

    private ArrayList<IdiomModel> getList(Cursor cursor) {
        ArrayList<IdiomModel> list = new ArrayList<>();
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
     * The item with the id, or null when there is none.
     */
    public IdiomModel getData(int id) {
        ArrayList<IdiomModel> list = getList(query("SELECT * FROM tb_contents WHERE id = ?", String.valueOf(id)));
        return list.isEmpty() ? null : list.get(0);
    }

    public IdiomModel getNotiData() {
        return getData(getNotiDataID());
    }

    public ArrayList<IdiomModel> getAllData() {
        return getList(query("SELECT * FROM tb_contents ORDER BY id"));
    }

    /**
     * 9999: the items answered right, 10000: those answered wrong; any other id: every item.
     */
    public ArrayList<IdiomModel> getAllDataFromCategory(int categoryId) {
        if (categoryId == 9999 || categoryId == 10000) {
            return getList(query("SELECT tb_contents.* FROM tb_contents JOIN user.tb_study ON tb_contents.id = user.tb_study.id"
                    + " WHERE user.tb_study.isCorrect = ? ORDER BY tb_contents.id", categoryId == 9999 ? "1" : "0"));
        }
        return getAllData();
    }

    /**
     * The items to study: 9999 and 10000 as in getAllDataFromCategory; any other id: the items
     * of the list not answered right yet.
     */
    public ArrayList<IdiomModel> getStudyListForCategory(int categoryId) {
        if (categoryId == 9999 || categoryId == 10000)
            return getList(query("SELECT tb_contents.* FROM tb_contents\n" + StudyQueryHelper.getStudyForCategoryQuery("tb_contents", categoryId, false)));
        getListSize();
        return getList(query("SELECT tb_contents.* FROM tb_contents\n" + StudyQueryHelper.getStudyQuery("tb_contents", false)));
    }

    /**
     * Deletes the study records of the items at the chosen positions of the list.
     */
    public void deleteStudyList(ArrayList<IdiomModel> list, List<Integer> positions) {
        deleteStudyList(list, positions, IdiomModel::getId);
    }

    /**
     * How many items of the list are not answered right.
     */
    public int getInCorrectSize(ArrayList<IdiomModel> list) {
        return getInCorrectSize(list, IdiomModel::getId);
    }

    /**
     * The items whose hanja, sound or explanation holds the text (spaces ignored).
     */
    public ArrayList<IdiomModel> getSearchList(String queryText) {
        String text = queryText == null ? "" : queryText.replace(" ", "");
        if (text.isEmpty()) return new ArrayList<>();
        String like = "%" + text + "%";
        return getList(query("SELECT * FROM tb_contents WHERE idiom LIKE ? OR REPLACE(sound, ' ', '') LIKE ? OR REPLACE(explain, ' ', '') LIKE ? ORDER BY id", like, like, like));
    }
}
