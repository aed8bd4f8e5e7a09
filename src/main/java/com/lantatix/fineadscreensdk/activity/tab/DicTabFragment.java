/*
 * Builds the dictionary tab from layouts and views found by name. Each lookup fills a result list
 * from UserDatabase.searchWordData. Lookups come from the search key, the search button and, once
 * when the view is created, the stored clip word. history keeps the looked-up words in order
 * without adjacent repeats. handleBackKey drops the latest entry and shows the one before it
 * without adding it again.
 */
package com.lantatix.fineadscreensdk.activity.tab;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary tab: looks words up in the English word store. It opens on the clip word (the
 * word the lock-screen card sent within the last minute); back returns to the previous lookup.
 */
public class DicTabFragment extends Fragment {
    /**
     * Holds the looked-up words in order; the last entry is the one on screen.
     */
    private final ArrayList<String> history = new ArrayList<>();
    private ResourceLoader resourceLoader;
    private EditText searchText;
    private LinearLayout resultList;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resourceLoader = ResourceLoader.createInstance(requireContext());
        View view = resourceLoader.inflateLayout(requireContext(), "fassdk_fragment_dic");
        searchText = (EditText) resourceLoader.findViewById(view, "et_dic_search");
        resultList = (LinearLayout) resourceLoader.findViewById(view, "ll_dic_result");
        emptyText = (TextView) resourceLoader.findViewById(view, "tv_dic_empty");
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done IME actions start a lookup. Other actions return false
                // so their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    lookUp(v.getText().toString().trim(), true);
                    return true;
                }
                return false;
            }
        });
        resourceLoader.findViewById(view, "bt_dic_search").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUp(searchText.getText().toString().trim(), true);
            }
        });

        String clipWord = UserDatabase.getDatabase(requireContext()).getClipData();
        // A non-empty clip word opens the tab on its lookup and becomes the first history entry.
        if (!TextUtils.isEmpty(clipWord)) lookUp(clipWord, true);
        return view;
    }

    private void lookUp(String text, boolean addToHistory) {
        // Empty text is ignored, so it neither clears the results nor enters history.
        if (TextUtils.isEmpty(text)) return;
        // Looking up "run", "run", then "go" stores [run, go]. Only a repeat of the latest word is
        // skipped; an earlier word is added again.
        if (addToHistory && (history.isEmpty() || !history.get(history.size() - 1).equals(text))) history.add(text);
        // Writing the word back keeps the field in step with the results when the lookup comes
        // from history or the clip word.
        searchText.setText(text);
        // Old results are cleared before new rows are added, so results from earlier lookups never
        // pile up.
        resultList.removeAllViews();
        List<WordData> words = UserDatabase.getDatabase(requireContext()).searchWordData(text);
        // The empty message shows only when the search found no word.
        emptyText.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
        for (WordData word : words) {
            View row = resourceLoader.inflateLayout(requireContext(), "fassdk_dic_result_item");
            String title = word.getWord();
            // A word "cat" with phonetics "kat" shows as "cat  [kat]"; without phonetics only the
            // word is shown.
            if (!TextUtils.isEmpty(word.getPhonetics())) title += "  [" + word.getPhonetics() + "]";
            ((TextView) resourceLoader.findViewById(row, "tv_word")).setText(title);
            ((TextView) resourceLoader.findViewById(row, "tv_mean")).setText(word.getRawMean());
            TextView example = (TextView) resourceLoader.findViewById(row, "tv_org");
            if (TextUtils.isEmpty(word.getExampleOrg())) {
                example.setVisibility(View.GONE);
            } else {
                // Html.fromHtml renders tags in the stored examples, and "<br>" puts the
                // translation on its own line.
                example.setText(Html.fromHtml(word.getExampleOrg() + "<br>" + word.getExampleTrans()));
            }
            resultList.addView(row);
        }
    }

    /**
     * Back goes to the previous lookup; false when there is none.
     */
    public boolean handleBackKey() {
        // With fewer than two entries there is no earlier lookup to return to.
        if (history.size() < 2) return false;
        history.remove(history.size() - 1);
        // Passing false keeps the restored word from being added to history again. For example,
        // [run, go] becomes [run], and run is shown.
        lookUp(history.get(history.size() - 1), false);
        return true;
    }
}
