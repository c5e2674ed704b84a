// Stand-in for the Google Places SDK: what is known of one photo of a place.
package com.google.android.gms.location.places;

public class PlacePhotoMetadata {
    private final CharSequence attributions;

    public PlacePhotoMetadata(CharSequence attributions) {
        this.attributions = attributions;
    }

    public CharSequence getAttributions() {
        return attributions;
    }
}
