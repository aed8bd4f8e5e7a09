package com.lantatix.fineadscreensdk.view.parallaxrecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional parallax header. Once a header is set it is row 0 and
 * scrolls at half the list's speed; the subclass still sees data positions (adapter position
 * minus one), in binding and in click events alike.
 */
public abstract class ParallaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final float SCROLL_MULTIPLIER = 0.5f;
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    private static final int VIEW_TYPE_NORMAL = 0;

    /**
     * A data row was tapped; position is the row's index in the data.
     */
    public interface OnClickEvent {
        void onClick(View view, int position);
    }

    /**
     * The header moved: percentage runs from 0 (fully shown) to 1 (scrolled away), offset is how
     * far the list scrolled over it in pixels, parallax is the header view.
     */
    public interface OnParallaxScroll {
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    /**
     * Called when the list is scrolled to its last row.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final List mData;
    private FrameLayout mHeaderContainer;
    private View mHeader;
    private int mHeaderHeight;
    private OnClickEvent mOnClickEvent;
    private OnParallaxScroll mOnParallaxScroll;
    private OnLoadMoreListener mOnLoadMoreListener;

    public ParallaxRecyclerAdapter(@Nullable List data) {
        this.mData = data != null ? data : new ArrayList();
    }

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter adapter);

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter adapter, int i);

    /**
     * Makes header the list's first row. The header is moved out of any parent it has into a
     * clipping holder, and the list's scrolling drives the parallax from then on.
     */
    public void setParallaxHeader(View header, RecyclerView recyclerView) {
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        ViewGroup.LayoutParams params = header.getLayoutParams();
        mHeaderHeight = params != null && params.height >= 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mHeader = header;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                translateHeader(recyclerView);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The header slides down inside its holder by half of what the list scrolled over it, so it
     * leaves at half speed; the holder clips what slides past its bottom.
     */
    private void translateHeader(RecyclerView recyclerView) {
        if (mHeader == null) return;
        int headerHeight = mHeader.getHeight();
        float offset;
        if (mHeaderContainer != null && mHeaderContainer.getParent() == recyclerView
                && recyclerView.getChildAdapterPosition(mHeaderContainer) == 0) {
            offset = Math.max(0, recyclerView.getPaddingTop() - mHeaderContainer.getTop());
        } else {
            // The header is not laid out, so it has been scrolled away entirely.
            offset = headerHeight;
        }
        mHeader.setTranslationY(offset * SCROLL_MULTIPLIER);

        if (mOnParallaxScroll != null) {
            float percentage = headerHeight > 0 ? Math.min(1f, offset / headerHeight) : 1f;
            mOnParallaxScroll.onParallaxScroll(percentage, offset, mHeader);
        }
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
    }

    public void setOnParallaxScroll(OnParallaxScroll onParallaxScroll) {
        this.mOnParallaxScroll = onParallaxScroll;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * Asks the load-more listener for more rows whenever the list is scrolled down to its last
     * row.
     */
    public void initLoadMoreListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (dy <= 0 || mOnLoadMoreListener == null || !(manager instanceof LinearLayoutManager)) return;
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private boolean hasHeader() {
        return mHeader != null;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER && hasHeader()) {
            // Each header row gets a new holder and the one header view moves into it, so the
            // list never has to hand back a holder it still holds.
            if (mHeader.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeader.getParent()).removeView(mHeader);
            }
            mHeaderContainer = new FrameLayout(parent.getContext());
            mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mHeaderContainer.setClipChildren(true);
            mHeaderContainer.addView(mHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
            return new HeaderViewHolder(mHeaderContainer);
        }
        final RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (mOnClickEvent == null || position == RecyclerView.NO_POSITION) return;
                mOnClickEvent.onClick(v, hasHeader() ? position - 1 : position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // A recycled header holder may have lost the header to a newer one.
            if (mHeader != null && mHeader.getParent() != holder.itemView) {
                if (mHeader.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mHeader.getParent()).removeView(mHeader);
                }
                ((ViewGroup) holder.itemView).addView(mHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
            }
            mHeaderContainer = (FrameLayout) holder.itemView;
            return;
        }
        onBindViewHolderImpl(holder, this, hasHeader() ? position - 1 : position);
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
