/*
 * Shows idiom rows in a FlexibleAdapter list: hanja, sound, explanation, and a correct mark loaded
 * from IdiomDataManager. The adapter decides nothing on a tap. Each tap or long press is passed
 * with its position to the ItemListener the owner set, and the owner may then call
 * onClick(position) to open or close that row's explanation. openPosition is the only view state.
 * setList resets it so a new list starts with every explanation closed, and refresh() must follow
 * setList to redraw.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.fineadscreensdk.view.viewholders.FlexibleViewHolder;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Idiom rows (hanja, sound, study mark). In mode 2 each row has a check box for selection; a tap
 * on a row otherwise opens or closes its explanation.
 */
public class IdiomCategoryAdapter extends FlexibleAdapter {
    private final Context context;
    private ArrayList<IdiomModel> list;
    private ItemListener itemListener;
    /**
     * -1 means no explanation is open; at most one row's explanation is visible at a time.
     */
    private int openPosition = -1;

    public interface ItemListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }

    public IdiomCategoryAdapter(Context context, @Nullable List list) {
        super(list);
        this.context = context;
        // list is the base's mItems cast to ArrayList, not a copy, so the clear and addAll in
        // setList change the items the base holds.
        this.list = (ArrayList<IdiomModel>) mItems;
    }

    public class ViewHolder extends FlexibleViewHolder {
        public TextView tv_idiom_list_item_idiom;
        public TextView tv_idiom_list_item_sound;
        public TextView tv_idiom_list_item_explain;
        public ImageView iv_idiom_list_item_correct;
        public CheckBox cb_idiom_list_item_check;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            tv_idiom_list_item_idiom = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_idiom"));
            tv_idiom_list_item_sound = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_sound"));
            tv_idiom_list_item_explain = itemView.findViewById(RManager.getID(context, "tv_idiom_list_item_explain"));
            iv_idiom_list_item_correct = itemView.findViewById(RManager.getID(context, "iv_idiom_list_item_correct"));
            cb_idiom_list_item_check = itemView.findViewById(RManager.getID(context, "cb_idiom_list_item_check"));
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, which RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_idiom_list_item"), parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position, @NonNull List payloads) {
        ViewHolder holder = (ViewHolder) viewHolder;
        IdiomModel model = list.get(position);
        holder.tv_idiom_list_item_idiom.setText(model.getIdiom());
        holder.tv_idiom_list_item_sound.setText(model.getSound());
        holder.tv_idiom_list_item_explain.setText(model.getExplain());
        // Rebinding decides visibility from openPosition alone, so recycled views never keep
        // another row's open state.
        holder.tv_idiom_list_item_explain.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        IdiomDataManager.getInstance(context).loadCorrect(context, holder.iv_idiom_list_item_correct, model.getId());

        // The check box shows only in MODE_MULTI; in other modes the row is just text and the
        // mark.
        holder.cb_idiom_list_item_check.setVisibility(getMode() == MODE_MULTI ? View.VISIBLE : View.GONE);
        holder.cb_idiom_list_item_check.setChecked(isSelected(position));
        // Not clickable, so a tap on the box goes to the row's click listener; the box only
        // mirrors isSelected(position).
        holder.cb_idiom_list_item_check.setClickable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; with no listener set, a tap does
                // nothing.
                if (itemListener != null) itemListener.onClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) itemListener.onLongClick(v, position);
                // Returning true consumes the long press, so no short click follows it.
                return true;
            }
        });
    }

    /**
     * Opens the explanation of the row, closing the one open before; a second tap closes it.
     */
    public void onClick(int position) {
        // Positions outside the list are ignored, for example a stale index after setList shrank
        // it.
        if (position < 0 || position >= list.size()) return;
        // Example: if row 2 is open, tapping 2 gives -1 (closed) and tapping 5 gives 5, closing 2.
        openPosition = openPosition == position ? -1 : position;
        // The whole list is redrawn because two rows can change: the one closing and the one
        // opening.
        notifyDataSetChanged();
    }

    public ArrayList<IdiomModel> getList() {
        return list;
    }

    public void setList(ArrayList<IdiomModel> list) {
        // The list is cleared and refilled in place rather than reassigned, so it stays the base's
        // mItems; null leaves it empty. Nothing is redrawn until refresh().
        this.list.clear();
        if (list != null) this.list.addAll(list);
        openPosition = -1;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
