/*
 * Every edit of the search box picks the view: blank text (after trimming) shows the recent
 * searches through setRecentView, other text goes to search, which subclasses extend to fill the
 * result list. mRecentList is shared by the subclass, which fills it in getRecentList, and the
 * inner RecentAdapter, which reads it directly. Tapping a recent entry writes it into the box, so
 * the same watcher runs the search. The recent panel, the result list and the "nothing found" text
 * are switched only by setRecentView, search and setNoListVisible, and the last call wins.
 */
package com.lantatix.fineadscreensdk.common.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * Base of the search screens: a search box in the toolbar, the recent searches while it is
 * empty, else the results. Each change of the text searches again.
 */
public class CommonSearchActivity extends FullVersionCheckActivity {
    /** The recent searches, newest first; getRecentList fills it. */
    public ArrayList<String> mRecentList = new ArrayList<>();
    /**
     * Hidden while the recent searches are shown; search makes it visible again.
     */
    public RecyclerView rv_common_search_list;

    private EditText et_common_search;
    private View ll_common_search_recent;
    private TextView tv_common_search_no_list;
    /**
     * Reads mRecentList live, so each change to that list must be followed by
     * notifyDataSetChanged, as the methods below do.
     */
    private RecentAdapter mRecentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_common_activity_search"));
        Toolbar toolbar = findViewById(RManager.getID(this, "tb_common"));
        setSupportActionBar(toolbar);
        // The bar can be missing, so each use of it is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        rv_common_search_list = findViewById(RManager.getID(this, "rv_common_search_list"));
        rv_common_search_list.setLayoutManager(new LinearLayoutManager(this));
        tv_common_search_no_list = findViewById(RManager.getID(this, "tv_common_search_no_list"));
        ll_common_search_recent = findViewById(RManager.getID(this, "ll_common_search_recent"));

        RecyclerView recentView = findViewById(RManager.getID(this, "rv_common_search_recent"));
        recentView.setLayoutManager(new LinearLayoutManager(this));
        mRecentAdapter = new RecentAdapter();
        recentView.setAdapter(mRecentAdapter);

        findViewById(RManager.getID(this, "tv_common_search_delete_all")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllRecent();
            }
        });

        et_common_search = findViewById(RManager.getID(this, "et_common_search"));
        et_common_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of spaces only, such as "   ", count as empty and bring back
                // the recent list; any other text is passed on untrimmed, so "  cat" reaches
                // search with its spaces.
                if (s.toString().trim().isEmpty()) {
                    setRecentView();
                } else {
                    search(s);
                }
            }
        });
    }

    /**
     * Sets the drawable named drawableName as the toolbar's back icon.
     */
    public void setHomeAsUpIndicator(String drawableName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(RManager.getDrawable(this, drawableName));
        }
    }

    /**
     * Reloads the recent searches and shows them while the search box is empty.
     */
    public void setRecentView() {
        getRecentList();
        mRecentAdapter.notifyDataSetChanged();
        // The text is checked again because this method can run while text is typed; then only the
        // recent list's data is refreshed and the results stay on screen.
        if (et_common_search.getText().toString().trim().isEmpty()) {
            ll_common_search_recent.setVisibility(View.VISIBLE);
            rv_common_search_list.setVisibility(View.GONE);
            tv_common_search_no_list.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses fill mRecentList from their database.
     */
    public void getRecentList() {
    }

    /**
     * Stores the text as a recent search.
     */
    public void addRecent(BookmarkLoader loader, String text) {
        // Null or blank text stores nothing; other text is stored trimmed, so "  cat " is stored
        // as "cat".
        if (text != null && !text.trim().isEmpty()) loader.addRecent(text.trim());
    }

    /**
     * Drops one recent search from the list shown; subclasses delete it from their database.
     */
    public void onDeleteRecent(String text) {
        // Removes by value, not by index, and only the first equal entry.
        mRecentList.remove(text);
        mRecentAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list shown; subclasses delete the recent searches from their database.
     */
    public void deleteAllRecent() {
        mRecentList.clear();
        mRecentAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the result list in place of the recent searches; subclasses run the search.
     */
    public void search(CharSequence s) {
        ll_common_search_recent.setVisibility(View.GONE);
        tv_common_search_no_list.setVisibility(View.GONE);
        rv_common_search_list.setVisibility(View.VISIBLE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Setting the same adapter again is skipped, so a search on each keystroke that reuses one
        // adapter doesn't attach it afresh and rebuild its views.
        if (rv_common_search_list.getAdapter() != adapter) rv_common_search_list.setAdapter(adapter);
    }

    /**
     * Shows the "nothing found" text in place of the results.
     */
    public void setNoListVisible() {
        // Must be called after search, because search shows the list and hides this text.
        rv_common_search_list.setVisibility(View.GONE);
        tv_common_search_no_list.setVisibility(View.VISIBLE);
    }

    /**
     * The recent searches: a tap searches the text again, the x deletes it.
     */
    private class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // The list is public and can be set to null, which then counts as no rows.
            return mRecentList != null ? mRecentList.size() : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(RManager.getLayoutID(CommonSearchActivity.this, "fassdk_common_list_item_recent"), parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The text is captured at bind time, so both listeners act on the entry that was bound
            // to this row.
            final String text = mRecentList.get(position);
            holder.textView.setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires afterTextChanged, so the tap runs the search at once; the
                    // cursor is then moved to the end of the text.
                    et_common_search.setText(text);
                    et_common_search.setSelection(et_common_search.length());
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the overridable method, so a subclass can also delete the entry
                    // from its database.
                    onDeleteRecent(text);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView textView;
            final ImageView deleteView;

            ViewHolder(View itemView) {
                super(itemView);
                // Both views are looked up by name through RManager, as everywhere in these
                // screens.
                textView = itemView.findViewById(RManager.getID(CommonSearchActivity.this, "tv_common_recent_text"));
                deleteView = itemView.findViewById(RManager.getID(CommonSearchActivity.this, "iv_common_recent_delete"));
            }
        }
    }
}
