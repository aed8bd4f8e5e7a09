package com.lantatix.fineadscreensdk.screen.loader.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantatix.finechubsdk.ContentsHubManager;
import com.lantatix.finechubsdk.data.NewsData;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * The lock screen's news: the news hub's top news (category "home", first page), kept by the hub
 * so it can be shown again when a request fails.
 */
public class NewsDataLoader {
    private static final String HOME_CATEGORY = "home";

    public interface OnNewsDataListener {
        void onSuccess(ArrayList<NewsData> news);

        void onFailure();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnNewsDataListener listener;

    public NewsDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnNewsDataListener(OnNewsDataListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the news on a worker thread and answers on the main thread: onSuccess with a
     * non-empty list (saved for later), onFailure otherwise. Without force, a saved list younger
     * than ContentsHubManager.NEWS_TERM is answered without a request.
     */
    public void requestNews(final boolean force) {
        final ContentsHubManager manager = ContentsHubManager.createInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NewsData> news = null;
                if (!force && !manager.isNewsUpdate()) {
                    news = manager.getSavedNewsList();
                } else {
                    try {
                        news = manager.requestNewsPage(HOME_CATEGORY, 1).getNews();
                        if (!news.isEmpty()) {
                            manager.saveNewsList(news);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
                final ArrayList<NewsData> result = news;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null && !result.isEmpty()) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }, "NewsDataLoader").start();
    }

    /** The news saved by the last successful request, or null. */
    public ArrayList<NewsData> getSavedNewsList() {
        return ContentsHubManager.createInstance(context).getSavedNewsList();
    }
}
