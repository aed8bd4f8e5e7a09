/*
 * Holds the rows in an untyped list of IFlexible items and tracks the selection as positions in a
 * sorted set, kept apart from the list itself. The mode decides when the selection is emptied and
 * whether toggling keeps one row or many. The selection can be read as a copied list or as the
 * live set. Load-more is a scroll listener added by initLoadMoreListener that calls the listener
 * registered separately. No selection method calls notify, so refreshing rows is left to the
 * caller.
 */
package com.lantatix.fineadscreensdk.view.flexibleadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * RecyclerView adapter with a selection mode and load-more. Mode 0 is idle, 1 single and 2
 * multi selection; leaving selection clears it. Subclasses create and bind the rows.
 */
public abstract class FlexibleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_IDLE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    /**
     * Called when the list is scrolled to its last row.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Elements must be IFlexible, because getItem casts each one.
     */
    protected List mItems;
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected Object mListeners;
    private int mMode = MODE_IDLE;
    /**
     * Holds positions, not items, so inserting or removing rows does not shift them here.
     */
    private final TreeSet<Integer> mSelectedPositions = new TreeSet<>();
    private OnLoadMoreListener mOnLoadMoreListener;

    public FlexibleAdapter(@Nullable List items) {
        this(items, null);
    }

    public FlexibleAdapter(@Nullable List items, @Nullable Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(@Nullable List items, @Nullable Object listeners, boolean stableIds) {
        // A null list becomes an empty one, so getItemCount and getItem never meet null.
        this.mItems = items != null ? items : new ArrayList();
        this.mListeners = listeners;
        setHasStableIds(stableIds);
    }

    @Nullable
    public IFlexible getItem(int position) {
        // An out-of-range position gives null instead of an exception.
        if (position < 0 || position >= mItems.size()) return null;
        return (IFlexible) mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Forwards with an empty payload list, so subclasses bind in the payload overload alone.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Idle always clears. Going from multi to single also clears, so {1, 4} becomes empty;
        // going from single to multi keeps the selection.
        if (mode == MODE_IDLE || (mode == MODE_SINGLE && mMode == MODE_MULTI)) clearSelection();
        mMode = mode;
    }

    /**
     * Selects or deselects a row; in single mode a new selection replaces the old one.
     */
    public void toggleSelection(int position) {
        if (position < 0) return;
        if (mSelectedPositions.contains(position)) {
            // position is boxed, so this removes the value from the set, not an element by index.
            mSelectedPositions.remove(position);
        } else {
            // In single mode the old selection is dropped first, so at most one position remains.
            if (mMode == MODE_SINGLE) mSelectedPositions.clear();
            mSelectedPositions.add(position);
        }
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void selectAll() {
        mSelectedPositions.clear();
        // Adds positions 0 to count - 1 whatever the mode, even in single mode.
        for (int i = 0; i < getItemCount(); i++) mSelectedPositions.add(i);
    }

    public void clearSelection() {
        mSelectedPositions.clear();
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getSelectedPositions() {
        // A copy, in ascending order because the source is a TreeSet.
        return new ArrayList<>(mSelectedPositions);
    }

    public Set<Integer> getSelectedPositionsAsSet() {
        // Returns the adapter's own set, so changes made through it change the selection.
        return mSelectedPositions;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * Asks for more rows whenever the list is scrolled to its last row.
     */
    public void initLoadMoreListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Only downward scrolls count, and only with a LinearLayoutManager or a subclass
                // such as GridLayoutManager.
                if (dy <= 0 || mOnLoadMoreListener == null || !(manager instanceof LinearLayoutManager)) return;
                // Fires on each downward scroll step while the last row is visible, so onLoadMore
                // can be called several times. With 20 rows it fires once position 19 is visible.
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }
}
