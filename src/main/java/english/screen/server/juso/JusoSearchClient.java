/*
 * Runs road-address searches against a URL read from resources; doRequest reads searchUrl, which
 * only init sets. Each doRequest builds the query, performs a blocking GET on a new thread, and
 * parses the "common" object into a JusoResultData and the "juso" array into its list. The result
 * is posted to the listener on the main thread. A failure is logged and delivered as a result with
 * errorCode "-1".
 */
package english.screen.server.juso;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.juso.data.JusoData;
import com.ralvarel.english.juso.data.JusoResultData;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The road-address (juso) search: GET &lt;fassdk_juso_search_url&gt;?currentPage=&amp;countPerPage=&amp;keyword=
 * answered in the juso API form {"results": {"common": {errorCode, errorMessage, totalCount, ...},
 * "juso": [...]}}. The application sets the address (init); answers come on the main thread.
 */
public class JusoSearchClient {
    /**
     * One shared instance, so the URL set by init serves every caller.
     */
    private static final JusoSearchClient instance = new JusoSearchClient();
    private String searchUrl;

    private JusoSearchClient() {
    }

    public static JusoSearchClient getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.searchUrl = context.getString(R.string.fassdk_juso_search_url);
    }

    public void doRequest(int currentPage, int countPerPage, String keyword, final JusoResultListener listener) {
        // appendQueryParameter encodes each value, so a keyword with spaces or non-ASCII text is
        // sent escaped; resultType=json asks for the JSON form that the parsing below expects.
        final String url = Uri.parse(searchUrl).buildUpon()
                .appendQueryParameter("currentPage", Integer.toString(currentPage))
                .appendQueryParameter("countPerPage", Integer.toString(countPerPage))
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("resultType", "json")
                .build().toString();
        // Bound to the main looper, so the listener runs on the main thread whatever thread called
        // doRequest.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result delivered when the request fails before parsing; the catch marks it
                // with errorCode "-1".
                JusoResultData result = new JusoResultData();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 5 seconds; a timeout throws into the
                    // catch.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // An HTTP error status makes getInputStream throw, which also ends in the
                    // catch.
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        JsonObject results = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("results");
                        Gson gson = new Gson();
                        result = gson.fromJson(results.get("common"), JusoResultData.class);
                        result.juso = gson.fromJson(results.get("juso"), new TypeToken<ArrayList<JusoData>>() {}.getType());
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    result.errorCode = "-1";
                } finally {
                    if (connection != null) connection.disconnect();
                }
                // Copied to a final variable so the posted Runnable can capture it.
                final JusoResultData answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the result is dropped.
                        if (listener != null) listener.onResult(answer);
                    }
                });
            }
        }).start();
    }
}
