// Stand-in for the Google Places SDK: the filter of a current-place query (callers pass none).
package com.google.android.gms.location.places;

public final class PlaceFilter {
}
