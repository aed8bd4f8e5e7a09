/*
 * Single no-argument callback, onConfirm(), invoked when a confirmation happens.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.listener;

public interface OnDialogConfirmListener {
    void onConfirm();
}
