/*
 * Binds a list of ChunjamunModel entries to RecyclerView cards. Each card shows a number, the
 * hanja, the meaning and the sound, plus either a bookmark toggle or a selection checkbox
 * depending on the adapter mode. onCreateViewHolder inflates the item layout, and ViewHolder
 * resolves its child views by resource name. onBindViewHolder then styles each card from the
 * selection state, the hosting activity and lookups in ChunjamunSQLiteManager. Taps on a card or
 * its checkbox all pass through the checkbox's change listener to the registered ItemListener,
 * while onClick(int) opens the details screen. modelList is the only source for counts, item
 * lookup and binding.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.activity.ChunjamunSearchActivity;
import com.pelrivik.chunjamun.activity.ChunjamunStudyResultActivity;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter built on FlexibleAdapter, whose mode and selected positions decide between
 * the bookmark view and the multi-select view.
 */
public class ChunjamunMultiSelectAdapter extends FlexibleAdapter {
    /**
     * Backing data for getItemCount, getItem and binding; every constructor casts the incoming
     * list to ArrayList, so a List of another kind fails with ClassCastException.
     */
    private ArrayList<ChunjamunModel> modelList;
    private Context context;
    /**
     * Rebuilt on every bind and pre-draw pass and shared by all holders, so it only ever holds the
     * most recently built text.
     */
    private Spannable soundSpannable;
    /**
     * Two spaces between meaning and sound; the sound colour span starts at means.length() + 1,
     * which is the second of these spaces.
     */
    private final String separator = "  ";
    private ItemListener itemListener;

    public ChunjamunMultiSelectAdapter(Context context, @Nullable List list) {
        super(list);
        this.context = context;
        this.modelList = (ArrayList) list;
    }

    /**
     * Same as the two-argument constructor, but also hands the RecyclerView to
     * initLoadMoreListener for load-more handling.
     */
    public ChunjamunMultiSelectAdapter(Context context, @Nullable List list, RecyclerView recyclerView) {
        super(list);
        this.context = context;
        this.modelList = (ArrayList) list;
        this.initLoadMoreListener(recyclerView);
    }

    public ChunjamunMultiSelectAdapter(Context context, @Nullable List list, @Nullable Object listeners) {
        super(list, listeners);
        this.context = context;
        this.modelList = (ArrayList) list;

    }

    public ChunjamunMultiSelectAdapter(Context context, @Nullable List list, @Nullable Object listeners, boolean stableIds) {
        super(list, listeners, stableIds);
        this.context = context;
        this.modelList = (ArrayList) list;
    }

    /**
     * Holds the views of one fassdk_chunjamun_list_item row, found by name through RManager rather
     * than by generated ids.
     */
    public class ViewHolder extends com.lantatix.fineadscreensdk.view.viewholders.FlexibleViewHolder {
        public CardView cv_chunjamun_itme_list;
        public RelativeLayout rl_chunjamun_item_list;
        public TextView tv_chunjamun_main_list_num;
        public ImageView iv_commosnsens_main_list_correct;
        public TextView tv_chunjamun_main_list_hanja;
        public TextView tv_chunjamun_main_list_sound;
        public ColorStateList soundDefaultColors;
        public RelativeLayout rl_chunjamun_main_list_bookmark;
        public CheckBox cb_chunjamun_main_list_bookmark;
        public View view_chunjamun_main_list_line;
        public RelativeLayout rl_chunjamun_main_list_check;
        public CheckBox cb_chunjamun_main_list_check;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            GraphicsUtil.setTypepace(itemView);
            this.rl_chunjamun_item_list = itemView.findViewById(RManager.getID(context, "rl_chunjamun_item_list"));

