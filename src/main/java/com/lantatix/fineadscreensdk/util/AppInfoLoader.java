/*
 * Fetches an app's store page on a new thread, pulls its og:title and og:image meta tags into an
 * AppInfoData, and posts the outcome to the listener on the main thread. doGetAppInfoByPlayStore
 * joins the configured base URL with the URL-encoded package name, fetch reads the body as UTF-8
 * text, and parse keeps the result only when both fields were found. A non-200 answer, a thrown
 * exception or a missing tag all reach the listener as false with null data.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an app's name and icon from its store page (the store named by the
 * fassdk_play_store_url setting), off the main thread; the answer comes on the main thread.
 */
public class AppInfoLoader {
    /**
     * Matches only a meta tag whose property attribute comes right before its content attribute;
     * group 1 is title or image, and group 2 is the raw content value, still HTML-escaped.
     */
    private static final Pattern META = Pattern.compile("<meta\\s+property=\"og:(title|image)\"\\s+content=\"([^\"]*)\"");

    public interface AppInfoLoaderListener {
        void onAppInfoReceived(boolean bSuccess, AppInfoData data);
    }

    public static class AppInfoData {
        public String icon_url;
        public String app_name;
    }

    private final Context context;
    /**
     * The handler is bound to the main looper, so the listener always runs on the UI thread
     * whichever thread finishes the fetch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AppInfoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void doGetAppInfoByPlayStore(final String packageName, final AppInfoLoaderListener listener) {
        new Thread() {
            public void run() {
                AppInfoData data = null;
                try {
                    data = parse(fetch(ResourceLoader.createInstance(context).getString("fassdk_play_store_url")
                            + URLEncoder.encode(packageName, "UTF-8")));
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                final AppInfoData result = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppInfoReceived(result != null, result);
                    }
                });
            }
        }.start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            // Any status other than 200 yields null, which parse turns into a failed result.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The page's og:title and og:image; null unless both are there.
     */
    static AppInfoData parse(String page) {
        if (page == null) {
            return null;
        }
        AppInfoData data = new AppInfoData();
        Matcher m = META.matcher(page);
        while (m.find()) {
            // Decodes entities such as &amp; in the attribute value; a later tag of the same kind
            // overwrites an earlier one.
            String value = Html.fromHtml(m.group(2)).toString();
            if ("title".equals(m.group(1))) {
                data.app_name = value;
            } else {
                data.icon_url = value;
            }
        }
        if (TextUtils.isEmpty(data.app_name) || TextUtils.isEmpty(data.icon_url)) {
            return null;
        }
        return data;
    }
}
