package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;

/**
 * The commonsense contents database (tb_contents, made on first use from the asset
 * commonsense.sql) with the user's tables of BookmarkLoader attached.
 */
@SuppressLint("Range")
public class CommonsenseDataLoader extends BookmarkLoader {
    public CommonsenseDataLoader() {
        super(appContext, dbFileName, null, 1, appContext.getPackageName().contains("com.pelrivik") && !appContext.getPackageName().equalsIgnoreCase("com.pelrivik.all") ? "commonsense_user.db" : "CommonsenseUser.db");
    }

    public static class SingleTone {
        public final static CommonsenseDataLoader instance = new CommonsenseDataLoader();
    }

    public static Context appContext;

    public static String dbFileName;

    public static synchronized CommonsenseDataLoader getInstance(Context context) {
        appContext = context;

        dbFileName = ScreenContentsManager.getDBFileName("commonsense");
        return CommonsenseDataLoader.SingleTone.instance;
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
}
