/*
 * Supplies ViewPager pages. Each position gets a fresh IdiomScreenView built with its index, the
 * shared banner request and the wide-banner flag. The count never changes after construction.
 * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. A touch
 * listener set through setOnUserInterAction is wrapped and given only to pages built afterward;
 * pages already built keep the listener they had.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonSenseInteractionListener;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomScreenView;

/**
 * Each page is a new IdiomScreenView built on demand. The page count is fixed at construction.
 */
public class IdiomPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int count;
    private final BannerAdRequest request;
    private final boolean isShowWideBanner;
    private OnUserInterAction userInterActionListener;

    public IdiomPagerAdapter(Context context, int count, BannerAdRequest request, boolean isShowWideBanner) {
        this.context = context;
        this.count = count;
        this.request = request;
        this.isShowWideBanner = isShowWideBanner;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the page view itself, as returned by instantiateItem, so it is removed
        // directly.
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
        IdiomScreenView view = new IdiomScreenView(context, position, request, isShowWideBanner);
        if (userInterActionListener != null) {
            // The listener is captured in a final local, so a later setOnUserInterAction call does
            // not change what this page calls.
            final OnUserInterAction listener = userInterActionListener;
            view.setOnUserInterAction(new CommonSenseInteractionListener() {
                @Override
                public void onTouch() {
                    listener.onTouch();
                }
            });
        }
        container.addView(view);
        // The page is tagged with its index so it can be found by tag.
        view.setTag(position);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view and its key are the same object.
        return view == object;
    }

    public void setOnUserInterAction(OnUserInterAction userInterActionListener) {
        this.userInterActionListener = userInterActionListener;
    }
}
