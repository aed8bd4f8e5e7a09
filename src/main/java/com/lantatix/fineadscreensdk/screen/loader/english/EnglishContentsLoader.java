package com.lantatix.fineadscreensdk.screen.loader.english;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.activity.RankingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenMainActivity;
import com.lantatix.fineadscreensdk.activity.ScreenTabActivity;
import com.lantatix.fineadscreensdk.activity.SystemOverlayPermActivity2;
import com.lantatix.fineadscreensdk.activity.dialog.DataSettingDialog;
import com.lantatix.fineadscreensdk.activity.dialog.SoundVolumeDialog;
import com.lantatix.fineadscreensdk.service.RemoteClickReceiver;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.OnCustomSettingChangeListener;
import com.lantatix.fineadscreensdk.api.OnCustomSettingClickListener;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.FineAppImageSearchClient;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.PicassoHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finechubsdk.image.PicassoCallback;
import com.lantatix.lib.adhelperfs.view.AdContainer;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.client.data.EventData;
import com.ralvarel.english.client.data.WeeklyRankInfo;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.util.CacheManager;
import com.ralvarel.english.util.RoundedTransformation;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.AutoResizeTextView;
import com.ralvarel.english.view.DialogFactory;
import com.google.gson.Gson;
import com.jalvano.feature.network.data.FineAppImageSearchResult;

import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;
import com.ralvarel.english.db.UserDatabase;
import study.english.core.sound.WordSoundPlayer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen content for English study. It shows one word card from UserDatabase, can swap in a native
 * ad or a weekly-ranking event panel, and supplies the bottom buttons, menu entries and settings
 * for this content. It also handles taps on the card's own views.
 */
public class EnglishContentsLoader extends ScreenContentsLoader implements View.OnClickListener {

    /**
     * Resolves view ids, layouts, drawables, dimensions and strings by name; every view lookup and
     * id comparison in this class goes through it.
     */
    private ResourceLoader resourceLoader;
    /**
     * Ad panel and event panel of the card; when either is visible, isAdOrEventShowing returns
     * true and the meaning and margin helpers stop changing the layout. llScreenFunction is bound
     * only on image cards.
     */
    private LinearLayout llScreenAd, llScreenEvent, llScreenFunction;

    /**
     * btnShowMean reveals a hidden meaning; btnClose is the ad panel's close button.
     */
    private TextView btnShowMean, btnClose;
    /**
     * Phonetics line, bound by setupImageView or setupAdArea(View); sentence cards leave it null.
     */
    private TextView tvSrcTranslit;
    /**
     * Translation block of word cards (type 0), shown when the meaning is not expanded; null for
     * the other types.
     */
    private LinearLayout llTrans;
    /**
     * The current study word, loaded lazily by loadStudyWord and cleared by destroy; most methods
     * assume it is non-null.
     */
    private WordData wordData = null;

    //----------------------------------------------------------------
    // 배너 광고용
    private boolean wideBannerEnabled;
    /**
     * Holds the WideAdView; a loaded ad is added only while this container is GONE.
     */
    private AdContainer adContainer;

    /**
     * For word cards, true when there is no example, so tvMean shows the raw meaning instead of
     * llTrans. updateDicWordMargin sets it even while an ad is showing, so resetToStudyView can
     * rebuild the right layout later.
     */
    private boolean isMeanExpanded = false;

    /**
     * llImage frames the searched image on image cards; llDicWord is the word block whose bottom
     * margin follows the expanded state.
     */
    private LinearLayout llImage, llDicWord;

    /**
     * Meaning text; the hide-meaning logic and the ad logic switch its visibility.
     */
    private TextView tvMean;
    /**
     * Container to which word cards append the dictionary row and the example rows; tapping it
     * opens the dictionary.
     */
    private LinearLayout llMean;

    /**
     * Creates the resource loader once; it is reused for every name-based lookup.
     */
    public EnglishContentsLoader(Context context, String lang) {
        super(context);
        resourceLoader = ResourceLoader.createInstance(context);
    }

    @Override
    public void onClick(View view) {
        // id is reassigned inside the dictionary branch, so the checks that come after it see the
        // rewritten value.
        int id = view.getId();
        // Speaks the word with the English voice; nothing happens when no word is loaded.
        if(id == resourceLoader.id.get("bt_sound") && wordData != null){
            FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_FUNCTION",EnglishLogKeys.ENG_FUNCTION_SPEAKER);
            WordSoundPlayer.getInstance(context).doPlayWord(wordData.getWord(), "en", null);
        }

        //사전 또는 영단어 리스트로 이동
        if(id == resourceLoader.id.get("bt_dic") || id == resourceLoader.id.get("bt_list") || id == resourceLoader.id.get("tv_mean") || id == resourceLoader.id.get("ll_mean")){
            // A tap on the meaning text or the meaning container is treated as the dictionary
            // button, so it also opens the dictionary.
            if(id == resourceLoader.id.get("tv_mean") || id == resourceLoader.id.get("ll_mean"))
                id = resourceLoader.id.get("bt_dic");
            launchDictionaryOrList(id);

            // Logged after the launch request and with the rewritten id, so meaning taps are
            // counted as dictionary use.
            if(id == resourceLoader.id.get("bt_dic")) {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_FUNCTION",EnglishLogKeys.ENG_FUNCTION_DIC);
            }else if(id == resourceLoader.id.get("bt_list")) {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_FUNCTION",EnglishLogKeys.ENG_FUNCTION_APP);
            }
        }

        //제시어 숨기기 후 제시어 보기
        if(id == resourceLoader.id.get("btn_show_mean")){
            // Passing false makes the meaning visible whatever the hide-meaning setting is.
            updateMeanVisibility(false);

            //뜻 숨기기 설정 후 문구출력
            if(ScreenPreference.getInstance(context).isShowMeanAlert()){
                // A dialog about the hide-meaning option appears after the reveal only when the
                // preference asks for it.
                DialogFactory.showSetShowMeanDialog(context);
            }
        }
    }

