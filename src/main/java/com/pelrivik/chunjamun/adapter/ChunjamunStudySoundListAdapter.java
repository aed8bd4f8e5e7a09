/*
 * Supplies a RecyclerView with one row per ChunjamunModel in the given list, showing only that
 * entry's hanja text. Rows are inflated from a layout resolved by name at runtime, and every row
 * view gets the same click listener from the study fragment.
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

public class ChunjamunStudySoundListAdapter extends ChunjamunStudyBaseListAdapter {
    public ChunjamunStudySoundListAdapter(Context context, ArrayList<ChunjamunModel> mList) {
        mContext = context;
        this.mList = mList;
    }

    /**
     * One listener object serves all rows, so any per-row choice it makes has to come from the
     * clicked view.
     */
    public final View.OnClickListener clickListener = new ChunjamunStudyFragment.ListOnClickListnerer();

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChunjamunModel chunjamunModel = mList.get(position);

        //RecyclerView Bind 데이터 설정
        ((ViewHolder) holder).tv_common_study_example.setText(chunjamunModel.getHanja());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(mContext,"fassdk_chunjamun_list_item_study_soundmeans"), parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        view.setOnClickListener(clickListener);

        return viewHolder;
    }

}
