// Stand-in for the IMGEditor library (me.kareluo.imaging.gallery.model): an image picked for editing:
// its uri, pixel size and file length.
package me.kareluo.imaging.gallery.model;

import android.net.Uri;

public class IMGImageViewModel {

    private final Uri uri;
    private int width;
    private int height;
    private long size;

    public IMGImageViewModel(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
