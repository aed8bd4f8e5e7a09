/*
 * Supplies one kind of study content to the shared screen framework of CommonContentsLoader. It
 * provides a view pager of study pages backed by ChunjamunDataLoader, plus settings items, a
 * preview and bottom buttons. setView must run first: it creates the resource loader, prefs and
 * data loader that most other methods use, reads the current list index and size, and builds the
 * pager. onResume rebuilds the pager with a fresh adapter whenever the data loader reports that
 * its list changed. User interaction and swiping past the end record the shown state through the
 * data loader.
 */
package com.lantatix.fineadscreensdk.screen.loader.chunjamun;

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
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.adapter.ChunjamunPagerAdapter;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.activity.ChunjamunMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.data.ChunjamunPrefs;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.data.ChunjamunDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.fragment.ChunjamunScreenView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;

public class ChunjamunContentsLoader extends CommonContentsLoader {

    /**
     * prefs and studyData stay null until setView calls initDataStores, which is why destroy and
     * reloadListIfChanged check for null.
     */
    private ChunjamunPrefs prefs;
    private ChunjamunDataLoader studyData;

    /**
     * Built with the list size current at the time. reloadListIfChanged replaces it with a new
     * adapter when the list changes.
     */
    private ChunjamunPagerAdapter pagerAdapter;
    private ResourceLoader resourceLoader;

    public ChunjamunContentsLoader(Context context) {
        super(context);
    }

    /**
     * list index, list size 설정
     */
    private void refreshListState() {
        // The index is whatever checkIsSeeingList returns and the size comes from the data loader.
        // setFirstIndex hands the index to the base class, and the notification is then refreshed
        // to match.
        mListIndex = ChunjamunNotiManager.getInstance(mContext).checkIsSeeingList();
        mListSize = studyData.getListSize();
        setFirstIndex(mListIndex);
        TNotificationManager.updateNotification(mContext);
    }

    /**
     * data model 초기화
     */
    private void initDataStores() {
        prefs = ChunjamunPrefs.getInstance(mContext);
        studyData = ChunjamunDataLoader.getInstance(mContext);

        // createUserTable takes the prefs, so prefs has to be fetched first.
        studyData.createUserTable(prefs);
    }

    @Override
    public boolean canShowBannerAD() {
        // The regular banner is allowed only when the wide banner is not used. The flag is set by
        // updateBannerState during setView.
        return !mIsShowWideBanner;
    }

    private void addScreenView(LinearLayout view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        view.addView(resourceLoader.inflateLayout("fassdk_view_screen_chunjamun"), params);
    }

    /**
     * banner ad shown boolean 값 할당
     */
    private void updateBannerState() {
        mIsShowWideBanner = isNeedToShowWideBannerAD();
    }

    private void setupPager() {
        // Depends on mListSize and mListIndex from refreshListState and on the wide-banner flag
        // from updateBannerState, so it must come after both.
        pagerAdapter = new ChunjamunPagerAdapter(mContext, mListSize, mScreenListener, mIsShowWideBanner);
        pagerAdapter.setOnUserInterAction(mOnUserInterAction);
        vp_common_screen.setAdapter(pagerAdapter);
        vp_common_screen.setCurrentItem(mListIndex);
    }

    private void setupPageListener() {
        initOnpageChangeListener(studyData);
        setOnPageChangeListener(studyData);
    }

