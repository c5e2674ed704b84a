// Stand-in for the AMap (Gaode) search SDK: a forward geocode answer (the app never asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
