/*
 * Binds commonsense rows for a RecyclerView on top of FlexibleAdapter, which supplies the mode,
 * the selection state and the load-more hook. Taps and long presses only go to the ItemListener,
 * and the screen that owns it decides what they do; onClick(position) is the details action it can
 * call. The adapter keeps its own list beside the base class's items. setList points both at one
 * list, and refresh() redraws.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseDetailsActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.fineadscreensdk.view.viewholders.FlexibleViewHolder;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Commonsense rows (category, title, subtitle, study mark). In mode 2 each row has a check box
 * for selection; a tap otherwise opens the item's details.
 */
public class CommonsenseCategoryAdapter extends FlexibleAdapter {
    private final Context context;
    /**
     * setList sets this together with the base class's mItems, so both stay on one list.
     */
    private ArrayList<CommonsenseModel> list;
    private ItemListener itemListener;

    public interface ItemListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public CommonsenseCategoryAdapter(Context context, List list) {
        super(list);
        this.context = context;
        // The list must be an ArrayList, or this cast throws ClassCastException; the element types
        // are not checked here.
        this.list = (ArrayList<CommonsenseModel>) list;
    }

    /**
     * Scrolling recyclerView to the last row asks the load-more listener for the next page.
     */
    public CommonsenseCategoryAdapter(Context context, List list, RecyclerView recyclerView) {
        this(context, list);
        initLoadMoreListener(recyclerView);
    }

    public class ViewHolder extends FlexibleViewHolder {
        public TextView tv_commonsense_list_item_category;
        public TextView tv_commonsense_list_item_title;
        public TextView tv_commonsense_list_item_subtitle;
        public ImageView iv_commonsense_list_item_correct;
        public CheckBox cb_commonsense_list_item_check;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            tv_commonsense_list_item_category = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_category"));
            tv_commonsense_list_item_title = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_title"));
            tv_commonsense_list_item_subtitle = itemView.findViewById(RManager.getID(context, "tv_commonsense_list_item_subtitle"));
            iv_commonsense_list_item_correct = itemView.findViewById(RManager.getID(context, "iv_commonsense_list_item_correct"));
            cb_commonsense_list_item_check = itemView.findViewById(RManager.getID(context, "cb_commonsense_list_item_check"));
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_commonsense_list_item"), parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position, @NonNull List payloads) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The position indexes list directly, matching getItemCount.
        CommonsenseModel model = list.get(position);
        holder.tv_commonsense_list_item_category.setText(model.getCategory());
        holder.tv_commonsense_list_item_title.setText(model.getTitle());
        holder.tv_commonsense_list_item_subtitle.setText(model.getSubTitle());
        // A null or empty subtitle hides the line with GONE, so the row shrinks to category and
        // title.
        holder.tv_commonsense_list_item_subtitle.setVisibility(TextUtils.isEmpty(model.getSubTitle()) ? View.GONE : View.VISIBLE);
        // The correct mark comes from CommonsenseDataLoader by item id on every bind, so a refresh
        // redraws it from the loader.
        CommonsenseDataLoader.getInstance(context).loadCorrect(context, holder.iv_commonsense_list_item_correct, model.getId());

        // The check box shows only in multi mode; in other modes it is GONE and takes no space.
        holder.cb_commonsense_list_item_check.setVisibility(getMode() == MODE_MULTI ? View.VISIBLE : View.GONE);
        // The check state is read from the base selection at bind time, so a selection change
        // shows only after this row is bound again.
        holder.cb_commonsense_list_item_check.setChecked(isSelected(position));
        // The box is not clickable, so a tap on it reaches the row's click listener instead of
        // toggling the box itself.
        holder.cb_commonsense_list_item_check.setClickable(false);

        // The listener reports the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) itemListener.onLongClick(v, position);
                // Returning true consumes the long press, so no click follows it, whether or not a
                // listener is set.
                return true;
            }
        });
    }

    /**
     * Opens the details of the row, paging over this list.
     */
    public void onClick(int position) {
        // Out-of-range positions are ignored: for example, position 5 on a 5-item list does
        // nothing.
        if (position < 0 || position >= list.size()) return;
        // Passes the whole list and the index, so the details screen can page on from this item.
        CommonsenseDetailsActivity.startActivity(context, list.get(position), list, position, false, false);
    }

    public ArrayList<CommonsenseModel> getList() {
        return list;
    }

    /**
     * The adapter shows the given list itself from now on (not a copy).
     */
    public void setList(ArrayList<CommonsenseModel> list) {
        // This does not notify; call refresh() after setList to redraw.
        this.list = list;
        this.mItems = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
