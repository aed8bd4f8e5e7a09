package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.listener;

import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;

/**
 * The study lists' names for the parallax list callbacks: they extend
 * {@link ParallaxRecyclerAdapter}'s own with no members of their own, so the lists take them as
 * they are.
 */
public class CommonsenseListeners {
    public interface ItemClickListener extends ParallaxRecyclerAdapter.OnClickEvent {
    }

    public interface OnParallaxScrollListener extends ParallaxRecyclerAdapter.OnParallaxScroll {
    }
}
