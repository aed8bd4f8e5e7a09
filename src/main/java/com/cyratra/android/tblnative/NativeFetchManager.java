/*
 * Fetches native recommendations for units and delivers parsed results to each unit's callback.
 * Per-unit state lives in a RequestHolder kept by NativeUnitRequestStore, and shared endpoint
 * settings live in nativeGlobalEndpoints, which remote config fills at construction.
 * handleManagedFetchFlow starts the queue timeout and then picks a first-batch or next-batch send.
 * Both sends go through updateAdvertisingIdAndSend, then performFetch, then processResponse. A
 * unit needs a registered holder before it is fetched: each step looks the holder up again and
 * quietly stops when it is missing.
 */
package com.cyratra.android.tblnative;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.SdkMonitorManager;
import com.cyratra.android.Taboola;
import com.cyratra.android.annotations.TBL_FETCH_CONTENT_POLICY;
import com.cyratra.android.global_components.GlobalComponentsRegistry;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.ConfigKeyResolver;
import com.cyratra.android.global_components.configuration.ConfigurationManager;
import com.cyratra.android.global_components.monitor.MonitorManager;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.network.handlers.TBLRecommendationsHandler;
import com.cyratra.android.global_components.network.requests.kibana.KibanaEventRequest;
import com.cyratra.android.global_components.session.SessionManager;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.FetchConfigKeys;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class NativeFetchManager {

    public final String logTag = NativeFetchManager.class.getSimpleName();
    public final String publisherName;
    public final String sourceId;
    /**
     * Read once from the global registry at construction. handleManagedFetchFlow refuses to fetch
     * while this is null.
     */
    public final Context applicationContext =
            GlobalComponentsRegistry.getInstance().getApplicationContext();
    public final NativeGlobalEndpoints nativeGlobalEndpoints;
    public final ConfigurationManager configurationManager;
    public final TBLNetworkManager networkManager;
    public final TBLRecommendationsHandler recommendationsHandler;
    public final TBLAdvertisingIdInfo advertisingIdInfo;
    public final MonitorManager monitorManager;
    public NativeUnitRequestStore requestStore;
    public FetchQueue fetchQueue;
    public SessionManager sessionManager;
    /**
     * Passed to the response parser each time a response is deserialized. A new value therefore
     * applies only to responses parsed after the setter runs. The default is 300 ms.
     */
    public int onClickIgnoreTimeMs = 300;

    public NativeFetchManager(TBLAdvertisingIdInfo advertisingIdInfo,
                              ConfigurationManager configurationManager,
                              TBLNetworkManager networkManager,
                              MonitorManager monitorManager,
                              String publisherName,
                              String sourceId,
                              SessionManager sessionManager) {
        this.advertisingIdInfo = advertisingIdInfo;
        // Taken from the SDK's global implementation before applyRemoteConfig runs, because that
        // method writes every remote setting into this object.
        nativeGlobalEndpoints = Taboola.getTaboolaImpl().getNativeGlobalEPs();
        this.configurationManager = configurationManager;
        this.networkManager = networkManager;
        this.recommendationsHandler = networkManager.getRecommendationsHandler();
        this.monitorManager = monitorManager;
        // The queue gets the same configuration and network managers as this class, so queued
        // fetches use the same settings.
        this.fetchQueue = new FetchQueue(configurationManager, networkManager);
        this.publisherName = publisherName;
        this.sourceId = sourceId;
        this.requestStore = new NativeUnitRequestStore();
        this.sessionManager = sessionManager;
        // Must stay last: it dereferences nativeGlobalEndpoints and configurationManager, so both
        // must already be assigned.
        applyRemoteConfig();
    }

    public void setFetchQueuePolicy(@TBL_FETCH_CONTENT_POLICY String policy) {
        fetchQueue.setFetchQueuePolicy(policy);
    }

    public void createAndAddRequestHolderForUnit(TBLNativeUnit nativeUnit, TBLRequestData requestData,
                                                 TBLNativeListener nativeListener) {
        // The new holder starts with the given data and listener, no stored requests, and
        // firstFetchExecuted false. The next fetch for the unit is therefore treated as a first
        // batch.
        RequestHolder requestHolder = new RequestHolder(requestData, nativeListener);
        requestStore.setRequestHolderForUnit(nativeUnit, requestHolder);
    }

    public void clearNativeUnitListener(TBLNativeUnit nativeUnit) {
        TBLLogger.d(logTag, publisherName + ", clear() called ");
        requestStore.clearNativeListenerForUnit(nativeUnit);
    }

    public void clear() {
        if (requestStore != null) {
            requestStore.clear();
        }
    }

    public void setNativeListenerForUnit(TBLNativeUnit tblNativeUnit, TBLNativeListener nativeListener) {
        requestStore.setNativeListenerForUnit(tblNativeUnit, nativeListener);
    }

    public void setOnClickIgnoreTimeMs(int onClickIgnoreTimeMs) {
        this.onClickIgnoreTimeMs = onClickIgnoreTimeMs;
    }

    public void removeRequestFromNativeFetchQueue(TBLNativeUnit tblNativeUnit) {
        fetchQueue.removeRequestFromQueue(tblNativeUnit);
    }

    public void setRequestDataForUnit(TBLNativeUnit nativeUnit, TBLRequestData requestData) {
        requestStore.setRequestDataForUnit(nativeUnit, requestData);
    }

    public void generateCallbacksAndAddFetchRequest(TBLNativeUnit tblNativeUnit,
                                                    final TBLRecommendationRequestCallback clientCallback) {
        // The store builds the unit's callbacks before the unit is queued. The fetch paths read
        // the callback from the holder, so queueing first would leave nothing to report to.
        requestStore.generateCallbacksForFetchRequest(tblNativeUnit, clientCallback);
        fetchQueue.addFetchRequest(tblNativeUnit);
    }

    /**
     * The on-queue-result callback and its timeout are set up before any checks. If a holder has
     * no request data, a failure is sent and nothing is fetched. Otherwise a next batch is sent
     * only when the request data does not ask for first batch only and the store says a next batch
     * is due. Example: when isShouldExecuteFirstBatchOnly() is true, a unit that was already
     * fetched still goes down the first-batch path.
     */
    public void handleManagedFetchFlow(@Nullable TBLFetchOnQueueResult callback, TBLNativeUnit nativeUnit,
                                       String mode, String contentUrl, String placement, Handler handler) {

        setFetchOnQueueResultCallbackForUnit(nativeUnit, callback, handler);
        RequestHolder requestHolder = requestStore.getRequestHolderForUnit(nativeUnit);
        // A null holder skips this check. It then falls through to the first-batch path, which
        // does nothing without a holder.
        if (requestHolder != null && !requestStore.isRequestDataValidForUnit(nativeUnit)) {
            requestStore.sendFailureCallbackDueToNoRequestData(nativeUnit);
            return;
        }

        // When this fails, only a log line is written. The timeout posted above still fires later
        // and reports result 2 to the on-queue-result callback.
        if (!TextUtils.isEmpty(publisherName) && applicationContext != null) {
            TBLRequestData requestData;
            // requestData is assigned inside the condition. Because of short-circuiting, the
            // first-batch-only flag is read only when both the holder and its data exist.
            if ((requestHolder == null || (requestData = requestHolder.getRequestData()) == null
                    || !requestData.isShouldExecuteFirstBatchOnly()) && shouldPerformNextBatchRequestForUnit(nativeUnit)) {
                TBLLogger.d(logTag, "Fetching next batch");
                updateAndSendNextBatchRecommendationsRequest(nativeUnit, handler);
            } else {
                buildAndSendFirstBatchRecommendationsRequest(mode, contentUrl, placement, nativeUnit, handler);
            }
            // The holder is written back under the unit after the send has been started.
            requestStore.setRequestHolderForUnit(nativeUnit, requestHolder);
        } else {
            TBLLogger.d(logTag, "Unable to fetchRecommendations, publisher name or application context is null");
        }
    }

    public boolean isFetchQueueResultSetForUnit(TBLNativeUnit tblNativeUnit) {
        return requestStore.isFetchQueueResultSetForUnit(tblNativeUnit);
    }

    public void setFetchOnQueueResultCallbackForUnit(TBLNativeUnit nativeUnit, @Nullable TBLFetchOnQueueResult callback, Handler handler) {
        requestStore.setFetchOnQueueResultCallbackForUnit(nativeUnit, callback);
        RequestHolder requestHolder = requestStore.getRequestHolderForUnit(nativeUnit);
        if (requestHolder != null) {
            // The holder's one-shot timeout runs after the queue's dedup timeout. If the wrapped
            // fetch callback reports first, it clears fetchOnQueueResult, so the timeout then does
            // nothing. Without a holder, no timeout is posted.
            handler.postDelayed(requestHolder.getTimeOutRunnableTask(), fetchQueue.getDedupTimeoutMillis());
        }
    }

    public boolean shouldPerformNextBatchRequestForUnit(TBLNativeUnit tblNativeUnit) {
        return requestStore.shouldPerformNextBatchRequestForUnit(tblNativeUnit);
    }

    //region Handle first batch fetch, also checks if unit was fetched already and sets it with checkIfFirstFetchWasExecutedForUnit()
    public void buildAndSendFirstBatchRecommendationsRequest(String mode, String contentUrl, String placement, TBLNativeUnit nativeUnit, Handler handler) {
        // The store marks the first fetch before anything is built. The next call for this unit
        // can therefore choose the next-batch path once the request and placement are stored.
        requestStore.checkIfFirstFetchWasExecutedForUnit(nativeUnit);
        RequestHolder requestHolder = requestStore.getRequestHolderForUnit(nativeUnit);
        if (requestHolder != null) {
            TBLRequestData requestData = requestHolder.getRequestData();
            // This is the holder's wrapper callback, not the raw client callback. Reporting
            // through it also settles the on-queue-result callback.
            final TBLRecommendationRequestCallback clientCallback = requestHolder.getTBLRecommendationRequestCallback();

            TBLPlacementRequest placementRequest = NativeRequestBuilder
                    .buildFirstBatchPlacementRequest(placement, requestData);
            TBLRecommendationsRequest recommendationsRequest = NativeRequestBuilder
                    .buildFirstBatchRequest(mode, contentUrl, sourceId,
                            requestData, applicationContext, nativeGlobalEndpoints, configurationManager);
            // The placement request is bound to the wrapper callback, so results for this
            // placement reach the same callback.
            recommendationsRequest.addPlacementRequest(placementRequest, clientCallback);
            requestHolder.setRecommendationsRequest(recommendationsRequest);
            // Both requests are kept on the holder. updateAndSendNextBatchRecommendationsRequest
            // later reuses them instead of building new ones.
            requestHolder.setPlacementRequest(placementRequest);
            requestStore.setRequestHolderForUnit(nativeUnit, requestHolder);

            // Only first-batch sends are sampled. Next-batch sends never emit this event.
            sendSampledKibanaEvent(publisherName, sourceId);
            updateAdvertisingIdAndSend(recommendationsRequest, clientCallback, applicationContext, nativeUnit, handler);
        }
    }
    //endregion

    //region Handle next batch performance
    public void updateAndSendNextBatchRecommendationsRequest(TBLNativeUnit nativeUnit, Handler handler) {
        // Only the holder's stored requests are used here. A unit whose first batch was never
        // built has nothing to send, and this method does nothing when the holder is absent.
        RequestHolder requestHolder = requestStore.getRequestHolderForUnit(nativeUnit);
        if (requestHolder != null) {
            TBLRecommendationsRequest tblRecommendationsRequest = requestHolder.getRecommendationsRequest();
            TBLPlacementRequest tblPlacementRequest = requestHolder.getPlacementRequest();
            TBLRecommendationRequestCallback clientCallback = requestHolder.getTBLRecommendationRequestCallback();

            // The stored request object is handed over for the next-batch update, together with
            // the placement's rec count, and the same object is then sent.
            NativeRequestBuilder.updateRequestForNextBatch(tblRecommendationsRequest, tblPlacementRequest.getRecCount(), applicationContext);

            updateAdvertisingIdAndSend(tblRecommendationsRequest, clientCallback, applicationContext, nativeUnit, handler);
        }
    }
    //endregion

    public final void updateAdvertisingIdAndSend(final TBLRecommendationsRequest tblRecommendationsRequest,
                                                 final TBLRecommendationRequestCallback callback,
                                                 Context applicationContext,
                                                 final TBLNativeUnit tblNativeUnit,
                                                 final Handler handler) {
        // Both outcomes go on to performFetch, so a missing advertising id never blocks the fetch.
        // The device id is set only when an id was retrieved.
        advertisingIdInfo.updateAdvertisingIdAsync(applicationContext, new TBLAdvertisingIdInfo.AdvertisingIdCallback() {
            @Override
            public void onIdRetrieved(String advertisingId) {
                tblRecommendationsRequest.setDeviceId(advertisingId);
                performFetch(tblRecommendationsRequest, callback, tblNativeUnit, handler);
            }

            @Override
            public void onIdUnavailable() {
                performFetch(tblRecommendationsRequest, callback, tblNativeUnit, handler);
            }
        });
    }

    /**
     * The kill-switch check stops the fetch with a fixed failure message. Otherwise the global API
     * params, including the current opt-out flag, are copied onto the request. The request is
     * registered under a fresh UUID, sent, and the response is routed to processResponse by that
     * id.
     */
    public final void performFetch(final TBLRecommendationsRequest tblRecommendationsRequest,
                                   final TBLRecommendationRequestCallback callback,
                                   final TBLNativeUnit tblNativeUnit,
                                   final Handler handler) {
        if (Taboola.getTaboolaImpl().isKillSwitchEnabled(null)) {
            notifyFailure(callback, new Throwable("INTERNAL_1"));
            TBLLogger.e(logTag, "fetchContent | INTERNAL_1");
            return;
        }

        //  Set OPT_OUT parameter into API params before doing fetchRecommendations() API call
        Map<String, String> apiParamsMap = nativeGlobalEndpoints.getApiParamsMap();
        // A null map is replaced with a new one so the put below works. Storing it back lets later
        // fetches see the same map.
        if (apiParamsMap == null) {
            apiParamsMap = new HashMap<>();
        }
        // This overwrites any value for this key that came from remote apiParams. It is recomputed
        // from the limited-ad-tracking flag on every fetch.
        apiParamsMap.put(
                "user.opt_out", advertisingIdInfo.isLimitedAdTrackingEnabled() ? "true" : "false");
        nativeGlobalEndpoints.setApiParamsMap(apiParamsMap);
        for (String key : apiParamsMap.keySet()) {
            tblRecommendationsRequest.putApiParam(key, apiParamsMap.get(key));
        }
        // A new id per send keeps overlapping requests from the same holder apart in its
        // requestsById map.
        final String requestId = UUID.randomUUID().toString();
        final RequestHolder tblRequestHolder = requestStore.getRequestHolderForUnit(tblNativeUnit);
        // Without a holder, the request is dropped with only a log line and the callback is not
        // called.
        if (tblRequestHolder == null) {
            TBLLogger.d(logTag, "fetchRecommendations tblRequestHolder for tblNativeUnit is null");
            return;
        }
        tblRequestHolder.addRequestToRequestsMap(requestId, tblRecommendationsRequest);
        final Map<String, String> queryParams = NativeRequestBuilder
                .getFetchRecommendationsParams(tblRecommendationsRequest, requestId, monitorManager);
        recommendationsHandler.performRequest(
                nativeGlobalEndpoints.getOverrideBaseUrl(),
                publisherName,
                queryParams,
                "recommendations.multiple-get",
                new TBLRecommendationsHandler.RecommendationsResponse() {
                    @Override
                    public void onResponse(HttpResponse httpResponse, String requestUrl) {
                        TBLLogger.d(logTag, "request url : " + requestUrl);
                        monitorManager.sendUrlToMonitor(handler, requestUrl);
                        // Any exception thrown while processing is turned into a failure carrying
                        // the exception's message.
                        try {
                            processResponse(
                                    httpResponse.mMessage,
                                    requestId,
                                    callback,
                                    tblNativeUnit,
                                    handler);
                        } catch (Exception e) {
                            notifyFailure(callback, new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(HttpError httpError, String requestUrl) {
                        monitorManager.sendUrlToMonitor(handler, requestUrl);
                        // Both the success and error paths send the request URL to the monitor
                        // before reporting.
                        notifyFailure(callback, new Throwable(httpError.toString()));
                    }
                });
    }

    /**
     * The request is matched to the response by id, and the id is removed so a second response for
     * it fails as not found. The body is parsed with the current click-ignore time, image-load
     * override and unit listener. Each placement then gets impression pixels, a next-batch request
     * and its name. The callback is called once, after every placement has been handled.
     */
    public final void processResponse(String response,
                                      String requestId,
                                      TBLRecommendationRequestCallback callback,
                                      TBLNativeUnit tblNativeUnit,
                                      final Handler handler) {
        RequestHolder tblRequestHolder = requestStore.getRequestHolderForUnit(tblNativeUnit);
        if (tblRequestHolder == null) {
            TBLLogger.d(logTag, "onSuccessfulResponse tblRequestHolder for tblNativeUnit is null");
            return;
        }
        final TBLRecommendationsRequest request = tblRequestHolder.getRequestForId(requestId);
        if (request == null) {
            TBLLogger.e(logTag, "TBRecommendationsRequest - requestId was not found");
            notifyFailure(callback, new Throwable("TBRecommendationsRequest - requestId was not found"));
            return;
        }
        // The id is removed before parsing. A response that fails to parse still consumes its id.
        tblRequestHolder.removeRequestFromRequestsMap(requestId);
        RecommendationsResponseParser parser = new RecommendationsResponseParser();
        final TBLRecommendationsResponse tblRecommendationsResponse =
                parser.deserializeTBRecommendationsResponse(
                        publisherName,
                        sourceId,
                        nativeGlobalEndpoints.getOverrideBaseUrl(),
                        onClickIgnoreTimeMs,
                        nativeGlobalEndpoints.getOverrideImageLoad(),
                        tblRequestHolder.getNativeListener(),
                        response);

        if (tblRecommendationsResponse == null) {
            TBLLogger.e(logTag, "Unable to deserialize TBRecommendationResponse");
            notifyFailure(callback, new Throwable("Unable to deserialize TBRecommendationResponse"));
            return;
        }
        for (Map.Entry<String, TBLPlacement> placementEntry : tblRecommendationsResponse.getPlacementsMap().entrySet()) {
            final TBLPlacement placement = placementEntry.getValue();
            // Response placements are matched to request placements by key. Example: a response
            // key missing from the request falls back to the first value in the request's
            // placement map.
            TBLPlacementRequest tblPlacementRequest = request.getPlacementRequests().get(placementEntry.getKey());
            if (tblPlacementRequest == null) {
                tblPlacementRequest = request.getPlacementRequests().values().iterator().next();
            }
            // The request's availability flag decides whether impression pixels are sent now. The
            // same flag is recorded on the placement.
            boolean shouldPerformImpressionPixels = tblPlacementRequest.getAvailable();
            placement.setHasReportedAvailability(shouldPerformImpressionPixels);
            if (shouldPerformImpressionPixels) {
                for (TBLRecommendationItem item : placement.getItems()) {
                    Map<String, List<String>> trackingPixelMapLeft = item.getTrackingPixelMap();
                    // Only items with a non-empty tracking map send pixels. The list under key "i"
                    // is sent with pixel type "i".
                    if (trackingPixelMapLeft != null && !trackingPixelMapLeft.isEmpty()) {
                        List<String> impressionUrlList = trackingPixelMapLeft.get("i");
                        networkManager.getPixelHandler().sendTrackingPixel(handler, monitorManager, impressionUrlList, "i");
                    }
                }
            }
            // Each placement carries its own next-batch request, built from the original request
            // and the same callback.
            placement.setNextBatchRequest(request.createNextBatchRequest(placementEntry.getKey(), callback));
            placement.setName(placementEntry.getKey());
            if (monitorManager.isSdkMonitorEnabled()) {
                // Monitor work is posted to the handler, so it runs on that handler's thread after
                // this method may have returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Messenger sdkQueue = new Messenger(placement.getApiMonitorHandler());
                        SdkMonitorManager sdkMonitorManager = monitorManager.getSdkMonitorManager();
                        sdkMonitorManager.sendApiReceived(placement.getRequestId(), placement.getName(), sdkQueue);
                        sdkMonitorManager.sendApiProperties(placement.getRequestId(), getQueryParams(request));
                    }
                });
            }
        }
        // The response's session id is stored before the callback runs, so code reacting to the
        // callback sees the new session.
        sessionManager.setSessionId(tblRecommendationsResponse.getSessionId());
        callback.onRecommendationsFetched(tblRecommendationsResponse);
    }

    public final void notifyFailure(final TBLRecommendationRequestCallback callback, @NonNull Throwable throwable) {
        // A null callback is ignored, so callers can pass one without checking it first.
        if (callback != null) {
            callback.onRecommendationsFailed(throwable);
        }
    }

    public final HashMap<String, String> getQueryParams(TBLRecommendationsRequest request) {
        // The request's own query parameters, plus the publisher name, are sent to the SDK
        // monitor.
        HashMap<String, String> queryParams = request.generateQueryParameters();
        queryParams.put("publisher", publisherName);
        return queryParams;
    }

    /**
     * Each setting is read with its current endpoint value as the default, so keys absent from
     * remote config leave existing values unchanged.
     */
    public final void applyRemoteConfig() {
        nativeGlobalEndpoints.setShouldAllowNonOrganicClickOverride(configurationManager
                .getConfigValue(
                        "allowNonOrganicClickOverride",
                        nativeGlobalEndpoints.getShouldAllowNonOrganicClickOverride()));
        nativeGlobalEndpoints.setIsEnabledRawDataResponse(configurationManager
                .getConfigValue(
                        "enabledRawDataResponse",
                        nativeGlobalEndpoints.getIsEnabledRawDataResponse()));
        //--- second param represents the default value in case the value wasn't change remotely
        nativeGlobalEndpoints.setIsEnabledFullRawDataResponse(configurationManager
                .getConfigValue("enableFullRawDataResponse", nativeGlobalEndpoints.getIsEnabledFullRawDataResponse()));
        nativeGlobalEndpoints.setUseHttpProp(configurationManager.getConfigValue("useHttp", nativeGlobalEndpoints.getUseHttpProp()));
        nativeGlobalEndpoints.setForceClickOnPackage(configurationManager.getConfigValue(ConfigKeyResolver
                .resolve(FetchConfigKeys.FEATURE_FORCE_CLICK_ON_APP), nativeGlobalEndpoints.getForceClickOnPackage()));
        nativeGlobalEndpoints.setOverrideImageLoad(configurationManager.getConfigValue(ConfigKeyResolver
                .resolve(FetchConfigKeys.OVERRIDE_IMAGE_LOAD), nativeGlobalEndpoints.getOverrideImageLoad()));
        nativeGlobalEndpoints.setAndValidateBaseUrl(configurationManager.getConfigValue(ConfigKeyResolver
                .resolve(FetchConfigKeys.HOST_NAME), nativeGlobalEndpoints.getOverrideBaseUrl()));
        String apiParamsString = configurationManager.getConfigValue("apiParams", null);
        // A null or empty apiParams value keeps the current map. A non-empty one replaces the
        // whole map.
        if (!TextUtils.isEmpty(apiParamsString)) {
            Map<String, String> apiParamsMap = nativeGlobalEndpoints.getApiParams(apiParamsString);

            // The parsed params are copied into a HashMap because performFetch later calls put on
            // this map.
            Map<String, String> apiParamsMapHashMap = new HashMap<>();
            apiParamsMapHashMap.putAll(apiParamsMap);
            nativeGlobalEndpoints.setApiParamsMap(apiParamsMapHashMap);
        }
        nativeGlobalEndpoints.setDisableLocationCollection(configurationManager.getConfigValue(ConfigKeyResolver
                .resolve(FetchConfigKeys.DISABLE_LOCATION_COLLECTION), nativeGlobalEndpoints.getDisableLocationCollection()));
    }

    public final void sendSampledKibanaEvent(String publisher, String key) {
        final int sampleRateValue = 5;
        // nextInt(100) returns 0 to 99, and values 0 to 5 pass. That is 6 of 100 values, so about
        // 6% of first-batch sends emit the event.
        int value = new Random().nextInt(100);
        // sample amount for event
        if (value <= sampleRateValue) {
            // Call sites pass the publisher name as the event name and the source id as the event
            // value.
            final String eventName = publisher;
            final String eventValue = key;
            // The event is built and sent on a new thread each time, so the caller never waits on
            // this network call.
            Thread kibanaThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    KibanaEventRequest kibanaEvent = new KibanaEventRequest(
                            "3.8.17",
                            String.valueOf(System.currentTimeMillis()),
                            eventName,
                            eventValue,
                            advertisingIdInfo,
                            applicationContext,
                            nativeGlobalEndpoints,
                            configurationManager);
                    networkManager.getKibanaHandler().sendEvent(kibanaEvent.getJsonBody());
                }
            });
            kibanaThread.start();
        }
    }
}
