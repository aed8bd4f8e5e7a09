package com.lantatix.fineadscreensdk.screen.loader.album;

import android.net.Uri;

/**
 * One photo album (a MediaStore bucket): its id and name, the newest image as its thumbnail, how
 * many images it holds, and whether the user has it checked.
 */
public class AlbumItem {
    private final String bucketId;
    private final String bucketName;
    private final Uri bucketThumbnail;
    private int imageCount;
    private boolean checked;

    public AlbumItem(String bucketId, String bucketName, Uri bucketThumbnail) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketThumbnail = bucketThumbnail;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public Uri getBucketThumbnail() {
        return bucketThumbnail;
    }

    public int getImageCount() {
        return imageCount;
    }

    void addImage() {
        imageCount++;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
