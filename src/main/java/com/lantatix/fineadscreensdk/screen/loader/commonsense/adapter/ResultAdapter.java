/*
 * Lists the items of a finished study under the ParallaxRecyclerAdapter header. Each row shows its
 * category, title and O/X mark, with the explanation in the subtitle line. At most one row is open
 * at a time: openPosition holds its index, onClick moves or clears it, and each bind shows the
 * explanation only on that row. The rows reuse the commonsense list item layout with the check box
 * hidden.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a finished study session under the result header, each with its O/X mark; a tap
 * opens or closes the explanation.
 */
public class ResultAdapter extends ParallaxRecyclerAdapter {
    private final Context context;
    private final ArrayList<CommonsenseModel> list;
    /**
     * -1 means no row is open; any other value is an index into list.
     */
    private int openPosition = -1;

    public ResultAdapter(Context context, List list) {
        super(list);
        this.context = context;
        // A null list becomes a new empty list here, so list is never null in this adapter. A
        // non-null list must be an ArrayList for the cast.
        this.list = list != null ? (ArrayList<CommonsenseModel>) list : new ArrayList<CommonsenseModel>();
    }

    public ArrayList<CommonsenseModel> getList() {
        return list;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter) {
        return list.size();
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter adapter, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CommonsenseModel model = list.get(i);
        holder.tv_commonsense_list_item_category.setText(model.getCategory());
        holder.tv_commonsense_list_item_title.setText(model.getTitle());
        // In this adapter the subtitle line shows the explanation, not the subtitle.
        holder.tv_commonsense_list_item_subtitle.setText(model.getExplain());
        // Only the row at openPosition shows it, so with openPosition -1 every explanation is
        // hidden.
        holder.tv_commonsense_list_item_subtitle.setVisibility(i == openPosition ? View.VISIBLE : View.GONE);
        holder.cb_commonsense_list_item_check.setVisibility(View.GONE);
        CommonsenseDataLoader.getInstance(context).loadCorrect(context, holder.iv_commonsense_list_item_correct, model.getId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter adapter, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(RManager.getLayoutID(context, "fassdk_commonsense_list_item"), viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Opens the explanation of the row, closing the one open before; a second tap closes it.
     */
    public void onClick(int position) {
        if (position < 0 || position >= list.size()) return;
        // For example, with row 2 open, tapping 5 opens 5 and closes 2; tapping 5 again gives -1,
        // and no row is open.
        openPosition = openPosition == position ? -1 : position;
        // Rebinds all rows, so both the old and the new open row redraw.
        notifyDataSetChanged();
    }

    public void refresh() {
        // Does not reset openPosition, so the row at that index stays open after the list changes.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_commonsense_list_item_category;
        public TextView tv_commonsense_list_item_title;
        public TextView tv_commonsense_list_item_subtitle;
        public ImageView iv_commonsense_list_item_correct;
        public CheckBox cb_commonsense_list_item_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_commonsense_list_item_category = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_category"));
            tv_commonsense_list_item_title = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_title"));
            tv_commonsense_list_item_subtitle = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_subtitle"));
            iv_commonsense_list_item_correct = itemView.findViewById(RManager.getID(context, "iv_commonsense_list_item_correct"));
            cb_commonsense_list_item_check = itemView.findViewById(RManager.getID(context, "cb_commonsense_list_item_check"));
        }
    }
}
