/*
 * Supplies idiom content for the lock screen. setView inflates a pager layout into the host view,
 * loads idiom data and the saved list position, then builds an IdiomPagerAdapter over the list
 * size and wires the page listeners inherited from CommonContentsLoader. The order in setView
 * matters: the adapter needs mListSize and mListIndex from loadListState, and loadListState needs
 * dataManager from initData. onResume rebuilds the adapter when the data manager reports a changed
 * list. Besides the pager, the class provides setting items, bottom-bar buttons, a single-page
 * preview and a readiness check for the database.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom;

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
import com.lantatix.fineadscreensdk.screen.loader.idiom.adapter.IdiomPagerAdapter;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomSettingTextSizeActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomCharacterPrefs;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomScreenView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.IdiomNotiManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;

public class IdiomContentsLoader extends CommonContentsLoader
{
    /**
     * Set only in setView. setSwipeOutAtEnd reads it without a null check, so that call must come
     * after setView.
     */
    private ResourceLoader resourceLoader;
    /**
     * Null until initData runs from setView. refreshIfListChanged checks for that, but the
     * setShown calls pass the field as it is.
     */
    private IdiomDataManager dataManager;
    private IdiomPagerAdapter pagerAdapter;
    /**
     * Set by initData. destroy clears its explain list only when it has been set.
     */
    private IdiomCharacterPrefs settings;

    public IdiomContentsLoader(Context context)
    {
        super(context);
    }

    /**
     * Adds the inflated pager with MATCH_PARENT and weight 1, so it takes the space left in the
     * base LinearLayout. setView does this before setContentsView.
     */
    private void addPagerView(LinearLayout base)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        View pagerView = resourceLoader.inflateLayout("fassdk_view_screen_idiom");

        base.addView(pagerView, params);
    }

    /**
     * Reads the position from IdiomNotiManager and the size from dataManager, so initData must
     * have run first. The index is also stored as the shared static first index, and the
     * notification is then updated.
     */
    private void loadListState()
    {
        //저장된 리스트 정보 가져오기
        mListIndex = IdiomNotiManager.getInstance(context).checkIsSeeingList();
        mListSize = dataManager.getListSize();
        CommonContentsLoader.setFirstIndex(mListIndex);
        TNotificationManager.updateNotification(context);
    }

    /**
     * Caches the prefs and data manager singletons and has the data manager create the user table
     * from the prefs. This must precede loadListState and setupPageListener, which both use
     * dataManager.
     */
    private void initData()
    {
        settings = IdiomCharacterPrefs.getInstance(context);
        dataManager = IdiomDataManager.getInstance(context);
        dataManager.createUserTable(settings);
    }

    /**
     * The adapter takes the current size, the request callback and the wide-banner flag, so
     * updateWideBannerFlag and loadListState must run first. setCurrentItem comes after setAdapter
     * so that the saved index has pages to land on.
     */
    private void setupPagerAdapter()
    {
        pagerAdapter = new IdiomPagerAdapter(context, mListSize, screenContentsLoaderRequest, mIsShowWideBanner);
        pagerAdapter.setOnUserInterAction(mOnUserInterAction);

        vp_common_screen.setAdapter(pagerAdapter);
        vp_common_screen.setCurrentItem(mListIndex);
    }

    /**
     * Both calls receive the same dataManager. initOnpageChangeListener runs first, then
     * setOnPageChangeListener registers it.
     */
    private void setupPageListener()
    {
        initOnpageChangeListener(dataManager);
        setOnPageChangeListener(dataManager);
    }

    /**
     * Does nothing before setView has created dataManager, or when the data manager reports no
     * change.
     */
    private void refreshIfListChanged()
    {
        if(dataManager != null && dataManager.isChangedList())
        {
            //리스트가 변경되었으면 아래를 수행한다.
            loadListState();
            initValue();

            // Re-read after initValue, so the new adapter gets the current count whatever
            // initValue left in the field.
            mListSize = dataManager.getListSize();

            // Old pages are removed and the adapter detached before a new one is attached, so
            // views built for the old list are not kept.
            vp_common_screen.removeAllViews();
            vp_common_screen.setAdapter(null);

            // The listener is registered again for the new list. setPagerAdapter then hands the
            // new adapter to the base class in place of the discarded one.
            setOnPageChangeListener(dataManager);
            pagerAdapter = new IdiomPagerAdapter(context, mListSize, screenContentsLoaderRequest, mIsShowWideBanner);
            pagerAdapter.setOnUserInterAction(mOnUserInterAction);

            vp_common_screen.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            setPagerAdapter(pagerAdapter);
            // Set after the adapter is attached. Setting it earlier would have no pages to move
            // to.
            vp_common_screen.setCurrentItem(mListIndex);

            TNotificationManager.updateNotification(context);
        }
    }

    /**
     * Evaluated once per setView. Both the pager adapter and canShowBannerAD read the stored
     * value, so the normal banner is offered only when the wide banner is not.
     */
    private void updateWideBannerFlag()
    {
        mIsShowWideBanner = isNeedToShowWideBannerAD();
    }

    @Override
    public boolean canShowBannerAD()
    {
        return !mIsShowWideBanner;
    }

    /**
     * settings is still null if setView never ran, hence the check. Otherwise the explain list
     * kept in the prefs is cleared along with the base teardown.
     */
    @Override
    public void destroy()
    {
        super.destroy();

        if(settings != null)
            settings.clearExplainList();
    }

    /**
     * Builds two items: a toggle bound to the data manager's explain-hide flag, and a click item
     * that asks for confirmation before deleting the study list. It gets its own prefs and data
     * manager instead of the fields, so it works before setView.
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSetting()
    {
        IdiomDataManager dataManager;
        IdiomCharacterPrefs prefs;
        ArrayList<CustomSettingItem> settingList = new ArrayList<>();

        prefs = IdiomCharacterPrefs.getInstance(context);
        dataManager = IdiomDataManager.getInstance(context);

        settingList.add(new CustomSettingItem(RManager.getText(context,"fassdk_idiom_hide_explain")
                                                        , null
                                                        , null
                                                        , new OnCustomSettingChangeListener()
                                                        {
                                                            @Override
                                                            public void OnCustomSettingChange(boolean isOn)
                                                            {
                                                                // Turning the toggle off also clears the stored
                                                                // explain list, while turning it on leaves that list
                                                                // alone. The analytics event is written in both
                                                                // cases, with the value ON or OFF.
                                                                dataManager.setIsExplainHide(isOn);
                                                                if(!isOn)
                                                                {
                                                                    prefs.clearExplainList();
                                                                }

                                                                //FIREBASE
                                                                FirebaseAnalyticsHelper.getInstance(context).writeLog("SETTING_SHOW_COMMONSENSE_EXPLAIN", isOn ? "ON" : "OFF");
                                                            }
                                                        }
                                                        , dataManager.isExplainHide()));

        settingList.add(new CustomSettingItem(RManager.getText(context,"fassdk_common_initialize_study_list")
                                                        , RManager.getText(context,"fassdk_common_initialize_study_summary")
                                                        , new OnCustomSettingClickListener()
                                                        {
                                                            @Override
                                                            public void onCustomSettingClick(CustomSettingItem settingItem)
                                                            {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                                builder.setMessage(RManager.getText(context,"fassdk_common_study_initialize_message"));
                                                                builder.setPositiveButton(RManager.getText(context,"fassdk_common_yes")
                                                                                                    , new DialogInterface.OnClickListener()
                                                                                                        {
                                                                                                            @Override
                                                                                                            public void onClick(DialogInterface dialog, int which)
                                                                                                            {
                                                                                                                // The delete runs inside the click handler. The
                                                                                                                // toast is posted to the main looper, so it appears
                                                                                                                // on the UI thread after this handler returns.
                                                                                                                IdiomDataManager.getInstance(context).deleteStudyList();
                                                                                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                                                                    @Override
                                                                                                                    public void run() {
                                                                                                                        Toast.makeText(context, RManager.getText(context,"fassdk_common_study_initialize_success"), Toast.LENGTH_SHORT).show();
                                                                                                                    }
                                                                                                                });
                                                                                                            }
                                                                                                        });

                                                                // No does nothing beyond letting the dialog close.
                                                                builder.setNegativeButton(RManager.getText(context, "fassdk_common_no")
                                                                                                    , new DialogInterface.OnClickListener()
                                                                                                    {
                                                                                                        @Override
                                                                                                        public void onClick(DialogInterface dialog, int which)
                                                                                                        {

                                                                                                        }
                                                                                                    });

                                                                builder.create().show();
                                                            }
                                                        }
                                                        , null
                                                        , false));

        return settingList;
    }

    /**
     * Returns one item whose option text names the script shown larger: mode 1 maps to Chinese,
     * and any other mode value maps to Korean. The item is flagged new until it is first clicked,
     * because the click clears the first-run flag before opening the text-size screen.
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSettingForDisplay()
    {
        ArrayList<CustomSettingItem> settingList = new ArrayList<>();
        String optiontext = "";
        int mode = IdiomCharacterPrefs.getInstance(context).getIdiomCharacterMode();
        if(mode != 1)
            optiontext = RManager.getText(context, "fassdk_idiom_larger_korean");
        else
            optiontext = RManager.getText(context, "fassdk_idiom_larger_chinese");

        settingList.add(CustomSettingItem.Builder.aCustomSettingItem()
                                                        .withTitle(RManager.getText(context, "fassdk_idiom_character_size"))
                                                        .withClickListner(new OnCustomSettingClickListener() {
                                                            @Override
                                                            public void onCustomSettingClick(CustomSettingItem item) {
                                                                IdiomCharacterPrefs.getInstance(context).setFirstRunCharacterMode(false);
                                                                IdiomSettingTextSizeActivity.startActivity(context);
                                                            }
                                                        })
                                                        .withOption(optiontext)
                                                        .withIsNew(IdiomCharacterPrefs.getInstance(context).isFirstRunCharacterMode())
                                                        .build());

        return settingList;
    }

    /**
     * Builds two bottom buttons. Both call setShown before unlocking, so they rely on the
     * dataManager field that setView sets.
     */
    @Override
    public ScreenBottomData getScreenBottomData()
    {
        ScreenBottomData bottomData;
        int resID;
        View.OnClickListener onClickListener;

        // A fresh ResourceLoader is created here rather than using the field, so the drawable
        // lookups do not depend on setView having run.
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);

        resID = resourceLoader.drawable.get("fassdk_btn_home_idiom");

        //홈버튼
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setShown(dataManager);
                // Opens the idiom main screen at whatever mListIndex holds when the button is
                // clicked, passing false as the second unlock argument where the check button
                // passes true.
                screenContentsLoaderRequest.doUnlockClick(IdiomMainActivity.getIntent(context, mListIndex, "main", true), false);
            }
        };

        int resID2 = resourceLoader.drawable.get("fassdk_btn_home_check");

        View.OnClickListener onClickListener2 = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setShown(dataManager);
                Intent updateIntent = new Intent();
                // The check button carries no target component, only this action string, and sends
                // it with true as the second unlock argument.
                updateIntent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                screenContentsLoaderRequest.doUnlockClick(updateIntent, true);
            }
        };


        // The first button gets an empty-string label and the second gets null.
        bottomData = new ScreenBottomData(resID,
                                                    "",
                                                    onClickListener,
                                                    resID2,
                                                    null,
                                                    onClickListener2);

        return bottomData;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after the base resume, so a list changed while paused is rebuilt before the user
        // sees the pager.
        refreshIfListChanged();
    }

    @Override
    public void onUserInterAction()
    {
        super.onUserInterAction();
        // Every user interaction also marks the current item as shown, on top of the base
        // handling.
        setShown(dataManager);
    }

    @Override
    public void prepareContents(OnPreparedListener listener)
    {
        // With a null listener, the database is not checked at all. Otherwise the listener
        // receives 1 when the database is available and 999 when it is not.
        if(listener != null)
        {
            IdiomDataManager dataManager = IdiomDataManager.getInstance(context);
            //데이타베이스 사용 가능 여부 확인
            if(dataManager.isAvailable())
                listener.onPrepared(1);
            else
                listener.onPrepared(999);
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData dataModel)
    {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        // Builds a single page at index 0 using the character mode from the preview data instead
        // of the saved prefs, and adds it to the preview's parent with weight 1.
        IdiomScreenView view = new IdiomScreenView(context, 0, screenContentsLoaderRequest, mIsShowWideBanner, dataModel.getIdiomCharacterMode());
        dataModel.parentsView.addView(view, params);
    }

    @Override
    public void setSwipeOutAtEnd()
    {
        super.setSwipeOutAtEnd();
        // Requires resourceLoader from setView. Passes the localized idiom title together with
        // dataManager to resetShown.
        resetShown(dataManager, resourceLoader.getString("fassdk_idiom"));
    }

    @Override
    public void setView(LinearLayout base)
    {
        resourceLoader = ResourceLoader.createInstance(context);

        // The flag must be set before setupPagerAdapter reads it.
        updateWideBannerFlag();
        addPagerView(base);
        initData();
        loadListState();
        setContentsView(base);
        setOnUserInterAction();

        // The adapter is created and attached first. The page listener is then wired, the adapter
        // is handed to the base class, and the handler is started.
        setupPagerAdapter();
        setupPageListener();
        setPagerAdapter(pagerAdapter);
        setHandler();

    }
}
