/*
 * Shows the choices of one quiz question as rows, and every row's tap goes to one listener from
 * CommonsenseStudyActivity. The adapter holds the list it was given and a click flag that other
 * code reads and sets. The drawable and color helpers resolve resources by name, so a row can be
 * restyled without resource ids.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseStudyActivity;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The choices of one quiz question: the titles, each answered through
 * CommonsenseStudyActivity.AnswerClickListener. A question takes one answer: the activity turns
 * the choices unclickable once one is tapped.
 */
public class CommonsenseAdapter extends RecyclerView.Adapter<CommonsenseAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CommonsenseModel> list;
    /**
     * One listener instance, made with the adapter, is set on every row in onCreateViewHolder.
     */
    private final View.OnClickListener answerClickListener = new CommonsenseStudyActivity.AnswerClickListener();
    /**
     * Starts true; nothing in this adapter reads it, so taps are blocked only by code that checks
     * isClickable().
     */
    private boolean isClickable = true;

    public CommonsenseAdapter(Context context, ArrayList<CommonsenseModel> list) {
        this.context = context;
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_common_study_example;
        public TextView tv_common_study_example;
        public ImageView iv_common_study;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_common_study_example = itemView.findViewById(RManager.getID(context, "rl_common_study_example"));
            tv_common_study_example = itemView.findViewById(RManager.getID(context, "tv_common_study_example"));
            iv_common_study = itemView.findViewById(RManager.getID(context, "iv_common_study"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(context, "fassdk_commonsense_list_item_study"), parent, false);
        view.setOnClickListener(answerClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_common_study_example.setText(list.get(position).getTitle());
        // Every bind hides the mark. INVISIBLE keeps its space, so the title does not shift when
        // the mark shows. A refresh() therefore clears every mark.
        holder.iv_common_study.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Returns the list passed in, not a copy, so changes to it show after refresh().
     */
    public ArrayList<CommonsenseModel> getList() {
        return list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public Drawable getDrawarble(String drawableName) {
        return ContextCompat.getDrawable(context, RManager.getDrawableID(context, drawableName));
    }

    /**
     * Returns a resolved color int, not a resource id.
     */
    public int getColor(String colorName) {
        return ContextCompat.getColor(context, RManager.getColorID(context, colorName));
    }
}
