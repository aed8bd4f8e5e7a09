/*
 * Builds the first tab's view from named resources through ResourceLoader, fills it with the next
 * study word from UserDatabase, and shows the weekly score from WeeklyScoreManager. All the work
 * happens in onCreateView each time the view is made, and no state is kept in fields. The word
 * card has two layouts: an all-learned message when the store returns no word, or the word with
 * its meaning and an optional example.
 */
package com.lantatix.fineadscreensdk.activity.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

import java.text.NumberFormat;

import study.english.core.api.WeeklyScoreManager;

/**
 * The English home's first tab: the word to study next from the word store (as on the lock
 * screen card) and this week's score.
 */
public class MainTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(requireContext());
        View view = resourceLoader.inflateLayout(requireContext(), "fassdk_fragment_main_tab");
        // A null result means there is no word left to study; the branch below depends on this.
        WordData word = UserDatabase.getDatabase(requireContext()).getStudyWordData();
        TextView wordText = (TextView) resourceLoader.findViewById(view, "tv_word");
        TextView meanText = (TextView) resourceLoader.findViewById(view, "tv_mean");
        TextView exampleText = (TextView) resourceLoader.findViewById(view, "tv_org");
        // With no word, the word field shows the all-learned string, and the meaning and example
        // fields are hidden so no stale or empty text shows.
        if (word == null) {
            wordText.setText(resourceLoader.getString("fassdk_str_all_learned"));
            meanText.setVisibility(View.GONE);
            exampleText.setVisibility(View.GONE);
        } else {
            String title = word.getWord();
            // Phonetics are added only when non-empty, after two spaces and in brackets; for
            // example "apple" with phonetics "ˈæpəl" becomes "apple  [ˈæpəl]".
            if (!TextUtils.isEmpty(word.getPhonetics())) title += "  [" + word.getPhonetics() + "]";
            wordText.setText(title);
            meanText.setText(word.getRawMean());
            // The example field is hidden when the original sentence is empty; otherwise the
            // original and its translation are shown on two lines.
            if (TextUtils.isEmpty(word.getExampleOrg())) {
                exampleText.setVisibility(View.GONE);
            } else {
                exampleText.setText(word.getExampleOrg() + "\n" + word.getExampleTrans());
            }
        }
        // This is called before getWeeklyScore, so whatever check it makes is applied before the
        // score is read. The score is then formatted with the default locale's grouping (12345
        // shows as "12,345" in an English locale) and put into the statistics format string.
        WeeklyScoreManager.getInstance(requireContext()).doCheckMonthAndResetWeeklyScore();
        ((TextView) resourceLoader.findViewById(view, "tv_score")).setText(String.format(resourceLoader.getString("fassdk_str_statistics_format"),
                NumberFormat.getInstance().format(WeeklyScoreManager.getInstance(requireContext()).getWeeklyScore())));
        return view;
    }
}
