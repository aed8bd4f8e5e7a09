package com.lantatix.finead;

import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;

/**
 * Reports the result of an ad request.
 */
public interface FineADListener {

    /**
     * The ad has loaded into the view, which the listener may add to its layout.
     */
    void onADLoaded(FineADView adView);

    /**
     * No ad; error tells why.
     */
    void onADFailed(FineADError error);

    /**
     * The ad's page has finished showing.
     */
    void onADShow();

    /**
     * The ad was closed.
     */
    void onAdClosed();

    /**
     * The close ad (shown on exit) was dismissed.
     *
     * @param finish true when the user chose to leave (the caller finishes), false to stay
     */
    void onADDismiss(boolean finish);

    /**
     * FineADListener with empty methods: override only those needed.
     */
    abstract class SimpleFineADListener implements FineADListener {

        @Override
        public void onADLoaded(FineADView adView) {
        }

        @Override
        public void onADFailed(FineADError error) {
        }

        @Override
        public void onADShow() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onADDismiss(boolean finish) {
        }
    }
}
