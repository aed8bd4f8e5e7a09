/*
 * Binds search results into ParallaxRecyclerAdapter rows. The adapter keeps its own reference to
 * the result list and the search text, highlights that text with TextHelper in each row, and on a
 * click opens CommonsenseDetailsActivity with the whole list so the details can page through the
 * results. The load-more hookup on the RecyclerView is made once, in the constructor.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseDetailsActivity;
import com.lantatix.fineadscreensdk.util.TextHelper;
import com.lantatix.fineadscreensdk.view.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Commonsense search results, the found text highlighted in the title and the explanation.
 * Scrolling the list to its last row asks the load-more listener for the next page.
 */
public class CommonsenseSearchAdapter extends ParallaxRecyclerAdapter {
    private final Context context;
    private ArrayList<CommonsenseModel> list;
    private String findStr;

    /**
     * The same list object goes to the parent adapter and is kept here as list.
     */
    public CommonsenseSearchAdapter(Context context, List list, String findStr, RecyclerView recyclerView) {
        super(list);
        this.context = context;
        this.list = (ArrayList<CommonsenseModel>) list;
        this.findStr = findStr;
        initLoadMoreListener(recyclerView);
    }

    public ArrayList<CommonsenseModel> getList() {
        return list;
    }

    /**
     * Replaces this adapter's reference; call refresh afterwards so the rows are bound again.
     */
    public void setList(ArrayList<CommonsenseModel> list) {
        this.list = list;
    }

    /**
     * Applies to rows bound after the change; refresh binds the visible ones again.
     */
    public void setFindStr(String findStr) {
        this.findStr = findStr;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter adapter) {
        // The count comes from list, so list must be non-null before any binding.
        return list.size();
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter adapter, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CommonsenseModel model = list.get(i);
        // The title row is always left visible, unlike the explanation below it.
        TextHelper.findText(holder.tv_common_search_title, model.getTitle(), findStr, 0xFFE4D4F4, true);
        // The explanation line shows only when the text was found in it.
        if (TextHelper.findText(holder.tv_common_search_explain, model.getExplain(), findStr, 0xFF7B3FB5, false)) {
            holder.tv_common_search_explain.setVisibility(View.VISIBLE);
        } else {
            holder.tv_common_search_explain.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter adapter, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(RManager.getLayoutID(context, "fassdk_common_list_item_search"), viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Opens the details of the result, paging over the results.
     */
    public void onClick(int position) {
        // Positions outside the list, such as -1, are ignored, so a click cannot index past the
        // results.
        if (list != null && position >= 0 && position < list.size()) {
            // Passes isFromBookmark false and isFromSearch true, so the details screen pages over
            // this list rather than the lock-screen data, starting at the clicked row.
            CommonsenseDetailsActivity.startActivity(context, list.get(position), list, position, false, true);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Non-static so it can use the adapter's context to resolve view IDs through RManager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_common_search_title;
        public TextView tv_common_search_explain;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_common_search_title = itemView.findViewById(RManager.getID(context, "tv_common_search_title"));
            tv_common_search_explain = itemView.findViewById(RManager.getID(context, "tv_common_search_explain"));
        }
    }
}
