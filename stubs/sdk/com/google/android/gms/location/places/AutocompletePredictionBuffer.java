// Stand-in for the Google Places SDK: a result buffer of AutocompletePredictions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class AutocompletePredictionBuffer extends ResultList<AutocompletePrediction> {
    public AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> items) {
        super(status, items);
    }
}
