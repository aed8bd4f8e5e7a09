/*
 * Runs one MediaStore query off the main thread and groups its rows by bucket. The result is
 * cached in albums, so a restarted loader delivers it again without querying; reset clears the
 * cache so the next start queries afresh. Start, stop and reset follow the AsyncTaskLoader
 * lifecycle.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import android.content.AsyncTaskLoader;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads the device's photo albums from MediaStore in the background: one AlbumItem per bucket, in
 * the order of each bucket's newest image, which is also its thumbnail.
 */
public class AlbumLoader extends AsyncTaskLoader<ArrayList<AlbumItem>> {
    /**
     * Only the three columns the grouping needs: the image id for the thumbnail URI, the bucket id
     * as grouping key, and the bucket name.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private ArrayList<AlbumItem> albums;

    public AlbumLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // A cached result is handed back at once; otherwise a background load is started.
        if (albums != null) {
            deliverResult(albums);
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<AlbumItem> loadInBackground() {
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // LinkedHashMap keeps insertion order and rows arrive newest first, so albums come out
        // ordered by their newest image.
        LinkedHashMap<String, AlbumItem> buckets = new LinkedHashMap<>();
        try (Cursor cursor = getContext().getContentResolver().query(imagesUri, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(bucketIdColumn);
                    // Images with no bucket id belong to no album and are skipped.
                    if (bucketId == null) {
                        continue;
                    }
                    AlbumItem album = buckets.get(bucketId);
                    // The first row seen for a bucket is its newest image and becomes the
                    // thumbnail; later rows only raise the count. Rows A1, B1, A2 give A with 2
                    // images and thumbnail A1, then B with 1.
                    if (album == null) {
                        album = new AlbumItem(bucketId, cursor.getString(bucketNameColumn),
                                ContentUris.withAppendedId(imagesUri, cursor.getLong(idColumn)));
                        buckets.put(bucketId, album);
                    }
                    album.addImage();
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new ArrayList<>(buckets.values());
    }

    @Override
    public void deliverResult(ArrayList<AlbumItem> data) {
        // Kept even while stopped, so the next onStartLoading can deliver it without a new query.
        albums = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        albums = null;
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
