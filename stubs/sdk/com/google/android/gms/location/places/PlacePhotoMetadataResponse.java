// Stand-in for the Google Places SDK: the photos listed for a place.
package com.google.android.gms.location.places;

import java.util.List;

public class PlacePhotoMetadataResponse {
    private final List<PlacePhotoMetadata> photoMetadata;

    public PlacePhotoMetadataResponse(List<PlacePhotoMetadata> photoMetadata) {
        this.photoMetadata = photoMetadata;
    }

    public List<PlacePhotoMetadata> getPhotoMetadata() {
        return photoMetadata;
    }
}
