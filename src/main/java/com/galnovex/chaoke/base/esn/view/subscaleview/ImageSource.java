package com.galnovex.chaoke.base.esn.view.subscaleview;

import android.net.Uri;

import java.io.File;

/**
 * Where SubsamplingScaleImageView reads its image: a file, content or asset uri, or a drawable
 * resource; optionally with the image's known size.
 */
public final class ImageSource {

    private final Uri uri;
    private final int resource;
    private int sWidth;
    private int sHeight;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }

    /**
     * A uri string; a plain path (no scheme) is taken as a file.
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            return new ImageSource(Uri.fromFile(new File(uri)), 0);
        }
        return new ImageSource(Uri.parse(uri), 0);
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri, 0);
    }

    /**
     * Declares the image's full size (e.g. when a smaller version is shown first).
     */
    public ImageSource dimensions(int sWidth, int sHeight) {
        this.sWidth = sWidth;
        this.sHeight = sHeight;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public int getResource() {
        return resource;
    }

    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }
}
