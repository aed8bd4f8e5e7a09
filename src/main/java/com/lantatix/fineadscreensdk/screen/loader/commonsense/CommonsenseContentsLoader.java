/*
 * Plugs the commonsense content into the lock-screen framework by extending CommonContentsLoader.
 * setView builds the pager screen, opens the data and preference singletons, and wires the page
 * and interaction listeners in a fixed order; later callbacks read the dbHelper, preference and
 * resourceLoader fields it sets. Both the broadcast receiver and onResume call reloadContents,
 * which rebuilds the pager adapter only when the data loader reports a changed list. The class
 * also supplies the settings entries, the two bottom bar buttons, a preview page and the study
 * list launch.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.OnCustomSettingChangeListener;
import com.lantatix.fineadscreensdk.api.OnCustomSettingClickListener;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.CommonScreenView;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter.CommonsensePagerAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseGoogleFormsActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.dialog.CommonsenseFirstScreenDialog;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonsenseScreenView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.CommonAPI;
import com.lantatix.fineadscreensdk.util.CommonsenseNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;

public class CommonsenseContentsLoader extends CommonContentsLoader{

    private CommonsenseDataLoader dbHelper;
    private CommonsensePagerAdapter pagerAdapter;
    private CommonsensePreference preference;
    private ResourceLoader resourceLoader;

    public CommonsenseContentsLoader(Context context) {
        super(context);
    }

    /**
     * Returns true only while the wide banner flag is off; that flag is computed in
     * updateWideBannerState during setView.
     */
    @Override
    public boolean canShowBannerAD() {
        return !mIsShowWideBanner;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Any exception from clearing the list or unregistering the receiver is printed and
        // swallowed, so the base class has already been destroyed and this block never throws.
        try{
            if(preference != null){
                preference.clearExplainList();
            }
            if(updateReceiver != null && context != null){
                context.unregisterReceiver(updateReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds four settings entries in display order: the first-screen dialog, the hide-explanation
     * switch, the study reset with confirmation, and the report form. The switch takes its
     * starting state from isExplainHide().
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {

        ArrayList<CustomSettingItem> returnValue = new ArrayList<>();

        CommonsensePreference preference = CommonsensePreference.getInstance(context);
        CommonsenseDataLoader dataLoader = CommonsenseDataLoader.getInstance(context);

        returnValue.add(new CustomSettingItem(RManager.getText(context, "fassdk_commonsense_firstscreen_setting"), null, new OnCustomSettingClickListener() {
            @Override
            public void onCustomSettingClick(CustomSettingItem item) {
                new CommonsenseFirstScreenDialog(context).show();
            }
        }, null, false));

        returnValue.add(new CustomSettingItem(RManager.getText(context, "fassdk_commonsense_hide_explain"), null, null, new OnCustomSettingChangeListener() {
            @Override
            public void OnCustomSettingChange(boolean isOn) {
                dataLoader.setIsExplainHide(isOn);
                // Turning the switch off also empties the preference's explain list, while turning
                // it on keeps the list; either way the new state is logged as ON or OFF.
                if(!isOn){
                    preference.clearExplainList();
                }
                FirebaseAnalyticsHelper.getInstance(context).writeLog("SETTING_SHOW_COMMONSENSE_EXPLAIN", isOn ? "ON" : "OFF");
            }
        }, dataLoader.isExplainHide()));

        returnValue.add(new CustomSettingItem(RManager.getText(context, "fassdk_common_initialize_study_list"), RManager.getText(context, "fassdk_common_initialize_study_summary"), new OnCustomSettingClickListener() {
            @Override
            public void onCustomSettingClick(CustomSettingItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(RManager.getText(context, "fassdk_common_study_initialize_message"));
                builder.setPositiveButton(RManager.getText(context, "fassdk_common_yes"), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        CommonsenseDataLoader.getInstance(context).deleteStudyList();
                        // The toast is posted to the main looper, so it appears only after this
                        // click handler returns, and the analytics entry below is written first.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,RManager.getText(context, "fassdk_common_study_initialize_success"), Toast.LENGTH_SHORT).show();
                            }
                        });
                        FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_INITIALIZE_STUDY");
                    }
                });
                // The negative button has an empty handler, so the dialog simply closes and
                // nothing is deleted.
                builder.setNegativeButton(RManager.getText(context, "fassdk_common_no"),  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }, null, false));

        returnValue.add(new CustomSettingItem(RManager.getText(context, "fassdk_commonsense_report"), RManager.getText(context, "fassdk_commonsense_report_summary"), new OnCustomSettingClickListener() {
            @Override
            public void onCustomSettingClick(CustomSettingItem item) {
                CommonsenseGoogleFormsActivity.startActivity(context);
            }
        }, null, false, 1));
        return returnValue;
    }

    @Override
    public ScreenBottomData getScreenBottomData() {
        // Builds the home button, which opens the main activity at the current list index in main
        // mode, and the check button, which sends an intent with the save-score-and-close action.
        // Each calls setShown with the data loader before passing its intent to doUnlockClick; the
        // flag passed is false for home and true for check.
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        return new ScreenBottomData(
            resourceLoader.drawable.get("fassdk_btn_home"),
            "",
            new View.OnClickListener() {
                public void onClick(View v) {
                    setShown(dbHelper);
                    Intent intent = CommonsenseMainActivity.getIntent(context, mListIndex, "main", true);
                    screenContentsLoaderRequest.doUnlockClick(intent, false);
                }
            },
            resourceLoader.drawable.get("fassdk_btn_home_check"),
            null,
            new View.OnClickListener() {
                public void onClick(View v) {
                    setShown(dbHelper);
                    Intent intent = new Intent();
                    intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                    screenContentsLoaderRequest.doUnlockClick(intent, true);
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        CommonScreenView commonScreenView = (CommonScreenView) getCurrentFragmet();
        if(commonScreenView instanceof CommonsenseScreenView){
            // The commonsense page gets the first chance at the back key; when its handler returns
            // true, the event is consumed and the base handling is skipped.
            if(((CommonsenseScreenView)commonScreenView).onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadContents does nothing unless the data loader reports a changed list, so an
        // ordinary resume leaves the pager untouched.
        reloadContents();
    }

    @Override public void onUserInterAction() {
        super.onUserInterAction();
        // The base interaction handling runs first, and then setShown is called with the data
        // loader.
        setShown(dbHelper);
    }

    /**
     * 컨텐츠 로딩 상태 확인
     */
    @Override
    public void prepareContents(OnPreparedListener listener) {
        // Does nothing when the listener is null; otherwise it reports 1 synchronously if the data
        // loader is available and 999 if it is not.
        if(listener != null){
            CommonsenseDataLoader dataLoader = CommonsenseDataLoader.getInstance(context);
            if(dataLoader.isAvailable()){
                listener.onPrepared(1);
            }else{
                listener.onPrepared(999);
            }
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData themePreviewData) {
        ResourceLoader.createInstance(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // The preview always builds the page at index 0, matching the parent in both directions.
        CommonsenseScreenView commonScreenView = new CommonsenseScreenView(context, 0, screenContentsLoaderRequest, mIsShowWideBanner, vp_common_screen);
        themePreviewData.parentsView.addView(commonScreenView, layoutParams);
    }

    /**
     * The main screen's study: the listed items (the bookmarks in bookmark mode) not answered right
     * yet; with none, a toast.
     */
    @Override
    public void setStudyList(BookmarkLoader db, String displayMode) {
        // A displayMode other than main or bookmark leaves mStudyList as it was, so the check
        // below sees the previous list.
        if (displayMode.equals("main")) {
            CommonsenseMainActivity.mStudyList = ((CommonsenseDataLoader) db).getStudyList();
        } else if (displayMode.equals("bookmark")) {
            CommonsenseMainActivity.mStudyList = ((CommonsenseDataLoader) db).getStudyListForBookmark();
        }
        if (CommonsenseMainActivity.mStudyList != null && CommonsenseMainActivity.mStudyList.size() > 0) {
            // The study screen opens only when the context is a CommonsenseMainActivity; in any
            // other context a non-empty list produces neither navigation nor a toast.
            if (context instanceof CommonsenseMainActivity) ((CommonsenseMainActivity) context).goToStudyActivity();
        } else {
            Toast.makeText(context, RManager.getText(context, "fassdk_common_no_list"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setSwipeOutAtEnd() {
        super.setSwipeOutAtEnd();
        // Depends on resourceLoader, which is assigned in setView, so setView must have run before
        // this swipe-out callback fires.
        resetShown(dbHelper, resourceLoader.getString("fassdk_commonsense_selected_"));
    }

    /**
     * 컨텐트용 뷰를 생성하여 등록
     */
    @Override
    public void setView(LinearLayout parentView) {
        // The steps below depend on this order. addContentsView inflates with resourceLoader, and
        // setupPager reads the wide banner flag. initStorage must assign dbHelper before
        // refreshListState calls getListSize, and setupPager needs the index and size that
        // refreshListState computed.
        resourceLoader = ResourceLoader.createInstance(context);
        //WIDE BANNER 표시 여부
        updateWideBannerState();
        //서비스 화면 셋팅
        addContentsView(parentView);
        //업데이트 리스너 등록
        registerUpdateReceiver();
        //DATA 초기화
        initStorage();
        //리스트 index 설정
        refreshListState();
        //interaction listener setting
        setOnUserInterAction();
        //화면에 데이터를 연결해준다
        setContentsView(parentView);
        //pager adapter 설정
        setupPager();
        //page change listener 설정
        setupPageListeners();
        //page 변경시 처리
        setPagerAdapter(pagerAdapter);
        //핸들러 등록
        setHandler();
    }

    private void addContentsView(LinearLayout serviceParent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the inflated pager layout take the parent's remaining space along its
        // weighted axis.
        params.weight = 1;
        //viewpager 표시를 위한 뷰 등록
        serviceParent.addView(resourceLoader.inflateLayout("fassdk_view_screen_commonsense"), params);
    }

    /**
     * Only the DB update action has an effect, calling reloadContents; the loaded and error
     * branches are empty.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /** 필요시 컨텐츠 업데이트 처리 */
            String action = intent.getAction();
            if(action.equals("ACTION_SCREEN_CONTENTS_DB_LOADED")){
                /** DB Loaded 완료 */
            }else if(action.equals("ACTION_SCREEN_CONTENTS_DB_UPDATE")){
                /** DB 최신화된 경우 */
                reloadContents();
            }else if(action.equals("ACTION_SCREEN_CONTENTS_DB_ERROR")){
                /** 컨텐츠 정보 얻어오기 실패한 경우 */
            }
        }
    };

    private void registerUpdateReceiver() {
        // Registers through CommonAPI rather than the context directly; destroy later unregisters
        // this same receiver object.
        CommonAPI.getInstance(context).registerReceiver(updateReceiver);
    }

    private void refreshListState() {
        // The index comes from the notification manager's current list and the size from dbHelper,
        // so initStorage must run first. The notification is refreshed after the first index is
        // set.
        mListIndex = CommonsenseNotiManager.getInstance(context).checkIsSeeingList();
        mListSize = dbHelper.getListSize();
        setFirstIndex(mListIndex);
        TNotificationManager.updateNotification(context);
    }

    private void initStorage() {
        preference = CommonsensePreference.getInstance(context);
        // The preference is fetched first because createUserTable receives it, and checkPreference
        // runs only after the table has been created.
        dbHelper = CommonsenseDataLoader.getInstance(context);
        dbHelper.createUserTable(preference);
        preference.checkPreference();
    }

    private void reloadContents(){
        // Skipped when dbHelper is still null (before setView) or when the list has not changed.
        // On a change, such as the list growing from 100 to 120 items, the pager gets a new
        // 120-page adapter and returns to the saved index.
        if(dbHelper != null && dbHelper.isChangedList()){
            refreshListState();
            initValue();
            // mListSize is read again after initValue, so the new adapter gets the loader's
            // current size.
            mListSize = dbHelper.getListSize();

            // The old pages are removed and the old adapter is detached before the new adapter is
            // attached.
            vp_common_screen.removeAllViews();
            vp_common_screen.setAdapter(null);

            setOnPageChangeListener(dbHelper);

            pagerAdapter = new CommonsensePagerAdapter(context, mListSize, screenContentsLoaderRequest, mIsShowWideBanner, vp_common_screen);
            pagerAdapter.setOnUserInterAction(mOnUserInterAction);
            vp_common_screen.setAdapter(pagerAdapter);

            pagerAdapter.notifyDataSetChanged();

            setPagerAdapter(pagerAdapter);

            // The saved position is restored only after the new adapter is in place and has been
            // handed to setPagerAdapter.
            vp_common_screen.setCurrentItem(mListIndex);
            TNotificationManager.updateNotification(context);
        }
    }

    private void setupPager() {
        // Builds the same adapter as reloadContents but without clearing old views, using the
        // index and size from refreshListState.
        pagerAdapter = new CommonsensePagerAdapter(context, mListSize, screenContentsLoaderRequest, mIsShowWideBanner, vp_common_screen);
        pagerAdapter.setOnUserInterAction(mOnUserInterAction);
        vp_common_screen.setAdapter(pagerAdapter);
        vp_common_screen.setCurrentItem(mListIndex);
    }

    private void setupPageListeners() {
        // initOnpageChangeListener runs before setOnPageChangeListener, both with the data loader.
        initOnpageChangeListener(dbHelper);
        setOnPageChangeListener(dbHelper);
    }

    private void updateWideBannerState() {
        // The flag is computed only here; reloadContents reuses it unchanged, so a change takes
        // effect only on the next setView.
        mIsShowWideBanner = isNeedToShowWideBannerAD();
    }
}
