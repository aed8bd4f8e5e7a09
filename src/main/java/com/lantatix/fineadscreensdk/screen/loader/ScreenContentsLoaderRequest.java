package com.lantatix.fineadscreensdk.screen.loader;

/**
 * The host's callbacks for a contents loader (ScreenContentsLoader.screenContentsLoaderRequest).
 * <p>
 * Same callback set as {@link BannerAdRequest}, which declares the members: this interface
 * extends it with none of its own, so a loader's request can be passed wherever a
 * BannerAdRequest is taken.
 */
public interface ScreenContentsLoaderRequest extends BannerAdRequest {
}
