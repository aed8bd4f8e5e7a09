/*
 * Defines the base type for lock-screen content. Subclasses must bind their content into a layout,
 * prepare content through a callback, and render theme previews. Every other method is an optional
 * hook with a no-op or a fixed default, covering lifecycle events, notification and widget
 * RemoteViews, settings lists and back-key handling. ScreenManager builds subclasses reflectively
 * through a constructor taking a Context, plus a JSON string for the english category. It then
 * assigns the category with setContentsCategory.
 */
package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.ad.ADClickListener;
import com.ralvarel.english.ad.ADShownListener;
import com.ralvarel.english.util.NetworkUtil;
import com.ralvarel.english.util.ScreenPreference;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * 화면에 보여지는 컨텐츠를 생성하는것으로
 *
 */
public abstract class ScreenContentsLoader {
    public Context context;
    /**
     * Stays null until a caller assigns it through setScreenContentsLoaderRequest.
     */
    public ScreenContentsLoaderRequest screenContentsLoaderRequest = null;
    /**
     * Null during construction; ScreenManager assigns it only after the loader has been created.
     */
    public String contentsCategory = null;
    public ADClickListener adClickListener;


    public ScreenContentsLoader(Context context) {
        this.context = context;
    }
    public abstract void setView(LinearLayout view);

    /**
     * The result is delivered through the callback rather than returned, so callers must wait for
     * it before showing content.
     */
    public abstract  void prepareContents(OnPreparedListener callback);

    public abstract void setPreview(@NonNull ThemePreviewData themePreviewData);

    //자식클래스에서 각각 필요한 경우만 구현한다.
    public void onPause(){}
    public void onResume(){}
    public void onNativeAdRefresh(){}
    public void onBackPressed(){}
    public void onScreenOn(){}
    public void destroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /***
     * 기본값으로 true 리턴
     */
    public boolean canShowBannerAD(){
        // Both permissions default to true; a subclass overrides one to suppress the banner ad or
        // the curtain news for its content.
        return true;
    }

    public boolean canShowCurtainNews(){
        return true;
    }

    /**
     * Both back-key hooks default to false; subclasses override them to change back-key behaviour.
     */
    public boolean doNotUnlockBackKey(){
        return false;
    }
    public boolean handleBackey(){ return  false;}
    public void onHomeKeyPressed() {}
    public RemoteViews getNotificationRemoteViews(NotificationCompat.Builder  mCurrentBuilder){
        return null;
    }

    public RemoteViews getWidgetRemoteViews(){
         // Delegates to the non-full-size variant, so subclasses need only override the boolean
         // version to support both calls.
         return getWidgetRemoteViews(false);
    }

    public RemoteViews getWidgetRemoteViews(boolean fullSize){
        return null;
    }

    public View getNotificationView(){
        return null;
    };

    public void openDatabase(){}
    public void updateDatabase(){}

    public boolean isNeedToShowWideBannerAD(){
        ScreenPreference screenPreference = ScreenPreference.getInstance(context);
        int sliderMode = screenPreference.getScreenMode();
        // All three conditions must hold: ads enabled in preferences, screen mode equal to 1, and
        // a network connection.
        return screenPreference.isShowAd() && sliderMode == 1 && NetworkUtil.isConnectNetwork(context);
    }

    public View getRightTopView(){
        return null;
    }


    public ScreenBottomData getScreenBottomData(){
        ResourceLoader res = ResourceLoader.createInstance(context);
        // Builds the default bottom bar from named resources through ResourceLoader, leaving two
        // of its slots null.
        ScreenBottomData result = new ScreenBottomData(res.drawable.get("fassdk_btn_app"), res.getString("fassdk_screen_app"), null, res.drawable.get("iv_right_icon"), res.getString("fassdk_screen_open")
                , null);

        return result;
    }

    public void doBackupEnglishWordData() {}
    public void doUpdateEnglishWordData() {}
    public void doSetEnglishWordScore(int score, String valueInAnswer) {}

    public void setStudyList(BookmarkLoader lastWordSQLite, String currentWord) {}
    public boolean isPrepareContents(){
        // Defaults to true, so a loader that does not override this is treated as ready.
        return  true;
    }
    public ADShownListener getADShownListener() {
        return null;
    }

    public void startNotifySettingActivity() {

    }

    public ScreenContentsLoaderRequest getScreenContentsLoaderRequest() {
        return screenContentsLoaderRequest;
    }

    public void setScreenContentsLoaderRequest(ScreenContentsLoaderRequest screenContentsLoaderRequest) {
        this.screenContentsLoaderRequest = screenContentsLoaderRequest;
    }

    public ArrayList<CustomSettingItem> getContenstSetting() {
        // Both settings getters return null by default when a loader has no custom settings.
        return null;
    }

    public ArrayList<CustomSettingItem> getContenstSettingForDisplay() {
        return null;
    }

    public ArrayList<ScreenMenu> getScreenMenus() {
        return null;
    }

    public void setContentsCategory(String category) {
        contentsCategory = category;
    }

    public String getContentsCategory() {
        return contentsCategory;
    }

    public Pair<String, String> getContentsData() {return null;}

    public void onClickContentsInNotification(JSONObject notification){}

    public void setOnADClickListener(ADClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

}
