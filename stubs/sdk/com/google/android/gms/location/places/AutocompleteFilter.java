// Stand-in for the Google Places SDK: the filter of an autocomplete query (callers pass none).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
