/*
 * Handwriting recognition screen with two drawing pads that returns the chosen text to its caller.
 * Each stroke change calls onDataChanged, which merges both pads' strokes into one ink and builds
 * a JSON request. A RecognitionThread posts that request to the URL held in the
 * "fassdk_handwriting_url" resource. The response is parsed back on the main thread through
 * handler2 into the shared candidates list, which CandidateAdapter reads live for the list view.
 * Tapping a candidate returns it as the activity result. The language comes from the
 * "android.speech.extra.LANGUAGE" extra or the saved preference, can be changed with the language
 * spinner, and is pushed to the pads by refresh.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.data.LangData;
import com.ralvarel.english.data.LangManager;
import com.ralvarel.english.data.OnLangSelectChanged;
import com.ralvarel.english.lib.handwriting.HWPoint;
import com.ralvarel.english.lib.handwriting.HWStroke;
import com.ralvarel.english.lib.handwriting.HWStrokeList;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.HandWriteView;
import com.ralvarel.english.view.OnViewResultListener;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HandWriting extends BaseBannerActivity implements OnViewResultListener {
    private Context context2;
    private HandWriteView handWriteView;
    private HandWriteView handWriteView2;
    private Handler handler2;
    private ImageView flagImage;
    private LinearLayout langSpinner;
    private TextView titleText;
    private TextView infoText;
    /**
     * Shared between the worker thread's result and the adapter; it is only modified inside
     * runnables posted to handler2, the same thread the list view reads it on.
     */
    ArrayList<String> candidates = new ArrayList<>();

    CandidateAdapter resultAdapter;
    private LangData currentLang;
    int selectedIndex;

    /**
     * Adds each context string only when it is non-empty; a null or "" context is left out of the
     * request entirely.
     */
    private static void putContext(JSONObject request, String preContext, String postContext) throws JSONException {
        if (preContext != null && preContext.length() > 0) {
            request.put("pre_context", preContext);
        }
        if (postContext != null && postContext.length() > 0) {
            request.put("post_context", postContext);
        }
    }

    /**
     * The writing-area size comes from the stroke list itself, so the server scales the ink
     * against the pad it was drawn on.
     */
    private static void putWritingGuide(JSONObject request, HWStrokeList strokes) throws JSONException {
        JSONObject writingGuide = new JSONObject();
        writingGuide.put("writing_area_width", strokes.getWritingGuideWidth());
        writingGuide.put("writing_area_height", strokes.getWritingGuideHeight());
        request.put("writing_guide", writingGuide);
    }

    /**
     * Builds {"device":…, "requests":[{"writing_guide":{…}, "language":…, "ink":…, optional
     * contexts}]}. options is put into the array before it is filled; the array holds that same
     * object, so the later puts still show up in the output.
     */
    private String buildRequestBody(HWStrokeList strokes, String language) throws JSONException {
        JSONObject config = buildBaseRequest();
        JSONObject options = new JSONObject();
        JSONArray requestBody = new JSONArray();
        requestBody.put(options);
        config.put("requests", requestBody);
        putWritingGuide(options, strokes);
        options.put("language", language);
        options.put("ink", strokes.asJsonArray());
        putContext(options, strokes.getPreContext(), strokes.getPostContext());
        return config.toString();
    }

    /**
     * Every request starts from this fixed "device" value.
     */
    private static JSONObject buildBaseRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("device", "Chrome/19.0.1084.46 Safari/536.5");
        return request;
    }

    /**
     * Has no copy of its own: count and items are read from the owning activity's candidates on
     * every call. getCount falls back to 0 and getItem to null when the read fails.
     */
    static class CandidateAdapter extends BaseAdapter {
        HandWriting owner;

        public CandidateAdapter(HandWriting owner) {
            this.owner = owner;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            try {
                return this.owner.candidates.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            try {
                return this.owner.candidates.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is not reused.
            View dataView = RManager.getLayout(this.owner, "fassdk_handwriting_candidate");
            ((TextView) dataView.findViewById(RManager.r(this.owner, "id", "tv_title"))).setText((String) getItem(position));
            return dataView;
        }
    }

    /**
     * One thread is started per stroke change, so several can be in flight at once. Each response
     * clears and refills the shared list, so the list shows whichever response was handled last.
     */
    class RecognitionThread extends Thread {
        String responseBody = null;
        private String requestBody;

        public RecognitionThread(String requestBody) {
            this.requestBody = requestBody;
        }

        private void onResponse(final String response) {
            // handler2 was created in onCreate on the main thread, so the list is filled and the
            // adapter is notified there.
            handler2.post(new Runnable() {
                public void run() {
                    parseCandidates(response);
                    resultAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Expects ["SUCCESS", [[x, [candidate, …], …]]]. For example,
         * ["SUCCESS",[["a",["hello","hallo"]]]] fills the list with "hello" and "hallo". A null or
         * empty response, a non-SUCCESS status or any other shape leaves the list cleared; shape
         * errors are only logged.
         */
        private void parseCandidates(String response) {
            ArrayList<String> arrayList = candidates;
            if (arrayList != null) {
                arrayList.clear();
            }
            if (response != null && response.length() >= 1) {
                try {
                    JSONArray root = (JSONArray) new JSONTokener(response).nextValue();
                    if (root.getString(0).contentEquals("SUCCESS")) {
                        JSONArray candidateTypes = root.getJSONArray(1).getJSONArray(0);
                        if (candidateTypes.length() >= 2) {
                            JSONArray candidateArray = candidateTypes.getJSONArray(1);
                            if (candidateArray != null) {
                                if (candidateArray.length() >= 1) {
                                    int len = candidateArray.length();
                                    for (int i = 0; i < len; i++) {
                                        candidates.add(candidateArray.getString(i));
                                    }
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
         * A non-200 reply's body is consumed and thrown away, leaving responseBody null, and a
         * network exception does the same. onResponse still runs, so the candidate list is then
         * emptied. The client is closed in finally on every path.
         */
        public void run() {
            CloseableHttpClient client = HttpClientBuilder.create().build();
            HttpPost pRequest = new HttpPost(RManager.getText(context2, "fassdk_handwriting_url"));

            try {
                pRequest.setHeader("Content-Type", "application/json");
                pRequest.setEntity(new StringEntity(requestBody, "UTF-8"));
                HttpResponse pResponse = client.execute(pRequest);
                if (200 == pResponse.getStatusLine().getStatusCode()) {
                    responseBody = EntityUtils.toString(pResponse.getEntity());
                } else {
                    EntityUtils.consume(pResponse.getEntity());
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                try {
                    client.close();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }

            onResponse(responseBody);
        }
    }

    /**
     * Both pads report to this activity as their result listener, which is how stroke changes
     * reach onDataChanged and onViewChanged.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayout(this, "fassdk_handwriting"));
        this.context2 = this;
        // Created on the main thread during onCreate; the worker thread and refresh use it to get
        // back to that thread.
        this.handler2 = new Handler();
        String langCode = this.getIntent().getStringExtra("android.speech.extra.LANGUAGE");
        // A missing or empty language extra falls back to the user's saved language.
        if (TextUtils.isEmpty(langCode)) {
            this.currentLang = ScreenPreference.getInstance(this.context2).getMyLang();
        } else {
            this.currentLang = LangManager.getInstance(this.context2).getByLangCode(langCode);
        }

        this.selectedIndex = 0;
        this.resultAdapter = new CandidateAdapter(this);
        this.handWriteView = (HandWriteView) this.findViewById(RManager.getID(this, "cv_hanwriteview"));
        this.handWriteView2 = (HandWriteView) this.findViewById(RManager.getID(this, "cv_hanwriteview2"));
        this.handWriteView.setOnViewResultListener(this);
        this.handWriteView2.setOnViewResultListener(this);
        ListView listView = (ListView) this.findViewById(RManager.getID(this, "lv_result"));
        listView.setAdapter(this.resultAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HandWriting.this.onCandidateSelected(position);
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.langSpinner = (LinearLayout) this.findViewById(RManager.r(this.context2, "id", "sp_org_lang"));
        this.langSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LangManager.getInstance(HandWriting.this.context2).showLangList(HandWriting.this.langSpinner, 1, null, new OnLangSelectChanged() {
                    public void onChanged(int position, LangData data) {
                        HandWriting.this.currentLang = data;
                        HandWriting.this.refresh();
                    }
                });
            }
        });
        View langItem = RManager.getLayout(this.context2, "fassdk_spinner_lang_item");
        this.flagImage = (ImageView) langItem.findViewById(RManager.getID(this, "iv_flag"));
        this.titleText = (TextView) langItem.findViewById(RManager.getID(this, "tv_title"));
        this.langSpinner.addView(langItem, layoutParams);
        View view = this.findViewById(RManager.r(this.context2, "id", "iv_undo"));
        // Undo takes the last stroke from the second pad first and falls back to the first pad
        // only when the second pad's removeLastStroke returns false.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (HandWriting.this.handWriteView2 == null || !HandWriting.this.handWriteView2.removeLastStroke()) {
                    if (HandWriting.this.handWriteView != null) {
                        HandWriting.this.handWriteView.removeLastStroke();
                    }

                }
            }
        });

        view = this.findViewById(RManager.r(this.context2, "id", "iv_delete_all"));
        // Clearing resets both pads.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (HandWriting.this.handWriteView2 != null) {
                    HandWriting.this.handWriteView2.reset();
                }

                if (HandWriting.this.handWriteView != null) {
                    HandWriting.this.handWriteView.reset();
                }

            }
        });

        this.infoText = (TextView) this.findViewById(RManager.r(this.context2, "id", "tv_handwrite_info"));
    }

    /**
     * If only the second pad has strokes, they are sent unchanged. If the first pad has strokes,
     * the second pad's strokes are copied into the first pad's list so both go as one ink. When
     * both lists are null, or any step throws (such as a null currentLang), no request is sent.
     */
    public void onDataChanged() {
        String requestBody = null;

        try {
            HWStrokeList strokeList = this.handWriteView.getStrokes();
            HWStrokeList strokeList2 = this.handWriteView2.getStrokes();
            if (strokeList != null || strokeList2 != null) {
                if (strokeList == null) {
                    requestBody = this.buildRequestBody(strokeList2, this.currentLang.lang_code);
                } else {
                    if (strokeList2 != null) {
                        // Second pad's strokes are shifted right by the first pad's width and later in time
                        float firstPadWidth = this.handWriteView.getWidth();
                        // Example: with a 500-pixel first pad, a second-pad point (20, 30, t=100)
                        // is sent as (520, 30, t=60100).
                        int count = strokeList2.size();

                        for (int i = 0; i < count; ++i) {
                            HWStroke hwStroke = new HWStroke();
                            int pointCount = strokeList2.get(i).size();

                            for (int j = 0; j < pointCount; ++j) {
                                HWPoint hwPoint = new HWPoint(strokeList2.get(i).get(j).x, strokeList2.get(i).get(j).y, strokeList2.get(i).get(j).t, strokeList2.get(i).get(j).p);
                                hwPoint.x += firstPadWidth;
                                hwPoint.t += 60000.0F;
                                hwStroke.addPoint(hwPoint);
                            }

                            strokeList.add(hwStroke);
                        }
                    }

                    requestBody = this.buildRequestBody(strokeList, this.currentLang.lang_code);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        if (requestBody != null) {
            new RecognitionThread(requestBody).start();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button, which just closes the screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.finish();
            return true;
        }
    }

    /**
     * refresh only posts to handler2, so the views are updated after onResume has completed.
     */
    public void onResume() {
        this.refresh();
        super.onResume();
    }

    /**
     * State 0 hides the hint. State 1 shows it only when both pads report empty stroke lists. Any
     * other state is ignored.
     */
    public void onViewChanged(int state) {
        if (state == 0) {
            this.infoText.setVisibility(View.GONE);
        } else if (state == 1) {
            HWStrokeList stroke = this.handWriteView.getStrokes();
            HWStrokeList stroke2 = this.handWriteView2.getStrokes();
            if (stroke != null && stroke.size() == 0 && stroke2 != null && stroke2.size() == 0) {
                this.infoText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posted to handler2, so it may be called from the language-change callback as well as from
     * onResume.
     */
    public void refresh() {
        this.handler2.post(new Runnable() {
            public void run() {
                HandWriting.this.flagImage.setImageDrawable(HandWriting.this.currentLang.mFlag);
                HandWriting.this.titleText.setText(HandWriting.this.currentLang.mLocaledTitle);
                HandWriting.this.handWriteView.setLanguage(HandWriting.this.currentLang.lang_code);
                HandWriting.this.handWriteView2.setLanguage(HandWriting.this.currentLang.lang_code);
                HandWriting.this.resultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns just the tapped candidate in a one-element list, attached to the launching intent,
     * with RESULT_OK.
     */
    protected void onCandidateSelected(int index) {
        // The index comes from the list click, so it is within the candidates shown at that
        // moment.
        String selectedItem = this.candidates.get(index);
        ArrayList<String> results = new ArrayList<>();
        results.add(selectedItem);
        Bundle bundle = new Bundle();
        // The caller reads the result under this key.
        bundle.putStringArrayList("com.tnear.ttalk.handwritingresults", results);
        Intent data = this.getIntent();
        data.putExtras(bundle);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    public void onViewResult(ArrayList<String> strings) {
    }
}
