// Stand-in for the Google Places SDK: places around the device through a GoogleApiClient. The service
// is not served, so it answers an empty buffer with status 17.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;

public class PlaceDetectionApi {
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        return new ImmediateResult<>(new PlaceLikelihoodBuffer(Places.NOT_SERVED,
                Collections.<PlaceLikelihood>emptyList()));
    }
}
