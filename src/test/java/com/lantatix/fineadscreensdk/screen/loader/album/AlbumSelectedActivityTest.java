/*
 * Drives the album chooser against an in-memory MediaStore. The nested Images provider answers
 * image queries from a SQLite table. setUp grants the read permissions, registers the provider
 * under the MediaStore authority and inserts four images in three buckets. The test waits for the
 * chooser's list to fill and checks its rows. Clicks toggle album rows, and the OK button either
 * shows a toast or writes the chosen bucket ids to ConfigManager and finishes.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectedActivityTest {
    /** The device's MediaStore images, as far as the chooser reads them. */
    public static class Images extends ContentProvider {
        /**
         * Created with SQLiteDatabase.create(null), so it lives in memory and each provider
         * registered in setUp starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds just _id, the bucket id and name, and date_added, which are the columns the
            // rows in setUp fill.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored and the projection, selection and sort order pass straight
            // through, so every query to this authority reads the one images table.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri; db.insert gives -1 on failure, and that value
            // would then land in the uri.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Both the newer image permission and the older storage one are granted, so the read is
        // allowed whichever one the chooser checks at the Robolectric SDK level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered before the inserts, because they go through the content resolver to this
        // provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Four images in three buckets: Camera (101) twice, and Screenshots (205) and KakaoTalk
        // (300) once each.
        String[][] rows = {{"101", "Camera"}, {"205", "Screenshots"}, {"101", "Camera"}, {"300", "KakaoTalk"}};
        for (int i = 0; i < rows.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, rows[i][0]);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, rows[i][1]);
            // date_added rises with the row, from 1000 to 1003: KakaoTalk is newest at 1003,
            // Camera's latest is 1002 and Screenshots is 1001, which gives the list order asserted
            // below.
            values.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * The list is measured and laid out so the RecyclerView binds row views; without a layout pass
     * findViewByPosition returns null. It is called before each read so that rows rebound after
     * clicks are current.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAlbumsPreChecksCameraAndKakaoAndSavesTheChoice() throws Exception {
        AlbumSelectedActivity activity = Robolectric.buildActivity(AlbumSelectedActivity.class,
                AlbumSelectedActivity.getStartActivityIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_album_list);
        // The list fills asynchronously. The loop polls up to 100 times, 20 ms apart (about 2 s),
        // and idles the main looper so the delivered result reaches the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // newest image first: one album per bucket, with its image count
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("KakaoTalk", text(row(list, 0), R.id.tv_setting_album_name));
        assertEquals("Camera", text(row(list, 1), R.id.tv_setting_album_name));
        // Camera's two images share bucket 101, so they merge into one album with a count of 2.
        assertEquals("2", text(row(list, 1), R.id.tv_setting_album_count));
        // Camera and KakaoTalk start checked; Screenshots at row 2 does not.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_selected_img).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_selected_img).getVisibility());

        // nothing chosen: a toast, nothing saved, the chooser stays
        row(list, 0).performClick();
        // Clicks toggle, so tapping the two pre-checked rows leaves nothing selected.
        row(list, 1).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.fassdk_album_setting_toast_text), ShadowToast.getTextOfLatestToast());
        assertEquals("", ConfigManager.getInstance(app).getContentsConfig("albumSelectedIdKey"));
        assertFalse(activity.isFinishing());

        // Row 2 (Screenshots) turns on, and row 0 (KakaoTalk, cleared above) turns on again, so
        // the selection is 205 and 300.
        row(list, 2).performClick();
        row(list, 0).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        // The choice is saved as a JSON array of bucket id strings. Only its length and the
        // presence of both ids are checked, not their order.
        JSONArray saved = new JSONArray(ConfigManager.getInstance(app).getContentsConfig("albumSelectedIdKey"));
        assertEquals(2, saved.length());
        assertTrue(saved.toString().contains("\"205\"") && saved.toString().contains("\"300\""));
        assertTrue(activity.isFinishing());
    }
}
