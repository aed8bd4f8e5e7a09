package com.lantatix.fineadscreensdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of margin pixels between consecutive rows of a vertical list. The first row gets
 * none above it.
 */
public class ListMarginDecoration extends RecyclerView.ItemDecoration {
    private final int mMargin;

    public ListMarginDecoration(int margin) {
        this.mMargin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position > 0 ? mMargin : 0, 0, 0);
    }
}
