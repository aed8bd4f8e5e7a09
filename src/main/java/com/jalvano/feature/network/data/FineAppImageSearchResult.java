package com.jalvano.feature.network.data;

import java.util.List;

/**
 * The image search answer: the images found for a word.
 */
public class FineAppImageSearchResult {
    public List<ImageObject> images;

    public static class ImageObject {
        public String imageUrl;
    }
}
