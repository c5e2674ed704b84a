/*
 * Stand-in for the Google geocoding web service (maps/api/geocode/json) that MapApiManager asks for
 * the address of a position; the app reaches it through the setting geocode.server. It is also the
 * AMap reverse geocoding service (v3/geocode/regeo) that the AMap search SDK's stand-in
 * (GeocodeSearch) asks, through the setting amap.server.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Known places live in memory: the seed's "places" (lat, lng, address: the company's office at
 * CheckingRoutes' default sign address, a place in Shenzhen), and those added with POST
 * /standin/geocode/places (lat, lng, address). GET /maps/api/geocode/json?latlng=lat,lng&key=...
 * answers the nearest place within 200 m as {"results":[{"formatted_address":...,"geometry":
 * {"location":{...}}}],"status":"OK"}, ZERO_RESULTS when none is near, and REQUEST_DENIED without a
 * key. GET /v3/geocode/regeo?location=lng,lat&radius=m answers {"status":"1","regeocode":
 * {"formatted_address":...}} with the nearest place within the radius, an empty regeocode when none.
 */
final class GeocodeRoutes {
    private static final List<double[]> POSITIONS = new ArrayList<>();
    private static final List<String> ADDRESSES = new ArrayList<>();

    private GeocodeRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (POSITIONS) {
            POSITIONS.clear();
            ADDRESSES.clear();
            for (JsonObject place : ContactsRoutes.seedList("places")) {
                add(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), place.get("address").getAsString());
            }
        }
        server.route("POST", "/standin/geocode/places", request -> {
            synchronized (POSITIONS) {
                add(Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")), request.param("address"));
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/maps/api/geocode/json", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Object> results = new ArrayList<>();
            answer.put("results", results);
            String key = request.param("key");
            String[] latlng = request.param("latlng") == null ? new String[0] : request.param("latlng").split(",");
            if (key == null || key.isEmpty() || latlng.length != 2) {
                answer.put("status", "REQUEST_DENIED");
                return StandInServer.Reply.json(answer);
            }
            synchronized (POSITIONS) {
                int nearest = nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]), 200);
                if (nearest >= 0) {
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("lat", POSITIONS.get(nearest)[0]);
                    location.put("lng", POSITIONS.get(nearest)[1]);
                    Map<String, Object> geometry = new LinkedHashMap<>();
                    geometry.put("location", location);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("formatted_address", ADDRESSES.get(nearest));
                    result.put("geometry", geometry);
                    results.add(result);
                }
            }
            answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            return StandInServer.Reply.json(answer);
        });
        server.route("GET", "/v3/geocode/regeo", request -> {
            String[] lnglat = request.param("location").split(",");
            Map<String, Object> regeocode = new LinkedHashMap<>();
            synchronized (POSITIONS) {
                int nearest = nearest(Double.parseDouble(lnglat[1]), Double.parseDouble(lnglat[0]), Double.parseDouble(request.param("radius")));
                if (nearest >= 0) {
                    regeocode.put("formatted_address", ADDRESSES.get(nearest));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "1");
            answer.put("regeocode", regeocode);
            return StandInServer.Reply.json(answer);
        });
    }

    /** The index of the known place nearest (lat, lng) within range metres, or -1. */
    private static int nearest(double lat, double lng, double range) {
        int nearest = -1;
        double best = range;
        for (int i = 0; i < POSITIONS.size(); i++) {
            double d = meters(lat, lng, POSITIONS.get(i)[0], POSITIONS.get(i)[1]);
            if (d <= best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    private static void add(double lat, double lng, String address) {
        POSITIONS.add(new double[]{lat, lng});
        ADDRESSES.add(address);
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
