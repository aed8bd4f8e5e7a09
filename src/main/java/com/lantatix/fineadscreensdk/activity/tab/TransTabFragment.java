/*
 * Builds the translation tab. A button click passes the trimmed input to translate(), which clears
 * the old rows, searches UserDatabase, and inflates one row for each type-1 result. A label shows
 * when no row was added. The resourceLoader made in onCreateView is reused by translate for
 * inflating rows and finding views, so translate only works after the view exists.
 */
package com.lantatix.fineadscreensdk.activity.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

/**
 * The translation tab: the word store's sentences (type 1) that start with the English text,
 * each with its Korean translation.
 */
public class TransTabFragment extends Fragment {
    /**
     * Kept in a field because translate inflates rows long after onCreateView returns.
     */
    private ResourceLoader resourceLoader;
    private EditText inputText;
    private LinearLayout resultList;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resourceLoader = ResourceLoader.createInstance(requireContext());
        View view = resourceLoader.inflateLayout(requireContext(), "fassdk_fragment_dic");
        inputText = (EditText) resourceLoader.findViewById(view, "et_dic_search");
        inputText.setHint(resourceLoader.getString("fassdk_str_translate_hint"));
        resultList = (LinearLayout) resourceLoader.findViewById(view, "ll_dic_result");
        emptyText = (TextView) resourceLoader.findViewById(view, "tv_dic_empty");
        emptyText.setText(resourceLoader.getString("fassdk_str_translate_no_result"));
        TextView button = (TextView) resourceLoader.findViewById(view, "bt_dic_search");
        button.setText(resourceLoader.getString("fassdk_str_translate"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate(inputText.getText().toString().trim());
            }
        });
        return view;
    }

    private void translate(String text) {
        // Empty input returns before the list is cleared, so the previous results stay on screen.
        if (TextUtils.isEmpty(text)) return;
        resultList.removeAllViews();
        int count = 0;
        for (WordData sentence : UserDatabase.getDatabase(requireContext()).searchWordData(text)) {
            // Results of other word types are skipped and not counted; a search that finds only
            // other types shows the empty label.
            if (sentence.getWordType() != 1) continue;
            View row = resourceLoader.inflateLayout(requireContext(), "fassdk_dic_result_item");
            ((TextView) resourceLoader.findViewById(row, "tv_word")).setText(sentence.getWord());
            ((TextView) resourceLoader.findViewById(row, "tv_mean")).setText(sentence.getRawMean());
            // The row layout's example field is hidden in every result row.
            resourceLoader.findViewById(row, "tv_org").setVisibility(View.GONE);
            resultList.addView(row);
            count++;
        }
        // The count decides the label: 0 rows shows the empty label, and 3 rows hides it.
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
