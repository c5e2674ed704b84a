// Stand-in for the retired Google Places SDK (play-services-places): the autocomplete picker screen.
// The picker and the Places service behind it are gone, so building its intent reports Google Play
// services' Places as not available; getPlace reads a place only from an intent that carries one.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("place_id")) {
            return null;
        }
        LatLng latLng = new LatLng(intent.getDoubleExtra("place_latitude", 0), intent.getDoubleExtra("place_longitude", 0));
        return new Place(intent.getStringExtra("place_id"), latLng, intent.getCharSequenceExtra("place_name"),
                intent.getCharSequenceExtra("place_address"), null);
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
