package com.ralvarel.english.ad;

/**
 * Listener for an ad shown on the lock screen (ScreenContentsLoader.getADShownListener).
 * Callers only pass it along, so it declares no methods yet.
 */
public interface ADShownListener {
}
