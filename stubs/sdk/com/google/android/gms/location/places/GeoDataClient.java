// Stand-in for the Google Places SDK: place photos as Tasks. The service is not served, so the tasks
// fail.
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GeoDataClient {
    private final Context context;

    GeoDataClient(Context context) {
        this.context = context;
    }

    public Task<PlacePhotoMetadataResponse> getPlacePhotos(String placeId) {
        return Tasks.forException(new ApiException(Places.NOT_SERVED));
    }

    public Task<PlacePhotoResponse> getPhoto(PlacePhotoMetadata photoMetadata) {
        return Tasks.forException(new ApiException(Places.NOT_SERVED));
    }
}