            this.cv_chunjamun_itme_list = itemView.findViewById(RManager.getID(context, "cv_chunjamun_itme_list"));
            this.tv_chunjamun_main_list_num = itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_num"));
            this.iv_commosnsens_main_list_correct = itemView.findViewById(RManager.getID(context, "iv_commosnsens_main_list_correct"));
            this.tv_chunjamun_main_list_hanja = itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_hanja"));
            this.tv_chunjamun_main_list_sound = itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_sound"));
            // Keeps the sound text view's colours as inflated, so a bind that leaves the
            // wrong-answer style can restore them on a recycled row.
            this.soundDefaultColors = this.tv_chunjamun_main_list_sound.getTextColors();
            this.rl_chunjamun_main_list_bookmark = itemView.findViewById(RManager.getID(context, "rl_chunjamun_main_list_bookmark"));
            this.cb_chunjamun_main_list_bookmark = itemView.findViewById(RManager.getID(context, "cb_chunjamun_main_list_bookmark"));
            this.view_chunjamun_main_list_line = itemView.findViewById(RManager.getID(context, "view_chunjamun_main_list_line"));
            this.rl_chunjamun_main_list_check = itemView.findViewById(RManager.getID(context, "rl_chunjamun_main_list_check"));
            this.cb_chunjamun_main_list_check = itemView.findViewById(RManager.getID(context, "cb_chunjamun_main_list_check"));

        }

    }

    /**
     * The listener receives checkbox changes as onClick and long presses as onLongClick, each with
     * the row position stored in the view tag.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Rebuilds a row's state from scratch on each bind, because recycled holders keep the
     * listeners, colours, visibility and margins of their previous row. Any NullPointerException
     * stops the remaining steps and is only printed.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ((ViewHolder) holder).itemView.setPressed(false);
        // The position tag is set first so that the click and long-click handlers report the row
        // this holder was last bound to.
        try {
            /*Check Click Event*/
            ((ViewHolder) holder).itemView.setTag(position);
            ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the card only flips the checkbox; the reaction comes from the
                    // checkbox's change listener, which forwards the flip to itemListener.onClick.
                    if (((ViewHolder) holder).cb_chunjamun_main_list_check.isChecked()) {
                        ((ViewHolder) holder).cb_chunjamun_main_list_check.setChecked(false);
                    } else {
                        ((ViewHolder) holder).cb_chunjamun_main_list_check.setChecked(true);
                    }
                }
            });
            /*Check Long Click Event*/
            ((ViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onLongClick(v, (int) v.getTag());
                    }
                    // Returning true consumes the long press, so the same gesture does not also
                    // deliver a plain click that toggles the checkbox.
                    return true;
                }
            });

            ((ViewHolder) holder).cb_chunjamun_main_list_check.setOnCheckedChangeListener(null);

            // In multi-select mode the bookmark area becomes INVISIBLE, which keeps its space, and
            // the checkbox shows. Selected positions get the ripple colour and a ticked box.
            if (getMode() == MODE_MULTI) {
                ((ViewHolder) holder).rl_chunjamun_main_list_bookmark.setVisibility(View.INVISIBLE);
                ((ViewHolder) holder).rl_chunjamun_main_list_check.setVisibility(View.VISIBLE);

                if (getSelectedPositions().contains(position)) {
                    ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_ripple_color")));
                    ((ViewHolder) holder).cb_chunjamun_main_list_check.setChecked(true);
                } else {
                    ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                    ((ViewHolder) holder).cb_chunjamun_main_list_check.setChecked(false);
                }

            } else {
                ((ViewHolder) holder).rl_chunjamun_main_list_bookmark.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rl_chunjamun_main_list_check.setVisibility(View.GONE);

                // Outside multi-select mode, only ChunjamunMainActivity in "main" display mode
                // highlights rows. It does so only while repeat mode is on, and only for entries
                // that isRepeatData reports for this id; every other case uses a white card.
                if (context instanceof ChunjamunMainActivity &&
                        ((ChunjamunMainActivity) context).getDispalyMode().equals("main")) {

                    if (ChunjamunSQLiteManager.getInstance(context).isRepeatMode()) {
                        if (ChunjamunSQLiteManager.getInstance(context).isRepeatData(modelList.get(position).getId())) {
                            ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_ripple_color")));
                        } else {
                            ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                        }
                    } else {
                        ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                    }
                } else {
                    ((ViewHolder) holder).cv_chunjamun_itme_list.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                }

            }
            ((ViewHolder) holder).cb_chunjamun_main_list_check.setTag(position);
            ((ViewHolder) holder).cb_chunjamun_main_list_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Attached only after the checked state has been restored, so it fires only on
                // user toggles, either a card tap or a direct tap on the box.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemListener != null) {
                        itemListener.onClick(buttonView, (int) buttonView.getTag());
                    }
                }
            });

            ((ViewHolder) holder).cb_chunjamun_main_list_check.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onLongClick(v, (int) v.getTag());
                    }

                    return true;
                }
            });

            // In the main activity's "main" mode, rows are visually grouped in fours by a bottom
            // margin. Index 3 is the fourth row.
            if (context instanceof ChunjamunMainActivity &&
                    ((ChunjamunMainActivity) context).getDispalyMode().equals("main")) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ((ViewHolder) holder).rl_chunjamun_item_list.getLayoutParams();
                if (position != 0) {
                    // The margin goes under positions 3, 7, 11 and so on, except 999. For example,
                    // 7 % 4 == 3 gets the margin, 8 does not, and 999 also gives 3 but is
                    // excluded. Every other row, including position 0, has its margins reset to
                    // zero.
                    if (position % 4 == 3 && position != 999) {
                        params.setMargins(0, 0, 0, (int) context.getResources().getDimension(RManager.getDimenID(context, "fassdk_chunjamun_list_margin")));
                    } else {
                        params.setMargins(0, 0, 0, 0);
                    }
                } else {
                    params.setMargins(0, 0, 0, 0);
                }

                ((ViewHolder) holder).rl_chunjamun_item_list.setLayoutParams(params);
                ((ViewHolder) holder).rl_chunjamun_item_list.requestLayout();
            }

            ((ViewHolder) holder).itemView.setPressed(false);

            ((ViewHolder) holder).tv_chunjamun_main_list_num.setText((position + 1) + ".");
            ((ViewHolder) holder).tv_chunjamun_main_list_hanja.setText(modelList.get(position).getHanja());
            String means = modelList.get(position).getMeans();
            String sound = modelList.get(position).getSound();
            String meansSound = means + separator + sound;

            // On the study result screen, answers that isCorrect rejects show meaning and sound as
            // plain text, with both text views in the wrong-answer colour.
            if (context instanceof ChunjamunStudyResultActivity &&
                    !ChunjamunSQLiteManager.getInstance(context).isCorrect(modelList.get(position).getId())) {
                ((ViewHolder) holder).tv_chunjamun_main_list_sound.setText(meansSound);
                ((ViewHolder) holder).tv_chunjamun_main_list_sound.setTextColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text")));
                ((ViewHolder) holder).tv_chunjamun_main_list_hanja.setTextColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text")));
            } else {
                // Otherwise only the sound part is coloured. With means "sky" and sound "cheon",
                // meansSound is "sky  cheon" (length 10), and the span covers indices 4 to 10,
                // that is " cheon" including the second separator space.
                soundSpannable = new SpannableString(meansSound);
                soundSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_sound_color"))), means.length() + 1, meansSound.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ViewHolder) holder).tv_chunjamun_main_list_sound.setText(soundSpannable);
                ((ViewHolder) holder).tv_chunjamun_main_list_sound.setTextColor(((ViewHolder) holder).soundDefaultColors);
                ((ViewHolder) holder).tv_chunjamun_main_list_hanja.setTextColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_hanja_color")));
            }

            ((ViewHolder) holder).tv_chunjamun_main_list_sound.setTag(position);
            ((ViewHolder) holder).tv_chunjamun_main_list_sound.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    ((ViewHolder) holder).tv_chunjamun_main_list_sound.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (((ViewHolder) holder).tv_chunjamun_main_list_sound.getLineCount() > 1) {
                        // With a newline in place of the two spaces, means.length() + 1 starts
                        // exactly at the sound. For "sky\ncheon" (length 9), the span covers
                        // indices 4 to 9, "cheon".
                        String meansSound = means + "\n" + sound;
                        // Looks up the correctness of the row via the position tag, read when the
                        // draw happens, and repeats the same wrong-answer or coloured-sound choice
                        // as the bind.
                        if (context instanceof ChunjamunStudyResultActivity &&
                                !ChunjamunSQLiteManager.getInstance(context).isCorrect(modelList.get((int) ((ViewHolder) holder).tv_chunjamun_main_list_sound.getTag()).getId())) {
                            ((ViewHolder) holder).tv_chunjamun_main_list_sound.setText(meansSound);
                            ((ViewHolder) holder).tv_chunjamun_main_list_sound.setTextColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text")));
                        } else {
                            soundSpannable = new SpannableString(meansSound);
                            soundSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_sound_color"))), means.length() + 1, meansSound.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((ViewHolder) holder).tv_chunjamun_main_list_sound.setText(soundSpannable);
                        }
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });

            ((ViewHolder) holder).cb_chunjamun_main_list_bookmark.setOnCheckedChangeListener(null);
            ((ViewHolder) holder).rl_chunjamun_main_list_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((ViewHolder) holder).cb_chunjamun_main_list_bookmark.isChecked()) {
                        ((ViewHolder) holder).cb_chunjamun_main_list_bookmark.setChecked(false);
                    } else {
                        ((ViewHolder) holder).cb_chunjamun_main_list_bookmark.setChecked(true);
                    }
                }
            });

            // The bookmark state and the correct-answer icon are both filled from
            // ChunjamunSQLiteManager using the entry's id.
            bindBookmark(((ViewHolder) holder), modelList, position);
            ChunjamunSQLiteManager.getInstance(context).loadCorrect(context, ((ViewHolder) holder).iv_commosnsens_main_list_correct, modelList.get(position).getId());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to ChunjamunSQLiteManager.loadBookmark with the id of the entry at position.
     */
    private void bindBookmark(ViewHolder holder, ArrayList<ChunjamunModel> arrayList, int position) {
        ChunjamunSQLiteManager.getInstance(context).loadBookmark(holder.cb_chunjamun_main_list_bookmark, arrayList.get(position).getId());
    }

    /**
     * Opens the details screen for the entry at position in modelList.
     */
    public void onClick(int position) {
        openDetails(modelList, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflates without attaching to the parent, as RecyclerView requires, and resolves the
        // layout id by name through RManager.
        view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(context, "fassdk_chunjamun_list_item"), parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Does nothing when modelList is null or position is past its end. The search screen and the
     * main screen in "bookmark" mode pass the whole list and a final true flag to the details
     * screen. Every other host passes null and false.
     */
    private void openDetails(ArrayList<ChunjamunModel> list, int position) {
        if (modelList != null && modelList.size() > position) {
            if (context instanceof ChunjamunSearchActivity) {
                ChunjamunDetailsActivity.startActivity(context, modelList.get(position), modelList, position, false, true);
            } else if (context instanceof ChunjamunMainActivity &&
                    ((ChunjamunMainActivity) context).getDispalyMode().equals("bookmark")) {
                ChunjamunDetailsActivity.startActivity(context, modelList.get(position), modelList, position, false, true);
            } else {
                ChunjamunDetailsActivity.startActivity(context, modelList.get(position), null, position, false, false);
            }
        }
    }

    /**
     * Callbacks for row interaction; the position comes from the view's tag set during binding.
     */
    public interface ItemListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }

    /**
     * Returns the model at position from modelList, or null for any index outside 0 to
     * getItemCount() - 1.
     */
    @Override
    @Nullable
    public IFlexible getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return modelList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Reports an insertion at the last index, then invalidates every row. Nothing happens when
     * modelList is null.
     */
    public void refresh() {
        if (modelList != null) {
            notifyItemInserted(modelList.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Ids equal positions, so a row's id changes whenever entries are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Only swaps the reference; the RecyclerView is not notified until refresh or another notify
     * call runs.
     */
    public void setList(ArrayList<ChunjamunModel> list) {
        this.modelList = list;
    }

    public ArrayList<ChunjamunModel> getList() {
        return modelList;
    }
}
