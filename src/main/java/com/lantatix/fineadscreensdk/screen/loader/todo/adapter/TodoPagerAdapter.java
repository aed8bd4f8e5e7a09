package com.lantatix.fineadscreensdk.screen.loader.todo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.todo.fragment.TodoFragment;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoScreenContents;

/**
 * 잠금화면 할일 15일 페이지 (7 = 오늘, 앞뒤로 7일)
 */
public class TodoPagerAdapter extends FragmentStateAdapter {
    /**
     * Fixed page count: positions run 0 to 14, and getItemCount always returns this.
     */
    public static final int PAGE_COUNT = 15;

    private final TodoScreenContents screenContents;
    private final ThemePreviewData previewData;

    public TodoPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, TodoScreenContents screenContents) {
        this(fragmentManager, lifecycle, screenContents, null);
    }

    public TodoPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, TodoScreenContents screenContents, ThemePreviewData previewData) {
        super(fragmentManager, lifecycle);
        this.screenContents = screenContents;
        this.previewData = previewData;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        TodoFragment fragment = TodoFragment.newInstance(position, previewData != null);
        // Preview pages get null, so their clicks reach no loader. Live pages forward their events
        // to screenContents.
        fragment.setScreenContents(previewData == null ? screenContents : null);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
