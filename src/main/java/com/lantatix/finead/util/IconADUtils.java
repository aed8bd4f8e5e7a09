/*
 * Runs an icon ad inside an existing layout. It binds a Lottie view, an ad container and a close
 * button by resource name, loops a randomly chosen animation while waiting, and after initFineAD
 * has loaded config it builds a FineADManager whose listener shows the ad or closes. The flags
 * mIsLoadedAd, mIsLoadFailed and closed are shared by the ad listener, the animation repeat
 * callback and close, which runs its work at most once. Subclasses supply doFinish and
 * doLoadFinishedAD, and results are also sent as local broadcasts. The expected order is a
 * view-taking constructor, which binds views and starts the animation, followed by initFineAD.
 */
package com.lantatix.finead.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.ConfigDataReceiveListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 아이콘 광고를 사용할 수 있도록 제작한 유틸리티입니다.
 */
public abstract  class IconADUtils {
    /**
     * Broadcast actions sent through LocalBroadcastManager; receivers must register on the same
     * local manager to get them.
     */
    public static final String ICON_AD_CLOSED = "com.lantatix.finead.ICON_AD_CLOSED";
    public static final String ICON_AD_LOAD_SUCCESS = "com.lantatix.finead.ICON_AD_LOAD_SUCCESS";
    public static final String ICON_AD_LOAD_FAILED = "com.lantatix.finead.ICON_AD_LOAD_FAILED";
    /**
     * Default name used only by the no-argument constructor; the other constructors overwrite it.
     */
    public String placement = "icon";
    public Activity activity;
    public Context context;
    public View parentView;
    public FineADManager adManager;
    public ResourceLoader resourceLoader;

    public RelativeLayout adLayout;
    public LottieAnimationView animationView;
    public ImageView closeButton;

    public String[] animationNames;
    public String platformCode;
    /**
     * Set by the first close call so that later calls do nothing.
     */
    public boolean closed = false;
    /**
     * Filled from the loaded loader's "adFormat" setting; stays 0 when that value is missing or
     * not a number.
     */
    public int adFormat;
    public boolean mIsLoadedAd = false;
    /**
     * Set on load failure or missing config; the animation repeat callback checks it and closes.
     */
    public boolean mIsLoadFailed = false;

    /**
     * 생성자
     */
    public IconADUtils() {
    }

    /**
     * 생성자
     */
    public IconADUtils(Activity activity, String[] animationNames, String platformCode, String placement) {
        this.activity = activity;
        this.context = activity;

        this.animationNames = animationNames;
        this.platformCode = platformCode;
        this.placement = placement;

        initViews();
    }

    /**
     * 생성자
     */
    public IconADUtils(Activity activity, View parentView, String[] animationNames, String platformCode, String placement) {
        this.activity = activity;
        this.parentView = parentView;
        this.context = activity;

        this.animationNames = animationNames;
        this.platformCode = platformCode;
        this.placement = placement;

        initViews();
    }

    /**
     * 생성자 (parentView 에서 context를 가져오기 위함)
     */
    public IconADUtils(View parentView, String[] animationNames, String platformCode, String placement) {
        this.parentView = parentView;
        // Takes the context from the view; activity stays null, so createAdManager uses the
        // view-only builder.
        this.context = parentView.getContext();

        this.animationNames = animationNames;
        this.platformCode = platformCode;
        this.placement = placement;

        initViews();
    }


    /**
     * FineADManager 설정
     */
    public final void createAdManager(){
        FineADListener.SimpleFineADListener fineADListener = new FineADListener.SimpleFineADListener() {
            @Override
            public void onADLoaded(FineADView fineADView) {
                super.onADLoaded(fineADView);
                try{
                    // A parse failure is swallowed and leaves adFormat at its earlier value.
                    adFormat = Integer.parseInt(fineADView.getFineADLoader().getSettingValue("adFormat"));
                }catch(Exception e){}
                mIsLoadedAd = true;
                // Shows the icon ad first, then updates this helper's views through
                // handleAdLoaded.
                adManager.showIconAD();
                handleAdLoaded();
            }

            @Override
            public void onADFailed(FineADError fineADError) {
                mIsLoadFailed = true;
                // Before a load succeeds, failure only sets the flag; the looping animation then
                // closes on its next repeat.
                if(mIsLoadedAd) {
                    close();
                }
            }

            @Override
            public void onAdClosed() {
                close();
            }
        };

        // Chooses a builder: activity and parentView together, then activity alone, then
        // parentView alone; with neither, adManager stays null.
        if(activity != null && parentView != null) {
            adManager = new FineADManager.Builder(activity, parentView)
                    .loadIconAD(true)
                    .setIconADListener(fineADListener)
                    .setIconADPlatformCode(platformCode)
                    .setIconADPlacemenet(placement)
                    .build();
        }else if(activity != null) {
            adManager = new FineADManager.Builder(activity)
                    .loadIconAD(true)
                    .setIconADListener(fineADListener)
                    .setIconADPlatformCode(platformCode)
                    .setIconADPlacemenet(placement)
                    .build();
        }else if(parentView != null){
            adManager = new FineADManager.Builder(parentView)
                    .loadIconAD(true)
                    .setIconADListener(fineADListener)
                    .setIconADPlatformCode(platformCode)
                    .setIconADPlacemenet(placement)
                    .build();
        }
    }

