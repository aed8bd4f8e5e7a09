package com.ralvarel.english.ad;

/**
 * Listener for ad clicks on the lock screen (ScreenContentsLoader.setOnADClickListener).
 * Callers only pass it along, so it declares no methods yet.
 */
public interface ADClickListener {
}
