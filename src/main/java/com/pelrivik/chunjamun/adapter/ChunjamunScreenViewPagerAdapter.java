/*
 * Supplies a fixed number of pages, each a new ChunjamunScreenView built from its position, the
 * shared loader request and the cache flag. Pages are added to the container and tagged with their
 * position. Because getItemPosition returns POSITION_NONE, every page is destroyed and rebuilt on
 * notifyDataSetChanged. The interaction listener only reaches pages created after
 * setOnUserInterAction is called.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.pelrivik.chunjamun.fragment.ChunjamunScreenView;

public class ChunjamunScreenViewPagerAdapter extends PagerAdapter
{
    public Context context;
    /**
     * Page count fixed at construction; changing it later needs notifyDataSetChanged.
     */
    public int count;
    public ScreenContentsLoaderRequest request;
    public boolean useCache = false;
    public OnUserInterAction userInterActionListener;

    public ChunjamunScreenViewPagerAdapter(Context context, int count, ScreenContentsLoaderRequest request, boolean useCache)
    {
        this.context = context;
        this.count = count;
        this.request = request;
        this.useCache = useCache;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // Pages are the views themselves, so destroying one just removes it from the container.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE marks every existing page as stale, so a data change recreates all pages
        // instead of keeping old ones.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {

        ChunjamunScreenView screenView = new ChunjamunScreenView(context, position, request, useCache);
        // Pages created before a listener is set keep none.
        if (userInterActionListener != null) screenView.setOnUserInterAction(userInterActionListener);
        container.addView(screenView);
        screenView.setTag(position);

        return screenView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // The object returned by instantiateItem is the view itself, so identity is enough.
        return (view == object);
    }

    /**
     * Fragment 와 이벤트 전달을 위한 interface instance 저장용
     */
    public void setOnUserInterAction(OnUserInterAction userInterActionListener)
    {
        // Already created pages are not updated; the listener is handed only to pages created
        // afterwards.
        this.userInterActionListener = userInterActionListener;
    }
}
