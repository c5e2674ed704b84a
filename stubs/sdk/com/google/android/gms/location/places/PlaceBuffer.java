// Stand-in for the Google Places SDK: a result buffer of Places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer extends ResultList<Place> {
    public PlaceBuffer(Status status, List<Place> items) {
        super(status, items);
    }
}
