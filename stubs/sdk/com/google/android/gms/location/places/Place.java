// Stand-in for the Google Places SDK: a place as its lookups return it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String id;
    private final LatLng latLng;
    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence attributions;

    public Place(String id, LatLng latLng, CharSequence name, CharSequence address, CharSequence attributions) {
        this.id = id;
        this.latLng = latLng;
        this.name = name;
        this.address = address;
        this.attributions = attributions;
    }

    public String getId() { return id; }
    public LatLng getLatLng() { return latLng; }
    public CharSequence getName() { return name; }
    public CharSequence getAddress() { return address; }
    public CharSequence getAttributions() { return attributions; }
}
