// Stand-in for the retired Google Places SDK (play-services-places, com.google.android.gms.location.places):
// the entry points GoogleLocationManager calls. The Places web service behind it is shut down, so every
// query answers an empty result with a status saying so.
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;

public class Places {
    static final Status NOT_SERVED = new Status(17, "Places API is not served");

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            new Api<>("Places.GEO_DATA_API", new LocalPlacesClient.Builder(), new Api.ClientKey<LocalPlacesClient>());
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<>("Places.PLACE_DETECTION_API", new LocalPlacesClient.Builder(), new Api.ClientKey<LocalPlacesClient>());
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient(context);
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context) {
        return new PlaceDetectionClient(context);
    }
}
