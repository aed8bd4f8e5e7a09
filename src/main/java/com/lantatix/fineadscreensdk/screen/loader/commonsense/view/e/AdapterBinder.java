package com.lantatix.fineadscreensdk.screen.loader.commonsense.view.e;

/**
 * The adapter a {@link com.lantatix.fineadscreensdk.common.ListItem} is bound by.
 */
public interface AdapterBinder {
}