    private void reloadListIfChanged() {
        // studyData is null before setView, so a resume before then does nothing.
        if (studyData != null && studyData.isChangedList()) {

            refreshListState();
            initValue();
            mListSize = studyData.getListSize();

            // The old views and adapter are cleared before an adapter with the new size is
            // attached. The current index is then restored, so the pager reopens at the current
            // item instead of the first.
            vp_common_screen.removeAllViews();
            vp_common_screen.setAdapter(null);

            setOnPageChangeListener(studyData);
            pagerAdapter = new ChunjamunPagerAdapter(mContext, mListSize, mScreenListener, mIsShowWideBanner);
            pagerAdapter.setOnUserInterAction(mOnUserInterAction);
            vp_common_screen.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            setPagerAdapter(pagerAdapter);
            vp_common_screen.setCurrentItem(mListIndex);

            TNotificationManager.updateNotification(mContext);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // prefs is null if setView never ran, and the clear is skipped in that case.
        if (prefs != null)
            prefs.clearExplainList();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadListIfChanged();
    }

    @Override
    public void onUserInterAction() {
        super.onUserInterAction();
        // After the base class handles the interaction, the current item is recorded as shown
        // through the data loader.
        setShown(studyData);
    }

    @Override
    public void setSwipeOutAtEnd() {
        super.setSwipeOutAtEnd();
        // The shown state is reset, passing the content's display name from resources.
        resetShown(studyData, resourceLoader.getString("fassdk_chunjamun"));
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        ArrayList<CustomSettingItem> settingItems = new ArrayList<>();

        final ChunjamunPrefs chunjamunPrefs = ChunjamunPrefs.getInstance(mContext);
        final ChunjamunDataLoader dataLoader = ChunjamunDataLoader.getInstance(mContext);

        // The toggle starts from the current hide-explanation flag and stores changes on the data
        // loader. Turning it off also clears the saved explanation list, and each change is logged
        // as ON or OFF.
        settingItems.add(new CustomSettingItem(RManager.getText(mContext, "fassdk_chunjamun_hide_explain"), null, null, new OnCustomSettingChangeListener() {
            @Override
            public void OnCustomSettingChange(boolean checked) {
                dataLoader.setIsExplainHide(checked);

                if (!checked) {
                    chunjamunPrefs.clearExplainList();
                }
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SETTING_SHOW_COMMONSENSE_EXPLAIN", checked ? "ON" : "OFF");
            }
        }, dataLoader.isExplainHide()));

        settingItems.add(new CustomSettingItem(RManager.getText(mContext, "fassdk_common_initialize_study_list"), RManager.getText(mContext, "fassdk_common_initialize_study_summary"), new OnCustomSettingClickListener() {
            @Override
            public void onCustomSettingClick(CustomSettingItem item) {
                // The study list is deleted only after the user confirms. The success toast is
                // posted to the main looper so it shows on the UI thread, and No just closes the
                // dialog.
                new AlertDialog.Builder(mContext).setMessage(RManager.getText(mContext, "fassdk_common_study_initialize_message"))
                        .setPositiveButton(RManager.getText(mContext, "fassdk_common_yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ChunjamunDataLoader.getInstance(mContext).deleteStudyList();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, RManager.getText(mContext, "fassdk_common_study_initialize_success"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(RManager.getText(mContext, "fassdk_common_no"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create()
                        .show();
            }
        }, null, false));

        return settingItems;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // A null listener is ignored; otherwise it receives 1 when the data loader is available
        // and 999 when it is not.
        if (listener != null) {
            if (ChunjamunDataLoader.getInstance(mContext).isAvailable()) {
                listener.onPrepared(1);
            } else {
                listener.onPrepared(999);
            }
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData view) {
        // The shared resource loader is created here too, because the resourceLoader field is set
        // only in setView. The preview is a single screen view at index 0 that fills the parent.
        ResourceLoader.createInstance(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        ChunjamunScreenView previewView = new ChunjamunScreenView(mContext, 0, mScreenListener, mIsShowWideBanner);
        view.parentsView.addView(previewView, params);
    }

    @Override
    public ScreenBottomData getScreenBottomData() {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(mContext);
        int viewResId = resourceLoader.drawable.get("fassdk_btn_home_chunjamun");


        // Both buttons first mark the current item as shown. The first opens the main activity at
        // the current list index. The second hands the framework an intent with the
        // save-score-and-close action, passing true where the first passes false.
        return new ScreenBottomData(
                viewResId,
                "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShown(studyData);
                        mScreenListener.doUnlockClick(ChunjamunMainActivity.getIntent(mContext, mListIndex, "main", true), false);
                    }
                },
                resourceLoader.drawable.get("fassdk_btn_home_check"),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShown(studyData);
                        Intent intent = new Intent();
                        intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                        mScreenListener.doUnlockClick(intent, true);
                    }
                }
        );
    }

    @Override
    public void setView(LinearLayout view) {
        // Order matters: addScreenView needs the resource loader, and setupPager needs the banner
        // flag and the list state. initDataStores must precede refreshListState, which reads
        // studyData. setPagerAdapter and setHandler run last, once the adapter exists.
        resourceLoader = ResourceLoader.createInstance(mContext);

        updateBannerState();
        addScreenView(view);

        initDataStores();
        refreshListState();

        setContentsView(view);

        setOnUserInterAction();
        setupPager();
        setupPageListener();

        setPagerAdapter(pagerAdapter);
        setHandler();
    }
}
