package com.lantatix.fineadscreensdk.activity.view;

/**
 * A view holder that is told when its item is picked up and dropped.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();

    /**
     * @return false for items that cannot be dragged
     */
    boolean isItemSelectable();
}
