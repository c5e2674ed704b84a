// Stand-in for the Google Places SDK: one autocomplete suggestion.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String placeId;

    public AutocompletePrediction(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }
}
