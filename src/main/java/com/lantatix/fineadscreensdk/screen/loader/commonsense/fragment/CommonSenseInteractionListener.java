package com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment;

import com.lantatix.fineadscreensdk.model.OnUserInterAction;

/**
 * Told when the user touches a commonsense or idiom page (CommonScreenView). It is the pages'
 * name for {@link OnUserInterAction}, and extends it with no members of its own, so the pages hand
 * it to BookmarkLoader.loadBookmark as it is.
 */
public interface CommonSenseInteractionListener extends OnUserInterAction {
}
