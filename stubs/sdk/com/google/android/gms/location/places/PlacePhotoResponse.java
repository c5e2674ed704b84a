// Stand-in for the Google Places SDK: one downloaded place photo.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

public class PlacePhotoResponse {
    private final Bitmap bitmap;

    public PlacePhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
