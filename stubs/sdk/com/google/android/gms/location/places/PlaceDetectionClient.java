// Stand-in for the Google Places SDK: places around the device as a Task. The service is not served,
// so the task fails.
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlaceDetectionClient {
    private final Context context;

    PlaceDetectionClient(Context context) {
        this.context = context;
    }

    public Task<PlaceLikelihoodBuffer> getCurrentPlace(PlaceFilter filter) {
        return Tasks.forException(new ApiException(Places.NOT_SERVED));
    }
}
