// Stand-in for the Google Places SDK: a result buffer of PlaceLikelihoods.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceLikelihoodBuffer extends ResultList<PlaceLikelihood> {
    public PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> items) {
        super(status, items);
    }
}