    /**
     * 광고 로딩 완료 처리
     */
    public final void handleAdLoaded(){
        // Only format 0 makes adLayout visible; for other formats it stays as playCloseAnimation
        // left it and the subclass handles display in doLoadFinishedAD.
        if(adFormat == 0){
            adLayout.setVisibility(View.VISIBLE);
        }

        // Hides the waiting animation once an ad has loaded.
        animationView.setVisibility(View.INVISIBLE);
        doLoadFinishedAD(adFormat);
        // 애니매이션이 끝나지 않더라도, 우선 "광고노출"로 인식
        notifyADLoadSuccess();



    }

    /**
     * 종료 버튼 리스너 설정
     */
    public final void setCloseClickListener(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 애니매이션 실행
     */
    public final void playCloseAnimation(){
        try {
            // The ad container stays hidden while the waiting animation runs.
            adLayout.setVisibility(View.GONE);

            List<String> fileList = getAnimationFileNames(animationNames);
            if(fileList.size() > 0){

                // The list always has at least the five default files, so this index is in range.
                // For example, one caller name gives six entries and an index from 0 to 5.
                int index = new Random().nextInt(fileList.size());

                String fileName = fileList.get(index);

                // A null or empty entry is skipped, and then no animation or listener is set.
                if(!TextUtils.isEmpty(fileName)) {
                    // A name such as "a" becomes "a.json".
                    if(fileName != null && !fileName.endsWith(".json")){
                        fileName += ".json";
                    }

                    if(fileName != null && fileName.endsWith(".json")) {
                        animationView.setAnimation(fileName);
                        animationView.setRepeatCount(ValueAnimator.INFINITE);
                        // Each call adds another listener; close removes them all.
                        animationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                if(mIsLoadFailed) { // 로딩이 실패되면 close 하기
                                    close();
                                }
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while setting up the animation ends the ad at once.
            close();
        }
    }

    /**
     * 애니매이션 파일 목록 조회
     */
    public static List<String> getAnimationFileNames(String[] animationNames){
        // Caller names come first, copied into a new list; a null or empty array adds none. The
        // five default files are always appended.
        List<String> fileList;
        if(animationNames != null && animationNames.length > 0){
            fileList = new ArrayList<>(Arrays.asList(animationNames));
        }else{
            fileList = new ArrayList<>();
        }

        // animation 기본 파일 추가
        fileList.add("finead_ad_001.json");
        fileList.add("finead_ad_002.json");
        fileList.add("finead_ad_003.json");
        fileList.add("finead_ad_004.json");
        fileList.add("finead_ad_005.json");

        return fileList;
    }

    /**
     * view를 binding 한다.
     */
    public final void initViews(){
        resourceLoader = ResourceLoader.createInstance(context);

        bindViews();
        // bindViews must run first because the animation and close listener use the bound views.
        playCloseAnimation();
        setCloseClickListener();
    }

    /**
     * activity 또는 view에서 View를 조회 합니다.
     */
    public final <T extends View> T findView(@IdRes int res){
        // parentView is searched before activity; returns null when neither is set or the id is
        // not found.
        if(parentView != null){
            return parentView.findViewById(res);
        }else if(activity != null ) {
            return activity.findViewById(res);
        }

        return null;
    }

    /**
     * View 바인딩
     */
    @SuppressLint("CutPasteId")
    public final void bindViews(){
        // Ids are looked up by resource name through ResourceLoader, so the layout must contain
        // these three names.
        animationView = findView(resourceLoader.id.get("lav_ad"));
        adLayout = findView(resourceLoader.id.get("rl_ad"));
        closeButton = findView(resourceLoader.id.get("iv_ad_close"));
    }

    /**
     *  종료 처리
     */
    public final void close(){
        if(!closed){
            closed = true;

            notifyADClosed();
            // Removing the listeners stops later repeat callbacks from reaching close.
            animationView.removeAllAnimatorListeners();
            doFinish();
        }
    }

    /**
     * 아이콘 광고 종료 처리
     */
    public abstract void doFinish();

    /**
     * 아이콘 광고 로딩이 끝났을때 처리할 것
     */
    public abstract void doLoadFinishedAD(int adFormat);


    /**
     * FineAD Config 데이터를 가져오는 초기화 로직을 작성합니다.
     * 광고는 호출 하기 전에, Config 값을 초기화 해야 하기에, 이 단계를 거쳐 초기화 로직이 호출 되어야 합니다.
     */
    public  void initFineAD(){
        FineAD.initialize(context, new ConfigDataReceiveListener() {
            @Override
            public void onReceive(boolean isConfigDataLoaded) {
                // The ad manager is created only after config data has loaded; if it does not
                // load, the failure flag lets the repeating animation close the ad.
                if(isConfigDataLoaded) {
                    try {
                        // An exception while building the manager closes the ad instead of leaving
                        // it waiting.
                        createAdManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                        close();
                    }
                } else {
                    mIsLoadFailed = true;
                }
            }
        });
    }

    /**
     * 광고 종료(X) 자체 처리
     */
    public void notifyADClosed() {
        try{
            Logger.e(IconADUtils.class.getSimpleName(), "notifyADClosed");
            // Failures in sending are only printed, so close still goes on to doFinish.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ICON_AD_CLOSED));
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 광고 로딩 실패 자체 처리
     */
    public void notifyADLoadFailed() {
        try{
            Logger.e(IconADUtils.class.getSimpleName(), "notifyADLoadFailed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ICON_AD_LOAD_FAILED));
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 광고 로딩 성공 자체 처리
     */
    public void notifyADLoadSuccess() {
        try{
            Logger.e(IconADUtils.class.getSimpleName(), "notifyADLoadSuccess");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ICON_AD_LOAD_SUCCESS));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * view 세팅
     */
    public void setView(View parentView){
        // Replaces only the reference; views already bound and a manager already built are not
        // updated.
        this.parentView = parentView;
    }


}
