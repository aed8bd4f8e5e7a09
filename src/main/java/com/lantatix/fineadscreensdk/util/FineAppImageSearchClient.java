/*
 * Builds an image search URL from the configured base string and the encoded word, downloads the
 * JSON answer on a new thread, parses it with Gson, and posts the image list or the error to the
 * listener on the main thread. On failure the listener gets a null list with a throwable; on
 * success it gets a list with a null throwable. An empty body or a result without images gives
 * both as null.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvano.feature.network.data.FineAppImageSearchResult;
import com.lantatix.fineadscreensdk.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Looks up pictures of a word at the image search server (setting fassdk_image_search_url);
 * the answer comes on the main thread.
 */
public class FineAppImageSearchClient {
    public interface OnSearchListener {
        void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, Throwable throwable);
    }

    private final Context context;

    private FineAppImageSearchClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FineAppImageSearchClient getInstance(Context context) {
        // Keeps nothing between calls, so each caller gets its own.
        return new FineAppImageSearchClient(context);
    }

    public void searchForWordCard(final String word, final OnSearchListener listener) {
        // Uri.encode escapes spaces and reserved characters, so a word like "ice cream" becomes
        // ice%20cream in the query.
        final String url = context.getString(R.string.fassdk_image_search_url) + Uri.encode(word);
        // The handler is created on the calling thread but tied to the main looper, so the post
        // below works wherever the search was started.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FineAppImageSearchResult.ImageObject> list = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 status is turned into an exception, so it reaches the listener
                        // the same way as a network failure.
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        FineAppImageSearchResult result = new Gson().fromJson(reader, FineAppImageSearchResult.class);
                        if (result != null) list = result.images;
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    // This runs on success and on failure alike, so the connection is released
                    // before the result is posted.
                    if (connection != null) connection.disconnect();
                }
                final List<FineAppImageSearchResult.ImageObject> found = list;
                final Throwable failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onSearchDone(found, failure);
                    }
                });
            }
        }).start();
    }
}
