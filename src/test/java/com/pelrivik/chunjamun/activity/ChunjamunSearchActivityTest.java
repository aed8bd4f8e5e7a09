/*
 * Robolectric tests of the hanja search screen, opened through startActivity from a plain caller
 * after the recent searches are cleared. The type helper sets the query, idles the looper and
 * returns the first result row. One test searches by initial consonants and checks the count and
 * the highlighted meaning, then that a tap saves a recent search and opens details over all the
 * results with the word marked. The other checks that a word found only in explanations shows a
 * coloured explanation line, and that a query with no match shows the empty-list text.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunSearchActivityTest {
    private ChunjamunSQLiteManager db;
    private ChunjamunSearchActivity search;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        // Recent searches are cleared so the saved search read back below is the first entry.
        db.deleteAllRecent();
        // the main screen's search menu item
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChunjamunSearchActivity.startActivity(caller);
        search = Robolectric.buildActivity(ChunjamunSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * setText fires the field's text watchers, and idling lets the filtered list bind. Row 0 comes
     * back null when nothing matched.
     */
    private RecyclerView.ViewHolder type(String text) {
        ((EditText) search.findViewById(R.id.et_common_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) search.findViewById(R.id.rv_common_search_list)).findViewHolderForAdapterPosition(0);
    }

    @Test
    public void initialConsonantsFindTheHanjaHighlightedAndATapSavesTheSearchAndOpensDetails() {
        // ㅎㄴ are the initial consonants of 하늘, so the row 天 하늘 천 comes first.
        RecyclerView.ViewHolder row = type("ㅎㄴ");
        RecyclerView list = search.findViewById(R.id.rv_common_search_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row count must equal the database's own search for the same query.
        assertEquals(db.getSearchList("ㅎㄴ").size(), list.getAdapter().getItemCount());

        TextView title = row.itemView.findViewById(R.id.tv_common_search_title);
        assertEquals("天 하늘 천", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        // Exactly one background span, covering 하늘: in "天 하늘 천" that is characters 2 and 3, the
        // whole syllables matched by the consonants.
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("하늘", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // The recent search saved is the row's text without the hanja, 하늘 천. The typed consonants
        // go on to details as str_find_word.
        row.itemView.performClick();
        assertEquals("하늘 천", db.getRecents().get(0));
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ChunjamunDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("is_from_search_activity", false));
        assertEquals("ㅎㄴ", details.getStringExtra("str_find_word"));

        // the details page over the results, the searched word marked in the explanation
        ChunjamunDetailsActivity page = Robolectric.buildActivity(ChunjamunDetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The details pages cover the same results, so the page count equals the result count.
        assertEquals(list.getAdapter().getItemCount(), ((ViewPager) page.findViewById(R.id.vp_common_details)).getAdapter().getCount());
        View shown = page.getCurrentDetailsFragment().getView();
        assertEquals("天", ((TextView) shown.findViewById(R.id.tv_chunjamun_details_hanja)).getText().toString());
        Spanned explain = (Spanned) ((TextView) shown.findViewById(R.id.tv_chunjamun_details_explain)).getText();
        // At least one highlight in the explanation shows that the query reached the details page.
        assertTrue(explain.getSpans(0, explain.length(), BackgroundColorSpan.class).length > 0);
    }

    @Test
    public void aWordOnlyInAnExplanationShowsItInTheRowAndNothingFoundShowsTheNoListText() {
        // 곤륜산 is in no meaning or sound, only in the explanations of its line
        TextView explain = type("곤륜산").itemView.findViewById(R.id.tv_common_search_explain);
        assertEquals(View.VISIBLE, explain.getVisibility());
        // One foreground span colours the found word within the explanation line.
        ForegroundColorSpan[] spans = ((Spanned) explain.getText()).getSpans(0, explain.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFF, spans[0].getForegroundColor() >>> 24); // the colour is given without alpha: shown opaque

        // The row returned is ignored because it is null when nothing matches; the no-list text
        // shows and the list is hidden.
        type("없는말");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_common_search_no_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_common_search_list).getVisibility());
    }
}
