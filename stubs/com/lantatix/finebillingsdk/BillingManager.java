// Stand-in for the maker's billing library (com.lantatix.finebillingsdk), which is not served: the
// full-version purchase over the served Google Play Billing types. No store is reachable, so every
// purchase is answered BILLING_UNAVAILABLE and the purchase check finds nothing (unpaid).
package com.lantatix.finebillingsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys and checks the app's full version ("<package name>.full").
 */
public class BillingManager {
    private static BillingManager instance = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The answer to a purchase request.
     */
    public interface BillingListener {
        void onPurchasesUpdated(BillingResult billingResult, @Nullable Purchase purchase);
    }

    private BillingManager(Context context) {
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /**
     * A new manager, which also becomes the one getInstance returns.
     */
    public static synchronized BillingManager createInstance(Context context) {
        instance = new BillingManager(context);
        return instance;
    }

    /**
     * Connects to the store; with none reachable the listener, if any, hears BILLING_UNAVAILABLE.
     */
    public void startConnection(@Nullable BillingClientStateListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onBillingSetupFinished(unavailable()));
        }
    }

    /**
     * Asks to buy the full version; the listener hears BILLING_UNAVAILABLE with no purchase, on the
     * main thread.
     */
    public void purchaseFullVersion(Activity activity, BillingListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onPurchasesUpdated(unavailable(), null));
        }
    }

    /**
     * Whether each product of the given type ("inapp", "subs") was bought: none is.
     */
    public Map<String, Boolean> checkPurchaseList(String productType, List<String> productIds) {
        Map<String, Boolean> result = new HashMap<>();
        for (String productId : productIds) {
            result.put(productId, false);
        }
        return result;
    }

    private static BillingResult unavailable() {
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("No store is reachable.")
                .build();
    }
}
