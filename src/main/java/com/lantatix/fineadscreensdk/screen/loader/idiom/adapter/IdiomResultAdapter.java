/*
 * Lists the idioms of a finished study session below the header of a ParallaxRecyclerAdapter; the
 * base hands row work to the Impl methods. Each row shows hanja, sound, explanation and the
 * correct mark loaded from IdiomDataManager, and its check box is always hidden. onClick(position)
 * keeps at most one explanation open. The owner has to call it, because this adapter sets no click
 * listener on its rows.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The idioms of a finished study session under the result header, each with its O/X mark; a tap
 * opens or closes the explanation.
 */
public class IdiomResultAdapter extends ParallaxRecyclerAdapter {
    private final Context context;
    private final ArrayList<IdiomModel> list;
    private int openPosition = -1;

    public IdiomResultAdapter(Context context, List list) {
        super(list);
        this.context = context;
        // A non-null list is the same object the base was given. When the argument is null, the
        // base got null and this class keeps its own empty list.
        this.list = list != null ? (ArrayList<IdiomModel>) list : new ArrayList<IdiomModel>();
    }

    public ArrayList<IdiomModel> getList() {
        return list;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter) {
        // The row count comes from this class's list.
        return list.size();
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter adapter, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        IdiomModel model = list.get(i);
        holder.tv_idiom_list_item_idiom.setText(model.getIdiom());
        holder.tv_idiom_list_item_sound.setText(model.getSound());
        holder.tv_idiom_list_item_explain.setText(model.getExplain());
        // Visibility is decided on each bind from openPosition, so recycled rows never keep
        // another row's open state.
        holder.tv_idiom_list_item_explain.setVisibility(i == openPosition ? View.VISIBLE : View.GONE);
        // The row layout is the one used by IdiomCategoryAdapter; results never offer selection,
        // so the box is hidden.
        holder.cb_idiom_list_item_check.setVisibility(View.GONE);
        IdiomDataManager.getInstance(context).loadCorrect(context, holder.iv_idiom_list_item_correct, model.getId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter adapter, int i) {
        // The inflater uses the parent's context, while the layout id is looked up through the
        // stored context.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(RManager.getLayoutID(context, "fassdk_idiom_list_item"), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Opens the explanation of the row, closing the one open before; a second tap closes it.
     */
    public void onClick(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= list.size()) return;
        // Example: with row 3 open, onClick(3) closes it (-1) and onClick(1) opens row 1 instead.
        openPosition = openPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    /**
     * This is an inner class because its view lookups need the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_idiom_list_item_idiom;
        public TextView tv_idiom_list_item_sound;
        public TextView tv_idiom_list_item_explain;
        public ImageView iv_idiom_list_item_correct;
        public CheckBox cb_idiom_list_item_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_idiom_list_item_idiom = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_idiom"));
            tv_idiom_list_item_sound = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_sound"));
            tv_idiom_list_item_explain = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_explain"));
            iv_idiom_list_item_correct = itemView.findViewById(RManager.getID(context, "iv_idiom_list_item_correct"));
            cb_idiom_list_item_check = itemView.findViewById(RManager.getID(context, "cb_idiom_list_item_check"));
        }
    }
}
