/*
 * Searches the shipped commonsense data through CommonsenseSearchActivity, whose results load in
 * pages of 20. A query matching all 27 items is typed, and a scroll to the end loads the second
 * page. A tap on the first result records its title as the most recent search and starts
 * CommonsenseDetailsActivity with the model. That details screen is then built from the intent.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseDetailsActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseSearchActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The commonsense search (CommonsenseSearchActivity): paged results, load-more, recent searches, details. */
@RunWith(RobolectricTestRunner.class)
public class CommonsenseSearchActivityTest {
    /**
     * The field initializer runs for each test instance, after Robolectric has set up the
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndATapIsKeptAsARecentSearch() {
        CommonsenseSearchActivity activity = Robolectric.buildActivity(CommonsenseSearchActivity.class, new Intent(app, CommonsenseSearchActivity.class)).setup().get();
        // every explanation ends in "다": 27 results, a page of 20 and one of 7
        CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(app);
        // Pages count from 0, so page 1 is the second page.
        assertEquals(7, db.getSearchList("다", 1).size());

        ((EditText) activity.findViewById(R.id.et_common_search)).setText("다");
        RecyclerView list = activity.findViewById(R.id.rv_common_search_list);
        // A fixed 1000 by 800 size. The large scrollBy below then reaches the last row, which
        // makes the list load the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 800);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // The next page is added once the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        assertEquals(27, list.getAdapter().getItemCount());

        // a tap keeps the title as a recent search and opens the result's details
        list.scrollToPosition(0);
        // Laid out again after scrollToPosition so that position 0 has a holder to click.
        list.layout(0, 0, 1000, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonsenseDetailsActivity.class.getName(), details.getComponent().getClassName());
        String title = ((CommonsenseModel) details.getSerializableExtra("commonsense_model")).getTitle();
        // getRecents() lists the tapped title first.
        assertEquals(title, db.getRecents().get(0));
        CommonsenseDetailsActivity page = Robolectric.buildActivity(CommonsenseDetailsActivity.class, details).setup().get();
        // The details pager holds all 27 items and shows the tapped one.
        assertEquals(27, ((ViewPager) page.findViewById(R.id.vp_common_details)).getAdapter().getCount());
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_commonsense_details_title)).getText().toString());
    }
}
