/*
 * Holds one native unit's fetch state: its request data and listener, and the first-batch request
 * and placement that later next-batch sends reuse. It also holds the requests in flight by id and
 * a one-shot on-queue-result callback. That callback gets 0 when a fetch succeeds, 1 when it fails
 * and 2 when the timeout runs, and each path clears it so only the first report is delivered.
 * getTBLRecommendationRequestCallback returns null until createCallbacksForFetchRequest has run.
 */
package com.cyratra.android.tblnative;

import androidx.annotation.Nullable;

import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.TBLLogger;

import java.util.concurrent.ConcurrentHashMap;

public class RequestHolder {
    public final String logTag = RequestHolder.class.getSimpleName();
    /**
     * Keyed by the UUID that the fetch manager creates per send. An entry is removed when the
     * matching response is processed.
     */
    public final ConcurrentHashMap<String, TBLRecommendationsRequest> requestsById = new ConcurrentHashMap<>();
    public TBLNativeListener nativeListener;
    public TBLPlacementRequest placementRequest;
    public TBLRecommendationsRequest recommendationsRequest;
    public TBLRecommendationRequestCallback fetchRequestCallback;
    public TBLRecommendationRequestCallback clientCallback;
    public TBLRequestData requestData;
    public boolean firstFetchExecuted;
    @Nullable
    public TBLFetchOnQueueResult fetchOnQueueResult;
    /**
     * Posted with the queue's dedup delay. If a fetch result has already cleared the callback,
     * running it does nothing.
     */
    public final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (fetchOnQueueResult != null) {
                fetchOnQueueResult.onResult(2);
                fetchOnQueueResult = null;
            }
        }
    };

    /**
     * Either argument may be null. isRequestDataValid is false until request data is set.
     */
    public RequestHolder(@Nullable TBLRequestData tblRequestData, @Nullable TBLNativeListener nativeListener) {
        this.requestData = tblRequestData;
        this.nativeListener = nativeListener;
        this.firstFetchExecuted = false;
    }

    public void clearNativeListener() {
        nativeListener = null;
    }

    public void setFirstFetchExecutedAlready(boolean firstFetchExecuted) {
        this.firstFetchExecuted = firstFetchExecuted;
    }

    public void setNativeListener(TBLNativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void setRequestData(TBLRequestData requestData) {
        this.requestData = requestData;
    }

    /**
     * Only the log message depends on the earlier state. The warning marks a repeated first-batch
     * call. The flag ends up true either way.
     */
    public void checkFirstFetchWasExecutedAndSetIt() {
        if (wasFirstFetchAlreadyExecuted()) {
            TBLLogger.w(logTag, String
                    .format("RecommendationsRequest=%s or PlacementRequest=%s are null we are calling first batch again",
                            recommendationsRequest,
                            placementRequest));

        } else {
            TBLLogger.d(logTag, String
                    .format("Performing first batch fetch | RecommendationsRequest=%s, PlacementRequest=%s, TBLRequestData=%s",
                            recommendationsRequest,
                            placementRequest,
                            requestData));
        }
        setFirstFetchExecutedAlready(true);
    }

    public void addRequestToRequestsMap(String requestId, TBLRecommendationsRequest tblRecommendationsRequest) {
        requestsById.put(requestId, tblRecommendationsRequest);
    }

    public void removeRequestFromRequestsMap(String requestId) {
        requestsById.remove(requestId);
    }

    public void setPlacementRequest(TBLPlacementRequest placementRequest) {
        this.placementRequest = placementRequest;
    }

    public void setRecommendationsRequest(TBLRecommendationsRequest recommendationsRequest) {
        this.recommendationsRequest = recommendationsRequest;
    }

    public boolean wasFirstFetchAlreadyExecuted() {
        return firstFetchExecuted;
    }

    public boolean shouldPerformNextBatchRequest() {
        // A next batch needs all three: a first fetch marked, and both stored requests present.
        return firstFetchExecuted && recommendationsRequest != null && placementRequest != null;
    }

    @Nullable
    public TBLRequestData getRequestData() {
        return requestData;
    }

    @Nullable
    public TBLRecommendationsRequest getRequestForId(String requestId) {
        return requestsById.get(requestId);
    }

    @Nullable
    public TBLNativeListener getNativeListener() {
        return nativeListener;
    }

    public TBLPlacementRequest getPlacementRequest() {
        return placementRequest;
    }

    public TBLRecommendationsRequest getRecommendationsRequest() {
        return recommendationsRequest;
    }

    public boolean isRequestDataValid() {
        return requestData != null;
    }

    public void setTBLFetchOnQueueResult(TBLFetchOnQueueResult fetchOnQueueResult) {
        this.fetchOnQueueResult = fetchOnQueueResult;
    }

    public boolean isFetchOnQueueResultSet() {
        return fetchOnQueueResult != null;
    }

    /**
     * The wrapper settles the on-queue-result callback with 0 or 1 and then forwards to
     * clientCallback. That field is read when the wrapper runs, not when it is created. So a later
     * call to this method also redirects wrappers already attached to sent requests to the newest
     * client callback.
     */
    public void createCallbacksForFetchRequest(final TBLRecommendationRequestCallback clientCallback) {
        fetchRequestCallback = new TBLRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                if (fetchOnQueueResult != null) {
                    fetchOnQueueResult.onResult(1);
                    fetchOnQueueResult = null;
                }
                RequestHolder.this.clientCallback.onRecommendationsFailed(throwable);
            }

            @Override
            public void onRecommendationsFetched(TBLRecommendationsResponse recommendationResponse) {
                if (fetchOnQueueResult != null) {
                    fetchOnQueueResult.onResult(0);
                    fetchOnQueueResult = null;
                }
                RequestHolder.this.clientCallback.onRecommendationsFetched(recommendationResponse);
            }
        };
        // The field is assigned after the wrapper is built. That order works because the wrapper
        // reads the field only when it is called.
        this.clientCallback = clientCallback;
    }

    public Runnable getTimeOutRunnableTask() {
        return timeOutRunnable;
    }

    public TBLRecommendationRequestCallback getTBLRecommendationRequestCallback() {
        return fetchRequestCallback;
    }
}