    /**
     * The dictionary branch saves the current word and the current time as the clip entry in
     * UserDatabase, then opens ScreenTabActivity with 1. It therefore needs a loaded word. Any
     * other id opens ScreenMainActivity with 1. Both requests go through doUnlockClick with true.
     */
    private void launchDictionaryOrList(int id) {
        if(id == resourceLoader.id.get("bt_dic")){
            UserDatabase.getDatabase(context).setClipWord(wordData.getWord());
            UserDatabase.getDatabase(context).setClipTime(Calendar.getInstance().getTimeInMillis());
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_DIC");
            screenContentsLoaderRequest.doUnlockClick(ScreenTabActivity.getStartActivityIntent(context, 1), true);
        }else{
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_LIST");
            screenContentsLoaderRequest.doUnlockClick(ScreenMainActivity.getStartActivityIntent(context, 1), true);
        }
    }

    /**
     * Restores the study card when the close button of the ad or event panel is tapped.
     */
    class HideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetToStudyView();
        }
    }

    /**
     * Hiding happens only when isHide is true and UserDatabase's hide-meaning flag is also on; any
     * other combination shows the meaning. Example: on a word card with the flag on, isHide true
     * shows btnShowMean and hides tvMean and llTrans. Tapping the button calls this with false,
     * which hides the button and shows llTrans, or tvMean if isMeanExpanded is set.
     */
    private void updateMeanVisibility(boolean isHide) {
        try {
            // While the ad or event panel covers the card nothing changes, the margin included.
            if(isAdOrEventShowing()) return;

            if (UserDatabase.getDatabase(context).isHideMean() && isHide) {
                try {
                    btnShowMean.setVisibility(View.VISIBLE);
                    btnShowMean.setOnClickListener(this);
                    if(tvMean != null) tvMean.setVisibility(View.GONE);
                    if(llTrans != null) llTrans.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                btnShowMean.setVisibility(View.GONE);

                try {
                    // Word cards pick tvMean or llTrans by isMeanExpanded; sentence and image
                    // cards just show tvMean.
                    if(wordData.getWordType() == 0) {
                        if (isMeanExpanded && tvMean != null) {
                            tvMean.setVisibility(View.VISIBLE);
                        } else if (llTrans != null) {
                            llTrans.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(tvMean != null) tvMean.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after the button's visibility is final, because the margin depends on it.
            updateFunctionMargin();
        } catch (Exception e) {
            // Any exception, such as one from a view that is not bound, is printed and the
            // remaining steps are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Only image cards (type 2) with a function row move it: a short bottom margin while the
     * reveal button is visible, the normal margin otherwise.
     */
    private void updateFunctionMargin() {
        if(llScreenFunction != null && wordData.getWordType() == 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llScreenFunction.getLayoutParams();
            if (btnShowMean.getVisibility() == View.VISIBLE) {
                params.setMargins(0, 0, 0, ResourceLoader.createInstance(context).getDimension("fassdk_ll_screen_function_margin_bottom_short"));
            } else {
                params.setMargins(0, 0, 0, ResourceLoader.createInstance(context).getDimension("fassdk_ll_screen_function_margin_bottom"));
            }

            llScreenFunction.setLayoutParams(params);
        }
    }

    /**
     * Asks the host for a native ad through screenContentsLoaderRequest and does nothing when that
     * is null; the result goes into the adContainer field.
     */
    private void loadNativeBanner(AdContainer container){

        if(screenContentsLoaderRequest != null) {
            screenContentsLoaderRequest.doLoadNativeBanner(adContainer, new FineADListener.SimpleFineADListener() {
                @Override
                public void onADFailed(FineADError error) {
                    super.onADFailed(error);

                    // A failed load logs the error message, or an empty string when error is null,
                    // and puts the study card back.
                    LogUtil.e("CommonTAG","onLoadAdSuccess >>> onLoadAdFail : "+((error==null)?"":error.getErrorMessage()));
                    resetToStudyView();

                }

                @Override
                public void onADLoaded(FineADView adView) {
                    super.onADLoaded(adView);
                    LogUtil.d("CommonTAG","onLoadAdSuccess");

                    if(adContainer != null) {

                        if(adContainer.getVisibility() == View.GONE) { //Ad가 visible인 경우에는 중복 표시를 막기 위해 skip한다

                            //ad 내용이 있는 경우에만 배너 광고 영역 표시
                            try {
                                //취소버튼이 포함된 native광고 표시
                                WideAdView wideAdBannerView = new WideAdView(context);
                                // The ad view is wrapped in a WideAdView, whose close button
                                // restores the study card.
                                wideAdBannerView.addAdContentsView(adView);
                                wideAdBannerView.setCloseButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        resetToStudyView();
                                    }
                                });

                                // The container is made visible before the wrapper is added; the
                                // wrapper fills the width and wraps its height.
                                adContainer.setVisibility(View.VISIBLE);
                                adContainer.addView(wideAdBannerView , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            } catch (Exception e) {
                                // If wrapping or adding the ad fails, the card returns to the
                                // study view instead of keeping an empty ad panel.
                                e.printStackTrace();
                                LogUtil.e("CommonTAG","onLoadAdSuccess >>> Exception");

                                //광고가 로드 되지 않은 경우... 원래 상태로 되돌려 놓는다.
                                resetToStudyView();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads listUrl[index] into ivSearchImageArray[arrayIndex] as a rounded, centred image with a
     * loading placeholder, and after any load error tries the next URL. Example: with three URLs
     * where the first two fail, loads run for index 0, 1 and 2; if index 2 fails too, next becomes
     * 3, which equals the size, so the chain stops and the error drawable stays. listUrl must have
     * an element at index.
     */
    private void loadSearchImage(final List<String> listUrl, final int index, final ImageView[] ivSearchImageArray, final int arrayIndex){
        PicassoHelper.getPicasso(context).load(listUrl.get(index))
                .placeholder(resourceLoader.drawable.get("fassdk_fscreen_loading"))
                .resizeDimen(resourceLoader.dimen.get("fassdk_searched_image_width"), resourceLoader.dimen.get("fassdk_searched_image_height"))
                .centerInside()
                .transform(new RoundedTransformation(20, 0))
                .error(resourceLoader.drawable.get("fassdk_fscreen_loading"))
                .into(ivSearchImageArray[arrayIndex], new PicassoCallback() {

                    @Override
                    public void onSuccess() {
                        // On success the image frame gets its rounded background and the image is
                        // shown.
                        llImage.setBackgroundResource(resourceLoader.drawable.get("fassdk_rounded_box"));
                        ivSearchImageArray[arrayIndex].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Both error callbacks retry in the same way, so the recursion is never
                        // deeper than the list is long.
                        int next = index+1;
                        if(next >= listUrl.size())  return;
                        loadSearchImage(listUrl, next, ivSearchImageArray,arrayIndex);
                    }

                    @Override
                    public void onError() {
                        int next = index+1;
                        if(next >= listUrl.size())  return;
                        loadSearchImage(listUrl, next, ivSearchImageArray,arrayIndex);
                    }

                });
    }

    // word type: 1 = sentence, 2 = image, otherwise word
    private View createWordView(WordData wordData) {
        // Returns null if inflating fails; if a later step throws, the partly set-up view is still
        // returned.
        View view = null;
        try {
            int wordType = wordData.getWordType();
            if(wordType == 1){
                view = resourceLoader.inflateLayout("fassdk_view_screen_sentence");

            }else if(wordType == 2){
                view = resourceLoader.inflateLayout("fassdk_view_screen_image");
            }else {
                view = resourceLoader.inflateLayout("fassdk_view_screen_word");
            }

            // These shared lookups run for every type and must come before the type setup, which
            // reads tvMean, and before the final hide-meaning call, which reads btnShowMean.
            btnShowMean = (TextView) resourceLoader.findViewById(view, "btn_show_mean");

            tvMean = (TextView) resourceLoader.findViewById(view, "tv_mean");
            // Starts with the raw meaning; updatePhonetics later replaces it with meanOne on cards
            // that are not word cards.
            tvMean.setText(wordData.getRawMean());
            tvMean.setOnClickListener(this);

            btnClose = (TextView) resourceLoader.findViewById(view, "bt_close");
            adContainer = (AdContainer) resourceLoader.findViewById(view, "ad_wide_banner_container");
            llScreenAd = (LinearLayout) resourceLoader.findViewById(view, "ll_screen_ad");
            llScreenEvent = (LinearLayout) resourceLoader.findViewById(view, "ll_screen_event");

            // The sound, dictionary and list buttons all go to onClick.
            resourceLoader.findViewById(view, "bt_sound").setOnClickListener(this);
            resourceLoader.findViewById(view, "bt_dic").setOnClickListener(this);
            resourceLoader.findViewById(view, "bt_list").setOnClickListener(this);


            // Type 0 uses setupAdArea(View), which is the word-card setup. A type outside 0 to 2
            // keeps the word layout but gets no type setup.
            if(wordType == 2){
                setupImageView(view);
            }else if(wordType == 1){
                setupDicWordView(view);
            }else if(wordType == 0){
                setupAdArea(view);
            }

            //제시어 숨기기 처리
            updateMeanVisibility(UserDatabase.getDatabase(context).isHideMean());

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return view;
    }


    /**
     * Clears the saved clip word, then sends an explicit broadcast with actionKey to
     * RemoteClickReceiver in this app, carrying the package name as package_name. Because the
     * package and the class are both set, the intent is addressed to that receiver.
     */
    private void sendTabBroadcast(String actionKey) {
        try {
            UserDatabase.getDatabase(context).setClipWord("");
            Intent intent = new Intent(actionKey);
            intent.setPackage(context.getPackageName());
            intent.putExtra("package_name", context.getPackageName());
            intent.setClassName(context.getPackageName(), RemoteClickReceiver.class.getName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * A null panel counts as hidden, so cards built without the panels never block the meaning
     * helpers.
     */
    private boolean isAdOrEventShowing(){
        if( (llScreenEvent != null && llScreenEvent.getVisibility() == View.VISIBLE) ||
                (llScreenAd != null && llScreenAd.getVisibility() == View.VISIBLE) ) return true;
        return false;
    }

    /**
     * memorized is 0 from the left button and 1 from the right, and the word is sent along as
     * JSON. Nothing is sent when screenContentsLoaderRequest is null.
     */
    private void finishWithResult(int memorized) {
        LogUtil.e("ScreenActivity", "onFinishRequest : " + memorized);
        Intent intent = new Intent("ACTION_SAVE_SCORE_AND_CLOSE_ENGLISH");
        intent.putExtra("memorized", memorized);
        // Gson serialises the whole WordData; a null word becomes the JSON text null.
        intent.putExtra("wordData", new Gson().toJson(wordData));
        if(screenContentsLoaderRequest != null)
            screenContentsLoaderRequest.doUnlockClick(intent, true);
    }

    /**
     * Adds one example row only when an original sentence exists; the translation may be empty.
     */
    private void showExample() {
        String original = wordData.getExampleOrg();
        String translate = wordData.getExampleTrans();

        if (TextUtils.isEmpty(original)) return;

        addExampleItem(original, translate);
    }

    /**
     * Appends one inflated example row to llMean, which exists only on word cards. It also makes
     * llMean clickable, so tapping the examples opens the dictionary through onClick.
     */
    private void addExampleItem(String original, String translate) {

        View layout;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        llMean.setOnClickListener(this);
        layout = resourceLoader.inflateLayout("fassdk_example_list_item");

        TextView tvOrg = (TextView) resourceLoader.findViewById(layout, "tv_org");
        // Both lines get a line spacing of 1.3 times the normal spacing.
        tvOrg.setLineSpacing(0, 1.3f);
        TextView tvTrans = (TextView) resourceLoader.findViewById(layout, "tv_trans");
        tvTrans.setLineSpacing(0, 1.3f);

        // The original is parsed as HTML, so its markup is rendered rather than shown as text.
        tvOrg.setText(Html.fromHtml(original));
        if (TextUtils.isEmpty(translate)) {
            // With no translation, only the original line is shown.
            tvTrans.setVisibility(View.GONE);
        } else {
            // A top padding of 20 pixels separates the translation from the original; the other
            // paddings stay as they are.
            tvTrans.setPadding(tvTrans.getPaddingLeft(), 20, tvTrans.getPaddingRight(), tvTrans.getPaddingBottom());

            tvTrans.setText(translate);
        }

        llMean.addView(layout, params);
    }

    /**
     * Image-card setup: binds the phonetics and image views, fills the image from cached URLs or
     * from a new search, shows the word, and applies the short function margin when hide-meaning
     * is on. Everything runs inside one try, so a failure skips the remaining steps.
     */
    private void setupImageView(View view){
        try {
            tvSrcTranslit = (TextView) resourceLoader.findViewById(view, "tv_src_translit");
            llImage = (LinearLayout) resourceLoader.findViewById(view, "ll_image");
            // A one-element array, so the anonymous callbacks can reach the image view through a
            // final reference.
            final ImageView[] ivSearchImageArray = {(ImageView) resourceLoader.findViewById(view, "iv_search_image")};
            // The cache is keyed by the word and 4, the same key used when the list is saved
            // below.
            List<String> listUrl = (List<String>) CacheManager.getInstance(context).getCacheData(wordData.getWord(), 4);
            if(listUrl != null){
                // Cached URLs are loaded directly, without a new search.
                loadSearchImage(listUrl, 0, ivSearchImageArray, 0);
            }else {
                FineAppImageSearchClient.getInstance(context).searchForWordCard(wordData.getWord(), new FineAppImageSearchClient.OnSearchListener() {
                    @Override
                    public void onSearchDone(List<FineAppImageSearchResult.ImageObject> list, Throwable throwable) {
                        try {
                            // Search results become a URL list, which is loaded from index 0 and
                            // then cached, so later cards for this word skip the search.
                            if (list != null && list.size() > 0) {
                                ArrayList<String> listUrl = new ArrayList<>();
                                for (FineAppImageSearchResult.ImageObject object : list) {
                                    listUrl.add(object.imageUrl);
                                }

                                //이미지 로드
                                loadSearchImage(listUrl, 0, ivSearchImageArray, 0);

                                //캐시 데이터 저장
                                try {
                                    CacheManager.getInstance(context).setImageUrlCacheData(wordData.getWord(), listUrl, 4);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // With no results, the frame loses its background and the image is
                                // hidden.
                                llImage.setBackgroundColor(Color.TRANSPARENT);
                                ivSearchImageArray[0].setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            LogUtil.printStackTrace(e);
                        }
                    }
                });
            }
            TextView tvWord = (TextView) resourceLoader.findViewById(view, "tv_word");
            tvWord.setText(wordData.getWord());

            tvWord.setOnClickListener(this);
            llScreenFunction = (LinearLayout) resourceLoader.findViewById(view, "ll_screen_function");
            // Starts with the short margin when hide-meaning is on, matching the visible reveal
            // button; updateFunctionMargin keeps the two in step later.
            if(UserDatabase.getDatabase(context).isHideMean()){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llScreenFunction.getLayoutParams();
                params.setMargins(0,0,0, ResourceLoader.createInstance(context).getDimension("fassdk_ll_screen_function_margin_bottom_short"));
                llScreenFunction.setLayoutParams(params);
            }

            // Image cards take the branch of updatePhonetics for cards that are not word cards,
            // which puts meanOne in tvMean.
            updatePhonetics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the card into the wide-banner state: shrinks the word block's margin, hides the study
     * content for the card type and the reveal button, shows the ad panel, then picks the event
     * panel or a native ad. With ad type 2 it first asks RankInfoManager for the weekly rank info
     * and shows the event panel only when the result is OK and carries an event; every other case
     * falls back to loadNativeBanner.
     */
    private void setupAdArea() {

        try {
            if(llDicWord != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llDicWord.getLayoutParams();
                params.setMargins(0,0,0, ResourceLoader.createInstance(context).getDimension("fassdk_ll_dic_word_margin_bottom_short"));
                llDicWord.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int wordType = wordData.getWordType();
        if (wordType == 1) {
            if(tvMean != null) tvMean.setVisibility(View.GONE);
            if(btnShowMean != null) btnShowMean.setVisibility(View.GONE);
        }else if (wordType == 0) {
            llTrans.setVisibility(View.GONE);
            if(tvMean != null) tvMean.setVisibility(View.GONE);
        } else{
            //image
            if(llImage != null) llImage.setVisibility(View.GONE);
            // For image cards this runs while the ad panel is still hidden, so it takes effect;
            // the reveal button is hidden anyway just after.
            updateMeanVisibility(false);
        }

        if(btnShowMean != null) btnShowMean.setVisibility(View.GONE);
        // From here until resetToStudyView hides the panel again, updateMeanVisibility and
        // updateDicWordMargin return without changes.
        llScreenAd.setVisibility(View.VISIBLE);

        btnClose.setOnClickListener(new HideClickListener());

        if(ScreenPreference.getInstance(context).getScreenAdType() == 2) {

            RankInfoManager.getInstance(context).doGetCurrentWeeklyRankInfo(new ResultListener(){
                @Override
                public void onResult(ApiResult r) {
                    super.onResult(r);

                    boolean isNeedToShowEventView = false;
                    if(r.isOK()){
                        WeeklyRankInfo weeklyRankInfo = (WeeklyRankInfo) r.getResultData();

                        if(weeklyRankInfo != null && weeklyRankInfo.event != null ){
                            isNeedToShowEventView = true;
                        }

                        if(isNeedToShowEventView)   showEventView();
                    }

                    // Reached after a failed request, or after an OK result that has no event.
                    if(!isNeedToShowEventView)
                        loadNativeBanner(adContainer);
                }
            });

        }else{

            loadNativeBanner(adContainer);
        }
    }

    /**
     * Replaces the ad panel with the event panel and requests the rank info again to fill the
     * title and the detail. The panel is shown at once, and its texts arrive with the callback. If
     * the request fails or carries no event, resetToStudyView restores the card.
     */
    private void showEventView(){
        llScreenAd.setVisibility(View.GONE);

        int wordType = wordData.getWordType();
        if (wordType == 1) {
            if(tvMean != null) tvMean.setVisibility(View.GONE);
        }else if (wordType == 0) {
            llTrans.setVisibility(View.GONE);
            if(tvMean != null) tvMean.setVisibility(View.GONE);
        } else{
            //image
            llImage.setVisibility(View.GONE);
        }

        // The title and detail views are looked up inside the event panel.
        final TextView tvEventTitle = (TextView) resourceLoader.findViewById(llScreenEvent, "tv_event_title");
        final TextView tvEventDetail = (TextView) resourceLoader.findViewById(llScreenEvent, "tv_event_detail");

        //이벤트 정보 요청
        RankInfoManager.getInstance(context).doGetCurrentWeeklyRankInfo(new ResultListener(){
            @Override
            public void onResult(ApiResult r) {
                super.onResult(r);

                if(r.isOK()){
                    WeeklyRankInfo weeklyRankInfo = (WeeklyRankInfo) r.getResultData();

                    if(weeklyRankInfo != null && weeklyRankInfo.event != null ){
                        EventData eventData = weeklyRankInfo.event;
                        tvEventTitle.setText(eventData.title);
                        tvEventDetail.setText(eventData.detail);

                        return;
                    }
                }

                //데이터 요청에 실패한 경우, 다시 원래 상태로 복원
                resetToStudyView();
            }
        });

        // The event panel has its own close button, which restores the card, and a ranking button
        // that opens RankingActivity.
        TextView bt_close = (TextView) resourceLoader.findViewById(llScreenEvent, "bt_close");
        bt_close.setOnClickListener(new HideClickListener());

        TextView bt_ranking = (TextView) resourceLoader.findViewById(llScreenEvent, "bt_ranking");
        bt_ranking.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                RankingActivity.startActivity(context);

            }
        });

        llScreenEvent.setVisibility(View.VISIBLE);
    }


    /**
     * Sentence-card setup: binds only the word block and the auto-resizing word text; no phonetics
     * or translation views are bound.
     */
    private void setupDicWordView(View view){
            llDicWord = (LinearLayout) resourceLoader.findViewById(view, "ll_dic_word");
            AutoResizeTextView tvWord = (AutoResizeTextView) resourceLoader.findViewById(view, "tv_word");
            tvWord.setText(wordData.getWord());

            tvWord.setOnClickListener(this);
    }

    /**
     * Stores isNeedMargin as the expanded state first, so the state is kept even when an ad or
     * event panel makes this return early. Expanded uses the long bottom margin, otherwise the
     * short one.
     */
    private void updateDicWordMargin(boolean isNeedMargin) {

        try {
            isMeanExpanded = isNeedMargin;

            if( (llScreenAd != null && llScreenAd.getVisibility() == View.VISIBLE) ||
                (llScreenEvent != null && llScreenEvent.getVisibility() == View.VISIBLE) ) return;   //광고 이벤트 표시 중일경우 스킵

            if (llDicWord != null) {
                String marginDimen = "fassdk_ll_dic_word_margin_bottom_short";
                if (isMeanExpanded) {
                    marginDimen = "fassdk_ll_dic_word_margin_bottom_long";
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llDicWord.getLayoutParams();
                params.setMargins(0, 0, 0, ResourceLoader.createInstance(context).getDimension(marginDimen));
                llDicWord.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the phonetics in brackets, so phonetics x appear as [x], or hides the line when they
     * are empty. On word cards without an example, tvMean shows the raw meaning and the card
     * counts as expanded. With an example, tvMean is hidden and llMean gets a dictionary row with
     * the raw meaning, followed by the example row. Other types show meanOne in tvMean.
     * tvSrcTranslit and tvMean must be bound first.
     */
    private void updatePhonetics() {
        if (!TextUtils.isEmpty(wordData.getPhonetics())) {
            tvSrcTranslit.setText("[" + wordData.getPhonetics() + "]");
        }else{
            tvSrcTranslit.setVisibility(View.GONE);
        }

        if(wordData.getWordType() == 0){
            if(TextUtils.isEmpty(wordData.getExampleOrg())){
                //예문 없음. 제시어 터치 시 사전으로 연결
                tvMean.setText(wordData.getRawMean());
                tvMean.setOnClickListener(this);
                llTrans.setVisibility(View.GONE);
                updateDicWordMargin(true);
            }else{
                updateDicWordMargin(false);
                tvMean.setVisibility(View.GONE);

                View layout = resourceLoader.inflateLayout("fassdk_dic_list_item");
                TextView tvDic = (TextView) resourceLoader.findViewById(layout, "tv_dic");
                tvDic.setText(wordData.getRawMean());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // The dictionary row is added first, so the example follows it.
                llMean.addView(layout, params);
                showExample();
            }
        }else{
            tvMean.setOnClickListener(this);
            tvMean.setText(wordData.getMeanOne());
        }
    }

    /**
     * Word-card setup (type 0): binds the phonetics, translation, word block and meaning
     * container, starts with the translation visible, then lets updatePhonetics choose between the
     * translation and the expanded meaning.
     */
    private void setupAdArea(View view) {
        tvSrcTranslit = (TextView) resourceLoader.findViewById(view, "tv_src_translit");
        llTrans = (LinearLayout) resourceLoader.findViewById(view, "ll_trans");
        llTrans.setVisibility(View.VISIBLE);

        llDicWord = (LinearLayout) resourceLoader.findViewById(view, "ll_dic_word");
        llMean = (LinearLayout) resourceLoader.findViewById(view, "ll_mean");
        TextView tvWord = (TextView) resourceLoader.findViewById(view, "tv_word");
        tvWord.setText(wordData.getWord());

        tvWord.setOnClickListener(this);
        updatePhonetics();
    }

    /**
     * Restores the study layout after an ad or event is closed or fails. Word cards that are not
     * expanded show llTrans with the short margin; every other case shows tvMean with the long
     * margin. The panels are hidden before updateMeanVisibility(false), which would otherwise
     * return early; passing false leaves the meaning visible even when hide-meaning is on.
     */
    private void resetToStudyView() {
        if(wordData == null) return;

        String marginDimen = "fassdk_ll_dic_word_margin_bottom_long";

        if (wordData.getWordType() == 0 && !isMeanExpanded) {
            if(tvMean != null) tvMean.setVisibility(View.GONE);
            if(llTrans != null) llTrans.setVisibility(View.VISIBLE);
            marginDimen = "fassdk_ll_dic_word_margin_bottom_short";
        }else{
            if(tvMean != null)tvMean.setVisibility(View.VISIBLE);
            if(llTrans != null) llTrans.setVisibility(View.GONE);
        }

        if (llImage != null) llImage.setVisibility(View.VISIBLE);
        if (llScreenAd != null) llScreenAd.setVisibility(View.GONE);
        if(llScreenEvent != null) llScreenEvent.setVisibility(View.GONE);

        try {
            if (llDicWord != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llDicWord.getLayoutParams();
                params.setMargins(0, 0, 0, ResourceLoader.createInstance(context).getDimension(marginDimen));
                llDicWord.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateMeanVisibility(false);
    }

    /**
     * Reads UserDatabase only when no word is held, so repeated calls return the same word until
     * destroy clears it; prepareContents treats a null result as no content.
     */
    private WordData loadStudyWord(){
        if(wordData == null) {
            //DB에서 데이터 로드
            wordData = UserDatabase.getDatabase(context).getStudyWordData();
        }
        return wordData;
    }

    //-------------------------------[ ScreenContentLoader ] --------------------------------------------------------------------
    /**
     * 리소스 해제
     */
    @Override
    public void destroy() {
        // Only the word is released; the next prepareContents loads a word again.
        try {
            if(wordData!=null) {
                wordData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 컨텐츠 화면 view 생성
     */
    @Override
    public void setView(LinearLayout view) {
        //현재 레이아웃을 추가한다.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the English layout take the remaining space in the host LinearLayout.
        params.weight = 1f;
        View rootView = resourceLoader.inflateLayout("fassdk_view_screen_english");
        view.addView(rootView, params);

        // Looked up in the host view after the root is added; it is emptied so that repeated
        // setView calls do not stack cards.
        LinearLayout llScreenStudy = (LinearLayout) resourceLoader.findViewById(view, "ll_screen_study");
        llScreenStudy.setVisibility(View.VISIBLE);
        llScreenStudy.removeAllViews();

        // Needs the word from prepareContents; without one, createWordView returns null and no
        // card is added.
        View wordView = createWordView(wordData);
        if(wordView != null) llScreenStudy.addView(wordView);

        // Stored so that canShowBannerAD and onNativeAdRefresh agree with what was set up here.
        wideBannerEnabled = isNeedToShowWideBannerAD();
        if(wideBannerEnabled) setupAdArea();
    }


    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1f;

        // Loads the word itself instead of relying on prepareContents, and adds the card directly
        // to the preview parent without the English root layout.
        wordData = loadStudyWord();
        View wordView = createWordView(wordData);

        if(wordView != null) previewData.parentsView.addView(wordView, params);
    }

    @Override
    public boolean handleBackey() {
            // This content never consumes the back key.
            return false;
    }

    /**
     * Home key가 눌러졌을때
     */
    @Override
    public void onHomeKeyPressed() {
        super.onHomeKeyPressed();
    }

    @Override
    public boolean canShowCurtainNews() {
        // Curtain news is always allowed over this content.
        return true;
    }

    /**
     * 화면이 onResume 상태가 되었을때
     */
    @Override
    public void onResume() {
        UserDatabase.getDatabase(context).isHideMean();
    }

    /**
     * 화면이 onPause 상태가 되었을때
     */
    @Override
    public void onPause() {

    }

    @Override
    public boolean canShowBannerAD() {
        // The regular banner is offered only when the wide banner is not in use.
        return !wideBannerEnabled;
    }

    /**
     * native 광고 fetch완료시 호출됨
     */
    @Override
    public void onNativeAdRefresh() {
        // Enters the ad state again when a new native ad is ready, but only if setView enabled the
        // wide banner.
        if(wideBannerEnabled) setupAdArea();
    }


    @Override
    public boolean isPrepareContents() {
        // True once a word is loaded.
        return wordData != null;
    }

    /**
     * 컨텐츠 데이터 로드
     */
    @Override
    public void prepareContents(final OnPreparedListener onPreparedListener) {
        // Reports 1 when a word is loaded and 999 when none is; a null listener receives no call.
        wordData = loadStudyWord();
        if(wordData != null){
            if(onPreparedListener != null) onPreparedListener.onPrepared(1);
        }else{
            if(onPreparedListener != null) onPreparedListener.onPrepared(999);
        }
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        // Three items are always added; the fourth, the popup-menu toggle, is added only below
        // Android Q and when the SDK is not in third-party mode.
        ArrayList<CustomSettingItem> customSettingItems = new ArrayList<>();


        // A tap opens the data setting dialog; this item has no toggle.
        customSettingItems.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_data"),
                null,
                new OnCustomSettingClickListener() {
                    @Override
                    public void onCustomSettingClick(CustomSettingItem item) {
                        new DataSettingDialog(context).show();
                    }
                }, null, false));

        // Hide-meaning toggle, initialised from UserDatabase. A change is saved at once and logged
        // as EVENT_ENG_SETTING_MEAN_HIDE_ON or EVENT_ENG_SETTING_MEAN_HIDE_OFF; the logging has
        // its own try, so a logging error does not undo the save.
        customSettingItems.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_hide_mean_on_first_screen"),
                null,
                null,
                new OnCustomSettingChangeListener() {
                    @Override
                    public void OnCustomSettingChange(boolean isChecked) {
                        UserDatabase.getDatabase(context).enableHideMean(isChecked);

                        String eventName = "EVENT_ENG_SETTING_MEAN_HIDE_";
                        if(isChecked){
                            eventName += "ON";
                        }else{
                            eventName += "OFF";
                        }

                        try {
                            FirebaseAnalyticsHelper.getInstance(context).writeLog(eventName);
                        }catch(Exception e){
                            LogUtil.printStackTrace(e);
                        }
                    }
                }, UserDatabase.getDatabase(context).isHideMean()));

        CustomSettingItem soundSettingItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_eng_sound_volume"),
                null,
                new OnCustomSettingClickListener() {
                    @Override
                    public void onCustomSettingClick(CustomSettingItem item) {
                        new SoundVolumeDialog(context).show();
                    }
                }, null, false);
        // The option text is the format string filled with the current English volume from
        // ConfigManager.
        soundSettingItem.setOptionValue(String.format(resourceLoader.getString("fassdk_str_cur_sound_volume"), ConfigManager.getInstance(context).getEnglishVolume()));
        customSettingItems.add(soundSettingItem);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !FirstScreenPackages.getInstance(context).isSdkFor3rdParty()) {
            customSettingItems.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_use_popup_menu"),
                    resourceLoader.getString("fassdk_str_use_popup_menu_detail"),
                    null,
                    new OnCustomSettingChangeListener() {
                        @Override
                        public void OnCustomSettingChange(boolean isChecked) {
                            // Turning the toggle on without overlay permission opens the
                            // permission screen and saves nothing; otherwise the choice is saved
                            // and logged as EVENT_ENG_SETTING_POPUP_ON or
                            // EVENT_ENG_SETTING_POPUP_OFF.
                            if (isChecked && !(new PermissionChecker(context)).isSetOverlayPermission()) {
                                SystemOverlayPermActivity2.startActivity(context, false);
                            } else {
                                UserDatabase.getDatabase(context).enablePopupMenu(isChecked);

                                String eventName = "EVENT_ENG_SETTING_POPUP_";
                                if(isChecked){
                                    eventName += "ON";
                                }else{
                                    eventName += "OFF";
                                }

                                try {
                                    FirebaseAnalyticsHelper.getInstance(context).writeLog(eventName);
                                }catch(Exception e){
                                    LogUtil.printStackTrace(e);
                                }
                            }

                        }
                    }, UserDatabase.getDatabase(context).isPopupMenuEnabled()));
        }
        return customSettingItems;
    }

    @Override
    public ScreenBottomData getScreenBottomData(){
        // Makes sure a word is loaded; the right-hand label reads wordData, so a word must exist
        // in the database.
        wordData = loadStudyWord();

        int resLeftIcon = resourceLoader.drawable.get("fassdk_study_x");
        String leftText = resourceLoader.getString("fassdk_str_dont_know");
        // The left button sends 0 through finishWithResult, then logs the tap.
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(0);

                FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_LEFT");
            }
        };

        long score = 0;
        try {
            // The month check runs before the read, so the score shown reflects any reset; if
            // either call fails, the score stays 0.
            WeeklyScoreManager.getInstance(context).doCheckMonthAndResetWeeklyScore();
            score = WeeklyScoreManager.getInstance(context).getWeeklyScore();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Uses the default locale's digit grouping; for example, 12345 becomes 12,345 in an
        // English locale.
        NumberFormat nf = NumberFormat.getInstance();
        String centerText = String.format(resourceLoader.getString("fassdk_str_statistics_format"), nf.format(score));
        View.OnClickListener centerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankingActivity.startActivity(context);
            }
        };

        int resRightIcon = resourceLoader.drawable.get("fassdk_study_o");
        String rightText = resourceLoader.getString("fassdk_str_know");
        // When the word's memorized field is 0, the right label switches to the memorized string.
        if(wordData.memorized == 0)    rightText = resourceLoader.getString("fassdk_str_memorized");
        // The right button sends 1 through finishWithResult, then logs the tap.
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(1);

                FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
            }
        };

        return new ScreenBottomData(resLeftIcon, leftText, leftListener,
                                    centerText, centerListener,
                                    resRightIcon, rightText, rightListener);
    }

    @Override
    public ArrayList<ScreenMenu> getScreenMenus(){
        // The dictionary, translation and news entries are always present; each tap sends its
        // action through sendTabBroadcast.
        ArrayList<ScreenMenu> menuItems = new ArrayList<>();

        menuItems.add(new ScreenMenu( "fassdk_icon_dic",
                resourceLoader.getString("fassdk_tab_dic"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendTabBroadcast("com.lantatix.fineadscreensdk.tab_dic");
                    }
                },false));

        menuItems.add(new ScreenMenu( "fassdk_icon_trans",
                resourceLoader.getString("fassdk_tab_trans"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendTabBroadcast("com.lantatix.fineadscreensdk.tab_trans");
                    }
                },false));


        menuItems.add(new ScreenMenu("fassdk_icon_news",
                resourceLoader.getString("fassdk_tab_news"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendTabBroadcast("com.lantatix.fineadscreensdk.tab_news");
                    }
                }, true));

        // The story tab is added only when FirstScreenPackages reports isRalvaRelApp.
        if(FirstScreenPackages.getInstance(context).isRalvaRelApp()) {
            menuItems.add(new ScreenMenu("fassdk_icon_story",
                    resourceLoader.getString("fassdk_tab_story"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendTabBroadcast("com.lantatix.fineadscreensdk.tab_story");
                        }
                    }, true));
        }

        return menuItems;
    }
}
