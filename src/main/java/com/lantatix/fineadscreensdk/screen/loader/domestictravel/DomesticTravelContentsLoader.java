/*
 * Loads domestic travel listings from a public tourism web API into a local database and shows
 * them as a paged carousel, with ad pages mixed in. Setup runs in a fixed order. The constructor
 * reads the API key, app name, refresh term and per-category counts from a JSON config, and
 * setView decides the wide-banner mode. setupPager must then create the ViewPager before
 * fetchContents or showItems touch it. fetchContents sends five category requests plus one
 * festival request, each replacing its own table, and a shared response counter calls showItems
 * once all six have finished. showItems reads the stored rows back, inserts ad placeholder items
 * and binds them to a new adapter, and refetches up to five times when nothing is stored.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import com.lantatix.finechubsdk.landing.LandingUrlLauncher;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DomesticTravelContentsLoader extends ScreenContentsLoader {
    /**
     * Kept from prepareContents so that showItems can report 999 once its retries run out; it is
     * null until prepareContents is called.
     */
    private OnPreparedListener preparedListener;

    private ArrayList<DomesticTravelItem> items;   //여행 정보를 담고 있는 콘텐츠 리스트

    private DomesticTravelPagerAdapter pagerAdapter;   //ViewPager 어댑터
    private String apiKey;   //API를 사용하기 위한 ApiKey
    private String appName;   //사용하는 앱 이름
    /**
     * Holds the page selected last. onPageSelected reads it to dim the page being left, then
     * overwrites it; it starts at 0.
     */
    private int currentPage;   //여행 정보를 표시하는 페이저의 현재 페이지 위치

    /**
     * Each position pairs with the same index of contentCounts, which the constructor fills in the
     * order attractions, cultural facilities, travel course, leisure, restaurant; the response
     * switch maps each id back to its table.
     */
    private final String[] contentTypeIds = new String[]{"12", "14", "25", "28", "39"};   //URL 요청에 필요한 카테고리 아이디
    private final int[] contentCounts = new int[contentTypeIds.length];   //컨텐츠를 가져오는 개수
    private int eventCount;   //행사 컨텐츠를 가져오는 개수
    private int eventDateRange;   //행사를 검색하는 기간(일)
    /**
     * Reset to 0 by each fetchContents call and raised once per finished request; showItems runs
     * when it reaches the five categories plus the one festival request, that is 6.
     */
    private int responseCount;   //요청이 완료된 카테고리 개수

    private ViewPager viewPager;   //여행 정보를 표시하는 페이저

    /**
     * Nothing in this class resets it, so showItems triggers at most five refetches over the
     * loader's lifetime before reporting 999.
     */
    private int retryCount;   //재시도 횟수

    /**
     * Package-visible because UiUpdateTask reads it and multiplies it by 1000 to compare it with
     * milliseconds.
     */
    long contentsUpdateTerm;   //콘텐츠 갱신 주기(초)
    /**
     * Set in setView before the pager is built; when true, an ad page opens the carousel and
     * canShowBannerAD declines the separate banner ad.
     */
    private boolean wideBannerAD;

    /**
     * Keys are read in order, so a missing key throws and leaves that field and every later one at
     * its default (null or 0), and nothing is rethrown; an empty config skips parsing, and
     * prepareContents then reports 999 because apiKey stays empty.
     */
    public DomesticTravelContentsLoader(Context context, String configStr) {
        super(context);

        if (!TextUtils.isEmpty(configStr)) {
            String json = configStr;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                apiKey = jsonObject.getString("apiKey");
                appName = jsonObject.getString("appName");
                contentsUpdateTerm = jsonObject.getLong("contentsUpdateTerm");

                JSONObject domesticTripCategoryObject = jsonObject.getJSONObject("domesticTripCategory");
                contentCounts[0] = domesticTripCategoryObject.getJSONObject("attractions").getInt("contentsCount");
                contentCounts[1] = domesticTripCategoryObject.getJSONObject("culturalFacilities").getInt("contentsCount");
                contentCounts[2] = domesticTripCategoryObject.getJSONObject("travelCourse").getInt("contentsCount");
                contentCounts[3] = domesticTripCategoryObject.getJSONObject("leisure").getInt("contentsCount");
                contentCounts[4] = domesticTripCategoryObject.getJSONObject("restaurant").getInt("contentsCount");
                eventCount = domesticTripCategoryObject.getJSONObject("event").getInt("contentsCount");
                eventDateRange = domesticTripCategoryObject.getJSONObject("event").getInt("eventDateRange");

            } catch (JSONException e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * DB에 저장된 여행 정보를 페이저에 표시하고, 정보가 없으면 다시 요청한다.
     */
    final void showItems() {
        DomesticTravelDatabase mDomesticTravelDatabase = DomesticTravelDatabase.getInstance(context);
        items = mDomesticTravelDatabase.getDomesticTravelData();//DB에 들어간 여행 정보 가져오기

        if (items != null && items.size() > 0) {
            if (!ScreenAPI.getInstance(context).isFullVersion()) {//풀버전이 아닌 경우

                // In the free version, one ad placeholder (type 1) follows every four content
                // items; inserting at i*5+4 counts the ads already placed, e.g. 8 items give count
                // 2 and ads at index 4 and 9, for 4 items, ad, 4 items, ad.
                int count = items.size() / 4;
                for (int i = 0; i < count; i++) {
                    DomesticTravelItem domesticTravelItem = new DomesticTravelItem();
                    domesticTravelItem.setType(1);
                    items.add((i * 5) + 4, domesticTravelItem);
                }

                // Added after the spaced ads, so it shifts them all one place to the right and the
                // wide banner page opens the carousel at position 0.
                if (wideBannerAD) {
                    DomesticTravelItem domesticTravelItem = new DomesticTravelItem();
                    domesticTravelItem.setType(1);
                    items.add(0, domesticTravelItem);
                }
            }

            // viewPager must already exist, which UiUpdateTask ensures by calling setupPager
            // first; each call builds a new adapter in place of any earlier one.
            pagerAdapter = new DomesticTravelPagerAdapter(context, screenListener, items, viewPager, apiKey, appName);//Adapter 생성
            viewPager.setAdapter(pagerAdapter);//Adapter 설정
        } else {
            // Nothing is stored yet, so this refetches, and fetchContents calls back here when its
            // six responses are in.
            if (retryCount < 5) {
                retryCount++;
                fetchContents();
            } else {
                if (preparedListener != null) {
                    preparedListener.onPrepared(999);
                }
            }
        }
    }

    /**
     * contentsUpdateTerm 만큼 경과한 경우 api 호출
     */
    final void fetchContents() {
        // Restarts the shared count for this round of six requests.
        responseCount = 0;

        // These five categories plus the single festival request below make the six expected
        // responses.
        final int categoryCount = contentTypeIds.length;//카테고리 개수를 가져온다.

        DomesticTravelRetrofitClient domesticTravelRetrofitClient = DomesticTravelRetrofitClient.getInstance();//리트로핏 클라이언트 객체를 가져온다.
        DomesticTravelRetrofitClient.DomesticTravelRetrofitService domesticTravelRetrofitService = domesticTravelRetrofitClient.getService();//리트로핏 서비스 객체를 가져온다.
        for (int i = 0; i < categoryCount; i++) {//카테고리만큼 컨텐츠를 가져온다.
            // Asks for contentCounts[i] rows of category contentTypeIds[i], with arrange value Q,
            // as JSON.
            String url = "https://api.visitkorea.or.kr/openapi/service/rest/KorService/" + String.format(Locale.KOREA, "areaBasedList?ServiceKey=%s&numOfRows=%d&arrange=%s&contentTypeId=%s&MobileOS=AND&MobileApp=%s&_type=json", apiKey, contentCounts[i], "Q", contentTypeIds[i], appName);

            // Requests are queued asynchronously, so the loop and this method return before any
            // response arrives.
            Call<JsonObject> call = domesticTravelRetrofitService.getDomesticTravelRepositories(url);//서버에 요청
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Counted first so that every exit path below, including the early return,
                        // treats this response as finished.
                        responseCount++;
                        // An empty or non-object body stores nothing, which leaves that category's
                        // previous rows in place.
                        if (response == null
                                || response.body() == null
                                || response.body().isJsonNull()
                                || !response.body().isJsonObject()) {
                            if (responseCount == (categoryCount + 1)) {
                                showItems();
                            }
                            return;
                        }

                        try {
                            JsonObject object = response.body();
                            JsonObject responseObject = object.getAsJsonObject("response");
                            JsonObject headerObject = responseObject.getAsJsonObject("header");
                            String resultCode = headerObject.get("resultCode").getAsString();
                            // Only a header result code of 0000 is parsed; any other code keeps
                            // the stored rows and goes straight to the finally check.
                            if ("0000".equals(resultCode)) {
                                JsonObject bodyObject = responseObject.getAsJsonObject("body");
                                JsonObject itemsObject = bodyObject.getAsJsonObject("items");
                                JsonArray itemObjectArray = itemsObject.getAsJsonArray("item");

                                // If a field is missing or has the wrong type, the exception ends
                                // this loop: rows already inserted stay, and the rest of the list
                                // is dropped.
                                final int count = itemObjectArray.size();
                                for (int i = 0; i < count; i++) {
                                    JsonObject jsonObjectItem = itemObjectArray.get(i).getAsJsonObject();
                                    ContentValues domesticTravelContentValues = new ContentValues();
                                    domesticTravelContentValues.put("content_id", jsonObjectItem.get("contentid").getAsInt());
                                    // Single quotes are doubled, the SQL string-literal escape,
                                    // before the title is stored.
                                    domesticTravelContentValues.put("title", jsonObjectItem.get("title").getAsString().replace("'", "''").trim());

                                    //주소를 앞의 두 단어(시/도, 시/군/구)까지만 남긴다.
                                    if (jsonObjectItem.has("addr1") && jsonObjectItem.get("addr1") != null) {
                                        String addr1 = jsonObjectItem.get("addr1").getAsString().trim();
                                        if (!TextUtils.isEmpty(addr1)) {
                                            // Keeps at most the first two space-separated words,
                                            // e.g. "A B C D" becomes "A B" and "A" stays "A";
                                            // items with a missing or blank addr1 get no address
                                            // column.
                                            String[] parts = addr1.split(" ");
                                            if (parts.length >= 2) {
                                                addr1 = parts[0] + " " + parts[1];
                                            } else {
                                                addr1 = parts[0];
                                            }
                                            domesticTravelContentValues.put("address", addr1);
                                        }
                                    }

                                    // firstimage is required here; without it, this item and every
                                    // later one in the list are not stored.
                                    domesticTravelContentValues.put("image_url", jsonObjectItem.get("firstimage").getAsString().trim());
                                    domesticTravelContentValues.put("modified_time", String.valueOf(jsonObjectItem.get("modifiedtime").getAsLong()));

                                    String tableName = null;
                                    //콘텐츠 타입에 맞는 테이블을 정한다.
                                    switch (jsonObjectItem.get("contenttypeid").getAsInt()) {
                                        case 12:
                                            tableName = "TOURIST_SPOT_TABLE";//관광지
                                            break;
                                        case 14:
                                            tableName = "CULTURAL_FACILITIES_TABLE";//문화시설
                                            break;
                                        case 25:
                                            tableName = "TRAVEL_COURSE_TABLE";//여행코스
                                            break;
                                        case 28:
                                            tableName = "LEPORTS_TABLE";//레포츠
                                            break;
                                        case 39:
                                            tableName = "RESTAURANT_TABLE";//음식
                                            break;
                                        default:
                                            break;
                                    }

                                    // The table is cleared only when the first item arrives, so a
                                    // response with at least one item is needed to replace the old
                                    // rows.
                                    if (i == 0) {
                                        DomesticTravelDatabase.getInstance(context).deleteTable(tableName);
                                    }

                                    DomesticTravelDatabase.getInstance(context).insertData(tableName, domesticTravelContentValues);//DB에 넣기
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        } finally {
                            // Runs after both success and a caught parse error, so a bad response
                            // still counts toward the final showItems call.
                            if (responseCount == (categoryCount + 1)) {
                                showItems();
                            }
                        }
                    } catch (Exception e) {
                        responseCount++;
                        if (responseCount == (categoryCount + 1)) {
                            showItems();
                        }
                        LogUtil.printStackTrace(e);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure still counts as a finished request, so one failed category
                    // cannot keep showItems from running.
                    responseCount++;
                    if (responseCount == (categoryCount + 1)) {
                        showItems();
                    }
                    t.printStackTrace();
                }
            });
        }

        // The festival search window runs from today through eventDateRange days later, both
        // written as yyyyMMdd in the default locale; e.g. a range of 30 ends thirty days after
        // today.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        String eventStartDate = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, eventDateRange);
        String eventEndDate = simpleDateFormat.format(calendar.getTime());

        // The sixth request asks for up to eventCount festivals within that window.
        String url = "https://api.visitkorea.or.kr/openapi/service/rest/KorService/" + String.format(Locale.KOREA, "searchFestival?ServiceKey=%s&numOfRows=%d&arrange=%s&eventStartDate=%s&eventEndDate=%s&MobileOS=AND&MobileApp=%s&_type=json", apiKey, eventCount, "Q", eventStartDate, eventEndDate, appName);
        Call<JsonObject> call = domesticTravelRetrofitService.getDomesticTravelRepositories(url);//서버에 요청
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Shares responseCount with the five category callbacks, and whichever of the
                    // six finishes last triggers showItems.
                    responseCount++;
                    if (response == null
                            || response.body() == null
                            || response.body().isJsonNull()
                            || !response.body().isJsonObject()) {
                        if (responseCount == (categoryCount + 1)) {
                            showItems();
                        }
                        return;
                    }

                    try {
                        JsonObject object = response.body();
                        JsonObject responseObject = object.getAsJsonObject("response");
                        JsonObject headerObject = responseObject.getAsJsonObject("header");
                        String resultCode = headerObject.get("resultCode").getAsString();
                        if ("0000".equals(resultCode)) {
                            JsonObject bodyObject = responseObject.getAsJsonObject("body");
                            JsonObject itemsObject = bodyObject.getAsJsonObject("items");
                            JsonArray itemObjectArray = itemsObject.getAsJsonArray("item");

                            final int count = itemObjectArray.size();
                            for (int i = 0; i < count; i++) {
                                JsonObject jsonObjectItem = itemObjectArray.get(i).getAsJsonObject();
                                ContentValues domesticTravelContentValues = new ContentValues();
                                domesticTravelContentValues.put("content_id", jsonObjectItem.get("contentid").getAsInt());
                                domesticTravelContentValues.put("title", jsonObjectItem.get("title").getAsString().replace("'", "''").trim());

                                //주소를 앞의 두 단어(시/도, 시/군/구)까지만 남긴다.
                                String addr1 = jsonObjectItem.has("addr1") ? jsonObjectItem.get("addr1").getAsString().trim() : null;
                                if (!TextUtils.isEmpty(addr1)) {
                                    String[] parts = addr1.split(" ");
                                    if (parts.length >= 2) {
                                        addr1 = parts[0] + " " + parts[1];
                                    } else {
                                        addr1 = parts[0];
                                    }
                                    domesticTravelContentValues.put("address", addr1);
                                }

                                domesticTravelContentValues.put("image_url", jsonObjectItem.get("firstimage").getAsString().trim());
                                // Festival rows also keep their start and end dates, stored as
                                // decimal strings of the numeric values.
                                domesticTravelContentValues.put("event_start_date", String.valueOf(jsonObjectItem.get("eventstartdate").getAsLong()));
                                domesticTravelContentValues.put("event_end_date", String.valueOf(jsonObjectItem.get("eventenddate").getAsLong()));
                                domesticTravelContentValues.put("modified_time", String.valueOf(jsonObjectItem.get("modifiedtime").getAsLong()));

                                // Every festival item goes to this one table, whatever its
                                // contenttypeid.
                                String tableName = "FESTIVAL_TABLE";

                                // As in the category path, the table is cleared only on the first
                                // item, so an empty festival list keeps the old festival rows.
                                if (i == 0) {
                                    DomesticTravelDatabase.getInstance(context).deleteTable(tableName);
                                }

                                DomesticTravelDatabase.getInstance(context).insertData(tableName, domesticTravelContentValues);//DB에 넣기
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    } finally {
                        // Even after a parse error, this response still counts toward the
                        // six-response trigger.
                        if (responseCount == (categoryCount + 1)) {
                            showItems();
                        }
                    }
                } catch (Exception e) {
                    responseCount++;
                    if (responseCount == (categoryCount + 1)) {
                        showItems();
                    }
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed festival request also counts, so showItems still runs with whatever the
                // categories stored.
                responseCount++;
                if (responseCount == (categoryCount + 1)) {
                    showItems();
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * 여행 정보를 표시하는 ViewPager를 설정한다.
     */
    final void setupPager(LinearLayout contentsLayout) {
        // A weight of 1 lets the travel view take the space left in contentsLayout.
        LinearLayout.LayoutParams contentLayoutSettingItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayoutSettingItem.weight = 1;
        contentsLayout.addView(RManager.getLayout(context, "fassdk_view_screen_domestic_travel"), contentLayoutSettingItem);

        int pageMargin;
        try {
            // The page margin is a quarter of the screen width beyond 300dp, e.g. 1080px wide at
            // density 3 gives (1080 - 900) / 4 = 45px, and narrower screens get 0; a context that
            // is not an Activity throws here and falls back to the dimension resource.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = (int) (point.x - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, context.getResources().getDisplayMetrics()));
            width = width > 0 ? width / 4 : 0;
            pageMargin = width;
        } catch (Exception e) {
            pageMargin = context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_horizontal_margin"));
            LogUtil.printStackTrace(e);
        }

        // The pager must exist before showItems sets its adapter, so this lookup has to run before
        // any load.
        viewPager = (ViewPager) contentsLayout.findViewById(RManager.getID(context, "pager_domestic_travel_layout"));
        viewPager.setOffscreenPageLimit(1);//현재 페이지를 기준으로 앞 페이지와 뒤 페이지의 개수를 설정한다.
        viewPager.setPageMargin(pageMargin);//페이지 사이의 간격을 설정한다.
        // Padding of twice the margin on each side, with clipping off, lets the neighbouring pages
        // show at the edges; a 45px margin gives 90px of padding per side.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(pageMargin * 2, 0, pageMargin * 2, 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page views are found by a tag equal to their position; a page that is not
                // currently created returns null and is skipped.
                View currentView = viewPager.findViewWithTag(position);//ViewPager에 현재 표시된 View
                if (currentView != null) {
                    // Type 0 is a travel item and type 1 is an ad placeholder inserted by
                    // showItems; items is indexed by page position, so ad pages count as pages.
                    int contentsType = items.get(position).getType();
                    if (contentsType == 0) {
                        View photoView = currentView.findViewWithTag("domesticTravelImageView");//여행 정보의 사진 부분
                        if (photoView != null) {
                            photoView.setAlpha(1.0f); //사진 부분의 투명도를 설정
                        }

                        View locationTextView = currentView.findViewWithTag("domesticTravelLocationTextView");//지역명
                        if (locationTextView != null && !TextUtils.isEmpty(items.get(position).getAddress())) {
                            locationTextView.setVisibility(View.VISIBLE);//지역명을 보여준다.
                        }

                        View titleTextView = currentView.findViewWithTag("domesticTravelTextView");//여행 정보의 제목 부분
                        if (titleTextView != null) {
                            titleTextView.setVisibility(View.VISIBLE);//여행 정보의 제목이 보이도록 바꾼다.
                        }

                        // A travel page lets the screen show its own banner ad, while an ad page
                        // hides it.
                        screenListener.doShowBannerAD();
                    } else if (contentsType == 1) {
                        // The cast requires the page view of a type 1 item to be a
                        // SlideAdBannerView.
                        SlideAdBannerView slideAdBannerView = (SlideAdBannerView) currentView;
                        slideAdBannerView.showAdView(true);

                        screenListener.doHideBannerAD();
                    }
                }

                // The page being left is dimmed to 0.3 alpha and its texts are hidden; if it is an
                // ad page, its ad view gets showAdView(false) instead.
                if (position != currentPage) {
                    View beforeView = viewPager.findViewWithTag(currentPage);//ViewPager의 이전 페이지 View
                    if (beforeView != null) {
                        int beforeContentType = items.get(currentPage).getType();
                        if (beforeContentType == 0) {
                            View photoView = beforeView.findViewWithTag("domesticTravelImageView");//여행 정보의 사진 부분
                            if (photoView != null) {
                                photoView.setAlpha(0.3f); //사진 부분의 투명도를 설정
                            }

                            View locationTextView = beforeView.findViewWithTag("domesticTravelLocationTextView");//지역명
                            if (locationTextView != null) {
                                locationTextView.setVisibility(View.GONE);
                            }

                            View titleTextView = beforeView.findViewWithTag("domesticTravelTextView");//여행 정보의 제목 부분
                            if (titleTextView != null) {
                                titleTextView.setVisibility(View.GONE);//여행 정보의 제목이 보이지 않게 설정
                            }
                        } else if (beforeContentType == 1) {
                            SlideAdBannerView slideAdBannerView = (SlideAdBannerView) beforeView;
                            slideAdBannerView.showAdView(false);
                        }
                    }
                }

                // Saved last so that the next selection finds this page as the one to dim.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });//유저가 스크롤하여 페이지가 선택됐을 때

    }

    @Override
    public ScreenBottomData getScreenBottomData() {
        int btnSearchImage = RManager.getDrawableID(context, "fassdk_btn_travel");
        View.OnClickListener onBtnSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a travel item (type 0) is selected; ad pages and an empty or
                // destroyed list do nothing.
                if (viewPager != null && items != null && !items.isEmpty()) {
                    int page = viewPager.getCurrentItem();
                    if (items.get(page).getType() == 0) {
                        String cityName = items.get(viewPager.getCurrentItem()).getTitle();
                        if (!TextUtils.isEmpty(cityName)) {
                            String url = null;
                            try {
                                // The item title, URL-encoded as UTF-8, becomes the keyword of the
                                // tourism site's search page; if encoding fails, url stays null
                                // and nothing opens.
                                url = String.format(Locale.KOREA, "https://korean.visitkorea.or.kr/search/search_list.do?keyword=%s", URLEncoder.encode(cityName, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.printStackTrace(e);
                            }

                            if (!TextUtils.isEmpty(url)) {
                                screenListener.doUnlockClick(LandingUrlLauncher.getLandingURLIntent(context, url), false);
                            }
                        }
                    }
                }
            }
        };

        int btnUnlockImage = RManager.getDrawableID(context, "fassdk_btn_unlock");
        View.OnClickListener onBtnUnlockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an Intent carrying only this action, and unlike the search button it
                // passes true to doUnlockClick.
                Intent intent = new Intent();
                intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
                screenListener.doUnlockClick(intent, true);
            }
        };

        return new ScreenBottomData(btnSearchImage, null, onBtnSearchClickListener, btnUnlockImage, null, onBtnUnlockClickListener);
    }

    @Override
    public boolean handleBackey() {
        return false;
    }

    @Override
    public void onNativeAdRefresh() {
        // Only wide-banner mode has an ad page at position 0, so the adapter is refreshed only
        // then.
        if (wideBannerAD && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {
        // Drops this loader's references to the adapter and the list, clearing the list first.
        if (pagerAdapter != null) {
            //Adapter를 null 객체로 바꾼다.
            pagerAdapter = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public boolean canShowBannerAD() {
        // In wide-banner mode the ad sits inside the carousel, so the separate banner ad is
        // declined.
        return !wideBannerAD;
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        return null;
    }

    @Override
    public boolean canShowCurtainNews() {
        return false;
    }

    @Override
    public boolean isPrepareContents() {
        return true;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // The listener is kept for showItems, which reports 999 after its retries; here 999 means
        // there is no API key and 1 means ready, and either is reported at once without waiting
        // for any data.
        preparedListener = listener;
        if (TextUtils.isEmpty(apiKey)) {
            if (listener != null) {
                listener.onPrepared(999);
            }
        } else {
            if (listener != null) {
                listener.onPrepared(1);
            }
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData themePreviewData) {
        // This dimension sets the preview's height, and each side gets a 45dp margin.
        int mapWidth = context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_height"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mapWidth);
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, context.getResources().getDisplayMetrics());
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, context.getResources().getDisplayMetrics());

        View view = RManager.getLayout(context, "fassdk_view_pager_domestic_travel");
        ImageView ivPagerImage = view.findViewById(RManager.getID(context, "iv_pager_domestic_travel_image"));
        LinearLayout llPagerItem = view.findViewById(RManager.getID(context, "ll_pager_domestic_travel_text_container"));
        TextView tvPagerTitle = view.findViewById(RManager.getID(context, "tv_pager_domestic_travel_title"));

        // The text container is made visible so the sample title shows, as on a selected page.
        llPagerItem.setVisibility(View.VISIBLE);

        //이미지를 설정한다.
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) RManager.getDrawable(context, "fassdk_theme_sample_img");
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmapDrawable.getBitmap());
            int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            roundedBitmapDrawable.setCornerRadius(cornerRadius);
            ivPagerImage.setImageDrawable(roundedBitmapDrawable);

            ivPagerImage.setScaleType(ImageView.ScaleType.MATRIX);   //required
            Matrix matrix = ivPagerImage.getImageMatrix();
            float imageWidth = ivPagerImage.getDrawable().getIntrinsicWidth();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            // Scales the sample image from its top-left corner so its width fills the screen minus
            // 90dp; e.g. 1080px at density 3 with a 405px-wide image gives (1080 - 270) / 405 =
            // 2.0.
            float scaleRatio = (screenWidth - maxHeight) / imageWidth;
            matrix.postScale(scaleRatio, scaleRatio, 0, 0);
            ivPagerImage.setImageMatrix(matrix);
        } catch (Exception e) {
            ivPagerImage.setImageResource(RManager.getDrawableID(context, "fassdk_theme_sample_img"));
            LogUtil.printStackTrace(e);//Bitmap Drawable이 아닌 경우 이미지 설정이 되지 않기 때문에 drawable 리소스로 바로 설정한다.
        }
        ivPagerImage.setTag(RManager.getID(context, "exclude_shadow"), true);
        tvPagerTitle.setText(RManager.getText(context, "fassdk_theme_sample_text_travel"));

        // The preview is added to the caller's parent view and centred there.
        themePreviewData.parentsView.addView(view, layoutParams);
        themePreviewData.parentsView.setGravity(Gravity.CENTER);
    }

    @Override
    public void setView(final LinearLayout contentsLayout) {
        // Decided before the thread starts, so that showItems and canShowBannerAD see the same
        // mode.
        wideBannerAD = isNeedToShowWideBannerAD();
        // The thread only posts UiUpdateTask to the UI thread, where setupPager and the first load
        // run.
        Thread thread = new Thread(new LayoutTask(this, contentsLayout));
        thread.start();
    }
}
