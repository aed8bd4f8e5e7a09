/*
 * Supplies the pages of a ViewPager, each a fresh CommonsenseScreenView for its position, built
 * with the shared banner request, banner flag and pager. Pages are added to the container when
 * made and removed when destroyed. The object the pager tracks is the view itself. A listener set
 * with setOnUserInterAction reaches a page's touches through a CommonSenseInteractionListener
 * wrapper.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonSenseInteractionListener;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonsenseScreenView;
import com.lantatix.fineadscreensdk.view.SwipeViewPager;

/**
 * Each page is a new CommonsenseScreenView built on demand. The page count is fixed at
 * construction.
 */
public class CommonsensePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Fixed at construction; a different page count needs a new adapter.
     */
    private final int count;
    private final BannerAdRequest request;
    private final boolean isShowWideBanner;
    private final SwipeViewPager viewPager;
    private OnUserInterAction userInterActionListener;

    public CommonsensePagerAdapter(Context context, int count, BannerAdRequest request, boolean isShowWideBanner, SwipeViewPager viewPager) {
        this.context = context;
        this.count = count;
        this.request = request;
        this.isShowWideBanner = isShowWideBanner;
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CommonsenseScreenView view = new CommonsenseScreenView(context, position, request, isShowWideBanner, viewPager);
        if (userInterActionListener != null) {
            // The listener is copied when the page is built. A later setOnUserInterAction reaches
            // only pages made afterward, and pages made before any listener was set get none.
            final OnUserInterAction listener = userInterActionListener;
            view.setOnUserInterAction(new CommonSenseInteractionListener() {
                @Override
                public void onTouch() {
                    listener.onTouch();
                }
            });
        }
        container.addView(view);
        view.setTag(position);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    public void setOnUserInterAction(OnUserInterAction userInterActionListener) {
        this.userInterActionListener = userInterActionListener;
    }
}
