package com.lantatix.fineadscreensdk.view.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;

/**
 * View holder of a FlexibleAdapter row.
 */
public class b_2 extends RecyclerView.ViewHolder {
    protected final FlexibleAdapter mAdapter;

    public b_2(View view, FlexibleAdapter adapter) {
        super(view);
        this.mAdapter = adapter;
    }
}
