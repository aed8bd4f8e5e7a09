/*
 * Picks and builds the content loader shown on the lock screen, and limits how often the dialog
 * asking to turn the lock screen on appears. Loaders are created by reflection.
 * getAppContentsLoader reads a class name from the app's manifest meta-data, while
 * getScreenContentsLoader maps a category name to a fixed class name. getCurrentLoader rotates
 * through the user's selected categories using an index saved in ConfigManager. showScreenOnDialog
 * checks the lock-screen flag, then a once-per-day date stamp, then a lifetime count of two, all
 * stored in UserDatabase, before starting DialogActivity.
 */
package com.lantatix.fineadscreensdk.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.lantatix.core.util.Logger;
import com.lantatix.fineadscreensdk.activity.DialogActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ScreenManager {
    public Context context;

    /**
     * Set by getScreenContentsLoader and returned by getCurrentCategory; separate from the
     * category that ConfigManager stores.
     */
    public String currentCategory;



    public ScreenManager(Context context) {
        this.context = context;
    }

    /**
     * The meta-data value "ScreenContentsLoader" may be relative: ".MyLoader" in package
     * com.example.app becomes com.example.app.MyLoader. The class needs a public constructor
     * taking a Context. Missing meta-data, an unknown class or a wrong type all end in the catch
     * and return null.
     */
    public ScreenContentsLoader getAppContentsLoader(Context c) {
        ApplicationInfo ai;
        try {
            ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);

            Bundle aBundle = ai.metaData;
            String contentsLoaderPackage = aBundle.getString("ScreenContentsLoader");

            if(contentsLoaderPackage.startsWith(".")){
                contentsLoaderPackage = c.getPackageName() + contentsLoaderPackage;
            }

            Class loaderClass = Class.forName(contentsLoaderPackage);
            Constructor con = loaderClass.getConstructor(new Class[]{Context.class});

            return  (ScreenContentsLoader) con.newInstance(c);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ScreenContentsLoader getCurrentLoader(){
        try {
            ConfigManager configManager = ConfigManager.getInstance(context);
            ArrayList<String> selectedItems = configManager.getSelectedContentsCategory();
            int index = configManager.getLastCategoryContentsIdx();
            if (++index >= selectedItems.size()) {
                index = 0;
            }

            String selectedCate = selectedItems.get(index);
            configManager.setLastCategoryContentsIdx(index);
            return getScreenContentsLoader(selectedCate);

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrentContentsCategory(){
        return ConfigManager.getInstance(context).getCurrentCategory();
    }

    @Nullable
    public ScreenContentsLoader getScreenContentsLoader(String category){
        currentCategory = category;
        ScreenContentsLoader loader = null;

        String jsonConfig = ConfigManager.getInstance(context).getContentsCategoryConfig(category);

        if ("news".equalsIgnoreCase(category)) {
            loader = createLoader("com.lantatix.fineadscreensdk.screen.loader.news.NewsContentsLoader" , context);
        } else if ("optimization".equalsIgnoreCase(category)) {
            loader = createLoader("com.lantatix.fineadscreensdk.screen.loader.optimizer.OptimizerContentsLoader", context);
        } else if ("todo".equalsIgnoreCase(category)) {
            loader = createLoader("com.lantatix.fineadscreensdk.screen.loader.todo.TodoContentsLoader",context);
        } else if ("weather".equalsIgnoreCase(category)) {
            loader =createLoader("com.lantatix.fineadscreensdk.screen.loader.weather.WeatherContentsLoader" ,context);
        } else if ("english".equalsIgnoreCase(category)) {
            loader = createLoaderWithConfig("com.lantatix.fineadscreensdk.screen.loader.english.EnglishContentsLoader", context, jsonConfig);
        } else if ("commonsense".equalsIgnoreCase(category)) {
            loader = createLoader("com.lantatix.fineadscreensdk.screen.loader.commonsense.CommonsenseContentsLoader",context);
        } else if ("idiom".equalsIgnoreCase(category)) {
            loader =createLoader("com.lantatix.fineadscreensdk.screen.loader.idiom.IdiomContentsLoader" ,context);
        } else if ("chunjamun".equalsIgnoreCase(category)) {
            loader = createLoader("com.pelrivik.chunjamun.ChunjamunContentsLoader",context);
        } else if ("weather2".equalsIgnoreCase(category)) {
            loader = createLoader("com.lantatix.fineadscreensdk.screen.loader.weather.WeatherContentsLoader",context);
        }

        // The category is assigned after construction, so a loader's constructor cannot see it.
        if(loader != null)loader.setContentsCategory(category);

        return loader;
    }

    /**
     * Returns the last category passed to getScreenContentsLoader, not the value stored in
     * ConfigManager.
     */
    public String getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(String category){
        // Null or empty input is ignored. Only ConfigManager is updated; the currentCategory field
        // is left as it was.
        if(TextUtils.isEmpty(category))return;

        ConfigManager.getInstance(context).setCurrentCategory(category);
    }
    public final ScreenContentsLoader createLoader(String className , Context c){
        try {
            Class loaderClass = Class.forName(className);
            // getDeclaredConstructor looks for a constructor taking a Context that is declared on
            // the class itself. Any lookup or construction failure is logged and yields null.
            Constructor con = loaderClass.getDeclaredConstructor(new Class[]{Context.class});
            return  (ScreenContentsLoader) con.newInstance(c);
        }catch(Exception e){
            Logger.printStackTrace(e);
        }
        return  null;
    }

    public final ScreenContentsLoader createLoaderWithConfig(String className , Context c , String jsonConfig){
        try {
            Class loaderClass = Class.forName(className);
            Constructor con = loaderClass.getDeclaredConstructor(new Class[]{Context.class, String.class});
            return  (ScreenContentsLoader) con.newInstance(c , jsonConfig);
        }catch(Exception e){
            Logger.printStackTrace(e);
        }
        return  null;
    }

    /**
     * Allows at most two successful increments over the stored lifetime. A stored 0 becomes 1
     * (true), 1 becomes 2 (true), and 2 would become 3, so the method returns false without
     * saving.
     */
    public final boolean tryIncrementScreenOnCount(UserDatabase database) {
        int count = database.getIntValue("SCREEN_ON_DIALOG_CNT", 0);
        count += 1;
        if (count > 2) {
            return false;
        }
        database.setIntValue("SCREEN_ON_DIALOG_CNT", count);
        return true;
    }

    /**
     * Fails if the stored stamp falls on today. Otherwise it stamps the current time and passes.
     * The default of 0 is never today, so the first call passes.
     */
    public final boolean tryUpdateScreenOnDate(UserDatabase database) {
        long screenOnDialogDate = database.getLongValue("SCREEN_ON_DIALOG_DATE", 0L);
        if (DateUtils.isToday(screenOnDialogDate)) {
            return false;
        }
        database.setLongValue("SCREEN_ON_DIALOG_DATE", System.currentTimeMillis());
        return true;
    }

    /**
     * Resets both limits by storing empty strings under the same keys the date and count checks
     * read.
     */
    public void clearScreenOnDialogConfig() {
        UserDatabase database = UserDatabase.getDatabase(context);
        database.setValue("SCREEN_ON_DIALOG_DATE", "");
        database.setValue("SCREEN_ON_DIALOG_CNT", "");
    }

    public boolean showScreenOnDialog(boolean isDebug) {
        UserDatabase database = UserDatabase.getDatabase(context);
        String lockScreenEntered = database.getValue("KEY_LOCKSCREEN", null);
        // When the flag is missing, isLockScreenEnabled is called and the key is read again. The
        // call's return value is discarded, so only the stored string decides the check below.
        if (TextUtils.isEmpty(lockScreenEntered)) {
            database.isLockScreenEnabled();
            lockScreenEntered = database.getValue("KEY_LOCKSCREEN", null);
        }

        if ("true".equalsIgnoreCase(lockScreenEntered)) {
            LogUtil.e("ScreenManager", "showScreenOnDialog LOCKSCREEN is enabled ::: return");
            return false;
        }
        // The date is stamped before the count is checked, so a call rejected for the count still
        // uses up the day.
        if (!tryUpdateScreenOnDate(database)) {
            LogUtil.e("ScreenManager", "showScreenOnDialog over today ::: return");
            return false;
        }

        if (!tryIncrementScreenOnCount(database)) {
            LogUtil.e("ScreenManager", "showScreenOnDialog over count ::: return");
            return false;
        }

        // The dialog is started in mode 1, and isDebug is passed through unchanged.
        DialogActivity.startActivity(context, 1, isDebug);

        return true;
    }
}
