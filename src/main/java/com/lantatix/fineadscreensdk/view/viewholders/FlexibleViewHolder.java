/*
 * Holds a row view together with the FlexibleAdapter that created it, kept in mAdapter so
 * subclasses can reach their adapter from a row.
 */
package com.lantatix.fineadscreensdk.view.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;

/**
 * View holder of a FlexibleAdapter row.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.mAdapter = adapter;
    }
}
