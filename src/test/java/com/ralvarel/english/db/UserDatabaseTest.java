/*
 * Checks UserDatabase as a store of settings and cached values. The first getDatabase creates
 * user_db.edb, and a second setValue on a key replaces its row rather than adding one. Typed
 * getters give their default for an absent key, and cache rows are looked up by key and a second
 * argument and removed once their time has passed. setUp clears the static instance so each test
 * opens its own.
 */
package com.ralvarel.english.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvarel.english.data.CacheData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserDatabase.instance = null;
    }

    @Test
    public void settingsStoreIsCreatedOnFirstRunAndKeepsValues() {
        UserDatabase db = UserDatabase.getDatabase(context);
        // The database file exists as soon as getDatabase returns, before any value is written.
        assertTrue(context.getDatabasePath("user_db.edb").exists());
        assertTrue(db.setValue("KEY_A", "one"));
        // setValue returns true for the overwrite as well as for the first write.
        assertTrue(db.setValue("KEY_A", "two"));
        db.setIntValue("KEY_N", 7);

        // a new instance reads the rows back from tb_setting, not from the cache
        db.close();
        // close comes before clearing the field, so the old handle is released before getDatabase
        // opens the file again.
        UserDatabase.instance = null;
        UserDatabase again = UserDatabase.getDatabase(context);
        assertEquals("two", again.getValue("KEY_A", null));
        assertEquals(7, again.getIntValue("KEY_N", 0));
        // Exactly one row for KEY_A proves the second setValue replaced the first instead of
        // inserting beside it.
        assertEquals(1, again.getDB(UserDatabase.USER_DB_NAME)
                .compileStatement("select count(*) from tb_setting where skey = 'KEY_A'").simpleQueryForLong());
        assertEquals("def", again.getValue("KEY_MISSING", "def"));
    }

    @Test
    public void unparsableOrMissingValuesFallBackToTheDefault() {
        UserDatabase db = UserDatabase.getDatabase(context);
        db.setValue("KEY_BAD", "abc");
        // "abc" parses as neither int nor long, so both getters return the given default: 5 and 9.
        assertEquals(5, db.getIntValue("KEY_BAD", 5));
        assertEquals(9L, db.getLongValue("KEY_BAD", 9L));
        // Booleans differ: the unparsable "abc" reads as false even with true as default, while an
        // absent key does give the default true.
        assertFalse(db.getBooleanValue("KEY_BAD", true));
        assertTrue(db.getBooleanValue("KEY_NONE", true));
    }

    @Test
    public void cacheRowsExpireByTheirTtl() {
        UserDatabase db = UserDatabase.getDatabase(context);
        // "old" gets a time one second before now, and "keep" gets 0; only "old" is later removed
        // as expired.
        db.doSetCacheData("old", "v1", 1, System.currentTimeMillis() - 1000);
        db.doSetCacheData("keep", "v2", 1, 0);
        CacheData data = db.doGetCacheData("keep", 1);
        assertEquals("v2", data.value);
        // The same key under second argument 2 misses, so lookups match on key and that argument
        // together.
        assertNull(db.doGetCacheData("keep", 2));

        // Returns true when the expired "old" row is deleted, and "keep" is still readable
        // afterwards.
        assertTrue(db.doDeleteExpireCacheData());
        assertNull(db.doGetCacheData("old", 1));
        assertEquals("v2", db.doGetCacheData("keep", 1).value);
    }
}
