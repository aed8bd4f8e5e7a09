package com.lantatix.finechubsdk.image;

/**
 * The outcome of an image load started through PicassoHelper.
 */
public interface PicassoCallback {
    void onSuccess();

    void onError(Exception e);

    void onError();
}
