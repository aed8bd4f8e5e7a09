package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.e.g;

/**
 * An item that tells whether a newer version of it needs its row redrawn.
 */
public interface ChangeSource {
    boolean shouldNotifyChange(ChangeSource newItem);
}
