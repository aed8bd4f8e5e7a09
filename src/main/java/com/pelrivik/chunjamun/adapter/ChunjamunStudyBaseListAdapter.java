/*
 * Holds the state shared by the study list adapters: a context, a list of ChunjamunModel entries
 * and a clickable flag. It also defines the row ViewHolder for the study example layout. Its own
 * onBindViewHolder binds nothing and its onCreateViewHolder returns null, so a subclass must
 * override both and assign mContext and mList before the RecyclerView uses it.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;

public class ChunjamunStudyBaseListAdapter extends RecyclerView.Adapter
{
    /**
     * Used by ViewHolder to resolve view IDs, so it must be set before any holder is created.
     */
    public Context mContext;
    /**
     * No constructor here assigns it; until a subclass or setList does, getItemCount throws.
     */
    public ArrayList<ChunjamunModel> mList;
    /**
     * Only stored and returned by the accessors here; any effect on clicks comes from code that
     * reads isClickable.
     */
    public boolean isClickable = true;

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return null;
    }

    public ArrayList<ChunjamunModel> getList()
    {
        return mList;
    }

    public void setList(ArrayList<ChunjamunModel> list)
    {
        // Replaces the reference without any notice; call refresh to redraw.
        this.mList = list;
    }

    public void refresh()
    {
        // Notifies the last position as inserted, then requests a full rebind of every row.
        notifyItemInserted(mList.size() - 1);
        notifyDataSetChanged();
    }

    public void setClickable(boolean isClickable)
    {
        this.isClickable = isClickable;
    }

    public boolean isClickable()
    {
        return this.isClickable;
    }

    /**
     * Non-static inner class, so it reads the enclosing adapter's mContext when finding its views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout rl_common_study_example_parent;
        public CardView cv_common_study_example;
        public RelativeLayout rl_common_study_example;
        public TextView tv_common_study_example;

        public ViewHolder(View itemView)
        {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);

            rl_common_study_example_parent = itemView.findViewById(RManager.getID(mContext, "rl_common_study_example_parent"));
            cv_common_study_example = itemView.findViewById(RManager.getID(mContext, "cv_common_study_example"));
            rl_common_study_example = itemView.findViewById(RManager.getID(mContext, "rl_common_study_example"));
            tv_common_study_example = itemView.findViewById(RManager.getID(mContext, "tv_common_study_example"));
        }
    }
}
