/*
 * Binds a list of strings to RecyclerView rows. Each row is inflated from a layout found by name
 * through RManager, and its text view shows one string. The click handler is attached once per
 * holder in onCreateViewHolder. It reads the holder's adapter position at tap time, so the
 * reported position stays correct after rows are recycled or moved. The clickable flag and the
 * listener are checked on every tap, so either can be changed at any time without rebinding.
 */
package com.lantatix.fineadscreensdk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The study types as rounded rows; a tap reports the row's position while clicks are on.
 */
public class CommonStudyTypeListAdapter extends RecyclerView.Adapter<CommonStudyTypeListAdapter.ViewHolder> {

    /**
     * Told which row was tapped.
     */
    public interface OnClickListener {
        void onClickItem(int position);
    }

    private final Context mContext;
    private final ArrayList<String> mList;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnClickListener mListener;
    /**
     * Starts true. Setting it false drops taps but leaves the rows looking the same.
     */
    private boolean isClickable = true;

    public CommonStudyTypeListAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(mContext, "fassdk_common_list_item_study_round"), parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back while the holder is being removed or a data change has
                // not been laid out yet; the check below keeps -1 from reaching the listener.
                int position = holder.getBindingAdapterPosition();
                if (!isClickable || mListener == null || position == RecyclerView.NO_POSITION) return;
                mListener.onClickItem(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_common_study_example.setText(mList.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_common_study_example;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view id is looked up by name through mContext once per holder, not once per
            // bind.
            tv_common_study_example = itemView.findViewById(RManager.getID(mContext, "tv_common_study_example"));
        }
    }
}
