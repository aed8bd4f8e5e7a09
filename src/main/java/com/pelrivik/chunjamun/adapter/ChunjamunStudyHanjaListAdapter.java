/*
 * Shows each ChunjamunModel as one round study item with its meaning and sound separated by a
 * space. Its constructor fills the base class's context and list, and every inflated item view
 * gets the same click listener, created once per adapter from
 * ChunjamunStudyFragment.ListOnClickListnerer. The ViewHolder is the base class's.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.fragment.ChunjamunStudyFragment;

import java.util.ArrayList;

public class ChunjamunStudyHanjaListAdapter extends ChunjamunStudyBaseListAdapter
{
    /**
     * One listener instance is shared by all item views, so it receives only the clicked View and
     * no position.
     */
    public final View.OnClickListener itemClickListener = new ChunjamunStudyFragment.ListOnClickListnerer();

    public ChunjamunStudyHanjaListAdapter(Context mContext, ArrayList<ChunjamunModel> mList)
    {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The holder is the base ViewHolder created below, so the cast holds.
        ChunjamunModel model = mList.get(position);
        ((ViewHolder) holder).tv_common_study_example.setText(model.getMeans() + " " + model.getSound());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(mContext, "fassdk_common_list_item_study_round"), parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is attached once at creation, not per bind, so a recycled view keeps the
        // same listener.
        view.setOnClickListener(itemClickListener);
        return holder;
    }
}
