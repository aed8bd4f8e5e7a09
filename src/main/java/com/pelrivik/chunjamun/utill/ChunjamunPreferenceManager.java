/*
 * Keeps one boolean flag, whether hanja is hidden, in the preference set named
 * "chunjamun_setting", and holds a nested helper that answers notification questions through
 * ChunjamunSQLiteManager. Both classes are singletons built through a holder class. getInstance
 * stores the given context in a static field before it touches the holder, so the context from the
 * first call is the one the constructor passes to the base class.
 */
package com.pelrivik.chunjamun.utill;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantatix.fineadscreensdk.common.BasePreferenceManager;
import com.lantatix.fineadscreensdk.common.SeeingChecker;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;

public class ChunjamunPreferenceManager extends BasePreferenceManager {
    public ChunjamunPreferenceManager() {
        super(appContext, "chunjamun_setting");
    }

    public final String hanjaHideKey = "IsHanjaHide";

    /**
     * The holder is initialised on first access to instance, which happens inside getInstance
     * after appContext has been set.
     */
    public static class SingleTone {
        public final static ChunjamunPreferenceManager instance = new ChunjamunPreferenceManager();
    }

    public static Context appContext;

    /**
     * Every call overwrites appContext, but only the value present at the first call reaches the
     * base constructor.
     */
    public static ChunjamunPreferenceManager getInstance(Context context) {
        appContext = context;
        return ChunjamunPreferenceManager.SingleTone.instance;
    }

    public boolean isHanjaHide() {
        SharedPreferences pref = getSharedPreferences();
        // Returns false until setIsHanjaHide has stored a value.
        return pref.getBoolean(hanjaHideKey, false);
    }

    public void setIsHanjaHide(boolean value) {
        SharedPreferences pref = getSharedPreferences();
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(hanjaHideKey, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    public static class ChunjamunNotiManager extends SeeingChecker {
        public ChunjamunNotiManager() {

        }

        public static class SingleTone {
            public final static ChunjamunNotiManager instance = new ChunjamunNotiManager();
        }

        public static Context appContext;

        /**
         * Uses its own static appContext, separate from the outer class's field. The last context
         * passed here is the one handed to the database manager.
         */
        public static ChunjamunNotiManager getInstance(Context context) {
            appContext = context;

            return ChunjamunNotiManager.SingleTone.instance;
        }

        public int checkIsSeeingList() {
            return checkIsSeeing(appContext, ChunjamunSQLiteManager.getInstance(appContext));
        }

        public ChunjamunModel getChunjamunModel() {
            return ChunjamunSQLiteManager.getInstance(appContext).getNotiData();
        }
    }
}
