// Stand-in for the Google Places SDK: place search through a GoogleApiClient. The service is not
// served, so queries answer empty buffers with status 17.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public class GeoDataApi {
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new ImmediateResult<>(new AutocompletePredictionBuffer(Places.NOT_SERVED,
                Collections.<AutocompletePrediction>emptyList()));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new ImmediateResult<>(new PlaceBuffer(Places.NOT_SERVED, Collections.<Place>emptyList()));
    }
}
