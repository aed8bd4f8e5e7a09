package com.lantatix.fineadscreensdk;

/**
 * The name the content screens (album, to-do, weather) use for PermCheckListener.
 */
public interface PermissionCallback extends PermCheckListener {
}
