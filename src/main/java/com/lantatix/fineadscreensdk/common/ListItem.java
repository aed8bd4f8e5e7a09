package com.lantatix.fineadscreensdk.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.e.AdapterBinder;

import java.util.List;

/**
 * A row an adapter lists: its view type and layout, how it binds, and the states (drag, select,
 * swipe, enabled, hidden) a list asks of it.
 */
public interface ListItem {
    int getItemViewType();

    int getLayoutRes();

    RecyclerView.ViewHolder createViewHolder(View v, AdapterBinder adapter);

    void bindViewHolder(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position, List payloads);

    void unbindViewHolder(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position);

    void onViewAttached(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position);

    void onViewDetached(AdapterBinder adapter, RecyclerView.ViewHolder holder, int position);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    int getSpanSize(int spanIndex, int spanCount);

    String getBubbleText(int position);
}
