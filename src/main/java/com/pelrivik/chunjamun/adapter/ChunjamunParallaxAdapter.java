/*
 * Binds a list of ChunjamunModel entries to list rows showing a running number, the hanja, and the
 * meaning followed by the sound, with the sound part coloured by a span. Row styling depends on
 * the hosting context: the main activity in "main" display mode adds a gap after every fourth row,
 * and the study result screen shows items the database marks as not correct in the wrong-answer
 * colour. After layout, a one-shot pre-draw listener puts the meaning and sound on separate lines
 * if they wrap. Bookmark and correct-mark state are loaded per row from ChunjamunSQLiteManager,
 * and onClick opens ChunjamunDetailsActivity for a position.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.activity.ChunjamunSearchActivity;
import com.pelrivik.chunjamun.activity.ChunjamunStudyResultActivity;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

import java.util.ArrayList;
import java.util.List;

public class ChunjamunParallaxAdapter extends ParallaxRecyclerAdapter
{
    /**
     * Rows shown by the adapter: position i binds list.get(i), and the count, onClick, getItemId
     * and the pre-draw callback all read this same field.
     */
    public ArrayList<ChunjamunModel> list;
    public Context context;
    /**
     * Scratch span shared by every bind and every pre-draw callback; each use assigns a new
     * SpannableString first, so its value only matters right after that assignment.
     */
    public Spannable styledText = null;
    /**
     * Two spaces between meaning and sound; the sound span starts at means.length() + 1, so it
     * begins on the second space.
     */
    public final String separator = "  ";

    /**
     * The list must really be an ArrayList of ChunjamunModel, or the cast throws
     * ClassCastException.
     */
    public ChunjamunParallaxAdapter(Context context, List list)
    {
        super(list);
        this.context = context;
        this.list = (ArrayList<ChunjamunModel>) list;
    }

    /**
     * Same as the other constructor, and also calls the inherited initLoadMoreListener with the
     * given RecyclerView.
     */
    public ChunjamunParallaxAdapter(Context context, List list, RecyclerView recyclerView)
    {
        super(list);
        this.context = context;
        this.list = (ArrayList<ChunjamunModel>) list;

        initLoadMoreListener(recyclerView);
    }

    public ArrayList<ChunjamunModel> getList()
    {
        return list;
    }

    /**
     * Replaces only this class's reference and sends no change notice; call refresh afterwards so
     * the rows match the new list.
     */
    public void setList(ArrayList<ChunjamunModel> list)
    {
        this.list = list;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter)
    {
        // The count comes from this class's list field, so a null list throws here.
        return list.size();
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter parallaxRecyclerAdapter, int i)
    {

        // Only the main activity in "main" mode gets grouping margins; in other contexts this code
        // leaves the layout params as they are.
        if (context instanceof ChunjamunMainActivity && ((ChunjamunMainActivity) context).getDispalyMode().equals("main")) {
            ViewHolder holder = ((ViewHolder)viewHolder);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rl_chunjamun_item_list.getLayoutParams();
            // Example: positions 3, 7 and 11 (shown as 4., 8., 12.) get the bottom margin, and
            // every other position is reset to 0 so a recycled row does not keep an old gap.
            if (i != 0 &&  i % 4 == 3 && i != 999){
                params.setMargins(0,0,0,(int)context.getResources().getDimension(RManager.getDimenID(context, "fassdk_chunjamun_list_margin")));
            }else {
                params.setMargins(0,0,0,0);
            }

            // Setting the params back and requesting layout makes the margin change take effect on
            // a row that is already laid out.
            holder.rl_chunjamun_item_list.setLayoutParams(params);
            holder.rl_chunjamun_item_list.requestLayout();
        }

        ViewHolder holder = ((ViewHolder)viewHolder);
        holder.itemView.setPressed(false); // 초기 색 지정이 기본전달
        // Rows are numbered from 1, so position 0 shows "1.".
        holder.tv_chunjamun_main_list_num.setText(String.valueOf(i + 1 + "."));
        // hanja
        holder.tv_chunjamun_main_list_hanja.setText(list.get(i).getHanja());

        // sound and mean
        String means = list.get(i).getMeans();
        String sound = list.get(i).getSound();
        // Example: means "sky" and sound "cheon" give "sky  cheon", 10 characters long.
        final String allText = means + separator + sound;
        
        // On the study result screen, an item the database marks as not correct shows plain text,
        // with both the hanja and the sound in the wrong-answer colour; isCorrect is queried on
        // every bind.
        if(context instanceof ChunjamunStudyResultActivity && !ChunjamunSQLiteManager.getInstance(context).isCorrect(list.get(i).getId())){
            holder.tv_chunjamun_main_list_sound.setText(allText);

            holder.tv_chunjamun_main_list_sound.setTextColor(ContextCompat.getColor(context,RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text") ));
            holder.tv_chunjamun_main_list_hanja.setTextColor(ContextCompat.getColor(context,RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text") ));

        }else {
            // With "sky  cheon" the span runs from 4 to 10, covering the second space and "cheon".
            styledText = new SpannableString(allText);
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,RManager.getColorID(context, "fassdk_chunjamun_sound_color") )),means.length() + 1, allText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  );
            holder.tv_chunjamun_main_list_sound.setText(styledText);
            // Restores the colours the layout gave the sound text, captured in the ViewHolder,
            // undoing a wrong-answer colour left by an earlier bind of this recycled holder.
            holder.tv_chunjamun_main_list_sound.setTextColor(holder.soundTextColors);
            holder.tv_chunjamun_main_list_hanja.setTextColor(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_hanja_color") ));
        }


        // The tag carries the position into the pre-draw callback, which reads it back to find the
        // model.
        holder.tv_chunjamun_main_list_sound.setTag(i);
        // Runs after layout and before drawing, once the line count is known. The listener removes
        // itself at once, so it fires a single time per bind.
        holder.tv_chunjamun_main_list_sound.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.tv_chunjamun_main_list_sound.getViewTreeObserver().removeOnPreDrawListener(this);
                // If the text wraps, it is rebuilt with a newline in place of the separator, e.g.
                // "sky\ncheon", where the span 4 to 9 covers just "cheon".
                if (holder.tv_chunjamun_main_list_sound.getLineCount() > 1) {
//                    한 줄을 넘는 경우 뜻과 음을 줄바꿈하고 색 변경
                    String allText = means +"\n"+ sound;

                    // Repeats the correctness check for the tagged position. Only the sound colour
                    // is set here, because the hanja colour was already set during the bind.
                    if(context instanceof ChunjamunStudyResultActivity&& !ChunjamunSQLiteManager.getInstance(context).isCorrect(list.get((int)holder.tv_chunjamun_main_list_sound.getTag()).getId())){
                        holder.tv_chunjamun_main_list_sound.setText(allText);
                        holder.tv_chunjamun_main_list_sound.setTextColor(ContextCompat.getColor(context,RManager.getColorID(context, "fassdk_chunjamun_result_wrong_text") ));

                    }else {
                        styledText = new SpannableString(allText);
                        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, RManager.getColorID(context, "fassdk_chunjamun_sound_color"))), means.length() + 1, allText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_chunjamun_main_list_sound.setText(styledText);
                    }
                }
                // Returning true lets this frame draw.
                return true;
            }
        });

        // bookmark
        holder.cb_chunjamun_main_list_bookmark.setOnCheckedChangeListener(null);
        // Tapping the surrounding area flips the checkbox. The checked-change listener was cleared
        // just above, before loadBookmark runs for this row, so no listener from an earlier bind
        // of this recycled row stays on it.
        holder.rl_chunjamun_main_list_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cb_chunjamun_main_list_bookmark.isChecked()){
                    holder.cb_chunjamun_main_list_bookmark.setChecked(false);
                }else {
                    holder.cb_chunjamun_main_list_bookmark.setChecked(true);
                }

            }
        });
        // Bookmark and correct-mark state are looked up by model id in ChunjamunSQLiteManager
        // after the click handler is in place.
        ChunjamunSQLiteManager.getInstance(context).loadBookmark(holder.cb_chunjamun_main_list_bookmark, list.get(i).getId());
        ChunjamunSQLiteManager.getInstance(context).loadCorrect(context,holder.iv_commosnsens_main_list_correct, list.get(i).getId());
    }

    @Override
    public void setOnClickEvent(OnClickEvent onClickEvent) {
        super.setOnClickEvent(onClickEvent);
    }

    /**
     * Does nothing if the list is null or the position is out of range. From search, or from the
     * main activity in "bookmark" mode, the details screen gets the whole list and the position;
     * from any other context it gets null for the list and false for the last flag.
     */
    public void onClick(int position)
    {
        if (list != null && list.size() > position) {
            if (context instanceof ChunjamunSearchActivity) {
//                검색화면에서 클릭된 경우
                ChunjamunDetailsActivity.startActivity(context, list.get(position), list, position, false, true);
            }else if(context instanceof ChunjamunMainActivity && ((ChunjamunMainActivity) context).getDispalyMode().equals("bookmark")){
//                북마크 보기 화면에서 클릭된 경우
                ChunjamunDetailsActivity.startActivity(context, list.get(position), list, position, false, true);
            }else{
                ChunjamunDetailsActivity.startActivity(context, list.get(position), null, position, false, false);
            }
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the model id as the item id, the same id used for the bookmark and correctness
        // lookups.
        return list.get(position).getId();
    }

    /**
     * Non-static inner class: view IDs are resolved through the adapter's context, so context must
     * be set before any holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout rl_chunjamun_item_list;
        public CardView cv_chunjamun_itme_list;
        public TextView tv_chunjamun_main_list_num;
        public ImageView iv_commosnsens_main_list_correct;
        public TextView tv_chunjamun_main_list_hanja;
        public TextView tv_chunjamun_main_list_sound;
        public RelativeLayout rl_chunjamun_main_list_bookmark;
        public CheckBox cb_chunjamun_main_list_bookmark;
        public View view_chunjamun_main_list_line;
        /**
         * The sound text's colours as inflated, captured once so later binds can restore them.
         */
        private final ColorStateList soundTextColors;

        public ViewHolder(View itemView)
        {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);

            rl_chunjamun_item_list = (RelativeLayout) itemView.findViewById(RManager.getID(context, "rl_chunjamun_item_list"));
            cv_chunjamun_itme_list = (CardView) itemView.findViewById(RManager.getID(context, "cv_chunjamun_itme_list"));
            tv_chunjamun_main_list_num = (TextView) itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_num"));
            iv_commosnsens_main_list_correct = (ImageView) itemView.findViewById(RManager.getID(context, "iv_commosnsens_main_list_correct"));
            tv_chunjamun_main_list_hanja = (TextView) itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_hanja"));
            tv_chunjamun_main_list_sound = (TextView) itemView.findViewById(RManager.getID(context, "tv_chunjamun_main_list_sound"));
            rl_chunjamun_main_list_bookmark = (RelativeLayout) itemView.findViewById(RManager.getID(context, "rl_chunjamun_main_list_bookmark"));
            cb_chunjamun_main_list_bookmark = (CheckBox) itemView.findViewById(RManager.getID(context, "cb_chunjamun_main_list_bookmark"));
            view_chunjamun_main_list_line = itemView.findViewById(RManager.getID(context, "view_chunjamun_main_list_line"));
            soundTextColors = tv_chunjamun_main_list_sound.getTextColors();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter parallaxRecyclerAdapter, int i)
    {
        // Inflates the layout RManager returns for the name without attaching it to the parent;
        // the view type argument is not used.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(RManager.getLayoutID(context, "fassdk_chunjamun_list_item"), viewGroup, false);

        return new ViewHolder(itemView);
    }

    /**
     * Skipped while the list is null; otherwise it notifies the last position as inserted and then
     * requests a full rebind.
     */
    public void refresh()
    {
        if(list != null) {
            notifyItemInserted(list.size() - 1);
            notifyDataSetChanged();
        }
    }

}
