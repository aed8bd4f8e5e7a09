/*
 * Lists search results, highlighting the current search string. Each row shows a title made of the
 * hanja, meaning and sound, plus the example meaning. TextHelper.findText applies the highlight,
 * and its boolean result decides whether the example line is shown. Clicking a position opens
 * ChunjamunDetailsActivity with the whole result list, the position and the search string.
 */
package com.pelrivik.chunjamun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.util.TextHelper;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class ChunjamunSearchListAdapter extends ParallaxRecyclerAdapter
{
    public ArrayList<ChunjamunModel> list;
    public Context context;
    /**
     * Search string used both for highlighting and for passing to the details screen; setFindStr
     * changes it without rebinding rows.
     */
    public String findStr;

    /**
     * The list must be an ArrayList of ChunjamunModel, or the cast throws ClassCastException.
     */
    public ChunjamunSearchListAdapter(Context context, List list, String findStr)
    {
        super(list);
        this.context = context;
        this.list = (ArrayList<ChunjamunModel>) list;
        this.findStr = findStr;
    }

    public ArrayList<ChunjamunModel> getList()
    {
        return list;
    }

    public void setList(ArrayList<ChunjamunModel> list)
    {
        // Replaces only this class's reference and sends no notice; call refresh to redraw.
        this.list = list;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter)
    {
        return list.size();
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter parallaxRecyclerAdapter, int i)
    {
        // Example: hanja, meaning and sound joined with single spaces, so the search string can
        // match any of the three.
        String title = list.get(i).getHanja() + " " + list.get(i).getMeans() + " " + list.get(i).getSound();
        ViewHolder holder = ((ViewHolder) viewHolder);

        // The result is ignored here, so the title row is always visible whether or not the string
        // is found.
        TextHelper.findText(holder.tv_common_search_title, title, findStr, 0xFFFFE1A9,true);
        // The example line shows only when findText returns true for it; otherwise it is set to
        // GONE, so a recycled row does not keep a stale example visible.
        if (TextHelper.findText(holder.tv_common_search_explain, list.get(i).getExample_means(), findStr, 0xED7F00,false)) {
            holder.tv_common_search_explain.setVisibility(View.VISIBLE);
        } else holder.tv_common_search_explain.setVisibility(View.GONE);
    }

    private void openDetail(ArrayList<ChunjamunModel> list, int position)
    {
        // Out-of-range positions and a null list are ignored without error.
        if (list != null && list.size() > position) {
            ChunjamunDetailsActivity.startActivity(context, list.get(position), list, position, findStr, false, true);
        }
    }

    public void setFindStr(String str)
    {
        this.findStr = str;
    }

    public String getTitle(int position)
    {
        // Unlike the bound title, this leaves out the hanja and returns only meaning and sound.
        return list.get(position).getMeans() + " " + list.get(position).getSound();
    }

    /**
     * Uses the current list field and search string at click time.
     */
    public void onClick(int position)
    {
        openDetail(list, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tv_common_search_title;
        public TextView tv_common_search_explain;

        public ViewHolder(View itemView)
        {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);

            // View IDs resolve through the adapter's context, so context must be set before
            // holders are made.
            tv_common_search_title = (TextView) itemView.findViewById(RManager.getID(context, "tv_common_search_title"));
            tv_common_search_explain = (TextView) itemView.findViewById(RManager.getID(context, "tv_common_search_explain"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter parallaxRecyclerAdapter, int i)
    {
        // Inflates the layout RManager returns for the name, not attached to the parent; the view
        // type is not used.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(RManager.getLayoutID(context, "fassdk_common_list_item_search"), viewGroup, false);

        return new ViewHolder(itemView);
    }

    public void refresh()
    {
        // Notifies the last position as inserted and then requests a full rebind; unlike the other
        // adapters there is no null check, so a null list throws here.
        notifyItemInserted(list.size() - 1);
        notifyDataSetChanged();
    }
}
