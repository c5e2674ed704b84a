// Stand-in for the IMGEditor library (me.kareluo.imaging.gallery.model): what the editor is handed
// about an image, taken from its IMGImageViewModel.
package me.kareluo.imaging.gallery.model;

import android.net.Uri;

public class IMGImageInfo {

    private final Uri uri;
    private final int width;
    private final int height;
    private final long size;

    public IMGImageInfo(IMGImageViewModel model) {
        this.uri = model.getUri();
        this.width = model.getWidth();
        this.height = model.getHeight();
        this.size = model.getSize();
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
