package com.lantatix.fineadscreensdk.view.flexibleadapter.items;

/**
 * An item a FlexibleAdapter lists.
 */
public interface IFlexible {
}
