/*
 * Reads the shipped commonsense data through CommonsenseDataLoader and CommonsenseNotiManager. The
 * first test builds the user table, then checks the current list index, the list size, the first
 * item and an item with a capital. The second test checks CommonsenseUtil.isUpdateNew against
 * today's date, an old date and null.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseUtil;
import com.lantatix.fineadscreensdk.util.CommonsenseNotiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current commonsense item (util/CommonsenseNotiManager) over the shipped commonsense data. */
@RunWith(RobolectricTestRunner.class)
public class CommonsenseNotiManagerTest {

    @Test
    public void theFirstListStartsAtTheFirstShippedItem() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).setCurrentCategory("commonsense");
        CommonsenseDataLoader dataLoader = CommonsenseDataLoader.getInstance(app);
        // The user table is built from the preference before the checks below read the list.
        dataLoader.createUserTable(CommonsensePreference.getInstance(app));

        assertTrue(dataLoader.isAvailable());
        // checkIsSeeingList gives 0 while the first list is the one being seen.
        assertEquals(0, CommonsenseNotiManager.getInstance(app).checkIsSeeingList());
        assertEquals(27, dataLoader.getListSize());

        CommonsenseModel model = CommonsenseNotiManager.getInstance(app).getCommonsenseModel();
        assertEquals("훈민정음", model.getTitle());
        assertEquals("역사", model.getCategory());
        // added long ago: not new
        assertFalse(model.isNew());

        // Position 12 holds an item that carries a capital besides its title.
        CommonsenseModel capital = dataLoader.getData(dataLoader.getIdFromPosition(12));
        assertEquals("오스트레일리아", capital.getTitle());
        assertEquals("캔버라", capital.getCapital());
        // An id with no item gives a model whose id is -1 rather than null.
        assertEquals(-1, dataLoader.getData(999).getId());
    }

    @Test
    public void anItemAddedThisWeekIsNew() {
        // Today's date in yyyy-MM-dd form always falls within the week; the fixed 2024 date lies
        // outside it, and null counts as not new.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date());
        assertTrue(CommonsenseUtil.isUpdateNew(today));
        assertFalse(CommonsenseUtil.isUpdateNew("2024-01-15"));
        assertFalse(CommonsenseUtil.isUpdateNew(null));
    }
}
