/*
 * Shows humor posts in a horizontal pager, after fetching them from several configured platforms
 * into a local database. The constructor turns a JSON string into per-platform request URLs and
 * refresh terms. setView then moves to the UI thread, where setupPager builds the ViewPager before
 * requestHumorFromPlatforms starts the fetches, because loadHumorData needs that pager to attach
 * its adapter. Each platform is counted in completedRequests whether it was skipped, answered or
 * failed. Once the count equals the number of platforms, the database is read, ad pages are mixed
 * in and the adapter is set.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.SlideAdBannerView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.finechubsdk.util.LandingUrlLauncher;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HumorContentsLoader extends ScreenContentsLoader {


    /**
     * Data Class
     */
    private class PlatformConfig{
        private String requestUrl;
        /**
         * Seconds between fetches for this platform; it is multiplied by 1000 and compared with
         * milliseconds since the epoch.
         */
        private long refreshTerm;
        private String platformName;
    }

    /**
     * Filled by the constructor in JSON key order and set to null by destroy, which is why each
     * use checks it for null.
     */
    private ArrayList<PlatformConfig> platformConfigs = new ArrayList<PlatformConfig>();

    private ViewPager viewPager;

    /**
     * Database items plus inserted ad entries of type 1; positions here match pager positions, so
     * onPageSelected and the bottom button index it directly.
     */
    private ArrayList<HumorData> humorDataList;
    private HumorPagerAdapter pagerAdapter;
    /**
     * Position of the page selected last, kept so that page can be dimmed when another one is
     * chosen.
     */
    private int currentPage = 0;
    /**
     * Set in setView before the pager is built; it adds a leading ad page and makes
     * canShowBannerAD return false.
     */
    private boolean needWideBanner;

    /**
     * Shared by all callbacks of one round; loadHumorData runs when it reaches the number of
     * platforms, and a retry resets it to zero.
     */
    private int completedRequests = 0;
    private OnPreparedListener preparedListener;
    /**
     * Rounds restarted because the database read came back empty; capped at five.
     */
    private int retryCount = 0;

    /**
     * humorReqURL holds JSON shaped as {"platforms": {name: {"humorRequestUrl": ...,
     * "humorRefreshTerm": ...}}}. Any exception, such as a missing key, ends parsing and keeps the
     * platforms read so far. An empty or unparsable string leaves the list empty, which
     * prepareContents reports as 999.
     */
    public HumorContentsLoader(Context context, String humorReqURL) {
        super(context);

        if (!TextUtils.isEmpty(humorReqURL)) {
            try {
                // JSON 설정값 확인
                JsonParser parser = new JsonParser();
                JsonObject jo = parser.parse(humorReqURL).getAsJsonObject();

                JsonObject platforms = jo.get("platforms").getAsJsonObject();

                if (platforms != null && !platforms.isJsonNull()) {

                    Set<Map.Entry<String, JsonElement>> entrySet = platforms.entrySet();
                    if (entrySet != null) {
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            String platformName = entry.getKey();
                            // Entries with an empty key are not added, so they do not count toward
                            // the size that completedRequests is compared with.
                            if(!TextUtils.isEmpty(platformName)) {
                                JsonObject item = platforms.get(platformName).getAsJsonObject();

                                PlatformConfig config = new PlatformConfig();
                                config.requestUrl = item.get("humorRequestUrl").getAsString();
                                config.refreshTerm = item.get("humorRefreshTerm").getAsLong();
                                config.platformName = platformName;

                                platformConfigs.add(config);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * request humor from all platforms
     */
    final void requestHumorFromPlatforms() {
        if(platformConfigs != null) {
            for( int i = 0; i < platformConfigs.size(); i++) {

                PlatformConfig config = platformConfigs.get(i);

                // 마지막 업데이트 시간을 체크한다.
                String lastUpdatePrefsKey = String.format("lastUpdateTime_%s", config.platformName);
                SharedPreferences sp = context.getSharedPreferences("humorPreferences", Context.MODE_PRIVATE);
                // The stored time defaults to 0, so a platform that was never fetched is always
                // due. Example: with refreshTerm 3600 and a last update at T, a new request is
                // made only after T + 3,600,000 ms.
                if (sp.getLong(lastUpdatePrefsKey, 0) + (config.refreshTerm * 1000) < System.currentTimeMillis()) {
                    // 업데이트가 필요하면 데이터를 다시 가져온다.
                    Call<JsonObject> call = HumorRetrofitClient.getInstance().getService().getHumorRepositories(config.requestUrl);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                if (response != null && response.body() != null && !response.body().isJsonNull() && response.body().isJsonObject()) {
                                    // 첫번째 플랫폼 부터 받아온다고 가정한다.
                                    // e.g) 첫번째 요청의 결과라는 조건
                                    if (completedRequests == 0) {
                                        // The table is cleared only while the counter is still
                                        // zero, that is before any platform has been counted in
                                        // this round, so stored rows are replaced rather than
                                        // added to.
                                        HumorDatabase.getInstance(context).deleteTable();
                                    }

                                    try {
                                        JsonObject humorJson = response.body();

                                        // Keys starting with "newposting" expect result "Y" and a
                                        // "list" array of title, tag, url and image. Keys equal to
                                        // "doodoo", ignoring case, expect result 0 and a "data"
                                        // array of title, subtitle, landing_url and img. Any other
                                        // key stores nothing but is still counted.
                                        if (config.platformName.startsWith("newposting")) {        // 재미 요청
                                            if ("Y".equals(humorJson.get("result").getAsString())) {
                                                JsonArray humorArray = humorJson.getAsJsonArray("list");
                                                int resultNum = humorArray.size();
                                                for (int i = 0; i < resultNum; i++) {
                                                    JsonObject jObject = humorArray.get(i).getAsJsonObject();
                                                    // Items without an image are dropped. A missing key
                                                    // makes getAsString throw, and the inner catch then
                                                    // skips the rest of this response without recording
                                                    // its update time.
                                                    if (!TextUtils.isEmpty(jObject.get("image").getAsString())) {
                                                        // Single quotes are doubled and the literal text
                                                        // "/n/t/t" is removed; a description equal to the
                                                        // title is stored empty.
                                                        String title = jObject.get("title").getAsString().replace("'", "''").replace("/n/t/t", "");
                                                        ContentValues cv = new ContentValues();
                                                        cv.put("platform", config.platformName);
                                                        cv.put("title", title);

                                                        String description = jObject.get("tag").getAsString().replace("'", "''");
                                                        if (title.equals(description))
                                                            description = "";
                                                        cv.put("description", description);
                                                        cv.put("humorUrl", jObject.get("url").getAsString());
                                                        cv.put("imgUrl", jObject.get("image").getAsString());

                                                        HumorDatabase.getInstance(context).insertData(cv);
                                                    }
                                                }

                                                // 업데이트 시간 기록
                                                sp.edit().putLong(lastUpdatePrefsKey, System.currentTimeMillis()).apply();
                                            }

                                        } else if (config.platformName.equalsIgnoreCase("doodoo")) {      // 두두 포스팅

                                            if (humorJson.get("result").getAsInt() == 0) {
                                                JsonArray doodooList = humorJson.getAsJsonArray("data");
                                                int cnt = doodooList.size();
                                                for (int i = 0; i < cnt; i++) {
                                                    JsonObject jObject = doodooList.get(i).getAsJsonObject();

                                                    if (!TextUtils.isEmpty(jObject.get("img").getAsString())) {
                                                        ContentValues cv = new ContentValues();
                                                        cv.put("platform", config.platformName);

                                                        String title = jObject.get("title").getAsString().replace("'", "''").replace("/n/t/t", "");
                                                        cv.put("title", title);

                                                        String description = jObject.get("subtitle").getAsString().replace("'", "''");
                                                        if (title.equals(description))
                                                            description = "";
                                                        cv.put("description", description);

                                                        cv.put("humorUrl", jObject.get("landing_url").getAsString());
                                                        cv.put("imgUrl", jObject.get("img").getAsString());

                                                        HumorDatabase.getInstance(context).insertData(cv);
                                                    }
                                                }

                                                // 업데이트 시간 기록
                                                sp.edit().putLong(lastUpdatePrefsKey, System.currentTimeMillis()).apply();
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    } finally {
                                        // The finally block counts this platform even when parsing
                                        // threw, so a bad response cannot stop the round from
                                        // finishing.
                                        completedRequests++;
                                        if(platformConfigs != null && completedRequests == platformConfigs.size()) {
                                            loadHumorData();
                                        }
                                    }

                                } else {
                                    // A missing, null or non-object body still counts as finished.
                                    completedRequests++;
                                    if(platformConfigs != null && completedRequests == platformConfigs.size()) {
                                        loadHumorData();
                                    }
                                }
                            } catch (Exception e) {
                                // Catches errors raised outside the inner block, such as from
                                // clearing the table, and still counts the platform.
                                completedRequests++;
                                if(platformConfigs != null && completedRequests == platformConfigs.size()) {
                                    loadHumorData();
                                }
                                LogUtil.printStackTrace(e);
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A network failure counts the same way and adds no rows for this
                            // platform in this round.
                            completedRequests++;
                            if(platformConfigs != null && completedRequests == platformConfigs.size()) {
                                loadHumorData();
                            }
                            t.printStackTrace();
                        }
                    });
                }else {
                    // Platforms still within their refresh term are counted at once and served
                    // from rows already stored.
                    completedRequests++;
                }
            }

            // all items loaded by last update time
            if(completedRequests == platformConfigs.size()){
                // Covers a round where every platform was within its refresh term, so no callback
                // exists that would call loadHumorData.
                loadHumorData();
            }
        }
    }

    /**
     * Database 에서 데이터를 가져와서 view pager 로 표시한다.(4개에 한번씩 네이티브 광고를 추가해 준다.)
     */
    private void loadHumorData() {
        try {
            humorDataList = HumorDatabase.getInstance(context).getHumorData();
            if (humorDataList != null && humorDataList.size() > 0) {
                // display ADs only in free version
                if (!ScreenAPI.getInstance(context).isFullVersion()) {
                    // 4개에 한번씩 native ad를 추가한다..
                    int cnt = (humorDataList.size() / 4);
                    // Each ad follows four content items: insertion i goes to index i*5+4 because
                    // the list already holds i earlier ads. Example: 10 items give 2 ads, at index
                    // 4 and then 9, so the list reads 4 content, ad, 4 content, ad, 2 content.
                    // Items past the last full group of four get no ad after them.
                    for (int i = 0; i < cnt; i++) {
                        HumorData data = new HumorData();
                        // Type 1 marks an ad page, which onPageSelected casts to
                        // SlideAdBannerView.
                        data.setType(1);
                        humorDataList.add((i * 5) + 4, data);
                    }

                    // add first item
                    if (needWideBanner) {
                        // The wide banner page is inserted after the others, so it shifts every
                        // index by one and becomes the first page.
                        HumorData data = new HumorData();
                        data.setType(1);
                        humorDataList.add(0, data);
                    }
                }

                // Needs viewPager from setupPager, which ViewSetupRunnable runs before requesting
                // data.
                pagerAdapter = new HumorPagerAdapter(context, screenListener, humorDataList, viewPager);
                viewPager.setAdapter(pagerAdapter);
            }else{
                // An empty read starts a new round with the counter reset. Only platforms whose
                // refresh term has passed are requested again, so recently fetched platforms are
                // just read from the database again. After five retries, the sixth empty read
                // reports 999 to the prepared listener.
                if(retryCount < 5){
                    // retry the platform requests
                    retryCount++;
                    completedRequests = 0;
                    requestHumorFromPlatforms();
                }else{
                    if(preparedListener != null){
                        preparedListener.onPrepared(999);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Adds the humor layout with weight 1 so it fills the space left in mainLayout, then finds the
     * pager inside it.
     */
    final void setupPager(LinearLayout mainLayout){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        View humorLayout = RManager.getLayout(context, "fassdk_view_screen_humor");
        mainLayout.addView(humorLayout, params);

        // 화면 가로 길이에서 300dp를 뺀 길이의 1/4 만큼을 item 간격으로 사용한다.
        int pagerPadding = 0;
        int pagerMargin = 0;

        try {
            // The context must be an Activity; otherwise the cast throws and padding falls back to
            // a dimension resource. Example: a 1080 px wide screen at density 3 subtracts 900 px
            // for 300 dp, leaving 180. Padding and page margin become 45 px, and each side of the
            // pager is padded by 90 px.
            Activity a = (Activity) context;
            Display display = a.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int dialogWidth = (int) (size.x - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics()));
            // On screens no wider than 300 dp, padding and margin stay 0.
            if(dialogWidth > 0)
                pagerPadding = dialogWidth / 4;
            pagerMargin = pagerPadding;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            pagerPadding = context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_horizontal_margin"));
            pagerMargin = pagerPadding;
        }

        viewPager = (ViewPager) mainLayout.findViewById(RManager.getID(context, "pager_humor_layout"));
        // Keeps one page alive on each side of the current one, so neighbouring pages shown
        // through the padding are already built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(pagerMargin);   // item 간격 띄우기 정도로 이는 공간

        // ViewPager left, right padding 넣기
        viewPager.setClipToPadding(false);
        // With clipToPadding off, neighbouring pages are drawn inside this padding.
        viewPager.setPadding(pagerPadding * 2, 0, pagerPadding * 2, 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {    }

            @Override
            public void onPageScrollStateChanged(int pos) { }

            @Override
            public void onPageSelected(int pos) {
                // Pages are looked up by a tag equal to their position; a null result leaves that
                // page untouched.
                View curView = viewPager.findViewWithTag(pos);
                View oldView = viewPager.findViewWithTag(currentPage);

                if(curView != null){
                    int type =  humorDataList.get(pos).getType();
                    // A content page is brought to full opacity with its title shown and the
                    // screen banner ad turned on. An ad page shows its ad view and hides the
                    // screen banner.
                    if( type == 0) {
                        View curImageView = curView.findViewWithTag("newsImageView");
                        if( curImageView != null ) {
                            curImageView.setAlpha((float) 1.0);
                        }
                        View curTitleView = curView.findViewWithTag("newstitleTextView");
                        if( curTitleView != null ) {
                            curTitleView.setVisibility(View.VISIBLE);
                        }
                        screenListener.doShowBannerAD();
                    }else if(type == 1){
                        SlideAdBannerView adBannerView = (SlideAdBannerView)curView;
                        adBannerView.showAdView(true);
                        screenListener.doHideBannerAD();

                    }
                }

                if(oldView != null){
                    // The previous page, found through currentPage before it is overwritten below,
                    // is dimmed to 0.3 with its title gone, or has its ad view hidden.
                    int type = humorDataList.get(currentPage).getType();
                    if(type == 0) {
                        View oldImageView = oldView.findViewWithTag("newsImageView");
                        if( oldImageView != null ){
                            oldImageView.setAlpha((float) 0.3);
                        }
                        View oldTitleView = oldView.findViewWithTag("newstitleTextView");
                        if( oldTitleView != null ){
                            oldTitleView.setVisibility(View.GONE);
                        }
                    }else if( type == 1){
                        SlideAdBannerView adBannerView = (SlideAdBannerView)oldView;
                        adBannerView.showAdView(false);
                    }
                }

                currentPage = pos;
            }
        });
    }

    @Override
    public boolean isPrepareContents() {
        return true;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        preparedListener = listener;

        if(platformConfigs == null || platformConfigs.size() == 0){
            if(listener != null)
                listener.onPrepared(999);
            return;
        }

        if(listener != null)
            listener.onPrepared(1);
    }

    @Override
    public boolean canShowCurtainNews() {
        return false;
    }

    @Override
    public void setView(LinearLayout mainLayout) {

        // wide full screen size의 광고 표시가 필요한지 확인한다.
        needWideBanner = this.isNeedToShowWideBannerAD();

        // thread.현재 Thread를 실행하는 Activity의 runOnUiThread() 메소드로 UI 쓰레드 작업 처리
        Thread th = new Thread(new UiThreadPoster(this, mainLayout));
        // The worker thread only posts to the UI thread; the actual work is setupPager followed by
        // requestHumorFromPlatforms.
        th.start();
    }

    @Override
    public boolean canShowBannerAD() {
        // The regular banner is offered only when no wide ad page is used.
        return (needWideBanner == false);
    }

    @Override
    public ScreenBottomData getScreenBottomData() {

        int humorImg = RManager.getDrawableID(context, "fassdk_btn_humor");
        View.OnClickListener humorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (humorDataList != null && humorDataList.size() > 0) {
                    // The pager position indexes humorDataList directly because the adapter was
                    // built from this same list, ad entries included.
                    String clickUrl = humorDataList.get(viewPager.getCurrentItem()).getHumorUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        screenListener.doUnlockClick(LandingUrlLauncher.getLandingURLIntent(context, clickUrl), false);
                    }
                }
            }
        };

        int unlockImg = RManager.getDrawableID(context, "fassdk_btn_unlock");
        View.OnClickListener unlockListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                screenListener.doUnlockClick(intent, true);
            }
        };
        ScreenBottomData data = new ScreenBottomData(humorImg, null, humorListener, unlockImg, null, unlockListener);
        return data;
    }

    @Override
    public void onNativeAdRefresh() {
        // Pages are refreshed only when the wide banner page is part of the list; otherwise the
        // call does nothing.
        if (needWideBanner && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData data) {
        // Builds one sample page for theme previews from bundled resources, without using the
        // database or the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_height")));
        // Margins of 45 dp on each side add up to the 90 dp subtracted below, so the scaled image
        // spans the space between them.
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        View layout = RManager.getLayout(context, "fassdk_view_pager_humor");

        ImageView adImageView = (ImageView) layout.findViewById(RManager.getID(context, "iv_pager_humor_image"));
        LinearLayout textContainer = (LinearLayout) layout.findViewById(RManager.getID(context, "ll_pager_humor_text_container"));
        TextView titleTextView = (TextView) layout.findViewById(RManager.getID(context, "tv_pager_humor_title"));

        try {
            BitmapDrawable btm = (BitmapDrawable) RManager.getDrawable(context, "fassdk_theme_sample_img");
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), btm.getBitmap());
            d.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
            adImageView.setImageDrawable(d);
            adImageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = adImageView.getImageMatrix();
            float realWidth = adImageView.getDrawable().getIntrinsicWidth();
            int defWidth = context.getResources().getDisplayMetrics().widthPixels;
            int adsWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            // Scales the sample from its top-left corner to the width left between the margins.
            // Example: 1080 px at density 3 leaves 1080 - 270 = 810 px, so an image 540 px wide is
            // scaled by 1.5.
            float scale = (float) (defWidth - adsWidth) / realWidth;
            matrix.postScale(scale, scale, 0, 0);
            adImageView.setImageMatrix(matrix);
        } catch (Exception e) {
            // Reached when the drawable is not a BitmapDrawable or any step above throws; the
            // plain resource is then shown without rounded corners.
            adImageView.setImageResource(RManager.getDrawableID(context, "fassdk_theme_sample_img"));
            LogUtil.printStackTrace(e);
        }
        adImageView.setTag(RManager.getID(context, "exclude_shadow"), true);

        textContainer.setVisibility(View.VISIBLE);
        titleTextView.setText(RManager.getText(context, "fassdk_theme_sample_text_humor"));
        data.parentsView.addView(layout, params);
        data.parentsView.setGravity(Gravity.CENTER);
    }

    @Override
    public void destroy() {
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (humorDataList != null) {
            humorDataList.clear();
            humorDataList = null;
        }

        // Setting platformConfigs to null makes pending callbacks skip loadHumorData, because each
        // one checks it for null before comparing the count.
        if(platformConfigs != null) {
            platformConfigs.clear();
            platformConfigs = null;
        }
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        return null;
    }

    @Override
    public boolean handleBackey() {
        return false;
    }
}
