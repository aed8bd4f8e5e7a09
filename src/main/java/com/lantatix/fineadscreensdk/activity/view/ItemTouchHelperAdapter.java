package com.lantatix.fineadscreensdk.activity.view;

/**
 * An adapter whose items can be dragged to another place (MenuItemTouchCallback).
 */
public interface ItemTouchHelperAdapter {
    /**
     * @return true when the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
