package com.selrivo.youpu.library.utilties;

/**
 * 在各个缩略图加载任务之间保留同一个 GalleryCache
 */
public class GalleryRetainCache {

    private static GalleryRetainCache sInstance;

    public GalleryCache mRetainedCache;

    public static synchronized GalleryRetainCache getOrCreateRetainableCache() {
        if (sInstance == null) {
            sInstance = new GalleryRetainCache();
        }
        return sInstance;
    }
}
